import com.threed.jpct.SimpleVector;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.fenggui.Button;
import org.fenggui.ComboBox;
import org.fenggui.Container;
import org.fenggui.Display;
import org.fenggui.Label;
import org.fenggui.RadioButton;
import org.fenggui.TextEditor;
import org.fenggui.ToggableGroup;
import org.fenggui.background.PlainBackground;
import org.fenggui.border.PlainBorder;
import org.fenggui.composites.MessageWindow;
import org.fenggui.composites.Window;
import org.fenggui.event.ButtonPressedEvent;
import org.fenggui.event.IButtonPressedListener;
import org.fenggui.event.ISelectionChangedListener;
import org.fenggui.event.SelectionChangedEvent;
import org.fenggui.layout.GridLayout;
import org.fenggui.layout.RowLayout;
import org.fenggui.layout.StaticLayout;
import org.fenggui.util.Color;
import org.fenggui.util.Point;
import org.fenggui.util.Spacing;

/**
 * <h3>Description</h3><p>
 *
 * Utility class for encapsulating GUI widget-creation methods. The methods in
 * this class are tightly-coupled to a "floating property-editor dialog"
 * window. This class is also responsible for udpating this "properties editor"
 * when an object is selected or modifications to the settings are made, as
 * well as hide/display "side dialog" windows as needed.</p>
 *
 * @see GUIEventHandler
 * @see RadioSelectionMapper
 */

public class WidgetBuilder
{       
   /**
    *
    * CONSTANTS
    *
    */
      
   public static final String BLANK_VALUE="                     ";
   /**
    * Placeholder item shown in the selected-objects list when no object is selected.
    */
   public static final String NOTHING_SELECTED="<nothing selected>";
   /**
    * The padded text serves both as the name-row label and as the _hsExt key for the name editor.
    * It must not match any extension name.
    */
   public static final String OBJ_NAME="object name           ";
 
   /**
    * constants used for creating a mapping between TextEditor widgets and
    * integer constants which can be used to look-up references to the
    * TextEditor when we want to get the user-specified String stored in
    * the text-widget. <p>
    *
    */

   // **** terrain 3D coords text-editors **** //

   public static final int TE_TERRAIN_X         = 1;
   /**
    * TE_ values are Integer keys into one map, so they must stay distinct or one editor replaces
    * another.
    */
   public static final int TE_TERRAIN_Y         = 2;
   public static final int TE_TERRAIN_Z         = 3;

   // **** object properties text-editors

   public static final int TE_OBJ_KEY     	= 4;
   public static final int TE_OBJ_FILE    	= 5;
   public static final int TE_OBJ_SCALE   	= 6;
   public static final int TE_OBJ_DELTA_SCALE   = 7;
   public static final int TE_OBJ_X       	= 8;
   public static final int TE_OBJ_Y       	= 9;
   public static final int TE_OBJ_Z       	= 10;
   public static final int TE_OBJ_DELTA_X 	= 11;
   public static final int TE_OBJ_DELTA_Y 	= 12;
   public static final int TE_OBJ_DELTA_Z 	= 13;
   public static final int TE_OBJ_X_ROT   	= 14;
   public static final int TE_OBJ_Y_ROT   	= 15;
   public static final int TE_OBJ_Z_ROT   	= 16;
   public static final int TE_OBJ_DELTA_X_ROT   = 17;
   public static final int TE_OBJ_DELTA_Y_ROT   = 18;
   public static final int TE_OBJ_DELTA_Z_ROT   = 19;
   public static final int TE_OBJ_TRANSPARENCY  = 20;
   public static final int TE_OBJ_CULLING       = 21;
   public static final int TE_STEPPING          = 22;

   // **** action constants ****

   public static final int ACTION_SET_OBJ_KEY 	  = 1;
   /**
    * ACTION_ values are passed to the event handler. They are a separate number space from TE_ and
    * may overlap it.
    */
   public static final int ACTION_SET_OBJ_X       = 2;
   public static final int ACTION_SET_OBJ_Y   	  = 3;
   public static final int ACTION_SET_OBJ_Z       = 4;
   public static final int ACTION_SET_OBJ_X_ROT   = 5;
   public static final int ACTION_SET_OBJ_Y_ROT   = 6;
   public static final int ACTION_SET_OBJ_Z_ROT   = 7;
   public static final int ACTION_SET_OBJ_SCALE   = 8;
   public static final int ACTION_SET_OBJ_CULLING = 9;
   public static final int ACTION_SET_OBJ_TRANSPARENCY = 10;
   public static final int ACTION_LOAD_XML            = 11;
   public static final int ACTION_SAVE_XML            = 12;
   public static final int ACTION_LOAD_TERRAIN        = 13;
   public static final int ACTION_LOAD_OBJ            = 14;
   public static final int ACTION_LOAD_LIGHT          = 15;
   public static final int ACTION_LOAD_PROXY          = 16;
   public static final int ACTION_MARKER_TOGGLE       = 17;
   public static final int ACTION_SELECT_TOGGLE       = 18;
   public static final int ACTION_CAMERA_TOGGLE       = 19;
   public static final int ACTION_DELETE_OBJ          = 20;
   public static final int ACTION_SELECT_TERRAIN      = 21;
   public static final int ACTION_DECREASE            = 22;
   public static final int ACTION_INCREASE            = 23;

   // enumeration-style constants for the "general setting" radio-button choices

   public static final int GENERAL_SETTING_X 		= 0;
   public static final int GENERAL_SETTING_Y 		= 1;
   public static final int GENERAL_SETTING_Z 		= 2;
   public static final int GENERAL_SETTING_X_ROT	= 3;
   public static final int GENERAL_SETTING_Y_ROT	= 4;
   public static final int GENERAL_SETTING_Z_ROT	= 5;
   public static final int GENERAL_SETTING_TRANSPARENCY = 6;
   public static final int GENERAL_SETTING_SCALE        = 7;

   /**
    *
    * PRIVATE VARIABLES
    *
    */

   /**
    * the HashMap contains mappings from text-editor
    * constants to actual text-editor widgets. this map
    * is used to lookup a TextEditor using the above
    * TE_ constants.
    */

   private HashMap _hsW = null; 

   /**
    * reference to the main event handler object.
    */

   private GUIEventHandler _gui = null;

   /**
    * the toggable-button group, which is used to link the radio-buttons together.
    */

   private ToggableGroup<String> _action_group = null;

   /**
    * the ComboBox holding the names of the currently-selected objects.
    */

   private ComboBox _selected_list = null;

   /**
    * FengGUI Window reference, used to hold the "generic setting" dialog
    * instance.
    */

   private Window _dialog = null;

   /**
    * FengGUI Window used to hold the "light properties" dialog.
    */

   private Window _lightWindow = null;

   /**
    * FengGUI Window used to hold the "object extensions" dialog.
    */

   private Window _extWindow = null;

   /**
    * a HashMap for storing mappings between object-extension names and TextEditor
    * references. 
    */

   private HashMap _hsExt = null;

   /**
    * users can specify what location they'd like the "light dialog"
    * to be placed. This variable holds a Point reference some
    * where on the viewport.
    */
   
   private static Point _lpoint = null;

   /**
    * same as _lpoint. users may specify where they would like the
    * "extension dialog" to appear, so we hold a Point reference to
    * where they would like the dialog to be placed.
    */
   
   private static Point _epoint = null;

   /**
    * 
    * METHODS
    * 
    */

   /**
    * returns a reference to the selected-objects ComboBox instance.
    * this ComboBox is populated with the names/keys of all the objects
    * currently selected in the scene.
    */

   public ComboBox getSelectedList() 
   {
      // Null until init has built the floating window.
      return this._selected_list;
   }

   /**
    * finds/returns the currently-selected "general setting", which is associated
    * with the currently-selected radio-button.
    */

   public int getGeneralSetting() 
   {
      // The radio values set in addOptionList ("X", "Y", "Z", "X_ROT", "Y_ROT", "Z_ROT", "SCALE",
      // "TRANSP.") are what gets mapped here. Renaming one there changes what this lookup
      // receives.
      return RadioSelectionMapper.mapSelection(this._action_group.getSelectedValue());
   }

   /**
    * displays a MessageWindow within the 3D viewport, with a specified message.
    * 
    * @param message - the text message to be displayed within the MessageWindow
    * @param display - reference to the main FengGUI Display reference
    */
   
   public void showMessageText(String message, Display display)
   {
     try
     {
       MessageWindow msgwin = new MessageWindow(message);

       display.addWidget(msgwin);
       // Every message uses the same fixed 300x100 window at 400,400, so successive messages stack
       // on one another.
       msgwin.setTitle("");
       msgwin.setSize(300,100);
       msgwin.setX(400);
       msgwin.setY(400);

       display.layout();
     }
     catch (Exception e) {
        System.err.println("WidgetBuilder::showMessageText() "+e.getMessage());
        e.printStackTrace();
     }
   }

   /**
    * return the stepping-value which is used as a "delta parameter" for object-transformations.
    */

   public float getStepping() 
   {
      float stepping = 0.0f;

      try
      {
	 // A missing editor or text that is not a float is caught and yields 0.0f. For example, "1.0"
	 // gives 1.0f and "abc" gives 0.0f.
	 stepping = Float.parseFloat(((TextEditor)this._hsW.get(TE_STEPPING)).getText());
      }
      catch (Exception e) {
 	 System.err.println("WidgetBuilder::getStepping() "+e.getMessage());
	 e.printStackTrace(); 
      }

      return stepping;
   }


   /**
    * initalize member variables and call other internal-methods to perform
    * initialization on the various internal GUI windows.
    * 
    * @param ev - reference to the main GUIEventHandler object
    * @param display - the FengGUI-Display instance
    */
   
   public void init(GUIEventHandler ev, Display display)
   {
     try
     {
       this._gui = ev;
       // The map must exist before buildFloatingWindow runs, because every addTextEditor call
       // registers its editor here.
       this._hsW = new HashMap();
       // Runs after _gui is set. The button listeners read _gui only when pressed, but nothing
       // else sets it.
       buildFloatingWindow(display);	

       // These are static, so calling init on any instance resets both dialog positions to 400,300
       // for all instances.
       _lpoint = new Point(400,300);
       _epoint = new Point(400,300);
     }
     catch (Exception e) {
       System.err.println("WidgetBuilder::init() "+e.getMessage());
       e.printStackTrace();
     } 
   }

   /**
    * 
    * utility method for creating a button and attach an action to it,
    * determined by the user-specified "action_id" argument.
    * 
    * @param caption - String representing the label for the button
    * @param action_id - integer, a constant representing an internal-knonw action (see: ACTION_* constants within this class)
    * @return - a FengGUI Button instance
    */
   
   private Button addButton(String caption, final int action_id)
   {
     Button b = null;

     try
     {
        b = new Button(caption);
	b.addButtonPressedListener(new IButtonPressedListener() 
	   {
	      public void buttonPressed(ButtonPressedEvent ev)
	      {
		 // action_id is captured per button. Pressing it forwards that single ACTION_ constant to
		 // the event handler.
		 _gui.doButtonAction(action_id);
	      }
	   });
     }
     catch (Exception e) {
        System.err.println("WidgetBuilder::addButton() "+e.getMessage());
	e.printStackTrace();
     }

     return b;
   }

   /**
    * 
    * retrieves and returns the text from the text-editor specified
    * by the user-supplied variable "a_cons". The argument can be one
    * of the TE_*() constants defined in this class.
    * 
    * @param a_cons - integer constant (a TE_*() constant)
    * @return String-text found within the specified text-editor
    */
   
   public String getFieldText(int a_cons)
   {
      String s = null;

      try
      {
         // Returns null when the constant has no registered editor, so callers must handle null.
         s = ((TextEditor)this._hsW.get(a_cons)).getText();
      }
      catch (Exception e) {
	 System.err.println("WidgetBuilder::getFieldText() "+e.getMessage());
	 e.printStackTrace();
      }

      return s;  
   }

   /**
    * updates the text contained within the text-editor which is specified
    * by the user-supplied TE_*() constant argument.
    */

   public void updateText(String updateText, int a_cons)
   {
      // An unregistered constant is caught and logged, and no editor changes.
      try
      {
	 ((TextEditor)this._hsW.get(a_cons)).setText(updateText);
      }
      catch (Exception e) {
	 System.err.println("WidgetBuilder::updateText() "+e.getMessage());
	 e.printStackTrace();
      }
   }

   /**
    * 
    * utility method for creating a FengGUI text-editor and adding 
    * it to the internal HashMap used for looking-up references to the
    * text-editor widgets.
    * 
    * @param text_value - initial user-specified text editor value
    * @param a_cons - one of the TE_*() constants, defined in this module.
    */
   
   private TextEditor addTextEditor(String text_value, int a_cons)
   {
      TextEditor te = null;

      try
      {
         te = new TextEditor(false);
	 te.setText(text_value);
	 // Registering a constant that is already present replaces the earlier editor, so lookups
	 // reach only the latest one.
	 this._hsW.put(a_cons, te);
      }
      catch (Exception e) {
         System.err.println("WidgetBuilder::addTextEditor() "+e.getMessage());
	 e.printStackTrace();
      }

      return te;
   }

   /**
    * 
    * utility function for processing through and adding all files within
    * the directory specified by "path" as a new-item to the specified FengGUI ComboBox.
    * 
    * @param box - the FengGUI ComboBox that will be populated with items.
    * @param path - the path to the directory of which files should be added as items to the ComboBox [box].
    */
   
   public static void populateFileList(ComboBox box, String path)
   {
     try
     {
       File dir = new File(path);
       File[] files = dir.listFiles();

       // listFiles gives null when the path is not a readable directory, and the box is then left
       // unchanged.
       if (files != null)
       {
	 for (int i=0; i < files.length; i++)
	 {
	    if (files[i].isFile())
	       box.addItem(path+"/"+files[i].getName());
	 }
       }
     }
     catch (Exception e) {
	System.err.println("WidgetBuilder::populateFileList() "+e.getMessage());
	e.printStackTrace();
     }
   }

   /**
    * updates the attenuation and the RGB intensity values of the currently-selected Light object
    * encapsulated within the Light object. the specified intensity vector is given a new vector,
    * with the specified RGB values.
    * 
    * @param attenuation - the user-defined attenuation of the light
    * @param int_r - the red RGB intensity 
    * @param int_g - the green RGB intensity 
    * @param int_b - the blue RGB intensity
    */
   
   public void doUpdateLightAttributes(Float attenuation,float int_r,float int_g,float int_b)
   {
      try
      {
         ObjectAttributes light_oa = this._gui.getObjectsLoader().getSelectedLight();

	 if (light_oa != null)
	 {
	   // The attribute fields are written before the light is touched, so they keep the new values
	   // even if a later light call throws.
	   light_oa.attenuation = attenuation.floatValue();	
	   light_oa.intensity_r = int_r;
	   light_oa.intensity_g = int_g;
	   light_oa.intensity_b = int_b;
  	   SimpleVector svIntensity = new SimpleVector(int_r, int_g, int_b);

	   light_oa.light.setIntensity(svIntensity);
	   light_oa.light.setAttenuation(attenuation.floatValue()); 
	   light_oa.light.enable();
	 }
      }
      catch (Exception ex) {
         System.err.println("WidgetBuilder::doUpdateLightAttributes() "+ex.getMessage());
	 ex.printStackTrace();
      }
   }

   /**
    * 
    * builds and displays a FengGUI dialog for showing/adjusting properties
    * of a Light object.
    * 
    * @param oa - the Light object attributes holding all user-settable attributes
    * @param display - the main FengGUI Display instance.
    */
   
   public void showLightWindow(ObjectAttributes oa, Display display)
   {
      try
      {
	 // Closing any previous light window first keeps a single instance and saves its position into
	 // _lpoint, so the new one opens where the user left it.
	 hideLightWindow();
	 _lightWindow = new Window(true, false, false, true);
	 display.addWidget(_lightWindow);
	 _lightWindow.setXY(_lpoint.getX(), _lpoint.getY());
	 _lightWindow.setSize(200,150);
	 _lightWindow.setShrinkable(false);
	 _lightWindow.setTitle("Light Properties");
	 _lightWindow.getContentContainer().setLayoutManager(new RowLayout(false));
	 Container c = new Container();
	 c.setLayoutManager(new GridLayout(5,2));

	 Label atten_label = new Label(" attenuation        ");
	 TextEditor teAttenuation = new TextEditor(false);
	 teAttenuation.setText(Float.toString(oa.attenuation));
	 teAttenuation.setSizeToMinSize();
	 c.addWidget(atten_label);
	 c.addWidget(teAttenuation);

	 Label intensity_r = new Label(" intensity R        ");
 	 TextEditor teIntR = new TextEditor(false);
  	 teIntR.setText(Float.toString(oa.intensity_r));
 	 teIntR.setSizeToMinSize();
 	 c.addWidget(intensity_r);
 	 c.addWidget(teIntR);

	 Label intensity_g = new Label(" intensity G        ");
 	 TextEditor teIntG = new TextEditor(false);
  	 teIntG.setText(Float.toString(oa.intensity_g));
 	 teIntG.setSizeToMinSize();
 	 c.addWidget(intensity_g);
 	 c.addWidget(teIntG);

	 Label intensity_b = new Label(" intensity B        ");
  	 TextEditor teIntB = new TextEditor(false);
  	 teIntB.setText(Float.toString(oa.intensity_b));
 	 teIntB.setSizeToMinSize();
 	 c.addWidget(intensity_b);
 	 c.addWidget(teIntB);

	 Button bSetValues = new Button("Set Values");
	 bSetValues.setSizeToMinSize();
	 c.addWidget(bSetValues);

	 bSetValues.addButtonPressedListener(new IButtonPressedListener() 
	  {
	    public void buttonPressed(ButtonPressedEvent ev)
	    {
	      // All four fields are parsed before the update call. If any field is not a number, new
	      // Float throws and no attribute changes.
	      doUpdateLightAttributes(new Float(teAttenuation.getText()), new Float(teIntR.getText()), new Float(teIntG.getText()), new Float(teIntB.getText())); 
	    }
	  });

	 Button bClose = new Button("  Close  ");
         bClose.setSizeToMinSize();
	 c.addWidget(bClose);

 	 bClose.addButtonPressedListener(new IButtonPressedListener() 
	  {
	    public void buttonPressed(ButtonPressedEvent ev)
	    {
	      hideLightWindow(); 
	    }
	  });

	 c.pack();
	 _lightWindow.addWidget(c);
	 // The final size is derived from the packed content plus fixed margins. For example, content
	 // of 180x120 gives a 195x150 window, replacing the provisional 200x150.
	 _lightWindow.setSize(c.getWidth()+15,c.getHeight()+30);	
 	 display.layout();
      }
      catch (Exception e) {
        System.err.println("WidgetBuilder::showLightWindow() "+e.getMessage());
	e.printStackTrace();
      }
   }

   /**
    * does a quiet close of the "light dialog" window, used for adjusted light-attributes
    * via a menu dialog.
    */

   public void hideLightWindow()
   {
      try
      {
         if (_lightWindow != null)
	 {
	    try
	    {
	      // The position is saved before closing so the next showLightWindow reopens at the same
	      // spot. Close failures are swallowed so _lightWindow is always cleared.
	      _lpoint = new Point(_lightWindow.getX(), _lightWindow.getY()); 
	      _lightWindow.removeAllWidgets();
	      _lightWindow.close();
	    }
	    catch (Exception x) {
            }
	     
	    _lightWindow = null;
	 } 
      }
      catch (Exception e) {
	 System.err.println("WidgetBuilder::hideLightWindow() "+e.getMessage());
	 e.printStackTrace();
      }
   }

   /**
    * 
    * creates the generic-setting dialog used for user-configured the various "Load XML"
    * and "Save XML" functions. A generic Window instance is displayed on the Display,
    * with a ComboBox control added, and passed the "key" value, so that all files in the
    * user-configured directory of type "key", will be listed. A button is provided,
    * with a "caption" label, for driving the action specified by the [action] argument.
    * 
    * @param display - the main FengGUI Display instance.
    * @param key - a key value used to lookup the proper directory from the user's configuration.
    * @param action - an action constant (a single ACTION_* value)
    * @param title - the title of the dialog, which is displayed in the top-left of the Window title-bar.
    * @param caption - the label text used for the action button, placed along the bottom of the window.
    */
   
   public void showDialog(final Display display, final String key, final int action, String title, String caption)
   {
     try
     {
        // Only one generic dialog exists at a time. While it is open, further calls are ignored,
        // even with a different key, action, title or caption. One closed by its title bar is
        // off the display and is replaced.
        if (this._dialog == null || this._dialog.getDisplay() == null)
	{
           this._dialog = new Window(true, false, false, true);
           display.addWidget(this._dialog);
	   this._dialog.setX(400);
	   this._dialog.setY(300);
           this._dialog.setSize(400,100);
           this._dialog.setShrinkable(false);           
           this._dialog.setTitle(title);
           this._dialog.getContentContainer().setLayoutManager(new StaticLayout());
	   final ComboBox list = new ComboBox();
           this._dialog.getContentContainer().addWidget(list);
           list.setSize(385,list.getMinHeight());
	   list.setShrinkable(false);	// never shrinks
	   list.setX(5);
	   list.setY(30);   

     	   DevkitConfig config = DevkitConfig.getInstance(); 
	   // The key picks the directory from the user configuration. If it has no value, new
	   // File(null) throws inside populateFileList, which logs it and leaves the list empty.
	   String property_path = config.getValue(key);
	   WidgetBuilder.populateFileList(list, property_path);
	
	   Button load_button = new Button(caption);
	   load_button.setX(25);
           load_button.setY(5);
	   load_button.setSizeToMinSize();
           this._dialog.addWidget(load_button); 
	   load_button.addButtonPressedListener(new IButtonPressedListener() 
	   {
	      public void buttonPressed(ButtonPressedEvent ev)
	      {
		// The action runs before the dialog is torn down. It receives the ComboBox's shown text,
		// which is a "path/filename" string built by populateFileList.
		_gui.doDialogAction(list.getLabel().getText(), action); 

		try {
		    _dialog.removeAllWidgets();
		    _dialog.close(); 
		}
		catch(Exception x) {}
		 
		// Cleared outside the try, so a failing close still lets the next showDialog call build a
		// new dialog.
		_dialog = null; 
	      }
	   });

	   Button cancel_button = new Button("Cancel");
	   cancel_button.setX(70);
           cancel_button.setY(5);
	   cancel_button.setSizeToMinSize();
           this._dialog.addWidget(cancel_button); 
	   cancel_button.addButtonPressedListener(new IButtonPressedListener() 
	   {
	      public void buttonPressed(ButtonPressedEvent ev)
	      {
		try {
		    _dialog.removeAllWidgets();
		    _dialog.close(); 
		}
		catch(Exception x) {}
		 
		// Same teardown as the action button, but no action is sent to the event handler.
		_dialog = null; 
	      }
	   });

        display.layout();
       }
     }
     catch (Exception e) {
       System.err.println("WidgetBuilder::showDialog() "+e.getMessage());
       e.printStackTrace();
     }
   }

   /**
    * initializes the "selected objects list" ComboBox instance, containing
    * the names (keys) of all the objects currently selected on the terrain-grid. the selected
    * items are like "sub-selections", useful for manipulating or deleting multiple objects, 
    * simultaneously.
    */

   private void initSelectedList()
   {
      try
      {
	_selected_list = new ComboBox();
	_selected_list.setSize(25,_selected_list.getMinHeight());
	_selected_list.setShrinkable(false);	// never shrinks
	// The placeholder is the first item. Selecting it is forwarded like any object name, because
	// the listener does not filter it.
	_selected_list.addItem(NOTHING_SELECTED);
	
	_selected_list.addSelectionChangedListener(new ISelectionChangedListener() 
	{
	  public void selectionChanged(SelectionChangedEvent ev) 
	  {
	    // Only selection events are forwarded; deselection of the previous item is ignored.
	    if (ev.isSelected()) {
	       _gui.updateSelectedObject(_selected_list.getLabel().getText());	    
	    }
	  }
        });
      }
      catch (Exception e) {
         System.err.println("WidgetBuilder::initSelectedList() "+e.getMessage());
	 e.printStackTrace();
      }
   }

   /**
    * creates and returns the container used for displaying the object attributes, 
    * such as object key, file, scale, coordinates, etc.
    * 
    * @return a FengGUI Container instance, initialized with the formati of displaying an objects properties.
    */
   
   private Container initPropsLayout()
   {
      Container c = null;

      try
      {
	 c =  new Container();
	 // There are 18 rows of three cells: label, editor, and a "set" button or an empty label. Each
	 // row must add exactly three widgets or every later row shifts.
	 c.setLayoutManager(new GridLayout(18,3));
        
	 c.addWidget(new Label(" key "));
	 c.addWidget(addTextEditor("",TE_OBJ_KEY));
	 c.addWidget(new Label(""));

	 c.addWidget(new Label(" file "));
	 c.addWidget(addTextEditor("",TE_OBJ_FILE));
	 c.addWidget(new Label(""));

         c.addWidget(new Label(" scale "));
	 c.addWidget(addTextEditor("",TE_OBJ_SCALE));
	 c.addWidget(addButton("set",ACTION_SET_OBJ_SCALE));

         c.addWidget(new Label(" delta scale "));
	 c.addWidget(addTextEditor("",TE_OBJ_DELTA_SCALE));
	 c.addWidget(new Label(""));

	 c.addWidget(new Label(" x "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_X));
         c.addWidget(addButton("set",ACTION_SET_OBJ_X));

	 c.addWidget(new Label(" y "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_Y));
         c.addWidget(addButton("set",ACTION_SET_OBJ_Y));
  
	 c.addWidget(new Label(" z "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_Z));
         c.addWidget(addButton("set",ACTION_SET_OBJ_Z));

	 c.addWidget(new Label(" delta x "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_DELTA_X));
         c.addWidget(new Label(""));

	 c.addWidget(new Label(" delta y "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_DELTA_Y));
         c.addWidget(new Label(""));

	 c.addWidget(new Label(" delta z "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_DELTA_Z));
         c.addWidget(new Label(""));

	 c.addWidget(new Label(" x_rot "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_X_ROT));
         c.addWidget(addButton("set",ACTION_SET_OBJ_X_ROT));

	 c.addWidget(new Label(" y_rot "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_Y_ROT));
         c.addWidget(addButton("set",ACTION_SET_OBJ_Y_ROT));

	 c.addWidget(new Label(" z_rot "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_Z_ROT));
         c.addWidget(addButton("set",ACTION_SET_OBJ_Z_ROT));

	 c.addWidget(new Label(" delta x_rot "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_DELTA_X_ROT));
         c.addWidget(new Label(""));

	 c.addWidget(new Label(" delta y_rot "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_DELTA_Y_ROT));
         c.addWidget(new Label(""));

	 c.addWidget(new Label(" delta z_rot "));
	 c.addWidget(addTextEditor("0.000000000", TE_OBJ_DELTA_Z_ROT));
         c.addWidget(new Label(""));

	 c.addWidget(new Label(" transparency "));
	 c.addWidget(addTextEditor("100", TE_OBJ_TRANSPARENCY));
         c.addWidget(addButton("set",ACTION_SET_OBJ_TRANSPARENCY));

	 c.addWidget(new Label(" culling "));
	 c.addWidget(addTextEditor("false", TE_OBJ_CULLING));
         c.addWidget(addButton("set",ACTION_SET_OBJ_CULLING));


         c.pack();
      }
      catch (Exception e) {
	 System.err.println("WidgetBuilder::initPropsLayout() "+e.getMessage());
	 e.printStackTrace();
      }
 
      return c;
   }
 
   /**
    * utility method for creating/initializing the radio-buttons group, used for selecting
    * the "setting mode".
    * 
    * @param c - reference to a FengGUI Container, within which the radio-button group is added
    */
   
   private void addOptionList(Container c)
   {
     try 
     {
       _action_group = new ToggableGroup();
       Container c_options = new Container();
       // Eight radio buttons in a 4x3 grid. The third argument of each is the value read back by
       // getGeneralSetting.
       c_options.setLayoutManager(new GridLayout(4,3));

       c_options.addWidget(new RadioButton(" X", _action_group, RadioSelectionMapper.RADIO_X));
       c_options.addWidget(new RadioButton(" Y", _action_group, RadioSelectionMapper.RADIO_Y));
       c_options.addWidget(new RadioButton(" Z", _action_group, RadioSelectionMapper.RADIO_Z));
       c_options.addWidget(new RadioButton(" X_ROT", _action_group, RadioSelectionMapper.RADIO_X_ROT));
       c_options.addWidget(new RadioButton(" Y_ROT", _action_group, RadioSelectionMapper.RADIO_Y_ROT));
       c_options.addWidget(new RadioButton(" Z_ROT", _action_group, RadioSelectionMapper.RADIO_Z_ROT));
       c_options.addWidget(new RadioButton(" SCALE", _action_group, RadioSelectionMapper.RADIO_SCALE));
       c_options.addWidget(new RadioButton(" TRANSP.", _action_group, RadioSelectionMapper.RADIO_TRANSPARENCY));

       c_options.pack();
       c.addWidget(c_options);
     }
     catch (Exception e) {
       System.err.println("WidgetBuilder::addOptionList() "+e.getMessage());
       e.printStackTrace();
     }
   }

   /**
    * utility method for creating a container that allows the user to specify the growth-rate of how fast 
    * various objects will "grow" in size, when a desired scale-value is desired or when an object-position
    * in the X,Y,Z coordinate space needs adjusting, etc. A text-editor "control" is provided as an input
    * mechanism for allowing the user to set a desired "step-size".
    * 
    * @return a FengGUI Container instance, representing the created container with attached widgets.
    */
   
   private Container addAdjuster()
   {
   	Container c = null;

	try
	{
	   c = new Container();
	   // The grid is 2x3. Row one holds "Stepping", a spacer and the stepping editor; row two
	   // holds decrease, a spacer and increase.
	   c.setLayoutManager(new GridLayout(2,3));
	   c.getAppearance().add(new PlainBorder(new Color(255,0,0,160),2));

	   c.addWidget(new Label("Stepping"));

	   c.addWidget(new Label("    "));
	   // Defaults to 1.0, which getStepping reads back until the user changes it.
	   c.addWidget(addTextEditor("1.0",TE_STEPPING));
	   c.addWidget(addButton("      <<<<     ", ACTION_DECREASE));
	   c.addWidget(new Label("    "));
	   c.addWidget(addButton("      >>>>     ", ACTION_INCREASE));
	   c.pack();
	}
	catch (Exception e) {
		System.err.println("WidgetBuilder::addAdjuster() "+e.getMessage());
		e.printStackTrace();
	}      

	return c;
  }

    /**
     * create, initialize and add all the window content to the window.
     */

   private void buildFloatingWindow(Display display) 
   {
     try
     {
       Window window = new Window(false, false, false, true);
       window.setTitle("Property Adjuster");
       display.addWidget(window);

       Container c = window.getContentContainer();
       c.setLayoutManager(new RowLayout(false));		// false = vertical, true = horizontal
       c.getAppearance().add(new PlainBackground(new Color(176,186,219,110)));
       c.getAppearance().add(new PlainBorder(new Color(0, 0, 255,160), 2));
       c.getAppearance().setPadding(new Spacing(5, 5));

       // Adding order sets the vertical stacking from top to bottom. All TE_ editors are
       // registered during these calls.
       c.addWidget(buildTerrainWindow());
       c.addWidget(buildUtilButtonsWindow());
       addOptionList(c);
       c.addWidget(addAdjuster());
       // Must run before _selected_list is added, or a null widget would be added.
       initSelectedList();
       c.addWidget(_selected_list);
       c.addWidget(initPropsLayout());

       // Pack before positioning, because y is computed from the packed height. For example,
       // display height 768 and window height 500 give y = 238.
       window.pack();
       window.setX(100);
       window.setY(display.getHeight()-(window.getHeight()+30));
     }
     catch (Exception e) {
	 System.err.println("WidgetBuilder::buildFloatingWindow() "+e.getMessage());
	 e.printStackTrace();
     }
   }

  /**
   * initializes and helper Containers for holding several action-items, which are then are added to this higher-level
   * Container. These items perform the following actions:<p>
   * 
   *	- load/save XML configuration of terrain and objects<p>
   *	- toggle marker object placements<p>
   *	- place player viewport (camera)<p>
   *	- select/deselect objects<p>
   *	- load terrain root trage<p>
   *	- load object file
   *
   *	@return parent container containing all created widgets
   */
   
  private Container buildUtilButtonsWindow()
  {
    Container c = null;

    try
    {
       c = new Container();
       c.setLayoutManager(new RowLayout(false));	// false = vertical layout
       c.getAppearance().add(new PlainBorder(new Color(0, 0, 255,160), 2));

       Container c2 = new Container();
       c2.setLayoutManager(new GridLayout(1,3));

        Button load_xml = addButton("Load XML", ACTION_LOAD_XML); 
	c2.addWidget(load_xml);
	c2.addWidget(new Label("       "));

        Button save_xml = addButton("Save XML", ACTION_SAVE_XML); 
	c2.addWidget(save_xml);

        c2.pack();
        c.addWidget(c2);

       c.addWidget(new Label("Load Object Types"));

       c2 = new Container();
       c2.setLayoutManager(new GridLayout(1,4));

        Button terrain_root = addButton(" Terrain ", ACTION_LOAD_TERRAIN); 
	c2.addWidget(terrain_root);

        Button obj_file = addButton(" Object ", ACTION_LOAD_OBJ); 
	c2.addWidget(obj_file);

        Button load_light = addButton(" Light ", ACTION_LOAD_LIGHT); 
	c2.addWidget(load_light);

        Button load_proxy = addButton(" Proxy ", ACTION_LOAD_PROXY); 
	c2.addWidget(load_proxy);

       c2.pack();
       c.addWidget(c2);

       c.addWidget(new Label("Object Actions"));

       c2 = new Container();
       c2.setLayoutManager(new GridLayout(1,3));

	Button select_obj = addButton(" Select Object ", ACTION_SELECT_TOGGLE);
        c2.addWidget(select_obj);

        Button delete_obj = addButton("Delete Selected", ACTION_DELETE_OBJ); 
	c2.addWidget(delete_obj);

	Button place_marker = addButton(" Place Marker ", ACTION_MARKER_TOGGLE);
        c2.addWidget(place_marker);

       c2.pack();
       c.addWidget(c2);

       c2 = new Container();
       c2.setLayoutManager(new GridLayout(1,2));

	Button select_terrain = addButton(" Select Terrain ", ACTION_SELECT_TERRAIN);
        c2.addWidget(select_terrain);

	Button place_camera = addButton(" Place Camera ", ACTION_CAMERA_TOGGLE);
        c2.addWidget(place_camera);

       c2.pack();
       c.addWidget(c2);

       c.pack();
    }
    catch (Exception e)
    {
        System.err.println("WidgetBuilder::buildUtilButtonsWindow() "+e.getMessage());
	e.printStackTrace();
    }

    return c;
  }

  /**
   * builds and initializes the widgets for containing/displaying the object's terrain coordinates.
   */
   
  public Container buildTerrainWindow()
  {
    Container c = null;

    try
    {
       c = new Container();
       // The first row holds only the centred "Terrain Coords" title. The second row holds the x,
       // y and z editors.
       c.setLayoutManager(new GridLayout(2,3));
       c.getAppearance().add(new PlainBackground(new Color(176,186,219,160)));
       c.getAppearance().add(new PlainBorder(new Color(0, 0, 255,160), 2));

       c.addWidget(new Label(""));
       c.addWidget(new Label("Terrain Coords"));
       c.addWidget(new Label(""));
       c.addWidget(addTextEditor("0.00000000000", TE_TERRAIN_X));
       c.addWidget(addTextEditor("0.00000000000", TE_TERRAIN_Y));
       c.addWidget(addTextEditor("0.00000000000", TE_TERRAIN_Z));

       c.pack();
    }    
    catch (Exception e)
    {
	System.err.println("WidgetBuilder::buildTerrainWindow() "+e.getMessage());
	e.printStackTrace();
    }

    return c;
  }

  /**
   * updates/saves the object-extension name/value pairs of a currently-selected object
   * within its object attributes instance. the extension property data is held within
   * a Vector of NVPair (name-value) instances.
   */
   
  public void doUpdateExtensionAttributes()
  {
   try
   {
      // The object is looked up by the text currently in the name editor, not by the object the
      // window was built for. Editing the name field before pressing "Set Values" therefore sends
      // the values to whichever object has the new name.
      TextEditor te_name = (TextEditor)_hsExt.get(WidgetBuilder.OBJ_NAME);
      ObjectAttributes oa = this._gui.getObjectAttributesByName(te_name.getText());
      String key;

      Iterator itr = this._hsExt.keySet().iterator();
      while (itr.hasNext())
      {
         key = (String)itr.next();

	 // The name entry shares this map but is not an extension, so it is skipped. Every other entry
	 // is written back as a string value, in HashMap order, which is not fixed.
	 if (!key.equals(WidgetBuilder.OBJ_NAME))
	   oa.setExtensionStringValue(key, ((TextEditor)_hsExt.get(key)).getText());
      }	   
   }
   catch (Exception e) {
      System.err.println("WidgetBuilder::doUpdateExtensionAttributes() "+e.getMessage());
      e.printStackTrace();
   }
  }

   /**
    * hide/close the object extensions configuration dialog window.
    */
	
   public void hideExtensionsWindow()
   {
      try
      {
         if (_extWindow != null)
	 {
	    try
	    {
	      // Same pattern as hideLightWindow: save the position, then close, swallow close failures
	      // and always clear the reference.
	      _epoint = new Point(_extWindow.getX(), _extWindow.getY()); 
	      _extWindow.removeAllWidgets();
	      _extWindow.close();
	    }
	    catch (Exception x) {
            }
	     
	    _extWindow = null;
	 } 
      }
      catch (Exception e) {
	 System.err.println("WidgetBuilder::hideExtensionsWindow() "+e.getMessage());
	 e.printStackTrace();
      }
   }

   /**
    * shows the "proxy choice" dialog, which allows the user to choose
    * which proxy-type they would like to create. The user may select
    * one of the following:<p>
    *		- spawn point<p>
    *		- portal<p>
    *		- trigger<p>
    */

   public void showProxyChoiceDialog(Display d)
   {
      try
      {
         // The window is not kept in a field, so each call opens another independent proxy window.
         Window proxy_window = new Window(true, false, false, true);
         d.addWidget(proxy_window);
         proxy_window.setXY(350, 350);
         proxy_window.setShrinkable(false);
         proxy_window.setTitle("Create Proxy Object Dialog");
         proxy_window.getContentContainer().setLayoutManager(new RowLayout(false));

	 Container c = new Container();
	 c.setLayoutManager(new RowLayout(false));

	 final ToggableGroup proxy_grp = new ToggableGroup();

	 Container c_rb = new Container();
      	 c_rb.setLayoutManager(new RowLayout(false));

       	c_rb.addWidget(new RadioButton(" Spawn Point", proxy_grp, ObjectsLoader.PROXY_TYPE_SPAWN_POINT));
       	c_rb.addWidget(new RadioButton(" Portal", proxy_grp, ObjectsLoader.PROXY_TYPE_PORTAL));
       	c_rb.addWidget(new RadioButton(" Trigger", proxy_grp, ObjectsLoader.PROXY_TYPE_TRIGGER));
	
	c_rb.pack();
	c.addWidget(c_rb);

	Container c_btn = new Container();

	Button b_create = new Button("Create Proxy");
        b_create.setSizeToMinSize();
	c_btn.addWidget(b_create);

 	b_create.addButtonPressedListener(new IButtonPressedListener() 
	{
	    public void buttonPressed(ButtonPressedEvent ev)
	    {		   
		 // The selected radio value ("spawn-point", "portal" or "trigger") is passed as-is. The
		 // window closes only on this path after the create call.
		 _gui.createProxyObject((String)proxy_grp.getSelectedValue()); 

		 try {
			proxy_window.removeAllWidgets();
			proxy_window.close();
		 }
		 catch (Exception x) {
		 }
	    }
         });

	 Button b_close = new Button("  Close  ");
         b_close.setSizeToMinSize();
	 c_btn.addWidget(b_close);

 	 b_close.addButtonPressedListener(new IButtonPressedListener() 
	 {
	    public void buttonPressed(ButtonPressedEvent ev)
	    {		   
		 try {
			proxy_window.removeAllWidgets();
			proxy_window.close();
		 }
		 catch (Exception x) {
		 }
	    }
         });

	 c.addWidget(c_btn);

   	 c.pack();
 	 // Same derivation as the light window: packed content plus 15 in width and 30 in height.
 	 proxy_window.setSize(c.getWidth()+15,c.getHeight()+30);
	 proxy_window.addWidget(c);
	 d.layout();
      }
      catch (Exception e) {
	System.err.println("WidgetBuilder::showProxyChoiceDialog() "+e.getMessage());
	e.printStackTrace();
      }
   }

   /**
    * builds and displays the "object extensions" dialog-window, which allows
    * users to configure and set any user-configured object properties.
    *	
    * @param oa - the object attributes reference, from which the extensions are retrieved
    * @param display - the main FengGUI display object
    */

   public void buildExtensionsWindow(ObjectAttributes oa, Display display)
   {
      try
      {
	Vector v = oa.getExtensions();

	// With no extensions nothing happens at all. An extension window that is already open stays
	// open, and _hsExt keeps its previous editors.
	if (v.size() > 0)
	{
		hideExtensionsWindow(); 
	
		_extWindow = new Window(true, false, false, true);
        	display.addWidget(_extWindow);
        	_extWindow.setXY(_epoint.getX(), _epoint.getY());

        	_extWindow.setShrinkable(false);
        	_extWindow.setTitle("Extension Properties");
        	_extWindow.getContentContainer().setLayoutManager(new RowLayout(false));

		Container c = new Container();
		c.setLayoutManager(new RowLayout(false));

		// A fresh map per window, so editors of a previously shown object never get written back
		// to this one.
		_hsExt = new HashMap();

		Container c2 = new Container();
		// There is one row for the object name plus one per extension. For example, 3 extensions
		// give a 4-row, 2-column grid.
		c2.setLayoutManager(new GridLayout(v.size()+1,2));

		Label l = new Label(WidgetBuilder.OBJ_NAME);
		c2.addWidget(l);

		TextEditor te_name = new TextEditor(false);
	  	te_name.setText(oa.obj3D.getName());
	 	te_name.setSizeToMinSize();
		// Ten pixels wider than its minimum. The value editors below copy this size.
		te_name.setWidth(te_name.getWidth()+10);	
 		c2.addWidget(te_name);
		_hsExt.put(WidgetBuilder.OBJ_NAME, te_name);

		for (int i=0; i < v.size(); i++)
		{
		    NVPair pair = (NVPair)v.elementAt(i);
		    l = new Label("  "+pair.name+"  ");
		    c2.addWidget(l);

		    TextEditor te = new TextEditor(false);
	  	    te.setText(pair.value);
	 	    // Each value editor takes the name editor's size, so the second column stays one
	 	    // width.
	 	    te.setSize(te_name.getSize());
 		    c2.addWidget(te);

		    // Extension names are map keys, so if two pairs share a name both rows are shown but
		    // only the later editor stays in _hsExt. Only that later editor's text is written back
		    // by doUpdateExtensionAttributes.
		    _hsExt.put(pair.name, te);
		}

		c.addWidget(c2);

		Container c3 = new Container();
		Button bSetValues = new Button("Set Values");
		bSetValues.setSizeToMinSize();
		c3.addWidget(bSetValues);

		bSetValues.addButtonPressedListener(new IButtonPressedListener() 
	  	{
	    	    public void buttonPressed(ButtonPressedEvent ev)
	    	    {
			doUpdateExtensionAttributes();
	    	    }
	  	});

	 	Button bClose = new Button("  Close  ");
         	bClose.setSizeToMinSize();
	 	c3.addWidget(bClose);

 	 	bClose.addButtonPressedListener(new IButtonPressedListener() 
	  	{
	    	    public void buttonPressed(ButtonPressedEvent ev)
	    	    {
			try {
        			_extWindow.removeAllWidgets();
				_extWindow.close();			
			}
			catch (Exception x) {
			}
		    	// Unlike hideExtensionsWindow, this path does not store the window position in
		    	// _epoint. The next window opens where hideExtensionsWindow last saved it, or at
		    	// the init default.
		    	_extWindow = null;
	    	    }
	  	});

		c.addWidget(c3);
	 	c.pack();
        	_extWindow.setSize(c.getWidth()+15, c.getHeight()+30);
        	_extWindow.addWidget(c);
 		display.layout();
	}
      }
      catch (Exception e) {
         System.err.println("WidgetBuilder::buildExtensionsWindow() "+e.getMessage());
	 e.printStackTrace();
      }
   }
   
}
