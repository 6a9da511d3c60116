import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.util.KeyState;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.fenggui.ComboBox;
import org.fenggui.TextEditor;
import org.fenggui.composites.Window;
import org.fenggui.event.MouseButton;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test for each job of the level editor, in the order of JOBS.md. */
public class JobsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final float EPS = 0.01f;

  static void assertAt(SimpleVector expected, SimpleVector actual, float eps)
  {
    assertEquals(expected.x, actual.x, eps);
    assertEquals(expected.y, actual.y, eps);
    assertEquals(expected.z, actual.z, eps);
  }

  static SimpleVector center(Object3D o)
  {
    return o.getTransformedCenter();
  }

  /** Jobs 1 and 3: the README's start command under Xvfb, then Esc ends it with status 0. */
  @Test
  public void startsInOpenGLModeAndEscExits() throws Exception
  {
    Editor.assumeNatives();
    Process p = new ProcessBuilder("mvn", "-q", "compile", "exec:exec", "-Ddevkit.args=width=1024 height=768 refresh=x")
        .redirectErrorStream(true).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
    StringBuilder log = new StringBuilder();
    for (String line; (line = out.readLine()) != null && !line.contains("Starting gameloop....");)
      log.append(line).append('\n');
    assertTrue(log.toString(), log.indexOf("<terrain-path>resources/terrain</terrain-path>") >= 0);
    assertTrue(log.toString(), log.indexOf("loaded texture: PROXY_T.PNG") >= 0);
    assertTrue(log.toString(), log.indexOf("InputManager::initOGL()") >= 0);
    try
    {
      for (int i = 0; i < 30 && p.isAlive(); i++)
      {
        new ProcessBuilder("xdotool", "search", "--onlyvisible", "--name", "jPCT", "windowfocus", "key", "Escape")
            .inheritIO().start().waitFor();
        p.waitFor(2, TimeUnit.SECONDS);
      }
      assertFalse(p.isAlive());
      assertEquals(0, p.exitValue());
    }
    finally
    {
      p.descendants().forEach(ProcessHandle::destroy);
      p.destroy();
    }

    // On an X server without OpenGL the start fails: it says why and ends with status 1. Without
    // XTEST there is no Robot either, which the mouse setup before it logs and goes on without.
    File noGL = tmp.newFile();
    Process q = new ProcessBuilder("xvfb-run", "-a", "-s", "-screen 0 1280x1024x24 -extension GLX -extension XTEST",
        "mvn", "-q", "compile", "exec:exec", "-Ddevkit.args=width=1024 height=768").redirectErrorStream(true)
        .redirectOutput(noGL).start();
    try
    {
      assertTrue(q.waitFor(60, TimeUnit.SECONDS));
      assertEquals(1, q.exitValue());
      String failed = Files.readString(noGL.toPath());
      assertTrue(failed, failed.contains("Error initializing awt.Robot") && failed.contains("DevKit::initializeBuffer()"));
      assertFalse(failed, failed.contains("NullPointerException"));
    }
    finally
    {
      q.descendants().forEach(ProcessHandle::destroy);
      q.destroy();
    }
  }

  /** Job 2: the keys through InputManager move the focal point and the camera follows it. */
  @Test
  public void keysMoveTheFocalPointAndTheCameraFollows()
  {
    Editor.assumeNatives();
    Editor e = new Editor().withTerrain();
    Frame frame = new Frame();
    InputManager im = new InputManager();
    im.init(frame, e.cam);
    im.initializeGUI(e.world, e.fp);
    Object3D fp = e.obj(FocalPoint.DEFAULT_OBJECT);

    SimpleVector start = center(fp), z = fp.getZAxis();
    key(frame, im, e, KeyEvent.VK_UP, 10);
    assertAt(new SimpleVector(start.x + 40 * z.x, start.y, start.z + 40 * z.z), center(fp), EPS);
    key(frame, im, e, KeyEvent.VK_F1, 10);
    assertEquals(start.y - 10, center(fp).y, EPS);
    key(frame, im, e, KeyEvent.VK_F2, 4);
    assertEquals(start.y - 6, center(fp).y, EPS);
    key(frame, im, e, KeyEvent.VK_LEFT, 5);
    assertNotEquals(z.x, fp.getZAxis().x, EPS);

    e.settle();
    float far = distance(e, fp);
    key(frame, im, e, KeyEvent.VK_PAGE_UP, 100);
    e.settle();
    assertTrue(distance(e, fp) < far - 50);
    SimpleVector high = e.world.getCamera().getPosition();
    key(frame, im, e, KeyEvent.VK_HOME, 100);
    e.settle();
    assertNotEquals(high.y, e.world.getCamera().getPosition().y, 1);
    frame.dispose();
  }

  static float distance(Editor e, Object3D o)
  {
    return e.world.getCamera().getPosition().calcSub(center(o)).length();
  }

  /** Job 2: while a light is selected the arrow keys and F1 move it instead of the focal point. */
  @Test
  public void keysMoveTheSelectedLightInstead() throws Exception
  {
    Editor e = scene();
    Frame frame = new Frame();
    InputManager im = new InputManager();
    im.init(frame, e.cam);
    // DevKit's InputManager holds the editor's one GUI; here that is the editor's own.
    java.lang.reflect.Field gui = InputManager.class.getDeclaredField("_gui");
    gui.setAccessible(true);
    gui.set(im, e.gui);
    e.press(" Select Object ");
    Object3D light = e.obj("light.0"), fp = e.obj(FocalPoint.DEFAULT_OBJECT);
    e.click(light);
    SimpleVector start = center(light), fpAt = center(fp), fpZ = fp.getZAxis();
    key(frame, im, e, KeyEvent.VK_UP, 10);
    key(frame, im, e, KeyEvent.VK_F1, 5);
    key(frame, im, e, KeyEvent.VK_RIGHT, 3);
    assertAt(new SimpleVector(start.x + 3, start.y - 5, start.z + 10), center(light), EPS);
    assertAt(fpAt, center(fp), EPS);
    assertAt(fpZ, fp.getZAxis(), EPS);
    frame.dispose();
  }

  /** Holds the key through the frame's listeners for the given number of 25 ms ticks. */
  static void key(Frame f, InputManager im, Editor e, int code, int ticks)
  {
    for (KeyListener l : f.getKeyListeners())
      l.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    im.processKeyboardMouse(e.fb, e.world, e.fp);
    for (int i = 0; i < ticks; i++)
    {
      e.cam.update(e.fp);
      e.fp.checkMoveSelected();
      im.checkMoveLight();
      e.cam.checkModifySettings();
    }
    for (KeyListener l : f.getKeyListeners())
      l.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    im.processKeyboardMouse(e.fb, e.world, e.fp);
  }

  /** Job 4: the dialog lists terrain-path; Load loads it 150 above; nothing chosen or Cancel loads nothing. */
  @Test
  public void loadTerrainDialog()
  {
    Editor e = new Editor();
    int windows = e.desk.getWidgets().size();
    e.dialog(" Terrain ", null, "Load");
    assertNull(e.gui.getObjectsLoader().getTerrain());
    e.dialog(" Terrain ", null, "Cancel");
    assertNull(e.gui.getObjectsLoader().getTerrain());
    assertEquals(windows, e.desk.getWidgets().size());
    // Closed by its title bar's close button, the dialog opens again.
    e.press(" Terrain ");
    Window d = e.desk.getWidgets().get(windows);
    e.desk.fireMousePressedEvent(d.getDisplayX() + d.getWidth() - 5, d.getDisplayY() + d.getHeight() - 5, MouseButton.LEFT, 1);
    assertEquals(windows, e.desk.getWidgets().size());
    e.press(" Terrain ");
    assertEquals(windows + 1, e.desk.getWidgets().size());
    e.press("Cancel");

    Object3D fp = e.obj(FocalPoint.DEFAULT_OBJECT);
    fp.translate(new SimpleVector(30, 0, 70));
    SimpleVector before = center(fp);
    e.press(" Terrain ");
    ComboBox list = Editor.first(e.desk.getWidgets().get(windows), ComboBox.class);
    assertEquals(java.util.List.of(Editor.TERRAIN), Editor.items(list));
    list.getList().setSelectedIndex(0, true);
    e.press("Load");
    Object3D terrain = e.obj(ObjectsLoader.TERRAIN);
    assertNotNull(terrain);
    assertEquals(Editor.TERRAIN, e.gui.getObjectsLoader().getTerrainFile());
    // The flat terrain lies at y 0; up is negative y. x and z stay.
    assertAt(new SimpleVector(before.x, -150, before.z), center(fp), 0.5f);
    assertEquals(windows, e.desk.getWidgets().size());
  }

  /** Job 5: the mouse over the terrain shows the point under it in the Terrain Coords fields. */
  @Test
  public void terrainCoordsFollowTheMouse()
  {
    Editor e = new Editor().withTerrain();
    assertEquals(ObjectsLoader.TERRAIN, e.mouse(600, 650, false).getName());
    Window adjuster = e.desk.getWidgets().get(0);
    assertEquals(0, e.point.y, 2);
    assertEquals(Float.toString(e.point.x), ((TextEditor) Editor.next(adjuster, "Terrain Coords", 2)).getText());
    assertEquals(Float.toString(e.point.y), ((TextEditor) Editor.next(adjuster, "Terrain Coords", 3)).getText());
    assertEquals(Float.toString(e.point.z), ((TextEditor) Editor.next(adjuster, "Terrain Coords", 4)).getText());
    SimpleVector first = e.point;
    e.mouse(400, 500, false);
    assertNotEquals(first.x, e.point.x, 1);
  }

  @org.junit.After
  public void closeDisplay()
  {
    Editor.closeDisplay();
  }

  /** Job 6: Place Marker toggles marker mode and its cursor; a click on the terrain puts the marker there. */
  @Test
  public void placeMarkerWhereTheTerrainIsClicked()
  {
    Editor e = new Editor().withCursor().withTerrain();
    Object normal = e.cursor._nativeCursor;
    e.press(" Place Marker ");
    assertEquals(CursorManager.MODE_PLACE, e.cursor.mode);
    assertNotEquals(normal, e.cursor._nativeCursor);
    e.click(512, 650);
    SimpleVector p = e.point;
    assertAt(new SimpleVector(p.x, p.y - 5, p.z), center(e.obj(ObjectsLoader.MARKER)), EPS);
    e.press(" Place Marker ");
    assertEquals(CursorManager.MODE_NORMAL, e.cursor.mode);
    e.click(300, 650);
    assertAt(new SimpleVector(p.x, p.y - 5, p.z), center(e.obj(ObjectsLoader.MARKER)), EPS);
  }

  static final String NO_MARKER = "Must set a spawn point marker first.";

  /** Job 7: without a marker a message; with one the model's parts are placed at the marker. */
  @Test
  public void loadObjectAtTheMarker()
  {
    Editor e = new Editor();
    e.dialog(" Object ", Editor.TOWER, "Load");
    assertNotNull(e.window(NO_MARKER));
    assertNull(e.part("base_"));
    e.marker(100, 200).dialog(" Object ", Editor.TOWER, "Load");
    SimpleVector marker = center(e.obj(ObjectsLoader.MARKER));
    assertAt(marker, center(e.part("base_")), EPS);
    assertAt(marker, center(e.part("top_")), EPS);
    assertEquals(Editor.TOWER, e.attrs(e.part("base_").getName()).file);
  }

  /** Job 8: the same marker rule; the torch gets a light from the pool of 25. */
  @Test
  public void loadLightAtTheMarker()
  {
    Editor e = new Editor();
    e.press(" Light ");
    assertNotNull(e.window(NO_MARKER));
    assertNull(e.part("light."));
    e.marker(-50, 80).press(" Light ");
    SimpleVector at = center(e.obj(ObjectsLoader.MARKER));
    at.add(new SimpleVector(0, -10, 0));
    assertAt(at, center(e.obj("light.0")), EPS);
    ObjectAttributes oa = e.attrs("light.0");
    assertEquals(ObjectsLoader.DEVKIT_OBJECT_TYPE_LIGHT, oa.devkit_type);
    assertTrue(oa.light.isEnabled());
    for (int i = 1; i < 26; i++)
      e.press(" Light ");
    assertNotNull(e.attrs("light.24").light);
    assertNotEquals(oa.light, e.attrs("light.24").light);
    assertNull(e.attrs("light.25").light);
  }

  /** Job 9: the proxy dialog places a cube of the chosen type at the marker or the default point. */
  @Test
  public void createProxyOfTheChosenType()
  {
    Editor e = new Editor();
    e.press(" Proxy ");
    e.press(" Portal");
    e.press("Create Proxy");
    assertAt(new SimpleVector(0, -10, 0), center(e.obj("proxy.0")), EPS);
    assertEquals(ObjectsLoader.PROXY_TYPE_PORTAL, e.attrs("proxy.0").getExtensionStringValue(ObjectsLoader.PROXY_TYPE));
    assertNull(e.window("Create Proxy"));

    e.marker(30, 40).press(" Proxy ");
    e.press(" Trigger");
    e.press("Create Proxy");
    assertAt(new SimpleVector(30, -10, 40), center(e.obj("proxy.1")), EPS);
    assertEquals(ObjectsLoader.PROXY_TYPE_TRIGGER, e.attrs("proxy.1").getExtensionStringValue(ObjectsLoader.PROXY_TYPE));

    e.press(" Proxy ");
    e.press("  Close  ");
    assertNull(e.window("Create Proxy"));
    assertNull(e.obj("proxy.2"));
  }

  /** A terrain with the tower at one marker and a torch at another. */
  static Editor scene()
  {
    Editor e = new Editor().withCursor().withTerrain();
    e.marker(150, 300).dialog(" Object ", Editor.TOWER, "Load");
    e.marker(-150, 300).press(" Light ");
    return e;
  }

  /** Job 10: select mode; a click toggles an object, a light opens its window, others are not selected. */
  @Test
  public void selectObjectsByClicking()
  {
    Editor e = scene();
    e.press(" Select Object ");
    assertEquals(CursorManager.MODE_SELECT, e.cursor.mode);
    Object3D base = e.part("base_");
    e.click(base);
    assertTrue(e.attrs(base.getName()).selected);
    assertEquals(base.getName(), e.selectedList().getLabel().getText());
    assertEquals(base.getName(), e.field(" key ").getText());
    assertEquals(".../tower.3DS", e.field(" file ").getText());
    assertNotNull(e.window(WidgetBuilder.OBJ_NAME));

    for (String other : new String[] {ObjectsLoader.TERRAIN, FocalPoint.DEFAULT_OBJECT})
      e.click(e.obj(other));
    e.click(e.pixelOf(e.obj(ObjectsLoader.MARKER))[0], e.pixelOf(e.obj(ObjectsLoader.MARKER))[1]);
    assertEquals(java.util.List.of(base.getName()), Editor.items(e.selectedList()));

    e.click(base);
    assertFalse(e.attrs(base.getName()).selected);
    assertEquals(WidgetBuilder.NOTHING_SELECTED, e.selectedList().getLabel().getText());
    assertNull(e.window(WidgetBuilder.OBJ_NAME));

    e.click(e.obj("light.0"));
    assertTrue(e.gui.getObjectsLoader().isLightSelected());
    assertNotNull(e.window(" attenuation        "));
  }

  /** Job 11: Select Terrain selects the terrain and shows it. */
  @Test
  public void selectTerrain()
  {
    Editor e = new Editor().withTerrain();
    e.press(" Select Terrain ");
    assertTrue(e.gui.getObjectsLoader().isTerrainSelected());
    assertTrue(e.attrs(ObjectsLoader.TERRAIN).selected);
    assertEquals(ObjectsLoader.TERRAIN, e.selectedList().getLabel().getText());
    assertEquals(ObjectsLoader.TERRAIN, e.field(" key ").getText());
  }

  /** Selects both parts of the tower by clicking, in select mode. */
  static Editor selectTower()
  {
    Editor e = scene();
    e.press(" Select Object ");
    e.click(e.part("top_"));
    e.click(e.part("base_"));
    return e;
  }

  /** Job 12: choosing an entry of the selected-objects list shows that object. */
  @Test
  public void selectedListShowsTheChosenObject()
  {
    Editor e = selectTower();
    ComboBox list = e.selectedList();
    java.util.List<String> items = Editor.items(list);
    Object3D top = e.part("top_");
    assertEquals(2, items.size());
    assertTrue(items.contains(top.getName()));
    list.getList().setSelectedIndex(items.indexOf(top.getName()), true);
    assertEquals(top.getName(), e.field(" key ").getText());
    assertEquals(Float.toString(center(top).y), e.field(" y ").getText());
  }

  /** Job 13: typed values and their "set" buttons change the shown object; x/y/z need their radio. */
  @Test
  public void setPropertiesOfTheShownObject()
  {
    Editor e = selectTower();
    Object3D base = e.part("base_");
    e.selectedList().getList().setSelectedIndex(Editor.items(e.selectedList()).indexOf(base.getName()), true);
    SimpleVector c = center(base);
    e.radio(" X");
    e.set(" x ", "123.5");
    e.set(" z ", "999");
    assertAt(new SimpleVector(123.5f, c.y, c.z), center(base), EPS);
    assertEquals("123.5", e.field(" x ").getText());
    e.radio(" Y_ROT");
    e.set(" y_rot ", "0.5");
    assertEquals(Math.cos(0.5), base.getZAxis().z, 1e-4);
    e.set(" scale ", "2.5");
    e.set(" transparency ", "7");
    e.set(" culling ", "true");
    ObjectAttributes oa = e.attrs(base.getName());
    assertEquals(123.5f, oa.x, EPS);
    assertEquals(0.5f, oa.y_rot, EPS);
    assertEquals(2.5f, oa.scale, EPS);
    assertEquals(7, oa.transparency);
    assertTrue(oa.culling);
    assertEquals("0.5", e.field(" delta y_rot ").getText());
    assertEquals("1.5", e.field(" delta scale ").getText());
  }

  /** Job 14: <<<< and >>>> step every selected object by the Stepping value, on the chosen radio. */
  @Test
  public void stepAllSelectedObjects()
  {
    Editor e = selectTower();
    Object3D base = e.part("base_"), top = e.part("top_");
    SimpleVector b = center(base), t = center(top);
    e.radio(" Z");
    e.type((TextEditor) Editor.next(e.desk.getWidgets().get(0), "Stepping", 2), "2.5");
    e.press("      >>>>     ");
    assertAt(new SimpleVector(b.x, b.y, b.z + 2.5f), center(base), EPS);
    assertAt(new SimpleVector(t.x, t.y, t.z + 2.5f), center(top), EPS);
    e.press("      <<<<     ");
    e.press("      <<<<     ");
    assertEquals(b.z - 2.5f, center(base).z, EPS);
    e.radio(" SCALE");
    e.press("      >>>>     ");
    assertEquals(3.5f, e.attrs(top.getName()).scale, EPS);
    e.radio(" TRANSP.");
    e.press("      <<<<     ");
    assertEquals(-3, e.attrs(base.getName()).transparency);
  }

  /** Selects the torch by clicking it in select mode. */
  static Editor selectLight()
  {
    Editor e = scene();
    e.press(" Select Object ");
    e.click(e.obj("light.0"));
    return e;
  }

  /** Job 15: Set Values applies attenuation and intensity to the selected light; Close closes. */
  @Test
  public void lightPropertiesSetValues()
  {
    Editor e = selectLight();
    Window w = e.window(" attenuation        ");
    e.type((TextEditor) Editor.next(w, " attenuation        ", 1), "42.5");
    e.type((TextEditor) Editor.next(w, " intensity R        ", 1), "10");
    e.type((TextEditor) Editor.next(w, " intensity G        ", 1), "20");
    e.type((TextEditor) Editor.next(w, " intensity B        ", 1), "30");
    e.press("Set Values");
    ObjectAttributes oa = e.attrs("light.0");
    assertEquals(42.5f, oa.attenuation, EPS);
    assertEquals(10f, oa.intensity_r, EPS);
    assertEquals(20f, oa.intensity_g, EPS);
    assertEquals(30f, oa.intensity_b, EPS);
    assertTrue(oa.light.isEnabled());
    e.press("  Close  ");
    assertNull(e.window(" attenuation        "));
  }

  /** Job 16: Set Values stores the typed values in the shown object's extensions; Close closes. */
  @Test
  public void extensionPropertiesSetValues()
  {
    Editor e = new Editor().withTerrain();
    e.press(" Select Terrain ");
    Window w = e.window(WidgetBuilder.OBJ_NAME);
    e.type((TextEditor) Editor.next(w, "  script  ", 1), "boom");
    e.press("Set Values");
    assertEquals("boom", e.attrs(ObjectsLoader.TERRAIN).getExtensionStringValue("script"));
    assertEquals("", e.attrs(ObjectsLoader.TERRAIN).getExtensionStringValue("sound"));
    e.press("  Close  ");
    assertNull(e.window(WidgetBuilder.OBJ_NAME));
  }

  /** Job 17: Delete Selected asks; Cancel keeps the objects, Yes removes them. */
  @Test
  public void deleteSelectedAfterConfirmation()
  {
    Editor e = selectTower();
    String base = e.part("base_").getName(), top = e.part("top_").getName();
    // The shown object's Extension Properties window opens again over the dialog: close it first.
    e.press("Delete Selected");
    e.press("  Close  ");
    e.press("Cancel");
    assertNotNull(e.obj(base));
    e.press("Delete Selected");
    e.press("  Close  ");
    e.press("Yes");
    assertNull(e.obj(base));
    assertNull(e.obj(top));
    assertNotNull(e.obj(FocalPoint.DEFAULT_OBJECT));
    assertNotNull(e.obj("light.0"));
    assertEquals(WidgetBuilder.NOTHING_SELECTED, e.selectedList().getLabel().getText());
  }

  /** Job 18: camera mode; a click on the terrain moves the focal point there. */
  @Test
  public void placeCameraWhereTheTerrainIsClicked()
  {
    Editor e = new Editor().withCursor().withTerrain();
    e.press(" Place Camera ");
    assertEquals(CursorManager.MODE_CAMERA, e.cursor.mode);
    assertEquals(ObjectsLoader.TERRAIN, e.click(700, 600).getName());
    // placeFocalPoint lifts the clicked point by 10 in place and moves the focal point onto it.
    assertAt(e.point, center(e.obj(FocalPoint.DEFAULT_OBJECT)), EPS);
    assertEquals(-10, e.point.y, 2);
  }

  /** Job 19: Save XML lists the scene folder and writes the scene; without a terrain it writes nothing. */
  @Test
  public void saveXml() throws Exception
  {
    Editor e = new Editor();
    File f = new File(tmp.getRoot(), "saved.xml");
    e.gui.doDialogAction(f.getPath(), WidgetBuilder.ACTION_SAVE_XML);
    assertNotNull(e.window("At least a terrain is required to save."));
    assertFalse(f.exists());

    e.withTerrain().marker(10, 20).press(" Proxy ");
    e.press(" Spawn Point");
    e.press("Create Proxy");
    e.press("Save XML");
    assertEquals(java.util.List.of("resources/scenes/scene.xml"),
        Editor.items(Editor.first(e.desk.getWidgets().get(e.desk.getWidgets().size() - 1), ComboBox.class)));
    e.press("Cancel");
    e.gui.doDialogAction(f.getPath(), WidgetBuilder.ACTION_SAVE_XML);
    assertNotNull(e.window(" File (" + f.getPath() + ") written.   "));
    String xml = Files.readString(f.toPath());
    assertTrue(xml, xml.contains("<file>" + Editor.TERRAIN + "</file>"));
    assertTrue(xml, xml.contains("<focalpoint-y>-150.0</focalpoint-y>"));
    assertTrue(xml, xml.contains("<key>proxy.0</key>"));
    assertTrue(xml, xml.contains("<proxy-type>spawn-point</proxy-type>"));
    assertTrue(xml, xml.contains("<init_x>10.0</init_x>"));
  }

  /** Job 20: Load XML rebuilds the shipped scene and says so. */
  @Test
  public void loadXml()
  {
    Editor e = new Editor();
    e.marker(5, 5);
    e.dialog("Load XML", "resources/scenes/scene.xml", "Load");
    assertNotNull(e.obj(ObjectsLoader.TERRAIN));
    assertEquals(Editor.TERRAIN, e.gui.getObjectsLoader().getTerrainFile());
    assertAt(new SimpleVector(0, -150, 0), center(e.obj(FocalPoint.DEFAULT_OBJECT)), EPS);
    assertNull(e.obj(ObjectsLoader.MARKER));
    assertNotNull(e.window(" File (resources/scenes/scene.xml) loaded.   "));
  }

  /** Jobs 19 and 20 together: what was changed comes back after saving and loading. */
  @Test
  public void saveThenLoadKeepsTheScene() throws Exception
  {
    Editor e = selectTower();
    Object3D base = e.part("base_");
    e.selectedList().getList().setSelectedIndex(Editor.items(e.selectedList()).indexOf(base.getName()), true);
    e.radio(" X");
    e.set(" x ", "40");
    e.radio(" Z_ROT");
    e.set(" z_rot ", "0.25");
    e.set(" scale ", "2");
    e.set(" transparency ", "3");
    e.set(" culling ", "true");
    e.type((TextEditor) Editor.next(e.window(WidgetBuilder.OBJ_NAME), "  sound  ", 1), "bell");
    e.press("Set Values");
    e.click(e.obj("light.0"));
    e.type((TextEditor) Editor.next(e.window(" attenuation        "), " intensity R        ", 1), "77");
    e.press("Set Values");
    e.press(" Proxy ");
    e.press(" Trigger");
    e.press("Create Proxy");
    SimpleVector baseAt = center(base), lightAt = center(e.obj("light.0")), proxyAt = center(e.obj("proxy.0"));

    String file = new File(tmp.getRoot(), "round.xml").getPath();
    e.gui.doDialogAction(file, WidgetBuilder.ACTION_SAVE_XML);
    Editor l = new Editor();
    l.gui.doDialogAction(file, WidgetBuilder.ACTION_LOAD_XML);
    Object3D b = l.part("base_");
    ObjectAttributes oa = l.attrs(b.getName());
    assertAt(baseAt, center(b), EPS);
    assertEquals(0.25f, oa.z_rot, EPS);
    assertEquals(base.getZAxis().x, b.getZAxis().x, 1e-4);
    assertEquals(2f, oa.scale, EPS);
    assertEquals(3, oa.transparency);
    assertTrue(oa.culling);
    assertEquals("bell", oa.getExtensionStringValue("sound"));
    assertAt(lightAt, center(l.obj("light.0")), EPS);
    assertEquals(77f, l.attrs("light.0").intensity_r, EPS);
    assertTrue(l.attrs("light.0").light.isEnabled());
    assertAt(proxyAt, center(l.obj("proxy.0")), EPS);
    assertEquals(ObjectsLoader.PROXY_TYPE_TRIGGER, l.attrs("proxy.0").getExtensionStringValue(ObjectsLoader.PROXY_TYPE));
    assertNotNull(l.part("top_"));

    // Loading over the scene with its light selected and its marker placed: the selection and
    // the marker go, and the file's light keeps getting one from the pool however often it loads.
    assertTrue(e.gui.getObjectsLoader().isLightSelected());
    for (int i = 0; i < 25; i++)
      e.gui.doDialogAction(file, WidgetBuilder.ACTION_LOAD_XML);
    assertFalse(e.gui.getObjectsLoader().isLightSelected());
    assertNotNull(e.attrs("light.0").light);
    assertFalse(e.gui.getObjectsLoader().isMarkerVisible());
    e.marker(0, 0);
    assertNotNull(e.obj(ObjectsLoader.MARKER));
  }
}
