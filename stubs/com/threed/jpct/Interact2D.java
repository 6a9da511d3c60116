// Stand-in for jPCT (draws nothing, computes no collisions): turns a pixel into a ray and picks
// the nearest triangle it hits.
package com.threed.jpct;

public class Interact2D {

    // The camera-space direction through pixel (x, y), origin top left, for a horizontal field of
    // view of 90 degrees.
    public static SimpleVector reproject2D3D(Camera cam, FrameBuffer buffer, int x, int y) {
        float f = buffer.width / 2f;
        return new SimpleVector((x - f) / f, (y - buffer.height / 2f) / f, 1);
    }

    // {triangle number, object id} of the nearest triangle that the camera-space direction hits,
    // seen from the camera the list was made with, or null.
    public static int[] pickPolygon(VisList list, SimpleVector dir) {
        SimpleVector d = dir.normalize();
        d.matMul(list.front.invert3x3());
        int[] r = null;
        float best = 1e12f;
        for (Object3D o : list.objects) {
            float[] h = o.hit(list.position, d);
            if (h[0] < best) {
                best = h[0];
                r = new int[] {(int) h[1], o.id};
            }
        }
        return r;
    }

    public static int getObjectID(int[] res) {
        return res[1];
    }
}
