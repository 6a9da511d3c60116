// Stand-in for jPCT (draws nothing, computes no collisions): a light's settings, enabled when
// made.
package com.threed.jpct.util;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class Light {

    private boolean enabled = true;
    private SimpleVector position = new SimpleVector();
    private SimpleVector intensity = new SimpleVector();
    private float attenuation;

    /**
     * The world argument is ignored in this stub, so the light never reaches the scene, whereas in
     * jPCT the constructor adds the light to the world.
     */
    public Light(World world) {
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(SimpleVector p) {
        position = new SimpleVector(p);
    }

    public void setAttenuation(float a) {
        attenuation = a;
    }

    public void setIntensity(SimpleVector i) {
        intensity = new SimpleVector(i);
    }
}
