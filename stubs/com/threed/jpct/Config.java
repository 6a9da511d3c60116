// Stand-in for jPCT (draws nothing, computes no collisions): the static settings the editor sets.
// Nothing here reads them.
package com.threed.jpct;

public class Config {

    public static int maxPolysVisible, glColorDepth, glRefresh, glZBufferDepth;
    public static boolean glFullscreen, glMipmap, glTrilinear, glFixedBlitting, fadeoutLight;
    public static float farPlane, collideOffset;

    public static String getVersion() {
        return "stand-in";
    }

    // There is no renderer to tune.
    public static void tuneForOutdoor() {
    }
}
