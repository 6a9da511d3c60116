/*
 * Chooses and installs a mouse cursor image for each editor mode. setMode first saves the previous
 * mode, then picks a file name from the mode and the renderer. With a frame and no OpenGL, it sets
 * an AWT custom cursor on the frame; otherwise it builds an LWJGL native cursor from the image.
 * The native path reads the resource bytes, waits for decoding, packs the pixels into a
 * little-endian int buffer and swaps in the new cursor, destroying the previous one. Errors are
 * printed rather than thrown.
 */
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

public class CursorManager
{

    public static final int MODE_NORMAL = 0;
    public static final int MODE_PLACE = 1;
    public static final int MODE_SELECT = 2;
    public static final int MODE_ROTATE = 3;
    public static final int MODE_MOVE = 4;
    public static final int MODE_NO = 5;
    public static final int MODE_CAMERA = 6;

    public static final String CUR_NORMAL_GL = "arrowgl.gif";
    public static final String CUR_NORMAL    = "arrow.gif";
    public static final String CUR_PLACE_GL  = "placegl.gif";       
    public static final String CUR_PLACE     = "place.gif";     
    public static final String CUR_SELECT_GL = "selectgl.gif"; 
    public static final String CUR_SELECT    = "select.gif";    
    public static final String CUR_ROTATE_GL = "rotategl.gif"; 
    public static final String CUR_ROTATE    = "rotate.gif";    
    public static final String CUR_MOVE_GL   = "movegl.gif";        
    public static final String CUR_MOVE      = "move.gif";             
    public static final String CUR_NO_GL     = "cantgl.gif";             
    public static final String CUR_NO        = "cants.gif"; 
    public static final String CUR_CAMERA_GL = "cameragl.gif";         
    public static final String CUR_CAMERA    = "camera.gif";   
    
    /**
     * Every setMode call sets this to the previous mode before mode takes the new value.
     */
    public int lastmode = MODE_NORMAL;
    public int mode = MODE_NORMAL;
    
    /**
     * This stays null until the first native load, and updateNativeCursor does nothing while it is
     * null.
     */
    Cursor _nativeCursor = null;
    
    // Update native mouse cursor.
    //
    public void updateNativeCursor() {
    	try { 
    	    if (_nativeCursor != null) {
    	        Mouse.setNativeCursor(_nativeCursor);
    	    }
    	} catch (Exception e) {
    		System.err.println("CursorManager.updateNativeCursor() " + e.getMessage());
        	e.printStackTrace();
    	}
    }
    
    public CursorManager(boolean openGL, Frame frame)
    {
        setMode(openGL, frame, MODE_NORMAL);
    }
    
    private String getCursorFileName(Frame frame, boolean openGL)
    {
    	String filename = CUR_NORMAL;
    	
    	try {
	        switch (mode)
	        {
	            case MODE_NORMAL: {
	                
	            	// The non-GL image is used only with a frame and software rendering, which is
	            	// the same test setMode uses to choose AWT. Without a frame, the GL image is
	            	// used even when openGL is false.
	            	if (frame != null && !openGL)
	                    filename = CUR_NORMAL;
	                else
	                    filename = CUR_NORMAL_GL;
	                
	                break;
	            }
	                
	            case MODE_PLACE: {
	                
	            	if (frame != null && !openGL)
	                    filename = CUR_PLACE;
	                else
	                    filename = CUR_PLACE_GL;
	                
	                break;
	            }
	                
	            case MODE_SELECT: {
	                
	            	if (frame != null && !openGL)
	                    filename = CUR_SELECT;
	                else
	                    filename = CUR_SELECT_GL;
	                
	                break;
	            }
	                
	            case MODE_ROTATE: {
	                
	            	if (frame != null && !openGL)
	                    filename = CUR_ROTATE;
	                else
	                    filename = CUR_ROTATE_GL;
	                
	                break;
	            }
	
	            case MODE_MOVE: {
	                
	            	if (frame != null && !openGL)
	                    filename = CUR_MOVE;
	                else
	                    filename = CUR_MOVE_GL;
	                
	                break;
	            }
	            
	            case MODE_NO: {
	                
	            	if (frame != null && !openGL)
	                    filename = CUR_NO;
	                else
	                    filename = CUR_NO_GL;
	                
	                break;
	            }
	            
	            case MODE_CAMERA: {
	                
	                if (frame != null && !openGL)
	                    filename = CUR_CAMERA;
	                else
	                    filename = CUR_CAMERA_GL;
	                
	                break;
	            }
	        }
	        
	        // This prefixes the configured textures folder. If that fails, the bare file name
	        // chosen above is returned. A mode outside 0 to 6 keeps the normal arrow.
	        DevkitConfig.getInstance();
			filename = DevkitConfig.getValue(DevkitConfig.DEVKIT_TEXTURES_PATH) + "/" + filename;
    	} catch (Exception e) {
    		System.err.println("CursorManager::getCursorFileName() " + e.getMessage());
        	e.printStackTrace();
    	}
        
        return filename;
    }
    
    public void setMode(boolean openGL, Frame frame, int newmode)
    {
        try { 
        	// Both mode fields change before any loading, so they reflect the request even if
        	// loading fails below.
        	lastmode = mode;
        	mode = newmode;

            String filename = getCursorFileName(frame, openGL);

            if (frame != null && !openGL)
            {
                InputStream in = getClass().getClassLoader().getResourceAsStream(filename);
                Image cursorImage = ImageIO.read(in);
                in.close();
                // The hotspot is the image's top-left pixel, and the string is only the AWT cursor
                // name.
                java.awt.Cursor awtCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(0, 0), "x");
                frame.setCursor(awtCursor);
            }
            else
            {
            	// Load the native cursor gif and set as new cursor.
                loadNativeCursor(filename);
            }
        } catch (Exception e) {
            System.err.println("CursorManager::setMode() " + e.getMessage());
        	e.printStackTrace();
        }
    }
    
	// Initializes the native cursor, bind image to mouse.
    //
	private void loadNativeCursor(String filename) throws Exception
	{
    	try {
    		Image image = loadCursor(filename);
            
	        Cursor old = _nativeCursor;
	        // The cursor is 32×32 with hotspot (0, 30), one image and no delays. The buffer holds
	        // width × height ints of the loaded image, so the file must be 32×32 for these sizes
	        // to agree.
	        _nativeCursor = new Cursor(32, 32, 0, 30, 1, createBuffer(image), null);
	        
	        updateNativeCursor();
	        // The replaced cursor is no longer shown, so its native resources are released.
	        if (old != null)
	            old.destroy();
    	} catch (Exception e) {
            System.err.println("CursorManager::loadNativeCursor() " + e.getMessage());
        	e.printStackTrace();
    	}
	}
	
	private Image loadCursor(String path) {
		int buffer_size = 100000;
		int count = 0;
		int read = 0;
		byte[] byte_array = new byte[buffer_size];
		InputStream in = null;
        try {
        	in = getClass().getClassLoader().getResourceAsStream(path);
        } catch (Exception e) {
        	System.err.println("CursorManager::loadCursor() failed to load file! " + e.getMessage());
        	e.printStackTrace();
        }
		Image image = null;
        try {
            // Loop in case we don't read everything on the first pass
            read = 0;
            while (read != -1) {
                // Each read fills the free tail of the array. When the array is full, it grows by
                // 100000 bytes and the bytes read so far are copied over, so the next read always
                // has room.
                read = in.read(byte_array, count, byte_array.length - count);
                count += read;
                // Expand buffer as needed
                if (read != -1 && count >= byte_array.length) {
                    buffer_size += 100000;
                    byte[] newbuffer = new byte[buffer_size];
                    System.arraycopy(byte_array, 0, newbuffer, 0, byte_array.length);
                    byte_array = newbuffer;
                    System.out.println("Expanding buffers..." + buffer_size + " bytes");
                }
            }
            // The final read returned -1 and that was added to count, so this undoes it. A
            // 500-byte file gives count 500, then 499, then 500 again.
            count++; // Correct the off by one
            in.close();
            // Create the image itself
            image = Toolkit.getDefaultToolkit().createImage(byte_array, 0, count);
        } catch (Exception e) {
            System.err.println("CursorManager::loadCursor() Couldn't get data from InputStream: " + e.toString());
            e.printStackTrace();
        }
        // Ensure a full loading of this image
        MediaTracker tracker = new MediaTracker(new Canvas());
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
        } catch (Exception e) {
            System.err.println("CursorManager::loadCursor() Couldn't get data from InputStream: " + e.toString());
            e.printStackTrace();
        }
		return image;
    }
	
	private IntBuffer createBuffer(Image image) {
	    int size = image.getHeight(null) * image.getWidth(null);
	    // multiply by 4, since a int has 4 bytes
	    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size << 2);
	    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	    int pixels[] = new int[size];
	    // Pixels are grabbed in default ARGB form, row by row from the top. They are written below
	    // at absolute byte offsets i × 4, so the buffer position stays 0 and the int view covers
	    // them all.
	    PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, image.getWidth(null), image.getHeight(null), pixels, 0, image.getWidth(null));
	    try {
	      pixelgrabber.grabPixels();
	    } catch (InterruptedException e) {
	      System.err.println("CursorManager::createBuffer() Could not grab pixels from image!");
	    }
	    for (int i = 0; i < size; i++) {
	      int startAddress = i << 2;
	      int pixel = pixels[i];
	      //make every pixel that is different from 0 fully opaque
	      if (pixel != 0) {
	        // Any non-zero pixel becomes fully opaque and only an exact 0 stays transparent. For
	        // example, 0x00FF0000 becomes 0xFFFF0000, so partial alpha is lost.
	        pixel |= 0xFF000000;
	      }
	      //put the data into the bytebuffer.
	      byteBuffer.putInt(startAddress, pixel);
	    }
	    // The int view keeps the little-endian order set above, so each int reads back as the
	    // stored ARGB value.
	    return byteBuffer.asIntBuffer();
	}	
    
}
