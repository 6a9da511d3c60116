/*
 * Connects a FengGUI desktop to a jPCT scene editor. It owns the GUI Display, an ObjectsLoader and
 * a WidgetBuilder, all created in init, and turns button, dialog, mouse and key input into changes
 * to the scene. mouseAction and processKey feed raw input to FengGUI first, and mouseAction's
 * result tells the caller whether the GUI consumed it. Clicks in the 3D view reach
 * checkPlaceMarker, checkPlaceFocalPoint and checkToggleSelect, and each of these acts only in its
 * matching CursorManager mode. The selection lives in _hsSelected, and each method here that
 * changes it then calls syncSelectedList, which rebuilds the on-screen list and calls
 * updateSelectedObject to refresh the property fields. init and setCursorMgr must run before the
 * handlers, because the handlers dereference the objects these two set.
 */
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;

import org.fenggui.Button;
import org.fenggui.Display;
import org.fenggui.Label;
import org.fenggui.composites.Window;
import org.fenggui.event.ButtonPressedEvent;
import org.fenggui.event.IButtonPressedListener;
import org.fenggui.layout.StaticLayout;
import org.fenggui.render.lwjgl.EventHelper;
import org.fenggui.render.lwjgl.LWJGLBinding;
import org.lwjgl.input.Mouse;

/**
 * Class for handling the Graphical User Interface constructed with the FengGUI toolkit.
 */
public class GUIEventHandler
{
  /**
   * Root FengGUI desktop, created in init over an LWJGL binding; every window and GUI event in
   * this class goes through it, so nothing here works before init.
   */
  Display     _desk = null;
  /**
   * LWJGL index of the mouse button that mouseAction last saw pressed, or -1 when none is held; a
   * later poll uses it to turn a held button into drag events and a released one into a single
   * release event.
   */
  private int lastButtonDown = -1;
  private World           _world = null;
  private ObjectsLoader   _ol = null;
  private WidgetBuilder   _wb = null;
  private CursorManager   _cursorMgr = null;
  private FocalPoint      _focalPoint = null;
  /**
   * Keyed by ObjectAttributes.key with the ObjectAttributes as value; deleteSelectedObjects and
   * checkForceDeselect empty this map and then assign a new one, so a reference taken earlier ends
   * up seeing an empty map.
   */
  private HashMap         _hsSelected = null; // objects - selected
  
  public ObjectsLoader getObjectsLoader()
  {
    return _ol;
  }
  
  /**
   * Given an object name, return the associated object's ObjectAttributes from HashMap.
   * @param key String
   * @return ObjectAttributes
   */
  public ObjectAttributes getObjectAttributesByName(String key)
  {
    // Stays null when the world has no object by that name, and also when the lookup throws, since
    // the exception is only logged.
    ObjectAttributes oa = null;
    try{
      Object3D obj = _world.getObjectByName(key);
      if (obj != null){
        oa = _ol.getObjectAttributes(obj);
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::getObjectAttributesByName() "+ex.getMessage());
      ex.printStackTrace();
    }
    return oa;
  }
  
  /**
   * Remove objects from the HashMap of selected objects and from the scene.
   */
  private void deleteSelectedObjects()
  {
    try{
      if (_hsSelected != null){
        // Focal points are collected here and become the new selection, so after a delete they
        // remain selected while everything else is gone.
        HashMap replace = new HashMap();
        Iterator it = _hsSelected.values().iterator();
        
        while (it.hasNext()){
          ObjectAttributes oa = (ObjectAttributes)it.next();
          
          // focal points are not deleted
          if (!oa.obj3D.getName().startsWith(FocalPoint.FP_PREFIX)){
            // ObjectsLoader removes the object from the world; the light window is hidden after
            // every removed object, whether or not that object was a light.
            _ol.removeObject(oa, _world);
            _wb.hideLightWindow();
          }else{
            replace.put(oa.key, oa);
          }
        }
        
        // re-set selected to show focalpoints still selected
        _hsSelected.clear();
        _hsSelected = replace;
        
        // The new map holds only focal points, which validEditable rejects, so this always shows
        // the placeholder entry and blanks all property fields; e.g. deleting two models with one
        // focal point selected leaves a one-entry map and a list showing only the placeholder.
        syncSelectedList("");
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::deleteSelectedObjects() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Brings up a confirmation window; if agreed, delete all selected scene objects.
   */
  private void confirmDeleteSelected()
  {
    try{
      // With nothing selected no window appears, but _desk.layout below still runs.
      if (_hsSelected.size() > 0){
        // The listeners capture this window as a final local, so each button closes its own
        // dialog; every call with a non-empty selection builds a new window.
        final Window w = new Window(true, false, false, true);
        _desk.addWidget(w);
        w.setX(300);
        w.setY(300);
        w.setSize(300, 100);
        w.setShrinkable(false);
        w.setTitle("Confirm Action");
        // StaticLayout keeps the setX/setY/setSize values below as the final positions rather than
        // letting a layout manager recompute them.
        w.getContentContainer().setLayoutManager(new StaticLayout());
        Label lb = new Label("Do you really want to delete all selected objects?");
        w.getContentContainer().addWidget(lb);
        lb.setX(5);
        lb.setY(30);
        lb.setSize(250, 10);
        
        Button b = new Button("Yes");
        b.setX(160);
        b.setY(5);
        b.setSizeToMinSize();
        w.addWidget(b);
          
        b.addButtonPressedListener(new IButtonPressedListener(){
          public void buttonPressed(ButtonPressedEvent e) {
            // Deletion runs first; any exception from removing widgets or closing is swallowed, so
            // the delete result stands either way.
            deleteSelectedObjects();
            try{
              w.removeAllWidgets();
              w.close();
            }catch(Exception ex){}
          }
        });
        Button b2 = new Button("Cancel");
        b2.setX(200);
        b2.setY(5);
        b2.setSizeToMinSize();
        w.addWidget(b2);
          
        // Cancel only closes the dialog and leaves the selection map untouched.
        b2.addButtonPressedListener(new IButtonPressedListener(){
          public void buttonPressed(ButtonPressedEvent e) {
            try{
              w.removeAllWidgets();
              w.close();
            }catch(Exception ex){}
          }
        });
      }
      
      _desk.layout();
    }catch(Exception ex){
      System.err.println("GUIEventHandler::confirmDeleteSelected() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Render the GUI desktop and update the OpenGL display.
   */
  public void update()
  {
    try{
      // Draws the GUI into the current frame and then swaps it onto the screen, so anything
      // rendered after this call lands in the next frame.
      _desk.display();
      org.lwjgl.opengl.Display.update();
    }catch(Exception ex){
      System.err.println("GUIEventHandler::update() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Update all text labels for the terrain (x,y,z positions).
   * @param name String
   * @param x float
   * @param y float
   * @param z float
   */
  public void updateMouseOverProperties(String name, float x, float y, float z)
  {
    try{
      // Only the terrain feeds these readouts; for any other name the call does nothing, and a
      // null name throws and is only logged.
      if (name.equals(ObjectsLoader.TERRAIN)){
        _wb.updateText(Float.toString(x), WidgetBuilder.TE_TERRAIN_X);
        _wb.updateText(Float.toString(y), WidgetBuilder.TE_TERRAIN_Y);
        _wb.updateText(Float.toString(z), WidgetBuilder.TE_TERRAIN_Z);
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::updateMouseOverProperties() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * For all buttons, invoke the appropriate programmed action.
   * @param _iMode int
   */
  public void doButtonAction(int _iMode)
  {
    try{
      // cursor mode to switch to; 0 when the current mode is toggled off
      int mode = CursorManager.MODE_NORMAL;
      // Each case handles one WidgetBuilder button id; an id with no case falls through to the
      // label refresh after the switch.
      switch(_iMode){
        case WidgetBuilder.ACTION_SET_OBJ_X:
          // These cases pass the world, loader and widget builder to PropertyChanger along with an
          // axis constant, whereas the ACTION_DECREASE/INCREASE case passes the selection map and
          // a numeric step.
          PropertyChanger.updateLocation(_world, WidgetBuilder.GENERAL_SETTING_X, _ol, _wb);
          break;
        
        case WidgetBuilder.ACTION_SET_OBJ_Y:
          PropertyChanger.updateLocation(_world, WidgetBuilder.GENERAL_SETTING_Y, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_Z:
          PropertyChanger.updateLocation(_world, WidgetBuilder.GENERAL_SETTING_Z, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_X_ROT:
          PropertyChanger.updateRotation(_world, WidgetBuilder.GENERAL_SETTING_X_ROT, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_Y_ROT:
          PropertyChanger.updateRotation(_world, WidgetBuilder.GENERAL_SETTING_Y_ROT, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_Z_ROT:
          PropertyChanger.updateRotation(_world, WidgetBuilder.GENERAL_SETTING_Z_ROT, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_SCALE:
          PropertyChanger.updateScale(_world, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_CULLING:
          PropertyChanger.updateCulling(_world, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_SET_OBJ_TRANSPARENCY:
          PropertyChanger.updateTransparency(_world, _ol, _wb);
          break;
          
        case WidgetBuilder.ACTION_LOAD_XML:
          // The load and save actions only open a file dialog here and pass _iMode to it;
          // doDialogAction switches on the same ids to do the actual load or save for a path.
          _wb.showDialog(_desk, DevkitConfig.DEVKIT_XML_PERSISTENCE_PATH, _iMode, "Load XML Dialog", "Load");
          break;
          
        case WidgetBuilder.ACTION_SAVE_XML:
          _wb.showDialog(_desk, DevkitConfig.DEVKIT_XML_PERSISTENCE_PATH, _iMode, "Save XML Dialog", "Save");
          break;
          
        case WidgetBuilder.ACTION_LOAD_TERRAIN:
          _wb.showDialog(_desk, DevkitConfig.TERRAIN_PATH, _iMode, "Load Terrain Dialog", "Load");
          break;
        
        case WidgetBuilder.ACTION_LOAD_OBJ:
          _wb.showDialog(_desk, DevkitConfig.MODELS_PATH, _iMode, "Load Objects Dialog", "Load");
          break;
          
        case WidgetBuilder.ACTION_LOAD_LIGHT:
          // Lights, like objects loaded in doDialogAction, need the spawn point marker placed
          // first; otherwise a message is shown and nothing is created.
          if (!_ol.isMarkerVisible()){
            _wb.showMessageText("Must set a spawn point marker first.", _desk);
          }else{
            _ol.loadLight(_world);
          }
          break;
        
        case WidgetBuilder.ACTION_LOAD_PROXY:
          _wb.showProxyChoiceDialog(_desk);
          break;
          
        case WidgetBuilder.ACTION_MARKER_TOGGLE:
          // marker placement mode
          if (_cursorMgr.mode != CursorManager.MODE_PLACE){
            mode = CursorManager.MODE_PLACE;
          }
          _cursorMgr.setMode(true, null, mode);
          break;
          
        case WidgetBuilder.ACTION_SELECT_TOGGLE:
          // multiselect mode
          if (_cursorMgr.mode != CursorManager.MODE_SELECT){
            mode = CursorManager.MODE_SELECT;
          }
          _cursorMgr.setMode(true, null, mode);
          break;
          
        case WidgetBuilder.ACTION_CAMERA_TOGGLE:
          // focal point placement mode
          if (_cursorMgr.mode != CursorManager.MODE_CAMERA){
            mode = CursorManager.MODE_CAMERA;
          }
          _cursorMgr.setMode(true, null, mode);
          break;
        
        case WidgetBuilder.ACTION_DELETE_OBJ:
          confirmDeleteSelected();
          break;
          
        case WidgetBuilder.ACTION_SELECT_TERRAIN: 
          {
            // Without a loaded terrain this action does nothing.
            if (_ol.getTerrain() != null){
              ObjectAttributes oa = _ol.getObjectAttributes(_ol.getTerrain());
              // checkForceDeselect runs before the terrain enters the map, so its refresh drops
              // every earlier selection except entries with the terrain's name; the terrain is
              // then added and given focus. E.g. with two models selected, both lose their
              // highlight and leave the map, and the map ends up holding just the terrain.
              checkForceDeselect(oa);
              
              _ol.forceSelectTerrain();
              oa.selected = true;
              
              _hsSelected.put(oa.key, oa);
              syncSelectedList(oa.key);
            }
          }
          break;
        case WidgetBuilder.ACTION_DECREASE:
        case WidgetBuilder.ACTION_INCREASE:
          {
            // The widget builder's stepping sets the size of the step and ACTION_DECREASE negates
            // it; e.g. stepping 0.5 with decrease on the X setting moves each selected object by
            // (-0.5, 0, 0).
            float dir = _wb.getStepping();
            if (_iMode == WidgetBuilder.ACTION_DECREASE){
              dir *= -1;
            }
            
            // The current general setting picks which property is stepped, and each matching
            // branch hands the whole selection map to PropertyChanger.
            if (_wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_X){
              PropertyChanger.updateLocation(_hsSelected, new SimpleVector(dir, 0, 0));
            }
            if (_wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_Y){
              PropertyChanger.updateLocation(_hsSelected, new SimpleVector(0, dir, 0));
            }
            if (_wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_Z){
              PropertyChanger.updateLocation(_hsSelected, new SimpleVector(0, 0, dir));
            }
            
            if (_wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_X_ROT ||
                _wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_Y_ROT ||
                _wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_Z_ROT 
            ){
              PropertyChanger.updateRotation(_hsSelected, _wb.getGeneralSetting(), dir);
            }
            if (_wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_TRANSPARENCY){
              // The cast truncates toward zero, so only the whole part of the step changes
              // transparency; e.g. 2.7 gives 2 and -0.5 gives 0.
              PropertyChanger.updateTransparency(_hsSelected, (int)dir);
            }
            if (_wb.getGeneralSetting() == WidgetBuilder.GENERAL_SETTING_SCALE){
              PropertyChanger.updateScale(_hsSelected, dir);
            }
          }
          break;
      }
      
      // refresh the labels
      updateSelectedObject(_wb.getSelectedList().getLabel().getText());
    }catch(Exception ex){
      System.err.println("GUIEventHandler::doButtonAction() "+ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Depending on the dialog ID, do one of either load or save action.
   * @param _path String
   * @param _iMode int
   */
  public void doDialogAction(String _path, int _iMode)
  {
    try{
      switch (_iMode){
        // Uses the same ACTION_ ids that doButtonAction passes to showDialog, so each dialog kind
        // maps to one case here; any other id does nothing.
        case WidgetBuilder.ACTION_LOAD_XML:
          _ol.loadFile(_path, _focalPoint, _world, _wb, _desk);
          break;
          
        case WidgetBuilder.ACTION_SAVE_XML:
          _ol.saveObjects(_path, _wb, _desk, _focalPoint);
          break;
          
        case WidgetBuilder.ACTION_LOAD_TERRAIN:
          _ol.loadTerrain(_path, _world);
          // getTerrain is read after loadTerrain, so the focal point is reset against the terrain
          // as it stands once the load has run.
          _focalPoint.resetToTerrain(_ol.getTerrain());
          break;
          
        case WidgetBuilder.ACTION_LOAD_OBJ:
          // Same marker rule as ACTION_LOAD_LIGHT: with no visible spawn marker, the chosen file
          // is not loaded.
          if (!_ol.isMarkerVisible()){
            _wb.showMessageText("Must set a spawn point marker first.", _desk);
          }else{
            _ol.loadObjectDefault(_world, _path);
          }
          break;
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::doDialogAction() "+ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Take a selected object and update the text fields to match object's current properties.
   * @param name String
   */
  public void updateSelectedObject(String name)
  {
    try{
      // An empty name or the NOTHING_SELECTED placeholder takes the else branch and blanks every
      // field; a null name throws and is only logged.
      if (!name.equals(WidgetBuilder.NOTHING_SELECTED) && !name.equals("")){ // valid object name
        Object3D obj = _world.getObjectByName(name);
        // A name with no object in the world leaves the fields as they were, because neither
        // branch writes them.
        if (obj != null){
          ObjectAttributes oa = _ol.getObjectAttributes(obj);
          if (oa != null){
            _wb.updateText(oa.key, WidgetBuilder.TE_OBJ_KEY);
            
            String file = oa.file;
            if (file.length() > 0){
              // Long paths are shortened to their last segment for display; e.g.
              // "models/trees/oak.3ds" has its last slash at 12 and shows as ".../oak.3ds". A path
              // with no slash, or whose last slash is at index 0, is shown unchanged.
              int idx = file.lastIndexOf("/");
              if (idx > 0 && idx < file.length()){
                file = "..."+file.substring(idx, file.length());
              }
            }
            _wb.updateText(file, WidgetBuilder.TE_OBJ_FILE);
            
            _wb.updateText(Float.toString(oa.x), WidgetBuilder.TE_OBJ_X);
            _wb.updateText(Float.toString(oa.y), WidgetBuilder.TE_OBJ_Y);
            _wb.updateText(Float.toString(oa.z), WidgetBuilder.TE_OBJ_Z);
            
            // Each delta is the current value minus the initial value kept on ObjectAttributes;
            // e.g. x 12.5 with init_x 10.0 shows 2.5. Rotation and scale deltas below are computed
            // the same way.
            _wb.updateText(Float.toString(oa.x-oa.init_x), WidgetBuilder.TE_OBJ_DELTA_X);
            _wb.updateText(Float.toString(oa.y-oa.init_y), WidgetBuilder.TE_OBJ_DELTA_Y);
            _wb.updateText(Float.toString(oa.z-oa.init_z), WidgetBuilder.TE_OBJ_DELTA_Z);
            
            _wb.updateText(Float.toString(oa.x_rot), WidgetBuilder.TE_OBJ_X_ROT);
            _wb.updateText(Float.toString(oa.y_rot), WidgetBuilder.TE_OBJ_Y_ROT);
            _wb.updateText(Float.toString(oa.z_rot), WidgetBuilder.TE_OBJ_Z_ROT);
            
            _wb.updateText(Float.toString(oa.x_rot-oa.init_x_rot), WidgetBuilder.TE_OBJ_DELTA_X_ROT);
            _wb.updateText(Float.toString(oa.y_rot-oa.init_y_rot), WidgetBuilder.TE_OBJ_DELTA_Y_ROT);
            _wb.updateText(Float.toString(oa.z_rot-oa.init_z_rot), WidgetBuilder.TE_OBJ_DELTA_Z_ROT);
            
            _wb.updateText(Integer.toString(oa.transparency), WidgetBuilder.TE_OBJ_TRANSPARENCY);
            
            _wb.updateText(Float.toString(oa.scale), WidgetBuilder.TE_OBJ_SCALE);
            _wb.updateText(Float.toString(oa.scale-oa.init_scale), WidgetBuilder.TE_OBJ_DELTA_SCALE);
            
            String t = "false";
            if (oa.culling){
              t = "true";
            }
            _wb.updateText(t, WidgetBuilder.TE_OBJ_CULLING);
          }
          
          // refresh extensions windows
          _wb.buildExtensionsWindow(oa, _desk);
        }
      }else{
        // Every field written in the other branch is reset here to BLANK_VALUE, so a field added
        // there needs a matching line here.
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_KEY);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_FILE);
        
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_X);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_Y);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_Z);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_X);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_Y);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_Z);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_X_ROT);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_Y_ROT);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_Z_ROT);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_X_ROT);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_Y_ROT);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_Z_ROT);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_TRANSPARENCY);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_SCALE);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_DELTA_SCALE);
        _wb.updateText(WidgetBuilder.BLANK_VALUE, WidgetBuilder.TE_OBJ_CULLING);
        
        // refresh extensions windows
        _wb.hideExtensionsWindow();
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::updateSelectedObject() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  /**
   * Must be called before the mouse handlers and the toggle cases of doButtonAction, which all
   * read _cursorMgr.mode.
   */
  public void setCursorMgr(CursorManager _value)
  {
    _cursorMgr = _value;
  }
  
  public void init(World world, FocalPoint fp)
  {
    try{
      // explicitly set focal point, since it might have been reset
      _focalPoint = fp;
      
      // Each init creates a fresh ObjectsLoader, so whatever the previous loader tracked is no
      // longer reachable from this class.
      _ol = new ObjectsLoader();
      this._world = world;
  
      LWJGLBinding binding = new LWJGLBinding();
      
      // The desktop must exist before WidgetBuilder.init, which receives it together with this
      // handler.
      _desk = new Display(binding);
      // create our widget main frame and add it as a child of the desktop
      _wb = new WidgetBuilder();
      
      //--- initialize window
      _wb.init(this, _desk);
      // The selection starts empty, and the call below writes blanks into every property field
      // through the widget builder set up just above.
      _hsSelected = new HashMap();
      
      updateSelectedObject("");
    }catch(Exception ex){
      System.err.println("GUIEventHandler::init() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Push keystroke events to the FengGUI.
   */
  public void processKey()
  {
    try{
      // The key character and key code come from LWJGL's current keyboard event through
      // EventHelper; each call fires the pressed event before the typed one.
      _desk.fireKeyPressedEvent(EventHelper.mapKeyChar(), EventHelper.mapEventKey());
      _desk.fireKeyTypedEvent(EventHelper.mapKeyChar());
    }catch(Exception ex){
      System.err.println("GUIEventHandler::processKey() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Push mouse button and motion events to the FengGUI.
   * @return boolean
   */
  public boolean mouseAction()
  {
    boolean handled = false; // track to ensure no 3d actions are occuring
    try{
      // The coordinates are polled once and used for every event fired in this call, including the
      // presses drained from the queue below.
      int x = Mouse.getX();
      int y = Mouse.getY();
  
      // While a remembered button is still held, only a drag event is sent and queued events stay
      // in the queue for a later call.
      if (lastButtonDown != -1 && Mouse.isButtonDown(lastButtonDown)) {
        handled |= _desk.fireMouseDraggedEvent(x, y,
            EventHelper.getMouseButton(lastButtonDown));
      } else {
        // Motion is reported only when LWJGL saw movement since the last poll.
        if (Mouse.getDX() != 0 || Mouse.getDY() != 0)
          handled |= _desk.fireMouseMovedEvent(x, y);
  
        // Getting here with a remembered button means it is no longer down, so one release is sent
        // and the state goes back to -1.
        if (lastButtonDown != -1) {
          handled |= _desk.fireMouseReleasedEvent(x, y,
              EventHelper.getMouseButton(lastButtonDown), 1);
          lastButtonDown = -1;
        }
        
        while (Mouse.next()) {
          // Only button-down events set lastButtonDown; button-up events in the queue are skipped,
          // because the next call detects the release by polling.
          if (Mouse.getEventButton() != -1 && Mouse.getEventButtonState()) {
            lastButtonDown = Mouse.getEventButton();
            handled |= _desk.fireMousePressedEvent(x, y,
                EventHelper.getMouseButton(lastButtonDown), 1);
          }
  
          int dWheel = Mouse.getEventDWheel();
          // Wheel input is reduced to up or down with a count of 1, whatever the scroll amount.
          if (dWheel != 0)
            handled |= _desk.fireMouseWheel(x, y, dWheel > 0, 1);
        }
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::mouseAction() "+ex.getMessage());
      ex.printStackTrace();
    }
    // True when any FengGUI call reported the input as consumed; an exception is logged and the
    // value gathered so far is still returned.
    return handled;
  }
  
  /**
   * Place marking cube at current location of cursor.
   * @param current SimpleVector
   * @param _bMouseClicked boolean
   * @param world World
   */
  public void checkPlaceMarker(SimpleVector current,
                               boolean _bMouseClicked,
                               World world)
  {
    try{
      // cursor mode 1: marker placement
      if (_cursorMgr.mode == CursorManager.MODE_PLACE){
        // Outside placement mode, or without a click, nothing is placed.
        if (_bMouseClicked){
          _ol.placeMarker(current, world);
        }
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::checkPlaceMarker() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Place focal point at current location of cursor.
   * @param current SimpleVector
   * @param _bMouseClicked boolean
   * @param world World
   */
  public void checkPlaceFocalPoint(SimpleVector current,
                               boolean _bMouseClicked,
                               World world)
  {
    try{
      // cursor mode 6: focal point placement
      if (_cursorMgr.mode == CursorManager.MODE_CAMERA){
        // Outside focal point mode, or without a click, the focal point stays where it is.
        if (_bMouseClicked){
          _focalPoint.placeFocalPoint(current);
        }
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::checkPlaceFocalPoint() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * If object clicked on, update the selected object hashtable.
   * @param obj Object3D
   * @param _bMouseClicked boolean
   * @param _camMgr CameraManager
   */
  public void checkToggleSelect(Object3D obj, 
                                boolean _bMouseClicked,
                                CameraManager _camMgr)
  {
    try{
      // Terrain, spawn marker and focal points cannot be toggled by clicking; the terrain is
      // selected through ACTION_SELECT_TERRAIN instead.
      if (!obj.getName().equals(ObjectsLoader.TERRAIN) && !obj.getName().equals(ObjectsLoader.MARKER) && !obj.getName().startsWith(FocalPoint.FP_PREFIX)){
        if (_hsSelected == null){
          _hsSelected = new HashMap();
        }
        
        // cursor mode 2: multiselect
        if (_cursorMgr.mode == CursorManager.MODE_SELECT){
          ObjectAttributes oa = _ol.getObjectAttributes(obj);
          
          // A click on a selected object deselects it, and a click on an unselected one selects it
          // with a white highlight; without a click neither branch runs.
          if (oa.selected && _bMouseClicked){
            obj.clearAdditionalColor();
            oa.obj3D = obj;
            oa.selected = false;
            
            _hsSelected.remove(oa.key);
            _ol.checkSelectedLight(oa, _wb, _desk);
            // Deselecting syncs with no focus key, so the list falls back to the last editable
            // entry added, or to the placeholder.
            syncSelectedList("");
          }else if (_bMouseClicked){
            obj.setAdditionalColor(Color.WHITE);
            oa.obj3D = obj;
            oa.selected = true;
            
            _hsSelected.put(oa.key, oa);
            // Selecting gives the new key focus, so its properties fill the fields.
            syncSelectedList(oa.key);
            _ol.checkSelectedLight(oa, _wb, _desk);
          }
          
          // Only a click forces the deselection; a release over an object changes nothing.
          if (_bMouseClicked){
            checkForceDeselect(oa);
          }
        }
      }
        
    }catch(Exception ex){
      System.err.println("GUIEventHandler::checkToggleSelect() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Check whether the current selected object implies forced de-selection of other
   * objects of different type.  For example: if current object or selected is a
   * spawn point object and a terrain is selected, then deselect terrain, implying
   * the user wants to only edit the spawn point object.
   * @param oa ObjectAttributes
   */
  private void checkForceDeselect(ObjectAttributes oa)
  {
    try{
      // cross-unselect logic, depending on types
      boolean refresh = false;
      // There are three cases, by the name of the chosen object. For the terrain, lights are
      // cleared and the map is trimmed. For a light while a light is selected, the terrain is
      // cleared and the map is trimmed. For anything else, both lights and terrain are cleared and
      // the map is not trimmed.
      if (oa.obj3D.getName().equals(ObjectsLoader.TERRAIN)){
        refresh = true;
        
        _ol.forceDeselectLights(_wb, _hsSelected);
      }else if (oa.obj3D.getName().startsWith(ObjectsLoader.LIGHT_PREFIX) 
                 && _ol.isLightSelected() ){
        refresh = true;
        _ol.forceDeselectTerrain();
      }else{
        // some other type of objects
        _ol.forceDeselectLights(_wb, _hsSelected);
        _ol.forceDeselectTerrain();
      }
      
      if (refresh){
        // Trimming keeps only entries whose 3D object has the same name as oa's and strips the
        // highlight and selected flag from all others; e.g. choosing the terrain while a crate and
        // a tree are selected leaves only terrain-named entries.
        HashMap replace = new HashMap(); // objects that stay selected
        
        if (_hsSelected != null){
          Iterator it = _hsSelected.values().iterator();
          
          while (it.hasNext()){
            ObjectAttributes o = (ObjectAttributes)it.next();
            
            // keep only the object with the same name, deselect the rest
            if (o.obj3D.getName().equals(oa.obj3D.getName())){
              replace.put(o.key, o);
            }else{
              o.obj3D.clearAdditionalColor();
              o.selected = false;
            }
          }
        }
        
        _hsSelected.clear();
        _hsSelected = replace;
        
        syncSelectedList("");
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::checkForceDeselect() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Synchronize the selection object list with all the selected objects
   * in the hashtable.  Also, select a single object (given by its key)
   * to be shown.
   */
  private void syncSelectedList(String keyWithFocus)
  {
    try{
      // The list and its label are emptied first, so an empty label after the loop is taken as the
      // sign that no item was given focus.
      _wb.getSelectedList().getList().clear();
      _wb.getSelectedList().getLabel().setText("");
        
      if (_hsSelected != null){
        // HashMap gives no fixed order, so the default last entry is whichever entry the iteration
        // reaches last, not the most recently selected object.
        Iterator it = _hsSelected.values().iterator();
        // idx counts the editable entries added so far and is therefore the list index of the
        // latest one; -1 after the loop means none were added.
        int idx = -1;
        while (it.hasNext()){
          ObjectAttributes oa = (ObjectAttributes)it.next();
          
          // Lights and focal points stay in the map but are never listed, so they cannot be picked
          // for the property fields.
          if (validEditable(oa)){
            idx++;
            _wb.getSelectedList().getList().addItem(oa.key);
            if (oa.key.equals(keyWithFocus)){
              _wb.getSelectedList().getList().setSelectedIndex(idx, true);
            }
          }
        }
        if (idx == -1){
          // The placeholder makes updateSelectedObject blank all property fields, because it
          // treats WidgetBuilder.NOTHING_SELECTED like an empty name.
          _wb.getSelectedList().getList().addItem(WidgetBuilder.NOTHING_SELECTED);
          _wb.getSelectedList().getList().setSelectedIndex(0, true);
        }else{
          if (_wb.getSelectedList().getLabel().getText().equals("")){
            // default is to select the last entry
            _wb.getSelectedList().getList().setSelectedIndex(idx, true);
          }
        }
      }
      // The label now holds the focused key or the placeholder, or stays empty when the map is
      // null; updateSelectedObject then fills or blanks the fields to match.
      updateSelectedObject(_wb.getSelectedList().getLabel().getText());
        
    }catch(Exception ex){
      System.err.println("GUIEventHandler::syncSelectedList() "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Check that an object is valid for editing by the sceneObject tool.
   * @param oa ObjectAttributes
   * @return boolean
   */
  private boolean validEditable(ObjectAttributes oa)
  {
    // Returns true unless the name has the light or focal point prefix; if the check throws, the
    // object is treated as editable.
    boolean valid = true;
    try{
      if (oa.obj3D.getName().startsWith(ObjectsLoader.LIGHT_PREFIX) 
          || oa.obj3D.getName().startsWith(FocalPoint.FP_PREFIX)){
        valid = false;
      }
    }catch(Exception ex){
      System.err.println("GUIEventHandler::validEditable() "+ex.getMessage());
      ex.printStackTrace();
    }
    return valid;
  }
  
  /**
   * Depending on proxy type, create all proxy instances of specified type.
   * @param proxyTypeName String
   */
  public void createProxyObject(String proxyTypeName)
  {
    try{
      // An empty type name shows a message instead of placing proxies; a null name throws and is
      // only logged.
      if (proxyTypeName.equals("")){
        _wb.showMessageText("Must specify a proxy type first.", _desk);
      }else{
        _ol.placeProxyObjectType(_world, proxyTypeName);
      }
      
    }catch(Exception ex){
      System.err.println("GUIEventHandler::createProxyObject() "+ex.getMessage());
      ex.printStackTrace();
    }
  }

}
