/*
 * Applies stored object settings to jPCT objects and carries user edits onto both the Object3D and
 * its ObjectAttributes fields. reconcileObjectProperties pairs each stored entry with a loaded
 * world object by name prefix and copies the values over with cloneValues. applyObjectSettings
 * then pushes position, rotation, scale, culling, transparency and light values to the engine. The
 * WidgetBuilder methods look up the object named by the selected list label and set an absolute
 * value read from a text field. The HashMap methods apply a relative change to every object in a
 * selection map. The two reconcile steps rethrow exceptions, and the rest log and swallow them.
 */
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PropertyChanger
{
   private static final String VAL_TRUE = "true";
   private static final String VAL_FALSE = "false";
   
   // matches stored object properties to the objects loaded into the 3D world and applies them
   public static void reconcileObjectProperties( World         world, 
                                                 ObjectsLoader ol, 
                                                 HashMap       objects_to_tweak, 
                                                 HashMap       objects_in_world )
   throws Exception
	{
      try
      {
         Iterator iter;
         ObjectAttributes matchp;
         // Outer loop runs over stored settings, inner over loaded objects; each loaded entry
         // needs obj3D set, since getName is called on it.
         for (ObjectAttributes tp: (Collection<ObjectAttributes>) objects_to_tweak.values()) 
         {
            String name = tp.key;

            iter = objects_in_world.values().iterator();

            System.out.println("PropertyChanger::reconcileObjectProperties() looking to match [" + tp.key + "]");

            while (iter.hasNext()) 
            {
               matchp = (ObjectAttributes)iter.next();
               // A stored key matches any loaded object whose name starts with it, e.g. key "lamp"
               // matches "lamp" and "lamp_01". The first such object not yet matched takes the
               // settings, in HashMap iteration order, and the break keeps one stored entry from
               // reaching a second object.
               if( matchp.obj3D.getName().equals( name ) || matchp.obj3D.getName().startsWith( name ))
               {
                  if( !matchp.load_matched ) 
                  {
                     System.out.println("PropertyChanger::reconcileObjectProperties() matched [" + tp.key + "] to [" + matchp.key + "]");
 
                     // Set before cloning, so the flag stays set even if cloneValues throws;
                     // cloneValues leaves load_matched untouched.
                     matchp.load_matched = true;
                     matchp.cloneValues( tp ); 
                     
                     applyObjectSettings( matchp, world, ol );
                     break;
                  }
               } 
            }                  
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::reconcileObjectProperties() " + e.getMessage());
         e.printStackTrace();
         throw e;
      }
   }

   // apply object property settings to real JPCT 3D object
   private static void applyObjectSettings( ObjectAttributes p, World world, ObjectsLoader ol ) 
   throws Exception
   {
      SimpleVector v2;
      try
      {
         // first reset then translate to new location (in scene x,y,z coordinates)
         // objects x,y and z co-ordinates always refer to its center
         SimpleVector v = new SimpleVector();
         v.x = p.x;
         v.y = p.y;
         v.z = p.z;
        
         // reset any geometric changes to object so translation get applied to center of mesh
         v2 = p.obj3D.getTransformedCenter();
         // Moving by the negated transformed center puts the center at the origin, so the next
         // translate lands it at (x, y, z). Example: center (5, 0, 2) and x, y, z of (1, 1, 1)
         // give moves of (-5, 0, -2) then (1, 1, 1), leaving the center at (1, 1, 1).
         v2.scalarMul( -1f );
         p.obj3D.translate( v2 );
     
         p.obj3D.translate( v );  // now change due to attributes

         // Rotations are added to whatever rotation obj3D already has, not set outright.
         p.obj3D.rotateX( p.x_rot );
         p.obj3D.rotateY( p.y_rot );
         p.obj3D.rotateZ( p.z_rot );

         p.obj3D.setScale( p.scale );
         
         p.obj3D.setCulling( p.culling );      
         p.obj3D.setTransparency( p.transparency );    

         System.out.println("PropertyChanger::applyObjectSettings() devkit_type is: " + p.devkit_type );
         // For light-type objects p.light must be set; the light goes to the same point as the
         // object's center and is switched on after its values are set.
         if( p.devkit_type.equals( ObjectsLoader.DEVKIT_OBJECT_TYPE_LIGHT ) )
         {
            System.out.println("PropertyChanger::applyObjectSettings() altering light properties...");
            p.light.setPosition( v );
            System.out.println("PropertyChanger::applyObjectSettings() attenuation " + p.attenuation );
            p.light.setAttenuation( p.attenuation );
            p.light.setIntensity( new SimpleVector( p.intensity_r, p.intensity_g, p.intensity_b ) );
            p.light.enable();
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::applyObjectSettings() " + e.getMessage());
         e.printStackTrace();
         throw e;
      }
   }

   public static void updateScale( World world, ObjectsLoader ol, WidgetBuilder wb )
   {
      try
      {
         // The selected list's label text names the object to edit; the NOTHING_SELECTED label or
         // a blank label means no edit.
         String elementName = wb.getSelectedList().getLabel().getText();
         if( !elementName.equals(WidgetBuilder.NOTHING_SELECTED) && !elementName.equals("") )
         {
            ObjectAttributes oa = ol.getObjectAttributes( world.getObjectByName( elementName ) );
            // Parsing comes before any change, so a non-numeric field is logged as
            // NumberFormatException and both obj3D and oa.scale stay as they were.
            float scale = Float.parseFloat( wb.getFieldText( WidgetBuilder.TE_OBJ_SCALE ) );
            oa.obj3D.setScale( scale );
            oa.scale = scale;
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateScale() " + e.getMessage());
         e.printStackTrace();
      }
   }

   public static void updateTransparency( World world, ObjectsLoader ol, WidgetBuilder wb )
   {
      try
      {
         String elementName = wb.getSelectedList().getLabel().getText();
         if( !elementName.equals(WidgetBuilder.NOTHING_SELECTED) && !elementName.equals("") )
         {
            ObjectAttributes oa = ol.getObjectAttributes( world.getObjectByName( elementName ) );
            // Same order as updateScale: a bad integer leaves transparency unchanged.
            int t = Integer.parseInt( wb.getFieldText( WidgetBuilder.TE_OBJ_TRANSPARENCY ) );
            oa.obj3D.setTransparency( t );
            oa.transparency = t;
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateTransparency() " + e.getMessage());
         e.printStackTrace();
      }
   }
  
   public static void updateCulling( World world, ObjectsLoader ol, WidgetBuilder wb )
   {
      try
      {
         String elementName = wb.getSelectedList().getLabel().getText();
         if( !elementName.equals(WidgetBuilder.NOTHING_SELECTED) && !elementName.equals("") )
         {
            ObjectAttributes oa = ol.getObjectAttributes( world.getObjectByName( elementName ) );
            String status = wb.getFieldText( WidgetBuilder.TE_OBJ_CULLING );
            // Any text other than "false", in any letter case, turns culling on; "FALSE" gives
            // false, but "no" or "0" give true.
            boolean value = true;
            if( status.compareToIgnoreCase( VAL_FALSE ) == 0  )value = false;
            oa.culling = value ;
            oa.obj3D.setCulling( oa.culling );
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateCulling() " + e.getMessage());
         e.printStackTrace();
      }
   }
  
   public static void updateLocation( World world, int location_axis, ObjectsLoader ol, WidgetBuilder wb )
   {
      try
      {
         String elementName = wb.getSelectedList().getLabel().getText();
         if( !elementName.equals(WidgetBuilder.NOTHING_SELECTED) && !elementName.equals("") )
         {
            ObjectAttributes oa = ol.getObjectAttributes( world.getObjectByName( elementName ) );              
            SimpleVector v;

            // check latest values for x,y,z (or any axis of movement)
            
            SimpleVector u;
            // The center is copied into v before u is negated in place, so v keeps the current
            // coordinates for the axes not being edited.
            u = oa.obj3D.getTransformedCenter();
            v = new SimpleVector( u.x, u.y, u.z );
            
            // The edited axis comes from the panel's general setting. Example: center (2, 3, 4), X
            // selected, field 10: v becomes (10, 3, 4), the object moves by (-2, -3, -4) then (10,
            // 3, 4), and x, y, z store (10, 3, 4).
            if( wb.getGeneralSetting() == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_X ))
            {
               v.x = Float.parseFloat(wb.getFieldText(WidgetBuilder.TE_OBJ_X));
            }
            if( wb.getGeneralSetting() == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_Y ))
            {
               v.y = Float.parseFloat(wb.getFieldText(WidgetBuilder.TE_OBJ_Y));
            }               
            if( wb.getGeneralSetting() == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_Z ))
            {
               v.z = Float.parseFloat(wb.getFieldText(WidgetBuilder.TE_OBJ_Z));
            }
            // reset and translate
            u.scalarMul( -1f );
            oa.obj3D.translate( u );
            oa.obj3D.translate( v );
            oa.x = v.x;
            oa.y = v.y;
            oa.z = v.z;
         }         
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateLocation() " + e.getMessage());
         e.printStackTrace();
      }     
   }

   public static void updateRotation( World world, int rotation_axis, ObjectsLoader ol, WidgetBuilder wb )
   {
      try
      {
         String elementName = wb.getSelectedList().getLabel().getText();
         if( !elementName.equals(WidgetBuilder.NOTHING_SELECTED) && !elementName.equals("") )
         {
            ObjectAttributes oa = ol.getObjectAttributes( world.getObjectByName( elementName ) );            
            float x = 0f;
            float y = 0f;
            float z = 0f;

            // check latest values for x,y,z (or any axis of rotation)
            
            if( wb.getGeneralSetting() == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_X_ROT ))
            {
               x = Float.parseFloat(wb.getFieldText(WidgetBuilder.TE_OBJ_X_ROT));
               // Undoes the whole stored rotation, then applies the field value, so x_rot stays
               // the object's rotation. Example: x_rot 0.8 and field 1.0 rotate by -0.8 and then
               // by 1.0. x_rot is then stored as 1.0.
               oa.obj3D.rotateX( oa.x_rot * -1f );
               oa.obj3D.rotateX( x );
               oa.x_rot = x;
            }
            // Y and Z repeat the undo-then-apply step of the X branch with their own fields.
            if( wb.getGeneralSetting() == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_Y_ROT ))
            {
               y = Float.parseFloat(wb.getFieldText(WidgetBuilder.TE_OBJ_Y_ROT));
               oa.obj3D.rotateY( oa.y_rot * -1f );
               oa.obj3D.rotateY( y );
               oa.y_rot = y;
            }               
            if( wb.getGeneralSetting() == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_Z_ROT ))
            {
               z = Float.parseFloat(wb.getFieldText(WidgetBuilder.TE_OBJ_Z_ROT));
               oa.obj3D.rotateZ( oa.z_rot * -1f );
               oa.obj3D.rotateZ( z );
               oa.z_rot = z;
            }               
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateRotation() " + e.getMessage());
         e.printStackTrace();
      }     
   }   
   
   /**
    * Moves every object in the selection by the same offset; a null map does nothing.
    */
   public static void updateLocation( HashMap objectAttrs, SimpleVector v )
   {
      try
      {
         if( objectAttrs != null )
         {
            for( ObjectAttributes p: (Collection<ObjectAttributes>) objectAttrs.values() )
            {
               // translation is applied relative to the current position
               p.obj3D.translate( v );
               // The stored position is read back from the engine rather than added to, so it
               // matches obj3D. Example: center (1, 0, 0) moved by (0, 2, 0) stores (1, 2, 0).
               p.x = p.obj3D.getTransformedCenter().x;
               p.y = p.obj3D.getTransformedCenter().y;
               p.z = p.obj3D.getTransformedCenter().z;
            }
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateLocation() " + e.getMessage() );
         e.printStackTrace();
      }
   }

   public static void updateRotation( HashMap objectAttrs, int axis, float val )
   {
      try
      {
         if( objectAttrs != null )
         {
            for( ObjectAttributes p: (Collection<ObjectAttributes>) objectAttrs.values() )
            {
               // axis is compared with the mapped radio codes, and the step is added to both obj3D
               // and the stored angle, keeping them equal for the undo in the widget
               // updateRotation. Example: y_rot 0.5 with val 0.1 on Y gives 0.6.
               if( axis == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_X_ROT ))
               {
                  p.obj3D.rotateX( val );
                  p.x_rot += val;
               }
               if( axis == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_Y_ROT ))
               {
                  p.obj3D.rotateY( val );
                  p.y_rot += val;
               }               
               if( axis == RadioSelectionMapper.mapSelection( RadioSelectionMapper.RADIO_Z_ROT ))
               {
                  p.obj3D.rotateZ( val );
                  p.z_rot += val;
               }               
            }
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateRotation() " + e.getMessage());
         e.printStackTrace();
      }     
   } 
   
   public static void updateTransparency( HashMap objectAttrs, int value )
   {
      try
      {
         if( objectAttrs != null )
         {
            for( ObjectAttributes p: (Collection<ObjectAttributes>) objectAttrs.values() )
            {
               // value is a step added to the current level, not a new level; e.g. 3 with value 2
               // becomes 5.
               p.transparency = p.transparency + value;
               p.obj3D.setTransparency( p.transparency );
            }
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateTransparency() " + e.getMessage());
         e.printStackTrace();
      }
   }
   
   public static void debugSelected( HashMap objectAttrs )
   {
      try
      {
         if( objectAttrs != null )
         {
            // Each entry needs obj3D set, or the NullPointerException ends the listing and is
            // logged.
            for( ObjectAttributes p: (Collection<ObjectAttributes>) objectAttrs.values() )
            {
               System.out.println("PropertyChanger::debugSelected() element [" + p.obj3D.getName() + "] found.");
            }
         }
         else
         {
            System.out.println("PropertyChanger::debugSelected() HashMap is null!");
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::debugSelected() " + e.getMessage() );
         e.printStackTrace();
      }
   }
   
   public static void updateScale( HashMap objectAttrs, float scale ) 
   {
      try
      {
         if( objectAttrs != null )
         {
            for( ObjectAttributes p: (Collection<ObjectAttributes>) objectAttrs.values() )
            {
               // scale is a step added to the stored scale, and obj3D gets the total; e.g. 1.0
               // with 0.25 becomes 1.25.
               p.scale = p.scale + scale;
               System.out.println("PropertyChanger::updateScale() setting [" + p.obj3D.getName() + "] scale to " + p.scale );
               p.obj3D.setScale( p.scale );
            }
         }
      }
      catch( Exception e )
      {
         System.err.println("PropertyChanger::updateScale() " + e.getMessage() );
         e.printStackTrace();
      }
   }
 
} // end
