import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class CalcHelper
{

	// Return the distance between the given 2 SimpleVectors.
	//
	public static float getDistance(SimpleVector p1, SimpleVector p2) throws Exception
	{
		float distance = 0f;
		
		try
		{
			float dx = p1.x - p2.x;
			float dy = p1.y - p2.y;
			float dz = p1.z - p2.z;
			
			// Euclidean length of the difference; (3,4,0) and (0,0,0) give 5.
			distance = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		catch (Exception e)
		{
			System.err.println("CalcHelper::getDistance() " + e.getMessage());
			e.printStackTrace();
			// Rethrown after logging, so a null vector still reaches the caller as an exception.
			throw e;
		}
		
		return distance;
	}
	
	// Get the current mouse3D vector.
	//
	public static SimpleVector getMouseVector(World world, Camera cam, FrameBuffer buffer, int mx, int my)
	{
		SimpleVector mouse3D = null;
		
		SimpleVector dir = Interact2D.reproject2D3D(cam, buffer, mx, my);
		if (dir != null)
		{
			dir = dir.normalize();
			dir.matMul(cam.getFront().invert3x3());

	        // Distance to the nearest polygon along the mouse ray; 1e12f means no hit.
	        float distance = world.calcMinDistance(cam.getPosition(), dir, 1000f);
	        // mouse3D stays null when nothing is hit within 1000 units, so callers must check for
	        // null.
	        if (distance != 1e12f)
	        {
	    		// The result ends one unit short of the hit along the ray. With a distance of 250,
	    		// the point lies 249 units from the camera.
	    		SimpleVector pos = new SimpleVector(dir);
	    		dir.scalarMul(distance);
	    		
	    		dir = dir.calcSub(pos);
	    		pos = cam.getPosition();
	    		mouse3D = new SimpleVector(pos);
	    		mouse3D.add(dir);
	        }
		}
		
		return mouse3D;
	}

    // Rotate the source object to face the target object.
	// return the rotation angle value.
    //
    public static float rotateToTarget(Object3D source, Object3D target)
    {
        float rotY = 0;
        
        try {
        	// rotate the object to face the direction.
        	//
            SimpleVector TA = source.getTransformedCenter();
            TA.scalarMul(-1); // negate the source position.

            SimpleVector AB = target.getTransformedCenter();

            // This replaces the target height with the source height, so after the next add the
            // direction has y of 0 and the turn stays about Y. A source at (0,5,0) and a target at
            // (10,20,10) give (10,0,10).
            AB.add(new SimpleVector(0, (TA.y + AB.y) * -1, 0));
            
            TA.add(AB);
            Matrix M = TA.getRotationMatrix();
            
            // asin only spans -PI/2 to PI/2, so the branches below use the signs of the look axis
            // to pick the quadrant.
            float angle = (float)Math.asin(-M.getDump()[2]);
            
            SimpleVector look = M.getZAxis();
            if ((look.x >= 0) && (look.z >= 0))
            {
                angle = angle;
            }
            else
            {
                if ((look.x >= 0) && (look.z < 0))
                {
                    angle = (float) Math.PI - angle;
                }
                else
                {
                    if ((look.x < 0) && (look.z < 0))
                    {
                        angle = (float) Math.PI - angle;
                    }
                    else
                    {
                        if ((look.x < 0) && (look.z >= 0))
                        {
                            angle = (float) (Math.PI*2.0) + angle;
                        }
                        else
                        {
                            // Only a look axis that is no number, with source and target at one point,
                            // falls back to 0.
                            angle = 0;
                        }
                    }
                }
            }

            Matrix M2 = source.getRotationMatrix();
            // The rotation is reset to identity first, so the angle is applied absolutely rather
            // than added to the previous turn.
            M2.setIdentity();
            source.setRotationMatrix(M2);
            source.rotateY(0);
            source.rotateY(angle);
            rotY = angle;
        }
        catch (Exception e)
        {
        	System.err.println("CalcHelper::rotateToTarget() " + e.getMessage());
        	e.printStackTrace();
        }
        
        // 0 is returned if any step threw.
        return rotY;
    }

}
