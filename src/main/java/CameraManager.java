/*
 * Keeps the camera trailing the first registered object. Each tick, the camera moves a tenth of
 * the way toward a point behind and above that object, checked against world collisions, and then
 * turns to look at the object. Public flags are read by checkModifySettings to step the zoom
 * distance and the back-offset factor, within fixed bounds; together these define that point.
 */
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.Vector;

public class CameraManager {

	private final static float CAMERA_ZOOM_MIN = 10.0f;
	private final static float CAMERA_ZOOM_MAX = 2000.0f;
	private final static float CAMERA_ANGLE_MIN = 0.001f;
	private final static float CAMERA_ANGLE_MAX = 3.0f;
	
	public final static float ADJUST_SPEED = 2.0f;
	public final static float ADJUST_SPEED_PI = 0.025f;
	public final static float ADJUST_SPEED_ANGLE = 0.005f;

	public boolean zoom_in = false;
	public boolean zoom_out = false;

	public boolean angle_up = false;
	public boolean angle_down = false;
	
	private float _z_factor = 0.73f;
    private float _zoom = 900.0f;

    private World _world = null;
    /**
     * Only the first element is followed. With an empty list, moveCamera fails on the null target
     * and only logs it.
     */
    private Vector _targets = null;
    
	
	public CameraManager(World world)
	{
		_world = world;
		_targets = new Vector();
	}
	
	public void addObject3D(Object3D add)
	{
		try {
			if (_targets == null)
			{
				_targets = new Vector();
			}
			_targets.addElement(add);
		}
		catch (Exception e)
		{
			System.err.println("CameraManager::addObject3D() " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	// Return the current target Object3D.
	//
	private Object3D getTarget()
	{
		Object3D obj3d = null;
		
		try {
			if (_targets != null)
			{
				for (int index = 0; index < _targets.size(); index++)
				{
					obj3d = (Object3D)_targets.elementAt(index);
					// This breaks on the first pass, so the result is element 0, or null when the
					// list is empty.
					if (index == 0)
						break;
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("CameraManager::getTarget() " + e.getMessage());
			e.printStackTrace();
		}
		
		return obj3d;
	}
	
	// Check and modify all accumulated settings.
	//
	public void checkModifySettings()
	{
		try {
	
			// modify zoom factor.
			if (zoom_out)
			{
				// The bounds are exclusive. From the default 900, zoom_out stops at 1998 and
				// zoom_in stops at 12. Setting both flags makes them cancel out.
				if (_zoom + ADJUST_SPEED < CAMERA_ZOOM_MAX)
				{
					_zoom += ADJUST_SPEED;
				}
			}
			if (zoom_in)
			{
				if (_zoom - ADJUST_SPEED > CAMERA_ZOOM_MIN)
				{
					_zoom -= ADJUST_SPEED;
				}
			}
	
			// modify angle factor.
			if (angle_up)
			{
				// The check happens before the step, so the factor can end one step past 3.0 or
				// below 0.001.
				if (_z_factor < CAMERA_ANGLE_MAX)
				{
					_z_factor += ADJUST_SPEED_ANGLE;
				}
			}
			if (angle_down)
			{
				if (_z_factor > CAMERA_ANGLE_MIN)
				{
					_z_factor -= ADJUST_SPEED_ANGLE;
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("CameraManager::checkModifySettings() " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	// Position the camera.
	//
	public void update(FocalPoint focalPoint)
	{
		// update the camera.
		moveCamera();
	}

	
	// Update the camera position.
	//
	private void moveCamera()
	{
        try {
        	Object3D target = getTarget();
        	
	        SimpleVector cam_pos = _world.getCamera().getPosition();
	        SimpleVector steer_pos = new SimpleVector(cam_pos);
	        // steer_pos keeps the unscaled position, while this scaled copy weights the blend
	        // below.
	        cam_pos.scalarMul(9f);
	
	        SimpleVector temp = target.getTransformedCenter();
	        SimpleVector pos = new SimpleVector(temp);
	        SimpleVector face = target.getZAxis();
	        SimpleVector up = new SimpleVector(0, -_zoom, 0);
	        face.scalarMul(-_zoom * _z_factor);
	        
	        pos.add(face);
	        pos.add(up);
	        pos.add(cam_pos);
	        // (desired + 9 × current) × 0.1 moves the camera a tenth of the way to the desired
	        // point each tick. With the defaults, the desired point is 900 × 0.73 = 657 units back
	        // along the target's Z axis and 900 units toward -Y. From 1000 units away, one step
	        // covers 100 units.
	        pos.scalarMul(0.1f);
	
	        temp = pos.calcSub(steer_pos);
	        float distance = temp.length();
	        // A zero step is skipped, because the direction would otherwise need a zero vector
	        // normalized.
	        if (distance != 0)
	        {
	            _world.checkCameraCollisionEllipsoid(temp.normalize(), new SimpleVector(20f, 20f, 20f), distance, 3);
	        }
	
	        _world.getCamera().lookAt(target.getTransformedCenter());
        }
        catch (Exception e)
        {
            System.err.println("CameraManager::moveCamera() " + e.getMessage());
        	e.printStackTrace();
        }
	}

	
}
