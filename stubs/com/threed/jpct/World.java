// Stand-in for jPCT (draws nothing, computes no collisions): keeps the objects, the camera and
// the light settings, and measures distances along rays to the objects' triangles.
package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class World {

    private static Thread defaultThread;

    private final LinkedHashMap<Integer, Object3D> objects = new LinkedHashMap<>();
    private final Camera camera = new Camera();
    private final Lights lights = new Lights();
    // Each added light as {x, y, z, r, g, b}.
    private final ArrayList<float[]> addedLights = new ArrayList<>();
    private final int[] ambient = new int[3];
    private VisList visList = new VisList(objects.values(), camera);

    // Global light settings.
    public static class Lights {

        private int overbright, rgbScale;

        public void setOverbrightLighting(int o) {
            overbright = o;
        }

        public void setRGBScale(int s) {
            rgbScale = s;
        }
    }

    public static void setDefaultThread(Thread t) {
        defaultThread = t;
    }

    public Lights getLights() {
        return lights;
    }

    public void setAmbientLight(int r, int g, int b) {
        ambient[0] = r;
        ambient[1] = g;
        ambient[2] = b;
    }

    public void addLight(SimpleVector p, float r, float g, float b) {
        addedLights.add(new float[] {p.x, p.y, p.z, r, g, b});
    }

    public Camera getCamera() {
        return camera;
    }

    public void addObject(Object3D o) {
        objects.put(o.id, o);
    }

    public void removeObject(Object3D o) {
        objects.remove(o.id);
    }

    public void removeAllObjects() {
        objects.clear();
    }

    public Object3D getObject(int id) {
        return objects.get(id);
    }

    public Object3D getObjectByName(String name) {
        for (Object3D o : objects.values()) {
            if (o.getName().equals(name)) {
                return o;
            }
        }
        return null;
    }

    // Every object is visible.
    public void renderScene(FrameBuffer buffer) {
        visList = new VisList(objects.values(), camera);
    }

    public VisList getVisibilityList() {
        return visList;
    }

    public void draw(FrameBuffer buffer) {
    }

    public void drawWireframe(FrameBuffer buffer, Color c) {
    }

    // The distance along the unit direction d to the nearest triangle no farther than
    // ignoreIfLarger, or 1e12f.
    public float calcMinDistance(SimpleVector o, SimpleVector d, float ignoreIfLarger) {
        float r = 1e12f;
        for (Object3D obj : objects.values()) {
            float s = obj.calcMinDistance(o, d);
            if (s <= ignoreIfLarger && s < r) {
                r = s;
            }
        }
        return r;
    }

    // No collision is computed: the camera moves by d * distance.
    public void checkCameraCollisionEllipsoid(SimpleVector d, SimpleVector ellipsoid, float distance, int n) {
        SimpleVector m = new SimpleVector(d);
        m.scalarMul(distance);
        camera.position.add(m);
    }
}
