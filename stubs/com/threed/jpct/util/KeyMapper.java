// Stand-in for jPCT (draws nothing, computes no collisions): gives key presses and releases as
// java.awt.event.KeyEvent VK_ codes, from an AWT frame or from LWJGL's Keyboard.
package com.threed.jpct.util;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;

public class KeyMapper extends KeyAdapter {

    // LWJGL key, VK_ code pairs besides letters and digits.
    private static final int[] KEYS = {
        Keyboard.KEY_ESCAPE, KeyEvent.VK_ESCAPE, Keyboard.KEY_PRIOR, KeyEvent.VK_PAGE_UP,
        Keyboard.KEY_NEXT, KeyEvent.VK_PAGE_DOWN, Keyboard.KEY_END, KeyEvent.VK_END,
        Keyboard.KEY_HOME, KeyEvent.VK_HOME, Keyboard.KEY_LEFT, KeyEvent.VK_LEFT,
        Keyboard.KEY_RIGHT, KeyEvent.VK_RIGHT, Keyboard.KEY_UP, KeyEvent.VK_UP,
        Keyboard.KEY_DOWN, KeyEvent.VK_DOWN, Keyboard.KEY_F1, KeyEvent.VK_F1,
        Keyboard.KEY_F2, KeyEvent.VK_F2
    };

    private Frame frame;
    private final ConcurrentLinkedQueue<KeyState> queue = new ConcurrentLinkedQueue<>();

    // Queues the frame's key events.
    public KeyMapper(Frame frame) {
        this.frame = frame;
        frame.addKeyListener(this);
    }

    // Reads LWJGL's Keyboard, which comes with the Display.
    public KeyMapper() throws LWJGLException {
        if (!Keyboard.isCreated()) {
            Keyboard.create();
        }
    }

    public void keyPressed(KeyEvent e) {
        queue.add(new KeyState(e.getKeyCode(), true));
    }

    public void keyReleased(KeyEvent e) {
        queue.add(new KeyState(e.getKeyCode(), false));
    }

    // The next key event, or KeyState.NONE. With LWJGL each call takes exactly one Keyboard
    // event, which stays Keyboard's current event.
    public KeyState poll() {
        if (frame != null) {
            KeyState k = queue.poll();
            return k == null ? KeyState.NONE : k;
        }
        if (!Keyboard.next()) {
            return KeyState.NONE;
        }
        return new KeyState(map(Keyboard.getEventKey()), Keyboard.getEventKeyState());
    }

    public void destroy() {
        if (frame != null) {
            frame.removeKeyListener(this);
        }
    }

    // Letters and digits map to their own VK_ codes, unlisted keys to VK_UNDEFINED.
    private static int map(int key) {
        for (int i = 0; i < KEYS.length; i += 2) {
            if (KEYS[i] == key) {
                return KEYS[i + 1];
            }
        }
        String n = Keyboard.getKeyName(key);
        return n != null && n.length() == 1 && Character.isLetterOrDigit(n.charAt(0)) ? n.charAt(0) : KeyEvent.VK_UNDEFINED;
    }
}
