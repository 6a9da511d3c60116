/*
 * Holds one scene object's editable settings: position, rotation, scale, culling, transparency and
 * light values, plus a list of NVPair name/value extras. PropertyChanger copies stored settings
 * onto a loaded object through cloneValues and then pushes the fields to its Object3D. Its update
 * methods keep these fields in step with the engine object after each edit. The extras list is
 * created on first use, so getExtensions returns an empty list rather than null.
 */
import com.threed.jpct.Object3D;
import com.threed.jpct.util.Light;

import java.util.Vector;

public class ObjectAttributes 
{
   /**
    * Set by PropertyChanger.reconcileObjectProperties once stored settings are applied, so a later
    * stored entry whose key also prefixes this object's name passes it by.
    */
   public boolean  load_matched  = false;          // used when we load 3DS into our world
   public String   devkit_type   = ObjectsLoader.DEVKIT_OBJECT_TYPE_NORMAL;       // used to identify what the object is
   public String   key           = "";             // used to identify what the object is in the scene
   public String   file          = "";             // specifies which 3DS file to load into our world
   /**
    * Starting pose; cloneValues copies these, but applyObjectSettings positions and rotates from x
    * to z_rot below.
    */
   public float    init_x        = 0.f;
   public float    init_y        = 0.f;
   public float    init_z        = 0.f;
   public float    init_x_rot    = 0.f;
   public float    init_y_rot    = 0.f;
   public float    init_z_rot    = 0.f;
   public float    x             = 0.f;
   public float    y             = 0.f;
   public float    z             = 0.f;
   /**
    * Rotation already applied to obj3D; the widget updateRotation first rotates by the negative of
    * these, so they must match what obj3D holds.
    */
   public float    x_rot         = 0.f;
   public float    y_rot         = 0.f;
   public float    z_rot         = 0.f;
   public boolean  culling       = false;
   public int      transparency  = -1;
   public boolean  selected      = false;
   public Object3D obj3D         = null;

   // allows us to alter the scaling of a given object
   public float init_scale       = 1.f;
   public float scale            = 1.f;

   // for lights only
   public Light  light         = null;
   public float  intensity_r   = 150.f;
   public float  intensity_g   = 150.f;
   public float  intensity_b   = 150.f;
   public float  attenuation   = 100.f;

   // used to store any additional instance data that is not specifically defined (NVPair entries)
   private Vector _v = null;

   /**
    * Copies every setting except key, load_matched, selected, obj3D and light, so the target keeps
    * its own engine objects. Any exception is logged and rethrown, leaving the fields copied
    * before it changed.
    */
   public void cloneValues( ObjectAttributes oa ) throws Exception
   {
      try
      {
         devkit_type  = oa.devkit_type;
         file         = oa.file;
         init_x       = oa.init_x;
         init_y       = oa.init_y;
         init_z       = oa.init_z;
         init_x_rot   = oa.init_x_rot;
         init_y_rot   = oa.init_y_rot;
         init_z_rot   = oa.init_z_rot;
         x            = oa.x;
         y            = oa.y;
         z            = oa.z;
         x_rot        = oa.x_rot;
         y_rot        = oa.y_rot;
         z_rot        = oa.z_rot;
         culling      = oa.culling;
         transparency = oa.transparency;
         init_scale   = oa.init_scale;
         scale        = oa.scale;
         // A non-positive source scale is replaced, e.g. 0 or -2 becomes 1.0.
         if( scale <= 0 ) scale = 1.0f;
         intensity_r = oa.intensity_r;
         intensity_g = oa.intensity_g;
         intensity_b = oa.intensity_b;
         attenuation = oa.attenuation;
         if( _v != null ) _v.clear();
         // Extras are copied as new NVPairs, so later edits to one object's extras leave the
         // other's alone; the loop index x hides the field x.
         _v = new Vector();
         for(int x = 0; x < oa.getExtensions().size(); x++)
         {
            NVPair p = (NVPair) oa.getExtensions().elementAt( x );
            _v.addElement( new NVPair( p.name, p.value ) );
         }
      }
      catch( Exception e )
      {
         System.err.println("ObjectAttributes::cloneValues() " + e.getMessage());
         e.printStackTrace();
         throw e;                
      }
   }

   /**
    * Returns the live list, so pairs the caller adds become this object's extras.
    */
   public Vector getExtensions()
   {
      try
      {
         if( _v == null )
         {
             _v = new Vector();                
         }
      }
      catch( Exception e )
      {
         System.err.println("ObjectAttributes::getExtensions() " + e.getMessage());
         e.printStackTrace();                
      }
      return _v;
   }

   /**
    * Only changes the first pair with a matching name and never adds one; an unknown name is
    * logged through the caught exception and nothing changes.
    */
   public void setExtensionStringValue( String name, String value )
   {
      try
      {
         boolean found = false;
         if( _v == null )
         {
             _v = new Vector();                
         }
         for(int x = 0; x < _v.size(); x++)
         {
            NVPair p = (NVPair) _v.elementAt( x );
            if( p.name.equals( name ))
            {
               p.value     = value;
               found       = true;
               break;
            }
         }
         if( !found )
         {
            throw new Exception("Failed to find NVPair for [" + name + "]");
         }
      }
      catch( Exception e )
      {
         System.err.println("ObjectAttributes::setExtensionStringValue() " + e.getMessage());
         e.printStackTrace();                
      }
   }

   /**
    * When no pair matches, the failure is logged and the initial value is returned.
    */
   public String getExtensionStringValue( String name )
   {
      String value = "";
      try
      {
         boolean found = false;
         if( _v == null )
         {
             _v = new Vector();                
         }
         for(int x = 0; x < _v.size(); x++)
         {
            NVPair p = (NVPair) _v.elementAt( x );
            if( p.name.equals( name ))
            {
               found       = true;
               value       = p.value;
               break;

            }
         }
         if( !found )
         {
            throw new Exception("Failed to find NVPair for [" + name + "]");
         }
      }
      catch( Exception e )
      {
         System.err.println("ObjectAttributes::getExtensionStringValue() " + e.getMessage());
         e.printStackTrace();                
      }
      return value;
   }
 
}
