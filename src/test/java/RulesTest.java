/*
 * Checks editor rules through unit tests: key-name parsing, radio codes, attribute cloning,
 * matching stored attributes to world objects, camera bounds, XML loading, stepping input and file
 * lists. Most tests drive an Editor through its widgets by label and then read object or camera
 * positions back. Positions are compared with JobsTest.assertAt within a tolerance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.fenggui.ComboBox;
import org.fenggui.TextEditor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the jobs rest on, related cases grouped. */
public class RulesTest
{
  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so files made here never leak
   * between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void parseKeyNameDropsTheLastUnderscoreSuffix()
  {
    // Only the last underscore counts, and only when it is not the first character and something
    // follows it; "_x" and "tree_" stay whole, and a name with no underscore comes back unchanged.
    assertEquals("tree", ObjectsLoader.parseKeyName("tree_0012"));
    assertEquals("a_b", ObjectsLoader.parseKeyName("a_b_3"));
    assertEquals("_x", ObjectsLoader.parseKeyName("_x"));
    assertEquals("tree_", ObjectsLoader.parseKeyName("tree_"));
    assertEquals("light.0", ObjectsLoader.parseKeyName("light.0"));
    assertNull(ObjectsLoader.parseKeyName(null));
  }

  @Test
  public void radioCodes()
  {
    // The expected code is the array index, so "X_ROT" must map to 3 and "SCALE" to 7; lowercase
    // "x" giving -1 shows the match is case-sensitive.
    String[] radios = {"X", "Y", "Z", "X_ROT", "Y_ROT", "Z_ROT", "TRANSP.", "SCALE"};
    for (int i = 0; i < radios.length; i++)
      assertEquals(i, RadioSelectionMapper.mapSelection(radios[i]));
    assertEquals(-1, RadioSelectionMapper.mapSelection("x"));
    assertEquals(-1, RadioSelectionMapper.mapSelection(null));
  }

  @Test
  public void cloneValuesAndExtensions() throws Exception
  {
    ObjectAttributes from = new ObjectAttributes();
    // A scale of zero, or of -3 below, comes out of cloneValues as 1, while init_scale is copied
    // even when negative.
    from.scale = 0;
    from.init_scale = -2;
    from.x_rot = 0.5f;
    from.getExtensions().addElement(new NVPair("script", "a"));
    ObjectAttributes to = new ObjectAttributes();
    to.key = "kept";
    to.cloneValues(from);
    assertEquals(1f, to.scale, 0);
    assertEquals(-2f, to.init_scale, 0);
    assertEquals(0.5f, to.x_rot, 0);
    // cloneValues leaves the target's key alone.
    assertEquals("kept", to.key);
    // Extensions are copied into a separate vector, so a later change on the source does not reach
    // the target.
    from.setExtensionStringValue("script", "b");
    assertEquals("a", to.getExtensionStringValue("script"));
    assertNotSame(from.getExtensions(), to.getExtensions());
    from.scale = -3;
    to.cloneValues(from);
    assertEquals(1f, to.scale, 0);

    // Setting a name with no matching extension adds nothing, and reading one returns "".
    to.setExtensionStringValue("unknown", "v");
    assertEquals(1, to.getExtensions().size());
    assertEquals("", to.getExtensionStringValue("unknown"));
  }

  /**
   * A built cube has its center at the middle of its box, the origin, so its transformed center
   * starts at zero.
   */
  static ObjectAttributes inWorld(String name)
  {
    ObjectAttributes oa = new ObjectAttributes();
    oa.obj3D = Primitives.getCube(1);
    oa.obj3D.build();
    oa.obj3D.setName(name);
    oa.key = name;
    return oa;
  }

  /**
   * A stored entry carries only the name prefix as key, plus values that matching should copy.
   */
  static ObjectAttributes stored(String key, float x)
  {
    ObjectAttributes oa = new ObjectAttributes();
    oa.key = key;
    oa.x = x;
    oa.scale = 2;
    return oa;
  }

  @Test
  public void reconcileMatchesByPrefixOneWorldObjectPerEntry() throws Exception
  {
    HashMap world = new HashMap(), saved = new HashMap();
    for (String n : new String[] {"door_1", "door_2", "window_3"})
      world.put(n, inWorld(n));
    for (ObjectAttributes s : new ObjectAttributes[] {stored("door", 10), stored("door", 20), stored("window", 30), stored("roof", 40)})
      saved.put(s, s);
    // Each world object whose name prefix matches a stored key takes one entry's values; the two
    // door entries must go to two different doors, so the collected x values are {10, 20} rather
    // than one value twice. The roof entry has no world object.
    PropertyChanger.reconcileObjectProperties(new com.threed.jpct.World(), new ObjectsLoader(), saved, world);

    Set<Float> doors = new HashSet<>();
    for (String n : new String[] {"door_1", "door_2"})
    {
      ObjectAttributes oa = (ObjectAttributes) world.get(n);
      assertTrue(oa.load_matched);
      // The world object keeps its full name as key, not the stored prefix.
      assertEquals(n, oa.key);
      // The cube starts at the origin, so its center's x equal to the copied x shows the object
      // was moved there.
      assertEquals(oa.x, oa.obj3D.getTransformedCenter().x, 1e-4);
      assertEquals(2f, oa.scale, 0);
      doors.add(oa.x);
    }
    assertEquals(Set.of(10f, 20f), doors);
    assertEquals(30f, ((ObjectAttributes) world.get("window_3")).obj3D.getTransformedCenter().x, 1e-4);
  }

  /** Where the camera settles behind the focal point for the given zoom and angle factor. */
  static SimpleVector settled(Editor e, float zoom, float factor)
  {
    // Position is the focal point's center, moved back along its z axis by zoom times factor and
    // up by zoom, as negative y is up; zoom 12 and factor 3 give 36 back and 12 up.
    Object3D fp = e.obj(FocalPoint.DEFAULT_OBJECT);
    SimpleVector p = fp.getTransformedCenter(), face = fp.getZAxis();
    face.scalarMul(-zoom * factor);
    p.add(face);
    p.add(new SimpleVector(0, -zoom, 0));
    return p;
  }

  @Test
  public void cameraZoomAndAngleStayInTheirBounds()
  {
    Editor e = new Editor();
    e.cam.zoom_in = true;
    for (int i = 0; i < 1000; i++)
      e.cam.checkModifySettings();
    e.cam.zoom_in = false;
    e.cam.angle_up = true;
    for (int i = 0; i < 1000; i++)
      e.cam.checkModifySettings();
    // The camera has to reach its resting place before its position is read.
    e.settle();
    // A thousand zoom-in and angle-up steps must stop at zoom 12 and factor 3, not run past them.
    JobsTest.assertAt(settled(e, 12, 3.0f), e.world.getCamera().getPosition(), 0.1f);

    e.cam.angle_up = false;
    e.cam.zoom_out = true;
    e.cam.angle_down = true;
    for (int i = 0; i < 1000; i++)
      e.cam.checkModifySettings();
    e.settle();
    // At zoom 1998 the position is far larger, hence the wider tolerance.
    JobsTest.assertAt(settled(e, 1998, -0.0015f), e.world.getCamera().getPosition(), 6f);
  }

  static final String OBJECT = "<object><devkit-object-type>proxy</devkit-object-type><key>proxy.0</key><file></file>"
      + "<init_x>70.0</init_x><init_y>-20.0</init_y><init_z>30.0</init_z><init_x_rot>0.0</init_x_rot>"
      + "<init_y_rot>0.0</init_y_rot><init_z_rot>0.0</init_z_rot><init_scale>1.0</init_scale>"
      + "<transparency>7</transparency><culling>false</culling><proxy-type>portal</proxy-type><extensions/></object>";

  @Test
  public void loadFileStopsAtAnEntryLackingAnElement() throws Exception
  {
    File f = tmp.newFile("broken.xml");
    Files.writeString(f.toPath(), "<objects-config><focalpoint><focalpoint-x>0</focalpoint-x><focalpoint-y>-150</focalpoint-y>"
        + "<focalpoint-z>0</focalpoint-z></focalpoint><terrain><key>terrain</key><file>" + Editor.TERRAIN + "</file></terrain><objects>"
        + OBJECT + OBJECT.replace("<init_x>70.0</init_x>", "").replace("proxy.0", "proxy.1") + "</objects></objects-config>");
    Editor e = new Editor();
    e.gui.doDialogAction(f.getPath(), WidgetBuilder.ACTION_LOAD_XML);
    assertNotNull(e.obj(ObjectsLoader.TERRAIN));
    JobsTest.assertAt(new SimpleVector(0, -10, 0), e.obj("proxy.0").getTransformedCenter(), 0.01f);
    // Loading stops at the broken entry, so proxy.1 is never created and no "loaded" message
    // appears, though the terrain and proxy.0 before it remain.
    assertNull(e.obj("proxy.1"));
    assertNull(e.window(" File (" + f.getPath() + ") loaded.   "));
  }

  @Test
  public void steppingThatIsNoNumberStepsNothing()
  {
    Editor e = new Editor().withTerrain();
    e.press(" Select Terrain ");
    e.radio(" X");
    SimpleVector c = e.obj(ObjectsLoader.TERRAIN).getTransformedCenter();
    // The text editor two widgets after the "Stepping" label holds the step size.
    e.type((TextEditor) Editor.next(e.desk.getWidgets().get(0), "Stepping", 2), "abc");
    e.press("      >>>>     ");
    JobsTest.assertAt(c, e.obj(ObjectsLoader.TERRAIN).getTransformedCenter(), 0);
    e.type((TextEditor) Editor.next(e.desk.getWidgets().get(0), "Stepping", 2), "4");
    e.press("      >>>>     ");
    // A numeric step moves the terrain along the selected X axis by exactly that amount.
    assertEquals(c.x + 4, e.obj(ObjectsLoader.TERRAIN).getTransformedCenter().x, 1e-4);
  }

  @Test
  public void fileListOfAMissingFolderStaysEmpty()
  {
    ComboBox box = new ComboBox();
    // A folder that does not exist leaves the box empty rather than throwing.
    WidgetBuilder.populateFileList(box, new File(tmp.getRoot(), "missing").getPath());
    assertEquals(0, Editor.items(box).size());
    WidgetBuilder.populateFileList(box, "resources");
    // Entries carry the folder prefix, and a subfolder is not listed.
    assertTrue(Editor.items(box).contains("resources/devkitConfig.xml"));
    assertTrue(!Editor.items(box).contains("resources/terrain"));
  }
}
