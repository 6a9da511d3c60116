// Stand-in for jPCT (draws nothing, computes no collisions): builds simple meshes around the
// origin.
package com.threed.jpct;

public class Primitives {

    // A cube from -scale to scale on each axis.
    public static Object3D getCube(float scale) {
        float[] v = new float[24];
        for (int i = 0; i < 24; i++) {
            // Bit i % 3 of vertex number i / 3 says which side the vertex is on along that axis.
            v[i] = (i / 3 >> i % 3 & 1) == 1 ? scale : -scale;
        }
        return fromQuads(v, new int[] {0, 1, 3, 2, 4, 5, 7, 6, 0, 1, 5, 4, 2, 3, 7, 6, 0, 2, 6, 4, 1, 3, 7, 5});
    }

    // A square of quads by quads squares of side scale, in the x/y plane.
    public static Object3D getPlane(int quads, float scale) {
        int n = quads + 1;
        float[] v = new float[n * n * 3];
        int[] q = new int[quads * quads * 4];
        for (int k = 0, p = 0; k < n * n; k++) {
            v[k * 3] = (k % n - quads / 2f) * scale;
            v[k * 3 + 1] = (k / n - quads / 2f) * scale;
            if (k % n < quads && k / n < quads) {
                q[p++] = k;
                q[p++] = k + 1;
                q[p++] = k + n + 1;
                q[p++] = k + n;
            }
        }
        return fromQuads(v, q);
    }

    // Two triangles for each four vertex numbers in q.
    private static Object3D fromQuads(float[] v, int[] q) {
        int[] t = new int[q.length / 4 * 6];
        for (int i = 0, j = 0; i < q.length; i += 4) {
            for (int k : new int[] {0, 1, 2, 0, 2, 3}) {
                t[j++] = q[i + k];
            }
        }
        return new Object3D(v, t);
    }
}
