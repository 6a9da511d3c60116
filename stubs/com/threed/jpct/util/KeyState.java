// Stand-in for jPCT (draws nothing, computes no collisions): one key press or release.
package com.threed.jpct.util;

public class KeyState {

    // Returned when no key event is waiting.
    public static final KeyState NONE = new KeyState(0, false);

    private final int code;
    private final boolean state;

    KeyState(int code, boolean state) {
        this.code = code;
        this.state = state;
    }

    // A java.awt.event.KeyEvent VK_ code.
    public int getKeyCode() {
        return code;
    }

    // true when pressed, false when released.
    public boolean getState() {
        return state;
    }
}
