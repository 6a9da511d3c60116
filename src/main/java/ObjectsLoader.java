import com.threed.jpct.Config;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.OcTree;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.util.Light;

import java.awt.Color;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.fenggui.Display;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * For managing loaded objects into the scene.
 */
public class ObjectsLoader
{

    /**
     * This Object3D is the terrain associated to an xml file.
     * 
     */
    public static final String TERRAIN = "terrain";

    /**
     * We use this prefix to distinguish a light from other object types. All lights start with this
     * prefix.
     * 
     */
    public static final String LIGHT_PREFIX = "light.";

    /**
     * We use this prefix to distinguish a Proxy Object from other object types. All proxies start
     * with this prefix.
     * 
     */
    public static final String PROXY_PREFIX = "proxy.";

    /**
     * We use this marker to show where an object will be placed.
     * 
     */
    public static final String MARKER = "marker";

    /**
     * We use this name-value pair name to differentiate the type of proxy we are dealing with, i.e.
     * is this a spawn point, portal, or a trigger?
     * 
     */
    public static final String PROXY_TYPE = "proxy-type";
    
  /**
   * Store in this name-value pair value when we are dealing with a spawn point.
   * 
   */
    public static final String PROXY_TYPE_SPAWN_POINT = "spawn-point";

    /**
     * Store in this name-value pair value when we are dealing with a portal point.
     * 
     */
    public static final String PROXY_TYPE_PORTAL = "portal";

    /**
     * Store in this name-value pair value when we are dealing with a trigger point.
     * 
     */    
    public static final String PROXY_TYPE_TRIGGER = "trigger";
    
    
    /**
     * The proxy spawn point texture to use.
     * 
     */
    public static final String PROXY_TEXTURE_SPAWN_POINT = "PROXY_SP.PNG";

    /**
     * The proxy portal point texture to use.
     * 
     */
    public static final String PROXY_TEXTURE_PORTAL = "PROXY_P.PNG";
    
    /**
     * The proxy trigger texture to use.
     * 
     */    
    public static final String PROXY_TEXTURE_TRIGGER = "PROXY_T.PNG";

    /**
     * xml element names.
     */
    private static final String OBJECTS_CONFIG = "objects-config";
    private static final String OBJECTS = "objects";
    private static final String OBJECT = "object";

    /**
     * We use this object type for a proxy object in the devkit.
     * 
     */
    public static final String DEVKIT_OBJECT_TYPE_PROXY = "proxy";

    /**
     * We use this object type for a light object in the devkit.
     * 
     */
    public static final String DEVKIT_OBJECT_TYPE_LIGHT = "light";

    /**
     * We use this object type for a normal object in the devkit.
     * 
     */
    public static final String DEVKIT_OBJECT_TYPE_NORMAL = "normal";

    /**
     * xml element names.
     */
    private static final String FOCALPOINT = "focalpoint";
    private static final String FOCALPOINT_X = "focalpoint-x";
    private static final String FOCALPOINT_Y = "focalpoint-y";
    private static final String FOCALPOINT_Z = "focalpoint-z";
    private static final String DEVKIT_OBJECT_TYPE = "devkit-object-type";
    private static final String KEY = "key";
    private static final String FILE = "file";
    private static final String INIT_X = "init_x";
    private static final String INIT_Y = "init_y";
    private static final String INIT_Z = "init_z";
    private static final String INIT_X_ROT = "init_x_rot";
    private static final String INIT_Y_ROT = "init_y_rot";
    private static final String INIT_Z_ROT = "init_z_rot";
    private static final String INIT_SCALE = "init_scale";
    private static final String CULLING = "culling";
    private static final String TRANSPARENCY = "transparency";
    private static final String ATTENUATION = "attenuation";
    private static final String INTENSITY_R = "intensity-r";
    private static final String INTENSITY_G = "intensity-g";
    private static final String INTENSITY_B = "intensity-b";
    private static final String EXTENSIONS = "extensions";

    /**
     * Number of lights kept in the light pool.
     * 
     */
    private static final int MAX_LIGHTS = 25;

    /**
     * List of attributes for all the loaded objects.
     * 
     */
    private HashMap _hsOA = null;

    /**
     * List of lights that can be used in a scene.
     * 
     */
    private HashMap _hsL = null;

    /**
     * Keep track of the current terrain file.
     * 
     */
    private String _terrain_file = "";
    
    /**
     * We want an Object3D for the terrain.
     * 
     */
    private Object3D _terrain = null;
    
    /**
     * Shows where an object will be placed in the scene.
     * 
     */
    private Object3D _marker = null;

    /**
     * Keep track of the selected light.
     * 
     */
    private ObjectAttributes _selected_light = null;

    /**
     * Keep track of whether the terrain was selected.
     * 
     */
    private boolean _terrain_selected = false;

    /**
     * Whether to move the selected light up.
     * 
     */
    public boolean light_up = false;

    /**
     * Whether to move the selected light down.
     * 
     */
    public boolean light_down = false;

    /**
     * Whether to move the selected light left.
     * 
     */
    public boolean light_left = false;

    /**
     * Whether to move the selected light right.
     * 
     */
    public boolean light_right = false;

    /**
     * Whether to move the selected light forward.
     * 
     */
    public boolean light_forward = false;

    /**
     * Whether to move the selected light backward.
     * 
     */
    public boolean light_backward = false;

    /**
     * Number of lights we have.
     * 
     */
    private int _light_count = -1;

    /**
     * Number of proxies we have.
     * 
     */
    private int _proxy_count = -1;

    /**
     * This gives us a new zero vector for the initial focal point.
     * 
     * @return
     */
    public SimpleVector getInitFocalPointVector ()
    {
        // A new vector is made on each call, so callers may change it.
        return (new SimpleVector());
    }

    /**
     * This will give us the vector of where we should load an object: the marker's position, or a
     * default point offset on the y-axis when there is no marker.
     * 
     * @return
     */
    public SimpleVector getObjectLoadVector ()
    {
        SimpleVector r = null;

        try
        {
            if (_marker != null)
            {
                // This is a copy, so callers can change it without moving the marker.
                r = new SimpleVector(_marker.getTransformedCenter()); 
            }
            else
            {
                // This is the fallback used until a marker has been placed.
                r = new SimpleVector(0.0f, -5.0f, 0.0f);
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::getObjectLoadVector() " + ex.getMessage());
            ex.printStackTrace();
        }

        return (r);
    }

    /**
     * A getter for the terrain.
     * 
     * @return
     */
    public Object3D getTerrain ()
    {
        return (_terrain);
    }
    
    /**
     * A getter for the terrain file.
     * 
     * @return
     */
    public String getTerrainFile ()
    {
        return (_terrain_file);
    }
    
    /**
     * Is the marker visible?
     * 
     * @return
     */
    public boolean isMarkerVisible()
    {
        boolean r = false;
        
        try
        {
            // This is true once a marker has been placed, until loadFile takes it out of the
            // world.
            if (_marker != null)
            {
                r = true;
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::isMarkerVisible() " + ex.getMessage());
            ex.printStackTrace();
        }
        
        return(r);
    }
    
    /* **********************************************************************************************
     * TERRAIN
     * *********************************************************************************************/

    /**
     * This makes sure the terrain object is deselected. This method is very effective for forcing
     * the terrain to be deselected.
     * 
     */
    public void forceDeselectTerrain ()
    {
        try
        {
            if (_terrain != null)
            {
                _terrain_selected = false;
                _terrain.clearAdditionalColor();
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::forceDeselectTerrain() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This makes sure that the terrain object is selected. This method is very effective for
     * forcing the terrain to be selected.
     * 
     */
    public void forceSelectTerrain ()
    {
        try
        {
            if (_terrain != null)
            {
                _terrain_selected = true;
                // A white additional color is the selection highlight, as for lights.
                _terrain.setAdditionalColor(Color.WHITE);
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::forceSelectTerrain() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This will indicate whether the terrain object is selected or not..
     * 
     * @return
     */
    public boolean isTerrainSelected ()
    {
        return (_terrain_selected);
    }

    /* **********************************************************************************************
     * LIGHT
     * *********************************************************************************************/

    /**
     * This will indicate if a light is selected or not.
     * 
     * @return
     */
    public boolean isLightSelected ()
    {
        return (_selected_light != null);
    }

    /**
     * This makes sure the light objects are deselected. This method is very effective for forcing
     * the lights to be deselected.
     * 
     */
    public void forceDeselectLights (WidgetBuilder wb, HashMap hsL)
    {
        try
        {
        	// this only clears the light that was selected by the mouse.
            if (_selected_light != null)
            {
                // The highlight is removed even when hsL is null.
                _selected_light.obj3D.clearAdditionalColor();
            }
            
            _selected_light = null;

            HashMap hs = new HashMap();

            if (hsL != null)
            {
                ObjectAttributes oa = null;

                // clear flags for all lights...
                for (Iterator it = hsL.values().iterator(); it.hasNext();)
                {
                    oa = (ObjectAttributes) it.next();
                    // Light entries are dropped from the map here. Only non-light entries go into
                    // hs, keyed by object name, so two of them sharing a name keep just one.
                    if (oa.obj3D.getName().startsWith(ObjectsLoader.LIGHT_PREFIX))
                    {
                        oa.obj3D.clearAdditionalColor();
                        oa.selected = false;
                    }
                    else
                    {
                        hs.put(oa.obj3D.getName(), oa);
                    }
                }

                // reset the hashmap...
                hsL.clear();
                // After the clear, the map holds only the non-light entries, now keyed by their
                // attribute key instead of the object name.
                for (Iterator it = hs.values().iterator(); it.hasNext();)
                {
                    oa = (ObjectAttributes) it.next();
                    hsL.put(oa.key, oa);
                }

            }

            // This runs after the selection is cleared, so a null wb throws only after the lights
            // are already deselected.
            wb.hideLightWindow();
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::forceDeselectLights() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This will retrieve the selected light, if one exists -- or null otherwise.
     * 
     * @return
     */
    public ObjectAttributes getSelectedLight ()
    {
        return (_selected_light);
    }

    /**
     * This moves the selected light by 1 along each flagged axis; for arrow key navigation.
     * 
     */
    public void checkMoveSelectedLight ()
    {
        try
        {
            if (isLightSelected())
            {
                float x = 0.0f;
                float y = 0.0f;
                float z = 0.0f;

                // Opposite flags are not summed. A later check overwrites an earlier one, so down
                // wins over up, right over left and backward over forward. Negative y is treated
                // as up.
                if (light_up)
                {
                    y = -1.0f;
                }
                if (light_down)
                {
                    y = 1.0f;
                }
                if (light_left)
                {
                    x = -1.0f;
                }
                if (light_right)
                {
                    x = 1.0f;
                }
                if (light_forward)
                {
                    z = 1.0f;
                }
                if (light_backward)
                {
                    z = -1.0f;
                }

                SimpleVector dstv = new SimpleVector(x, y, z);
                // One call moves at most 1 unit per axis; up plus right gives (1, -1, 0).
                _selected_light.obj3D.translate(dstv);

                SimpleVector trsv = _selected_light.obj3D.getTransformedCenter();
                // The light follows the mesh only through this copy of its center. Moving obj3D by
                // other means leaves the light where it was until setLightProperties runs.
                _selected_light.light.setPosition(trsv);
            }
        }
        catch (Exception ex)
        {
            System.out.println("ObjectsLoader::checkMoveSelectedLight() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the selection of a light object; a newly selected light gets highlighted and its
     * light window is shown.
     * 
     * @param oa
     * @param wb
     * @param gd
     */
    public void checkSelectedLight (final ObjectAttributes oa, final WidgetBuilder wb,
            final Display gd)
    {
        try
        {
            if (oa.obj3D.getName().startsWith(ObjectsLoader.LIGHT_PREFIX))
            {
                // we did select a light -- but was it previously selected?
                boolean b = true;
                // This is read before forceDeselectLights, which nulls _selected_light. The copy
                // is what tells a second click on the same light apart from a click on a new one.
                // The empty map passed there means only the highlight and the window are reset,
                // and no attributes are removed.
                ObjectAttributes o = _selected_light;

                // let's deselect.
                forceDeselectLights(wb, new HashMap());

                if (o != null)
                {
                    // The match is by object name. Clicking the light that is already selected
                    // leaves every light deselected, so the click acts as a toggle.
                    if (o.obj3D.getName().equals(oa.obj3D.getName()))
                    {
                        // this was previously picked; just deselect it!
                        b = false;
                    }
                }

                // prompt the user for information...
                if (b)
                {
                    _selected_light = oa;
                    oa.obj3D.setAdditionalColor(Color.WHITE);
                    wb.showLightWindow(oa, gd);
                }
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::checkSelectedLight() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This will return a free light that we will use to light something up.
     * 
     * @return
     */
    private Light getLight (World world)
    {
        Light r = null;

        try
        {
            // initialize lights...
            if (_hsL == null)
            {
                Light l = null;
                _hsL = new HashMap();
                // The pool is built once, on the first request, against the world given then. Each
                // light is stored as its own key.
                for (int i = 0; i < MAX_LIGHTS; i++)
                {
                    l = new Light(world);
                    if (l.isEnabled())
                    {
                        l.disable();
                    }
                    _hsL.put(l, l);
                }
            }

            // do we have a light ready for us?
            if (_hsL != null)
            {
                Light l = null;
                // A light counts as free while it is disabled. setLightProperties enables it, and
                // removeObject and loadFile disable it again. When all 25 are enabled, this loop
                // finds nothing and null is returned.
                for (Iterator it = _hsL.values().iterator(); it.hasNext();)
                {
                    l = (Light) it.next();
                    if (!l.isEnabled())
                    {
                        System.out.println("ObjectsLoader::getLight() returning a light...");
                        r = l;
                        break;
                    }
                }
            }

        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::getLight() " + ex.getMessage());
            ex.printStackTrace();
        }

        return (r);
    }

    /**
     * This removes an object from the scene.
     * 
     * @param oa
     * @param world
     */
    public void removeObject (ObjectAttributes oa, World world)
    {
        try
        {
            world.removeObject(oa.obj3D);
            // The light selection is cleared whatever object is removed.
            _selected_light = null;

            if (oa.light != null)
            {
                // Disabling returns the light to the pool that getLight draws from.
                oa.light.disable();
                oa.light = null;
            }

            oa.getExtensions().clear();

            _hsOA.remove(oa.key);
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::removeObject() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /* **********************************************************************************************
     * PROXY
     * *********************************************************************************************/

    /**
     * Places a proxy cube of the given type below the object load position.
     * 
     * @param world
     * @param proxyType
     */
    public void placeProxyObjectType (World world, String proxyType)
    {
        try
        {
            // The counter starts at -1, so the first proxy is named proxy.0.
            _proxy_count++;
            Object3D proxy = Primitives.getCube(2f);
            proxy.setName(ObjectsLoader.PROXY_PREFIX + _proxy_count);
            proxy.setTransparency(7);
            world.addObject(proxy);
            proxy.setLighting(0);

            // Any type other than trigger or portal falls back to the spawn-point texture. A null
            // type throws here, after the cube is already in the world.
            String texture_name = ObjectsLoader.PROXY_TEXTURE_SPAWN_POINT;

            if (proxyType.equals(ObjectsLoader.PROXY_TYPE_TRIGGER))
            {
                texture_name = ObjectsLoader.PROXY_TEXTURE_TRIGGER;
            }
            else if (proxyType.equals(ObjectsLoader.PROXY_TYPE_PORTAL))
            {
                texture_name = ObjectsLoader.PROXY_TEXTURE_PORTAL;
            }
            
            proxy.build();

            proxy.setTexture(texture_name);

            SimpleVector sv = getObjectLoadVector();
            // The cube sits 5 units below the load vector on y; with no marker that is (0, -10,
            // 0).
            proxy.setOrigin(new SimpleVector(sv.x, sv.y - 5.0f, sv.z));

            ObjectAttributes oa = getObjectAttributes(proxy);
            oa.devkit_type = ObjectsLoader.DEVKIT_OBJECT_TYPE_PROXY;
            
            // Index 0 puts the type ahead of the template extensions. saveObjects writes this pair
            // as its own proxy-type element and leaves it out of the extensions block.
            oa.getExtensions().insertElementAt(new NVPair(ObjectsLoader.PROXY_TYPE, proxyType), 0);
            
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::placeProxyObjectType() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This places a marker on the given vector.
     * 
     * @param sv
     */
    public void placeMarker (SimpleVector sv, World world)
    {
        try
        {
            if (_marker == null)
            {
                // The marker is created once; later calls only move it.
                _marker = Primitives.getPlane(1, 12.0f);
                _marker.setName(ObjectsLoader.MARKER);
                _marker.setTransparency(7);
                _marker.setTexture("object_marker.png");
                world.addObject(_marker);
                _marker.rotateX((float) (Math.PI / 2.0)); // normal to the floor.
                _marker.setLighting(1);
                _marker.setAdditionalColor(Color.WHITE);
            }

            // The marker sits 5 units below sv on y, the same offset placeProxyObjectType uses.
            SimpleVector p = new SimpleVector(sv.x, sv.y - 5.0f, sv.z);
            _marker.setOrigin(p);
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::placeMarker() " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /* **********************************************************************************************
     * LOADING
     * *********************************************************************************************/

    /**
     * This loads the torch model into the scene and attaches a free light to it.
     * 
     * @param world
     */
    public void loadLight (World world)
    {
        try
        {
            SimpleVector sv = this.getObjectLoadVector();

            // set the properties that we want from this light...
            DevkitConfig.getInstance();
            String dir = DevkitConfig.getValue(DevkitConfig.DEVKIT_MODELS_PATH);

            Object3D[] a = Loader.load3DS(dir + "/torch.3DS", 0.50f);
            a[0].build();
            // The counter starts at -1, so the first light is named light.0. loadFile resets it.
            _light_count++;
            a[0].setName(LIGHT_PREFIX + _light_count);
            a[0].rotateX(-(float) Math.PI / 2); // make light straight up.
            a[0].rotateZ(-(float) Math.PI / 4); // rotate -45 degrees.
            // rotateMesh bakes both rotations into the vertices, and the matrix is then reset so
            // later rotations start from identity.
            a[0].rotateMesh();
            a[0].setRotationMatrix(new Matrix());
            world.addObject(a[0]);

            // Translating by the negated center puts the mesh center at the origin. The next two
            // moves then place it at sv plus (0, -10, 0); with no marker that is (0, -15, 0).
            SimpleVector o = a[0].getTransformedCenter();
            o.scalarMul(-1);
            a[0].translate(o); // center the mesh.
            a[0].translate(sv);
            a[0].translate(new SimpleVector(0, -10, 0)); // translate the object lower.

            // second step; load light properties into item's attributes.
            ObjectAttributes oa = getObjectAttributes(a[0]);
            oa.devkit_type = ObjectsLoader.DEVKIT_OBJECT_TYPE_LIGHT;
            // This can be null when all 25 pooled lights are in use. setLightProperties then fails
            // on the null light, and the torch stays in the world without a light.
            oa.light = getLight(world);
            setLightProperties(oa);
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::loadLight() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This method will set the light's properties, per what is stored in attributes properties; so
     * that we apply all changes to at least some literal element on screen; such as the lightbulb
     * itself.
     * 
     * @param attributes
     */
    public void setLightProperties (final ObjectAttributes attributes)
    {
        try
        {
            // Precondition: attributes.light is not null.
            attributes.light.setPosition(attributes.obj3D.getTransformedCenter());
            attributes.light.setAttenuation(attributes.attenuation);

            SimpleVector sv = new SimpleVector(attributes.intensity_r,
                    attributes.intensity_g, attributes.intensity_b);

            attributes.light.setIntensity(sv);
            // Enabling marks the pooled light as taken. getLight will not hand it out again until
            // removeObject disables it.
            attributes.light.enable();
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::setLightProperties() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This loads a 3ds file and constructs a terrain Object3D.
     * 
     * @param file
     * @param world
     */
    public void loadTerrain (final String file, final World world)
    {
        try
        {
            if (_terrain != null)
            {
                // The old terrain is removed before the new file is read. If loading then fails,
                // there is no terrain and saveObjects refuses to write.
                world.removeObject(_terrain);
                _terrain = null;
            }

            System.out.println("ObjectsLoader::loadTerrain() loading [" + file + "]");
            Object3D [] a = Loader.load3DS(file, 10f);
            // This is the empty object every part is merged into. With no parts, the terrain stays
            // this empty object.
            _terrain = new Object3D(0);

            Object3D o;
            for (int i = 0; i < a.length; i++)
            {
                o = a[i];

                System.out.println("part.getName() " + o.getName());
                // Each part is centered, turned -90 degrees about x with the turn baked into the
                // mesh, and built before merging.
                o.setCenter(SimpleVector.ORIGIN);
                o.rotateX(-(float) Math.PI / 2);
                o.rotateMesh();
                o.setRotationMatrix(new Matrix());
                o.build();
                _terrain = Object3D.mergeObjects(_terrain, o);
            }

            _terrain.setName(ObjectsLoader.TERRAIN);
            _terrain.createTriangleStrips(2);

            // Build a new OcTree for the object. Increase the parameter if you'll have larger
            // objects. It'll use more memory, but will speed up things.
            OcTree oct = new OcTree(_terrain, 100, 1);
            _terrain.setOcTree(oct);
            oct.setCollisionUse(true);

            // Config.collideOffset is a global jPCT setting, so the value 250 applies to every
            // collision check in the process, not only the terrain.
            Config.collideOffset = 500 / 2;
            _terrain.setCollisionMode(1);
            _terrain.setCollisionOptimization(true);

            // Enable all transformations to be lazy, i.e. only applied when they are needed.
            _terrain.enableLazyTransformations();

            // Build the object to enable lighting and make it usable for collision detection
            // testing.
            _terrain.build();

            // Finally, add it to the world for being rendered...
            world.addObject(_terrain);
            
            // The file name is set only after the terrain is in the world. A failure above leaves
            // the previous name, while _terrain may already be null.
            _terrain_file = file;
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::loadTerrain() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This initializes the ObjectAttributes information for the object; meanwhile if it already
     * exists return that object instead.
     * 
     * @param o3D
     * @return
     */
    public ObjectAttributes getObjectAttributes (final Object3D o3D)
    {
        ObjectAttributes r = null;

        try
        {
            if (_hsOA == null)
            {
                _hsOA = new HashMap();
            }

            SimpleVector sv = o3D.getTransformedCenter();

            // Entries are keyed by object name. For a known name only the current position is
            // refreshed, and init_x, init_y and init_z keep the values from the first
            // registration.
            if (_hsOA.containsKey(o3D.getName()))
            {
                r = (ObjectAttributes) _hsOA.get(o3D.getName());
                r.x = sv.x;
                r.y = sv.y;
                r.z = sv.z;
            }
            else
            {
                r = new ObjectAttributes();
                r.key = o3D.getName();
                r.obj3D = o3D;
                r.init_x = sv.x;
                r.init_y = sv.y;
                r.init_z = sv.z;
                r.init_scale = 1.00f;

                // initialize the extensions (name value pair) container.
                DevkitConfig.getInstance();
                // Each child of the template root adds its trimmed text as an extension name with
                // an empty value.
                String extensions_template = DevkitConfig.getValue(DevkitConfig.EXTENSIONS_TEMPLATE);

                SAXBuilder b = new SAXBuilder();
                // do not resolve external entities.
                b.setFeature("http://xml.org/sax/features/external-general-entities", false);
                b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document d = b.build(extensions_template);
                Element el = d.getRootElement();

                List l = el.getChildren();
                Element ext;
                for (int i = 0; i < l.size(); i++)
                {
                    ext = (Element) l.get(i);
                    r.getExtensions().addElement(new NVPair(ext.getTextTrim(), ""));
                }
                // The entry is stored only if the template parsed. On failure nothing is stored
                // and null is returned.
                _hsOA.put(r.key, r);
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::getObjectAttributes() " + ex.getMessage());
            ex.printStackTrace();
        }

        return (r);
    }

    /**
     * This will take an xml element that can extract the focal point information from, set the
     * focal point's position in the scene, and centering the default focal point model to that
     * location in case that it isn't quite where the model is right now.
     * 
     * @param ele
     * @param fp
     */
    private void updateFocalPoint (final Element ele, final FocalPoint fp)
    {
        try
        {
            SimpleVector sv = new SimpleVector();
            // A missing focalpoint element throws here, before the model is moved.
            sv.x = Float.parseFloat(ele.getChild(FOCALPOINT).getChild(FOCALPOINT_X).getTextTrim());
            sv.y = Float.parseFloat(ele.getChild(FOCALPOINT).getChild(FOCALPOINT_Y).getTextTrim());
            sv.z = Float.parseFloat(ele.getChild(FOCALPOINT).getChild(FOCALPOINT_Z).getTextTrim());

            Object3D dfp = fp.getObject3D(FocalPoint.DEFAULT_OBJECT);
            // This is the same center-to-origin step as in loadLight, so the model's center ends
            // exactly at sv.
            SimpleVector o = dfp.getTransformedCenter();
            o.scalarMul(-1);
            dfp.translate(o); // translate the focal point model onto the origin.

            // and now move the focal point to the appropriate place.
            dfp.translate(sv);
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::updateFocalPoint() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Loads an xml file into the world.
     * 
     * @param file
     * @param fp
     * @param world
     * @param wb
     * @param display
     */
    public void loadFile (String file, FocalPoint fp, World world, WidgetBuilder wb, Display display)
    {
        try
        {
            if (_hsOA != null)
            {
                // The lights go back to the pool, as removeObject returns them.
                for (Iterator it = _hsOA.values().iterator(); it.hasNext();)
                {
                    ObjectAttributes oa = (ObjectAttributes) it.next();
                    if (oa.light != null)
                        oa.light.disable();
                }
                _hsOA.clear();
            }
            _hsOA = new HashMap();
            // The selected light and the marker leave the world below, so they are dropped too.
            _selected_light = null;
            _marker = null;
            // The counters are reset so reloaded lights and proxies are named from light.0 and
            // proxy.0 again.
            _light_count = -1;
            _proxy_count = -1;

            // This clears every object. The focal point model is added back at once because it is
            // not rebuilt from the file.
            world.removeAllObjects();
            world.addObject(fp.getObject3D(FocalPoint.DEFAULT_OBJECT));

            SAXBuilder b = new SAXBuilder();
            // do not resolve external entities.
            b.setFeature("http://xml.org/sax/features/external-general-entities", false);
            b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document d = b.build(file);
            Element el = d.getRootElement();

            // The terrain file is recorded before loadTerrain runs, so it is kept even if that
            // load fails.
            _terrain_file = el.getChild(TERRAIN).getChild(FILE).getTextTrim();
            loadTerrain(_terrain_file, world);

            updateFocalPoint(el, fp);

            buildObjects(el, world, file, wb, display);
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::loadFile() " + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * This will take an Element and build objects in the world. It is the convenience method for
     * the loadFile method.
     * 
     * @param el
     * @param world
     * @param file
     * @param wb
     * @param gd
     */
    private void buildObjects (final Element el, final World world, final String file,
            final WidgetBuilder wb, final Display gd)
    {
        String key = "";
        
        try
        {
            // build objects...
            Element eo = el.getChild(OBJECTS);
            List l = eo.getChildren();
            Element oe = null;
            ObjectAttributes oa = null;
            HashMap new_keys = new HashMap();

            for (int i = 0; i < l.size(); i++)
            {
                oe = (Element) l.get(i);

                // These parsed attributes are separate from the ones the loaded objects register
                // under their generated names through getObjectAttributes. Both sets are passed to
                // reconcileObjectProperties.
                oa = new ObjectAttributes();
                
                System.out.println("ObjectsLoader::buildObjects() getting key [" + i +"]..");
                // A missing child element or an unparsable number ends the whole loop. Entries
                // after it are not built, and reconcileObjectProperties is not called.
                oa.key = oe.getChild(KEY).getTextTrim();
                // The key is kept outside the loop so the error message names the entry that
                // failed.
                key = oa.key;
                System.out.println("ObjectsLoader::buildObjects() found key [" + key +"]");
                
                oa.file = oe.getChild(FILE).getTextTrim();
                oa.devkit_type = oe.getChild(DEVKIT_OBJECT_TYPE).getTextTrim();
                oa.x = Float.parseFloat(oe.getChild(INIT_X).getTextTrim());
                oa.y = Float.parseFloat(oe.getChild(INIT_Y).getTextTrim());
                oa.z = Float.parseFloat(oe.getChild(INIT_Z).getTextTrim());
                oa.x_rot = Float.parseFloat(oe.getChild(INIT_X_ROT).getTextTrim());
                oa.y_rot = Float.parseFloat(oe.getChild(INIT_Y_ROT).getTextTrim());
                oa.z_rot = Float.parseFloat(oe.getChild(INIT_Z_ROT).getTextTrim());
                oa.culling = false;
                String s = oe.getChild(CULLING).getTextTrim();
                // Only the exact text "true" enables culling; anything else, "TRUE" included,
                // leaves it off.
                if (s.equals("true"))
                {
                    oa.culling = true;
                }
                oa.transparency = Integer.parseInt(oe.getChild(TRANSPARENCY).getTextTrim());
                oa.scale = Float.parseFloat(oe.getChild(INIT_SCALE).getTextTrim());
                
                // load name-value pair extensions....
                Element ve = oe.getChild(EXTENSIONS);
                List lve = ve.getChildren();
                Element e = null;
                for (int x = 0; x < lve.size(); x++)
                {
                    e = (Element) lve.get(x);
                    // Extension names come from element names, the reverse of saveObjects, which
                    // writes each pair name as an element name.
                    oa.getExtensions().addElement(new NVPair(e.getName(), e.getTextTrim()));
                }

                // The type branches do not exclude the file branch below: a light or proxy with a
                // non-empty file also loads that file.
                if (oa.devkit_type.equals(DEVKIT_OBJECT_TYPE_LIGHT))
                {
                    System.out.println("ObjectsLoader::buildObjects() loading light [" + oa.key +"]...");
                    loadLight(world);
                    oa.attenuation = Float.parseFloat(oe.getChild(ATTENUATION).getTextTrim());
                    oa.intensity_r = Float.parseFloat(oe.getChild(INTENSITY_R).getTextTrim());
                    oa.intensity_g = Float.parseFloat(oe.getChild(INTENSITY_G).getTextTrim());
                    oa.intensity_b = Float.parseFloat(oe.getChild(INTENSITY_B).getTextTrim());
                }
                else if (oa.devkit_type.equals(DEVKIT_OBJECT_TYPE_PROXY))
                {
                    System.out.println("ObjectsLoader::buildObjects() loading proxy [" + oa.key +"]...");
                    String proxy_type = oe.getChild(ObjectsLoader.PROXY_TYPE).getTextTrim();
                    placeProxyObjectType(world, proxy_type);
                    oa.getExtensions().insertElementAt(new NVPair(ObjectsLoader.PROXY_TYPE, proxy_type), 0);
                }

                // load and assign.
                if (!oa.file.equals(""))
                {
                    System.out.println("ObjectsLoader::buildObjects() loading object [" + oa.key +"]...");                    
                    // The object is loaded at the current load vector, not at the saved x, y and
                    // z.
                    loadObjectDefault(world, oa.file);
                }               
                // The attributes object is its own key, so entries sharing the same key are all
                // kept.
                new_keys.put(oa, oa);
                
                System.out.println("ObjectsLoader::buildObjects() load for [" + oa.key +"] complete.");
            }

            System.out.println("ObjectsLoader::buildObjects() loop complete! ");
            PropertyChanger.reconcileObjectProperties(world, this, new_keys, _hsOA);
            wb.showMessageText(" File (" + file + ") loaded.   ", gd);
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::buildObjects() failed on key [" + key +"] "+
                ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /**
     * This will parse a key name, and retrieve a key that would be saved in an xml file. This
     * will parse the text substring that occurs prior to a last underscore symbol. All
     * object3Ds have keys in the format of: KEYNAME_NNNN where KEYNAME represents
     * the unique key that we want to store, and nnnn represents a digit grouping.
     * 
     * @param fullName
     * @return
     */
    public static String parseKeyName(final String fullName)
    {
        // On null input the exception is caught and null is returned.
        String r = fullName;
        
        try
        {
            String s = fullName;
            int offset = s.lastIndexOf("_");
            
            // "tree_0012" gives "tree" and "a_b_3" gives "a_b". A leading underscore ("_x"), a
            // trailing one ("tree_") or no underscore leaves the name unchanged. Only the last
            // underscore counts, and the suffix need not be digits.
            if (offset > 0)
            {
                if (offset + 1 < s.length())
                {
                    s = s.substring(0, offset);
                }
            }
        
            r = s;
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::parseKeyName() " + ex.getMessage());
            ex.printStackTrace();
        }
        
        return(r);
    }

    /**
     * This saves the objects into the xml file.
     * 
     * @param file
     * @param wb
     * @param gd
     * @param fp
     */
    public boolean saveObjects (final String file, final WidgetBuilder wb, final Display gd,
            final FocalPoint fp)
    {
        boolean r = false;
        try
        {
            // ensure we have a terrain before doing anything.
            if (_terrain != null)
            {
                // Without a terrain nothing is written and false is returned.
                Document d = new Document(new Element(OBJECTS_CONFIG));
                Element ele = d.getRootElement();

                Element efp = new Element(FOCALPOINT);
                ele.addContent(efp);
                Object3D o3D = fp.getObject3D(FocalPoint.DEFAULT_OBJECT);
                SimpleVector sv = o3D.getTransformedCenter();

                efp.addContent(new Element(FOCALPOINT_X).setText(Float.toString(sv.x)));
                efp.addContent(new Element(FOCALPOINT_Y).setText(Float.toString(sv.y)));
                efp.addContent(new Element(FOCALPOINT_Z).setText(Float.toString(sv.z)));

                Element eTerrain = new Element(TERRAIN);
                ele.addContent(eTerrain);

                eTerrain.addContent(new Element(KEY).setText(_terrain.getName()));
                eTerrain.addContent(new Element(FILE).setText(_terrain_file));

                Element eo = new Element(OBJECTS);
                ele.addContent(eo);

                if (_hsOA != null)
                {
                    // HashMap iteration order applies, so the order of objects in the file is
                    // unspecified.
                    Iterator it = _hsOA.values().iterator();
                    ObjectAttributes oa = null;

                    while (it.hasNext())
                    {
                        oa = (ObjectAttributes) it.next();
                        
                        // do not save focal points...
                        if (!oa.obj3D.getName().startsWith(FocalPoint.FP_PREFIX))
                        {
                            Element oe = new Element(OBJECT);
                            oe.addContent(new Element(DEVKIT_OBJECT_TYPE).setText(oa.devkit_type));
                            
                            // parse through and find the last String occurrence and just use the first part; i.e. don't use the numerical id in the name.
                            oe.addContent(new Element(KEY).setText(parseKeyName(oa.obj3D.getName())));
                            
                            oe.addContent(new Element(FILE).setText(oa.file));
                            
                            // The position comes from the live object, not from oa.x, oa.y and
                            // oa.z. Names without an underscore, such as light.0 or proxy.3, are
                            // saved unchanged as keys.
                            SimpleVector sp = oa.obj3D.getTransformedCenter();
                            oe.addContent(new Element(INIT_X).setText(Float.toString(sp.x)));
                            oe.addContent(new Element(INIT_Y).setText(Float.toString(sp.y)));
                            oe.addContent(new Element(INIT_Z).setText(Float.toString(sp.z)));
                            oe.addContent(new Element(INIT_X_ROT).setText(Float.toString(oa.x_rot)));
                            oe.addContent(new Element(INIT_Y_ROT).setText(Float.toString(oa.y_rot)));
                            oe.addContent(new Element(INIT_Z_ROT).setText(Float.toString(oa.z_rot)));
                            oe.addContent(new Element(INIT_SCALE).setText(Float.toString(oa.scale)));
                            oe.addContent(new Element(TRANSPARENCY).setText(Integer.toString(oa.transparency)));
                            
                            String culling = "false";
                            if (oa.culling)
                            {
                                culling = "true";
                            }
                            oe.addContent(new Element(CULLING).setText(culling));

                            if (oa.devkit_type.equals(DEVKIT_OBJECT_TYPE_LIGHT))
                            {
                                oe.addContent(new Element(ATTENUATION).setText(Float.toString(oa.attenuation)));
                                oe.addContent(new Element(INTENSITY_R).setText(Float.toString(oa.intensity_r)));
                                oe.addContent(new Element(INTENSITY_G).setText(Float.toString(oa.intensity_g)));
                                oe.addContent(new Element(INTENSITY_B).setText(Float.toString(oa.intensity_b)));
                            }
                            else if (oa.devkit_type.equals(DEVKIT_OBJECT_TYPE_PROXY))
                            {
                                oe.addContent(new Element(ObjectsLoader.PROXY_TYPE).setText(oa.getExtensionStringValue(ObjectsLoader.PROXY_TYPE)));
                            }
                            
                            // add values for extensions....
                            Element ee = new Element(EXTENSIONS);
                            oe.addContent(ee);
                            Vector v = oa.getExtensions();
                            NVPair p = null;
                            for (int i = 0; i < v.size(); i++)
                            {
                                p = (NVPair) v.elementAt(i);
                                if (!p.name.equals(ObjectsLoader.PROXY_TYPE))
                                {
                                    // Each extension name becomes an element name, so it must be a
                                    // valid XML name. Otherwise JDOM throws before the FileWriter
                                    // is opened, and the file is left untouched.
                                    ee.addContent(new Element(p.name).setText(p.value));
                                }
                            }

                            eo.addContent(oe);
                        }
                    }
                }

                XMLOutputter outputter = new XMLOutputter();
                FileWriter fw = new FileWriter(file);
                outputter.output(d, fw);
                fw.close();

                wb.showMessageText(" File (" + file + ") written.   ", gd);
                r = true;
            }
            else
            {
                wb.showMessageText("At least a terrain is required to save.", gd);
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::saveObjects() " + ex.getMessage());
            ex.printStackTrace();
        }

        return (r);
    }

    /* **********************************************************************************************
     * LOADING OBJECT
     * **********************************************************************************************/

    /**
     * For loading objects. This method specifies a particular standard.
     * 
     * @param loadFile
     */
    public void loadObjectDefault (World world, String loadFile)
    {
        try
        {
            // Scale 1, transparency -1 and culling off are stored on every part and written back
            // by saveObjects.
            loadObject(world, loadFile, 1.0f, -1, false, getObjectLoadVector());
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::loadObjectDefault() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * This loads an object into the scene.
     * 
     * @param loadFile
     * @param scale
     * @param transparency
     * @param culling
     */
    public void loadObject (World world, String loadFile, float scale, int transparency,
            boolean culling, SimpleVector sv)
    {
        try
        {
            // load the object.
            Object3D[] a = Loader.load3DS(loadFile, scale);

            for (int i = 0; i < a.length; i++)
            {
                Object3D o = a[i];
                System.out.println("ObjectsLoader::loadObject() part.getName() " + o.getName());
                o.setCenter(SimpleVector.ORIGIN);
                // The -90 degree turn about x is baked into the vertices and the matrix reset, as
                // for the terrain and the torch.
                o.rotateX(-(float) Math.PI / 2);
                o.rotateMesh();
                o.setRotationMatrix(new Matrix());
                o.build();
                world.addObject(o);
                o.setTransparency(transparency);
                o.setCulling(culling);
                o.createTriangleStrips(2);

                // place at focal point.
                o.translate(sv);

                // register the part's attributes.
                ObjectAttributes oa = getObjectAttributes(o);

                // Only the first part records the file. The other parts save with an empty file,
                // which buildObjects skips on reload.
                if (i == 0)
                {
                    // todo: need to change this and have a way to register the same file for
                    // use with several different Object3Ds
                    oa.file = loadFile;
                }
                
                oa.scale = scale;
                oa.culling = culling;
                oa.transparency = transparency;
            }
        }
        catch (Exception ex)
        {
            System.err.println("ObjectsLoader::loadObject() " + ex.getMessage());
            ex.printStackTrace();
        }

    }

}
