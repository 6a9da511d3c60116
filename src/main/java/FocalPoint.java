/*
 * Keeps a map of named camera-model objects in a jPCT world and moves the default one. init(world)
 * must run first; before it the map is null and every method only logs the exception. Key handlers
 * set the public flags while keys are held, and each checkMoveSelected call turns them into a turn
 * and a collision-checked step. placeFocalPoint and resetToTerrain reposition the same object.
 */
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.HashMap;

public class FocalPoint {

	public static final String DEFAULT_OBJECT = "_FP.default";
	public static final String FP_PREFIX = "_FP.";
	
	class FPAttributes {
		public float yrot = 0;
		public float xrot = 0;
		public float zrot = 0;
		Object3D obj = null;
		String name = null;
	}
	
	private HashMap _hsFP = null;
	private World _world = null;

	private boolean _selected = false;

	/**
	 * Set while a key is held; checkMoveSelected reads them but never clears them.
	 */
	public boolean up = false;
	public boolean down = false;
	public boolean left = false;
	public boolean right = false;
	public boolean forward = false;
	public boolean backward = false;
	public boolean turn_left = false;
	public boolean turn_right = false;

	public void checkMoveSelected() {
	  try {
	    Object3D ofp = getObject3D(FocalPoint.DEFAULT_OBJECT);
	    SimpleVector view = ofp.getZAxis();
	    SimpleVector trans = new SimpleVector(0, 0, 0);

	    // In jPCT negative y points up, so up subtracts from y and down adds to it.
	    if(up) {
	      trans.y -= 1;
	    }
	    if(down) {
	      trans.y += 1;
	    }

	    if(left) {
	      trans.x -= 1;
	    }
	    if(right) {
	      trans.x += 1;
	    }
	    
	    if (forward){
	      // Forward and backward replace the whole vector, dropping up, down or sideways steps and
	      // zeroing y: view (0.6, 0.2, 0.8) gives (2.4, 0, 3.2). With both held, backward wins
	      // because it runs last.
	      trans = new SimpleVector(view.x, 0, view.z);
	      trans.scalarMul(4f);
	    }
	    
	    if (backward){
	      trans = new SimpleVector(view.x, 0, view.z);
	      trans.scalarMul(-4f);
	    }
	    
	    if (turn_left){
	      ofp.rotateY(-0.075f);
	    }
	    
	    if (turn_right){
	      ofp.rotateY(0.075f);
	    }

	    //enable collision
	    trans = ofp.checkForCollisionEllipsoid(trans, new SimpleVector(5,10,5), 5);
	    // The ellipsoid check (radii 5, 10, 5, up to 5 recursions) shortens the step so the object
	    // stops at or slides along colliding geometry.
	    ofp.translate(trans);
	    
	  } catch(Exception e) {
	    System.out.println("FocalPoint::checkMoveSelected() " + e.getMessage());
	    e.printStackTrace();
	  }
	}
	
	private FPAttributes getFPAttributes(final String name) {
	  FPAttributes fp = null;

	  try {
	    fp = (FPAttributes) _hsFP.get(name);
	    System.out.println("FocalPoint::getFPAttributes() fp is null: " + (fp==null));
	  } catch(Exception e) {
	    System.out.println("FocalPoint::getFPAttributes() " + e.getMessage());
	    e.printStackTrace();
	  }

	  return fp;
	}

	/**
	 * Returns null for an unknown name, which the callers here then dereference inside their own
	 * try blocks.
	 */
	public Object3D getObject3D(final String name) {
	  Object3D o = null;
	  
	  try {
	    if(_hsFP.containsKey(name)) {
	      o = ((FPAttributes) _hsFP.get(name)).obj;
	    }
	  } catch(Exception e) {
	    System.out.println("FocalPoint::getObject3D() " + e.getMessage());
	    e.printStackTrace();
	  }

	  return o;
	}

	public Object3D addFocalPoint(final String name) {
	  Object3D o = null;
	  
	  try {
      // A name already in the map is not replaced; null is returned then and also when loading
      // fails.
      if(!_hsFP.containsKey(name)) {
        FPAttributes fp = new FPAttributes();
        // The model is a class-path resource under the configured models path, loaded at scale 2;
        // only its first object is used.
        String s = DevkitConfig.getInstance().getValue(DevkitConfig.DEVKIT_MODELS_PATH) + "/camera.3DS";
        System.out.println("FocalPoint::addFocalPoint() loading ["+s+"]");
        fp.obj = Loader.load3DS(getClass().getClassLoader().getResourceAsStream(s), 2f)[0];
        fp.name = name;
        fp.obj.build();
        fp.obj.rotateX(-1.0471976f); //-60 degrees
        fp.obj.translate(new SimpleVector(0,-40,0));
        _world.addObject(fp.obj);
        fp.obj.setTexture("camera.jpg");
        fp.obj.setCollisionMode(3);
        fp.obj.setName(name);

        o = fp.obj;
        //add to map
        _hsFP.put(fp.obj.getName(), fp);
      }
	  } catch(Exception e) {
	    System.out.println("FocalPoint::addFocalPoint() " + e.getMessage());
	    e.printStackTrace();
	  }
	  
	  return o;
	}

	public void placeFocalPoint(final SimpleVector pos) {
	  try {
	    Object3D ofp = getObject3D(FocalPoint.DEFAULT_OBJECT);
	    // Moving by minus the center puts it at the origin, so pos is absolute: center (10, -40,
	    // 5) and pos (100, 0, 200) end at (100, -10, 200). The caller's pos keeps the y shift.
	    SimpleVector vc = ofp.getTransformedCenter();
	    vc.scalarMul(-1f); //-center
	    ofp.translate(vc); //place at "0,0,0"

	    pos.y -= 10f; //lower a bit
	    ofp.translate(pos); //move to location
	  } catch(Exception e) {
	    System.err.println("FocalPoint::placeFocalPoint() " + e.getMessage());
	    e.printStackTrace();
	  }
	}

	public void resetToTerrain(final Object3D terrain) {
	  try {
	    Object3D ofp = getObject3D(FocalPoint.DEFAULT_OBJECT);

	    //move FP to very high y value
	    SimpleVector vc = new SimpleVector(0, 0, 0);
	    // The shift is relative to the current position: 5000 units upward, so the downward ray
	    // starts above the terrain.
	    vc.y -= 5000;
	    ofp.translate(vc);

	    //now check for distance between y "sky" and top of terrain
	    SimpleVector vdist = new SimpleVector(0,1,0);
	    float fdist = terrain.calcMinDistance(ofp.getTransformedCenter(), vdist);
	    System.out.println("FocalPoint::resetToTerrain() fdist: " + fdist);

	    //1E12 means the ray missed the terrain
	    if(fdist!=1E12f) {
	      // Moving down fdist minus 150 leaves the object 150 units above the hit point; fdist
	      // 4800 gives a step of 4650.
	      vdist.scalarMul(fdist-150f);
	      System.out.println("FocalPoint::resetToTerrain() moving vdist.y: " + vdist.y);

	      SimpleVector vtc = ofp.getTransformedCenter();
	      System.out.println("FocalPoint::resetToTerrain() vtc.y: " + vtc.y);
	      System.out.println("FocalPoint::resetToTerrain() vdist.y: " + vdist.y);

	      //set fp to y position right above "ground"
	      ofp.translate(vdist);

	      vtc = ofp.getTransformedCenter();
	      System.out.println("FocalPoint::resetToTerrain() new vtc.y: " + vtc.y);
	    }
	  } catch(Exception e) {
	    System.err.println("FocalPoint::resetToTerrain() " + e.getMessage());
	    e.printStackTrace();
	  }
	}
	
	public void init(final World w) {
	  try {
	    _world = w;
	    _hsFP = new HashMap();

	    //add the "default" object
	    addFocalPoint(DEFAULT_OBJECT);
	  } catch(Exception e) {
	    System.err.println("FocalPoint::init() " + e.getMessage());
	    e.printStackTrace();
	  }
	}

}
