import static org.junit.Assume.assumeTrue;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.IRenderer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import org.fenggui.ComboBox;
import org.fenggui.Container;
import org.fenggui.Display;
import org.fenggui.Label;
import org.fenggui.TextEditor;
import org.fenggui.Widget;
import org.fenggui.composites.Window;
import org.fenggui.event.Key;
import org.fenggui.event.MouseButton;

/**
 * The editor as DevKit joins it (world, textures, focal point, camera manager, GUI), without the
 * window: the buttons are pressed and the fields typed into through the Display's fire* calls, and
 * clicks in the 3D view go through the calls InputManager.handleMouseAction makes.
 */
class Editor
{
  static final int W = 1024, H = 768;
  static final String TERRAIN = "resources/terrain/flat.3DS";
  static final String TOWER = "resources/models/tower.3DS";

  final World world = new World();
  final FocalPoint fp = new FocalPoint();
  final CameraManager cam = new CameraManager(world);
  final FrameBuffer fb = new FrameBuffer(W, H, 0);
  final GUIEventHandler gui = new GUIEventHandler();
  final Display desk;
  /** The point under the mouse at the last click, null when the ray hit nothing in range. */
  SimpleVector point;

  /** Tests that set a cursor mode or read LWJGL input need its native library and an X display. */
  static void assumeNatives()
  {
    assumeTrue(System.getProperty("os.name").equals("Linux") && System.getProperty("os.arch").equals("amd64")
        && System.getenv("DISPLAY") != null);
  }

  Editor()
  {
    new TextureConfig();
    fp.init(world);
    cam.addObject3D(fp.getObject3D(FocalPoint.DEFAULT_OBJECT));
    gui.init(world, fp);
    desk = gui._desk;
  }

  CursorManager cursor;
  static boolean opened;

  /**
   * Switches the buffer to OpenGL and sets the cursor manager as DevKit and InputManager.initOGL
   * do; this needs LWJGL's natives. closeDisplay() undoes it.
   */
  Editor withCursor()
  {
    assumeNatives();
    fb.enableRenderer(IRenderer.RENDERER_OPENGL, 1);
    opened = true;
    cursor = new CursorManager(true, null);
    gui.setCursorMgr(cursor);
    return this;
  }

  static void closeDisplay()
  {
    if (opened)
      org.lwjgl.opengl.Display.destroy();
    opened = false;
  }

  /** Places the marker at the point, as a click on the terrain in marker mode does. */
  Editor marker(float x, float z)
  {
    gui.getObjectsLoader().placeMarker(new SimpleVector(x, 0, z), world);
    return this;
  }

  /** Loads the terrain as the Load Terrain dialog does and lets the camera settle behind the focal point. */
  Editor withTerrain()
  {
    gui.doDialogAction(TERRAIN, WidgetBuilder.ACTION_LOAD_TERRAIN);
    settle();
    return this;
  }

  void settle()
  {
    for (int i = 0; i < 300; i++)
      cam.update(fp);
  }

  Object3D obj(String name)
  {
    return world.getObjectByName(name);
  }

  ObjectAttributes attrs(String name)
  {
    return gui.getObjectsLoader().getObjectAttributes(obj(name));
  }

  /** The first object whose name starts with the prefix. */
  Object3D part(String prefix)
  {
    for (int id = 0; id < 100000; id++)
    {
      Object3D o = world.getObject(id);
      if (o != null && o.getName().startsWith(prefix))
        return o;
    }
    return null;
  }

  /** The object picked at the pixel (origin top left), as InputManager picks it. */
  Object3D pick(int x, int y)
  {
    world.renderScene(fb);
    int[] res = Interact2D.pickPolygon(world.getVisibilityList(), Interact2D.reproject2D3D(world.getCamera(), fb, x, y));
    return res == null ? null : world.getObject(Interact2D.getObjectID(res));
  }

  /**
   * A pixel at which the object is picked: its center projected with the camera, then the
   * nearest pixel around it that picks the object. The projection is read off reproject2D3D,
   * which is linear in x and y.
   */
  int[] pixelOf(Object3D o)
  {
    com.threed.jpct.Camera c = world.getCamera();
    SimpleVector d0 = Interact2D.reproject2D3D(c, fb, 0, 0), d1 = Interact2D.reproject2D3D(c, fb, 1, 1);
    SimpleVector p = o.getTransformedCenter().calcSub(c.getPosition());
    p.matMul(c.getFront());
    int x = Math.round((p.x / p.z - d0.x) / (d1.x - d0.x)), y = Math.round((p.y / p.z - d0.y) / (d1.y - d0.y));
    for (int r = 0; r < 30; r++)
      for (int dy = -r; dy <= r; dy++)
        for (int dx = -r; dx <= r; dx++)
          if (Math.max(Math.abs(dx), Math.abs(dy)) == r && pick(x + dx, y + dy) == o)
            return new int[] {x + dx, y + dy};
    return null;
  }

  /** The mouse over the pixel, pressed or not: what InputManager.handleMouseAction does there. */
  Object3D mouse(int x, int y, boolean down)
  {
    Object3D o = pick(x, y);
    point = CalcHelper.getMouseVector(world, world.getCamera(), fb, x, y);
    if (o != null)
    {
      if (point != null)
        gui.updateMouseOverProperties(o.getName(), point.x, point.y, point.z);
      gui.checkToggleSelect(o, down, cam);
      gui.checkPlaceMarker(point, down, world);
      gui.checkPlaceFocalPoint(point, down, world);
    }
    return o;
  }

  /** A click in the 3D view: button 1 pressed there, then released; point is where it was pressed. */
  Object3D click(int x, int y)
  {
    Object3D o = mouse(x, y, true);
    SimpleVector pressed = point;
    mouse(x, y, false);
    point = pressed;
    return o;
  }

  void click(Object3D o)
  {
    int[] p = pixelOf(o);
    click(p[0], p[1]);
  }

  /** The topmost window holding a label with this text, or null. */
  Window window(String text)
  {
    for (int i = desk.getWidgets().size() - 1; i >= 0; i--)
      if (find(desk.getWidgets().get(i), text) != null)
        return desk.getWidgets().get(i);
    return null;
  }

  /** The widget with this text in the topmost window that has one. */
  Widget find(String text)
  {
    Window w = window(text);
    return w == null ? null : find(w, text);
  }

  static Widget find(Container c, String text)
  {
    for (Widget w : c.getWidgets())
    {
      if (w instanceof Label && ((Label) w).getText().equals(text))
        return w;
      if (w instanceof Container && find((Container) w, text) != null)
        return find((Container) w, text);
    }
    return null;
  }

  /** The first widget of the class in the container, depth first. */
  static <T extends Widget> T first(Container c, Class<T> type)
  {
    for (Widget w : c.getWidgets())
    {
      if (type.isInstance(w))
        return type.cast(w);
      if (w instanceof Container && first((Container) w, type) != null)
        return first((Container) w, type);
    }
    return null;
  }

  /** The widget that follows the labelled one in its container: the field of a property row. */
  TextEditor field(String label)
  {
    return (TextEditor) next(desk.getWidgets().get(0), label, 1);
  }

  static Widget next(Container c, String text, int offset)
  {
    for (int i = 0; i < c.getWidgets().size(); i++)
    {
      Widget w = c.getWidgets().get(i);
      if (w instanceof Label && ((Label) w).getText().equals(text))
        return c.getWidgets().get(i + offset);
      if (w instanceof Container && next((Container) w, text, offset) != null)
        return next((Container) w, text, offset);
    }
    return null;
  }

  ComboBox selectedList()
  {
    return first(desk.getWidgets().get(0), ComboBox.class);
  }

  /** Presses and releases the left button on the widget, as a user's click. */
  void press(Widget w)
  {
    int x = w.getDisplayX() + w.getWidth() / 2, y = w.getDisplayY() + w.getHeight() / 2;
    desk.fireMousePressedEvent(x, y, MouseButton.LEFT, 1);
    desk.fireMouseReleasedEvent(x, y, MouseButton.LEFT, 1);
  }

  void press(String caption)
  {
    press(find(caption));
  }

  /** Clicks into the editor, erases its text and types the new one. */
  void type(TextEditor te, String text)
  {
    press(te);
    while (te.getText().length() > 0)
      desk.fireKeyPressedEvent('\b', Key.BACKSPACE);
    for (char c : text.toCharArray())
    {
      desk.fireKeyPressedEvent(c, Key.OTHER);
      desk.fireKeyTypedEvent(c);
    }
  }

  /** Types into the field of the property row and presses the row's "set" button. */
  void set(String label, String text)
  {
    type(field(label), text);
    press(next(desk.getWidgets().get(0), label, 2));
  }

  /** Chooses the radio button of the Property Adjuster with this caption, e.g. " X". */
  void radio(String caption)
  {
    press(find(desk.getWidgets().get(0), caption));
  }

  /** Presses the button, chooses the file in the dialog's list and presses the dialog's button. */
  void dialog(String button, String file, String action)
  {
    press(button);
    ComboBox list = first(desk.getWidgets().get(desk.getWidgets().size() - 1), ComboBox.class);
    if (file != null)
      list.getList().setSelectedIndex(items(list).indexOf(file), true);
    press(action);
  }

  /** The items of a dialog's list, read by choosing each in turn as a user would. */
  static java.util.List<String> items(ComboBox list)
  {
    java.util.List<String> r = new java.util.ArrayList<>();
    String shown = list.getLabel().getText();
    for (int i = 0; ; i++)
    {
      try
      {
        list.getList().setSelectedIndex(i, true);
      }
      catch (IndexOutOfBoundsException e)
      {
        list.getLabel().setText(shown);
        return r;
      }
      r.add(list.getLabel().getText());
    }
  }
}
