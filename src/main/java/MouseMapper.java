import com.threed.jpct.Logger;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.MemoryImageSource;

import org.lwjgl.input.Mouse;

/**
 * Class to simplify mouse usage.
 */
public class MouseMapper extends MouseMotionAdapter implements MouseListener {

    /**
     * Zero-based like LWJGL buttons. AWT's getButton is one-based, hence the 1, 2 and 3 in
     * mousePressed.
     */
    public static final int BUTTON1 = 0;
    public static final int BUTTON2 = 1;

    private Frame frame = null;
    private Cursor oldCursor = null;
    private boolean lwjgl;
    private Robot robot = null;

    private int mouseX = 0;
    private int mouseY = 0;
    private int windowheight = 0;
    private boolean button1 = false;
    private boolean button2 = false;
    private boolean button3 = false;
    private boolean hidden = false;

    /**
     * Initiates the object to get input from the LWJGL mouse
     * 
     * @param windowheight
     *            Current height of the windows or screen (needed by LWJGL)
     */
    public MouseMapper(final int windowheight) {
        this.windowheight = windowheight;
        init(null);
    }

    public MouseMapper(final Frame fr, final int windowheight) {
        try {
            this.windowheight = windowheight;
            // Only center() uses the Robot; if creation fails robot stays null and center() does
            // nothing.
            robot = new Robot();
        } catch (Exception e) {
            Logger.log("Error initializing awt.Robot: " + e.getMessage(),
                    0);
        }
        init(fr);
    }

    public void mouseMoved(final MouseEvent e) {
        // Subtracting the insets makes coordinates relative to the content area rather than the
        // window border.
        mouseX = e.getX() - frame.getInsets().left;
        mouseY = e.getY() - frame.getInsets().top;
    }

    public void mouseDragged(final MouseEvent e) {
        mouseX = e.getX() - frame.getInsets().left;
        mouseY = e.getY() - frame.getInsets().top;
    }

    public void mouseClicked(final MouseEvent e) {

    }

    public void mousePressed(final MouseEvent e) {
        if (e.getButton() == 1) {
            button1 = true;
        }
        if (e.getButton() == 2) {
            button2 = true;
        }
        if (e.getButton() == 3) {
            button3 = true;
        }
    }

    public void mouseReleased(final MouseEvent e) {
        if (e.getButton() == 1) {
            button1 = false;
        }
        if (e.getButton() == 2) {
            button2 = false;
        }
        if (e.getButton() == 3) {
            button3 = false;
        }
    }

    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent e) {
    }

    /**
     * Center the mouse on the windows or the screen
     */
    public void center() {
        if (frame != null && robot != null) {
            int x = frame.getX();
            int y = frame.getY();
            int width = frame.getWidth();
            int height = frame.getHeight();
            // Screen coordinates. Example: a frame at (100,50) sized 640x480 puts the mouse at
            // (420,290).
            robot.mouseMove(x + (width >> 1), y + (height >> 1));
        }
    }

    /**
     * Set a transparent cursor over the original one
     */
    public void hide() {
        if (frame != null) {
            // A second hide() keeps the cursor saved by the first, not the transparent one.
            if (!hidden) {
                oldCursor = frame.getCursor();
            }
            // All-zero pixels are fully transparent in the default ARGB model, so this cursor
            // shows nothing.
            int[] pix = new int[16 * 16];
            Image img = Toolkit.getDefaultToolkit().createImage(
                    new MemoryImageSource(16, 16, pix, 0, 16));
            Cursor trans = Toolkit.getDefaultToolkit().createCustomCursor(img,
                    new Point(0, 0), "hidden");
            frame.setCursor(trans);
        } else {
            Mouse.setGrabbed(true);
        }
        hidden = true;
    }

    /**
     * Make the cursor visible again
     */
    public void show() {
        if (frame != null) {
            // The guard keeps show() before any hide() from replacing the cursor with null.
            if (oldCursor != null) {
                frame.setCursor(oldCursor);
                oldCursor = null;
            }
        } else {
            Mouse.setGrabbed(false);
        }
        hidden = false;
    }

    /**
     * Returns <code>true</code> if the mouse pointer is visible
     */
    public boolean isVisible() {
        return !hidden;
    }

    /**
     * Destroy MouseMapper instance
     */
    public void destroy() {
        if (frame != null) {
            frame.removeMouseMotionListener(this);
            frame.removeMouseListener(this);
        } else {
            if (Mouse.isCreated()) {
                Mouse.destroy();
            }
        }
        show();
    }

    /**
     * Returns <code>true</code> if the given mouse buttons is pressed
     */
    public boolean buttonDown(final int button) {
        if (lwjgl) {
            return Mouse.isButtonDown(button);
        }

        if (button == BUTTON1) {
            return button1;
        } else if (button == BUTTON2) {
            // BUTTON2 reports AWT's middle and right buttons together.
            return button2 | button3;
        }

        // In AWT mode, other indices fall through to the LWJGL mouse.
        return Mouse.isButtonDown(button);
    }

    /**
     * Current position of the mouse
     */
    public int getMouseX() {
        if (lwjgl) {
            return Mouse.getX();
        }

        return mouseX;
    }

    /**
     * Current position of the mouse
     */
    public int getMouseY() {
        if (lwjgl) {
            // LWJGL's y origin is at the bottom. Example: height 480 and Mouse.getY() 100 give
            // 380.
            return windowheight - (Mouse.getY());
        }

        return mouseY;
    }

    /**
     * Delta between last and current position on X-Axis. Mouse needs to be
     * centered to give correct results!
     */
    public int getDeltaX() {
        if (lwjgl) {
            // Without a grab LWJGL deltas are reported as 0.
            if (Mouse.isGrabbed()) {
                return Mouse.getDX();
            } else {
                return 0;
            }
        }

        // The delta is measured from the window center, so center() must run after every read.
        // Example: width 640 and left inset 4 give 316.
        int oldX = (frame.getWidth() >> 1) - frame.getInsets().left;
        return mouseX - oldX;
    }

    /**
     * Delta between last and current position on Y-Axis. Mouse needs to be
     * centered to give correct results!
     */
    public int getDeltaY() {
        if (lwjgl) {
            if (Mouse.isGrabbed()) {
                return Mouse.getDY();
            } else {
                return 0;
            }
        }

        int oldY = (frame.getHeight() >> 1) - frame.getInsets().top;
        return mouseY - oldY;
    }

    /**
     * Initialisation method
     * 
     * @param fr
     *            If null, use LWJGL
     */
    private void init(final Frame fr) {
        if (fr != null) {
            frame = fr;
            frame.addMouseMotionListener(this);
            frame.addMouseListener(this);
            lwjgl = false;
            // The mouse starts centered so the first delta read is near zero.
            center();
        } else {
            lwjgl = true;
            try {
                // Mouse.create needs an existing LWJGL display. If it fails the error is logged
                // and lwjgl stays true.
                if (!Mouse.isCreated()) {
                    Mouse.create();
                }
            } catch (Exception e) {
                Logger
                        .log(
                                "Couldn't create LWJGL-mouse - initialize the OpenGL renderer first!",
                                1);
            }
        }
    }

}
