/*
 * Turns polled keyboard and mouse input into state flags and GUI calls on each
 * processKeyboardMouse call. Keys set camera zoom and angle flags, the focal point's movement
 * flags, or the selected light's flags in the GUI's objects loader; any other key goes to the GUI.
 * The mouse picks the object under the cursor for mouse-over data and, when button 1 changes, for
 * selection and placement. init(frame, cm) reads input through the AWT frame, initOGL switches to
 * LWJGL input, and initializeGUI must run before input is processed.
 */
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.util.KeyMapper;
import com.threed.jpct.util.KeyState;

import java.awt.Frame;
import java.awt.event.KeyEvent;

public class InputManager {

	//user keyboard scenario buttons
	public boolean exit = false;
	public boolean fullscreen = false;
	public boolean openGL = false;
	public boolean bloom = false;
	public boolean wireframe = false;
	public int switchMode = 0;
	
	//user textboxes vars
	public int height = 480;
	public int width = 640;

	//end user keys scenario

	public static final int SWITCH_RENDERER = KeyEvent.VK_END;

	private boolean key_left = false;
	private boolean key_right = false;
	private boolean key_forward = false;
	private boolean key_jump = false;
	private float speed = 0f;

	private KeyMapper _keymap = null;
	private MouseMapper _mousemap = null;
	private CameraManager _cammgr = null;
	private GUIEventHandler _gui = null;
	/**
	 * Remembers button 1 between calls so selection and placement run only when its state changes.
	 */
	private InputState _inputstate = null;
	private CursorManager _cursorMgr = null;
	private Frame _frame = null;
	private boolean _initialized = false;
	
  public void updateGUI() {
    _gui.update();
  }

  /**
   * Hands the current cursor manager to the GUI, so call it after init or initOGL; initOGL makes a
   * new one that the GUI does not receive unless this runs again.
   */
  public void initializeGUI(final World world, final FocalPoint fp) {
    try {
      _gui = new GUIEventHandler();
      _gui.init(world, fp);
      _gui.setCursorMgr(_cursorMgr);
    } catch(Exception e) {
      System.err.println("InputManager::initializeGUI() " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Moves the selected light by the flags checkLightMove sets from the arrow and F1/F2 keys.
   */
  public void checkMoveLight() {
    try {
      _gui.getObjectsLoader().checkMoveSelectedLight();
    } catch(Exception e) {
      System.err.println("InputManager::checkMoveLight() " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  public boolean initialized() {
    return _initialized;
  }
  
  public void init(final Frame frame, final CameraManager cm) {
    try {
      _frame = frame;
      _cammgr = cm;
      _keymap = new KeyMapper(_frame);
      _mousemap = new MouseMapper(_frame, height);

      _inputstate = new InputState();

      _cursorMgr = new CursorManager(false, frame);
      
      _initialized = true;
    } catch(Exception e) {
      System.err.println("InputManager::init() " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Null checks let it run twice or before init. _cammgr and _gui are kept, so initOGL reuses
   * them.
   */
  public void destroy() {
    try {
      _frame = null;
      if(_keymap!=null) {
        _keymap.destroy();
      }
      _keymap = null;
      if(_mousemap!=null) {
        _mousemap.destroy();
      }
      _mousemap = null;
      _cursorMgr = null;
      _initialized = false;
    } catch(Exception e) {
      System.err.println("InputManager::destroy() " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  public void initOGL() {
    try {
      // Detaches the AWT listeners first so the frame stops feeding the old mappers.
      destroy();

      _frame = null; //this will only use LWJGL input
      _keymap = new KeyMapper();
      // height must be set before this call; the LWJGL mouse mapper subtracts the mouse y from it
      // to give top-down coordinates, e.g. height 480 and y 100 give 380.
      _mousemap = new MouseMapper(height);

      // show releases the LWJGL mouse grab, leaving the cursor visible.
      _mousemap.show();

      _inputstate = new InputState();

      _cursorMgr = new CursorManager(true, null);

      System.out.println("InputManager::initOGL()...");

      _initialized = true;
    } catch(Exception e) {
      System.err.println("InputManager::initOGL() " + e.getMessage());
      e.printStackTrace();
    }
  }

	public void processKeyboardMouse(final FrameBuffer fb, final World world, final FocalPoint fp) {
	  try {
	    handleMouseAction(fb, world);
	    KeyState ks = null;
      // Drains every queued key change until NONE, so all presses and releases since the last call
      // are applied in this one.
      do {
        ks = _keymap.poll();
        if (ks != KeyState.NONE) {
          keyAffected(ks, fp);
        }
      } while (ks != KeyState.NONE);

	  } catch(Exception e) {
	    System.err.println("InputManager::processKeyboardMouse() "+e.getMessage());
	    e.printStackTrace();
	  }
	}

	private void keyAffected(final KeyState ks, final FocalPoint fp) {
	  try {
	    int code = ks.getKeyCode();
	    // state is true on press and false on release, so each flag stays set while its key is
	    // held.
	    boolean state = ks.getState();

	    switch (code) {
	    case KeyEvent.VK_ESCAPE:
	      exit = state;
	      break;
	    case KeyEvent.VK_PAGE_UP:
	      _cammgr.zoom_in = state;
	      break;
	    case KeyEvent.VK_PAGE_DOWN:
	      _cammgr.zoom_out = state;
	      break;
	    // End is also the SWITCH_RENDERER constant; here it only drives the camera angle.
	    case KeyEvent.VK_END:
	      _cammgr.angle_up = state;
	      break;
	    case KeyEvent.VK_HOME:
	      _cammgr.angle_down = state;
	      break;
	    case KeyEvent.VK_LEFT:
	      //if fp light selected
	      if(!checkLightMove(KeyEvent.VK_LEFT, state)) {
	        fp.turn_left = state;
	      }
	      break;
	    case KeyEvent.VK_RIGHT:
	      if(!checkLightMove(KeyEvent.VK_RIGHT, state)) {
	        fp.turn_right = state;
	      }
	      break;
	    case KeyEvent.VK_UP:
	      if(!checkLightMove(KeyEvent.VK_UP, state)) {
	        fp.forward = state;
	      }
	      break;
	    case KeyEvent.VK_DOWN:
	      if(!checkLightMove(KeyEvent.VK_DOWN, state)) {
	        fp.backward = state;
	      }
	      break;
	    case KeyEvent.VK_F1:
	      if(!checkLightMove(KeyEvent.VK_F1, state)) {
	        fp.up = state;
	      }
	      break;
	    case KeyEvent.VK_F2:
	      if(!checkLightMove(KeyEvent.VK_F2, state)) {
	        fp.down = state;
	      }
	      break;
	    default:
	      // Other keys reach the GUI without the key state.
	      _gui.processKey();
	      break;
	    }
	  } catch(Exception e) {
	    System.err.println("InputManager::keyAffected() " + e.getMessage());
	    e.printStackTrace();
	  }
	}

	/**
	 * Will handle mouse-over and onclick action for 3D objects
	 */
	private void handleMouseAction(final FrameBuffer fb, final World world) {
	  try {
	    if(_mousemap!=null) {
	      int x = _mousemap.getMouseX();
	      int y = _mousemap.getMouseY();
	      // When the GUI reports it handled the mouse, picking and the cursor update are skipped.
	      if(!_gui.mouseAction()) {
	        // The screen point is reprojected into a ray and a visible polygon is picked; res is
	        // null when nothing is hit, and mouse-over and click checks are then skipped.
	        int[] res = Interact2D.pickPolygon(world.getVisibilityList(), Interact2D.reproject2D3D(world.getCamera(), fb, x, y));
	        if(res != null) {
	          int id = Interact2D.getObjectID(res);
	          Object3D mover_obj = world.getObject(id);
	          String s = "<null>";
	          if(mover_obj != null) {
	            s = mover_obj.getName();
	          }
	    
	          //*** mouse-over uses this ***
	          //show current mouse coordinates
	          SimpleVector v = CalcHelper.getMouseVector(world, world.getCamera(), fb, x, y);
	          if (v != null) {
	            _gui.updateMouseOverProperties(s, v.x, v.y, v.z);
	          }
	    
	          //check state changed
	          if(_inputstate.stateChanged(_mousemap)) {
	            _gui.checkToggleSelect(mover_obj, _mousemap.buttonDown(MouseMapper.BUTTON1), _cammgr);
	            _gui.checkPlaceMarker(v, _mousemap.buttonDown(MouseMapper.BUTTON1), world);
	            _gui.checkPlaceFocalPoint(v, _mousemap.buttonDown(MouseMapper.BUTTON1), world);
	          }
	        }
	        
	        //now updates cursor based on what we are mapping and where
          _cursorMgr.updateNativeCursor();
	      }
	    } else {
	      System.err.println("InputManager::handleMouseAction() _mousemap is null!");
	    }
	  } catch(Exception e) {
	    System.err.println("InputManager::handleMouseAction() " + e.getMessage());
	    e.printStackTrace();
	  }
	}

	private boolean checkLightMove(final int key, final boolean down) {
	  boolean b = false;
	  
	  try {
      // Returns true when a light is selected, telling keyAffected not to move the focal point; on
      // an exception it returns false and the key moves the focal point.
      if(_gui.getObjectsLoader().isLightSelected()) {
        b = true;

        if(key == KeyEvent.VK_UP) {
          _gui.getObjectsLoader().light_forward = down;
        }

        if(key == KeyEvent.VK_DOWN) {
          _gui.getObjectsLoader().light_backward = down;
        }

        if(key == KeyEvent.VK_LEFT) {
          _gui.getObjectsLoader().light_left = down;
        }

        if(key == KeyEvent.VK_RIGHT) {
          _gui.getObjectsLoader().light_right = down;
        }

        if(key == KeyEvent.VK_F1) {
          _gui.getObjectsLoader().light_up = down;
        }

        if(key == KeyEvent.VK_F2) {
          _gui.getObjectsLoader().light_down = down;
        }

      } //end if gui light selected
    } catch(Exception e) {
      System.err.println("InputManager::checkLightMove() " + e.getMessage());
      e.printStackTrace();
    }
	  
	  return b;
	}

}
