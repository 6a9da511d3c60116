// Stand-in for jPCT (draws nothing, computes no collisions): a 4x4 matrix, row-major, applied to
// row vectors (v * M), so row i is the image of axis i.
package com.threed.jpct;

public class Matrix {

    final float[] m = new float[16];

    public Matrix() {
        setIdentity();
    }

    public void setIdentity() {
        java.util.Arrays.fill(m, 0);
        m[0] = m[5] = m[10] = m[15] = 1;
    }

    public float[] getDump() {
        return m.clone();
    }

    public SimpleVector getZAxis() {
        return new SimpleVector(m[8], m[9], m[10]);
    }

    // The inverse of the upper 3x3 part, as a new matrix.
    public Matrix invert3x3() {
        Matrix r = new Matrix();
        float det = m[0] * (m[5] * m[10] - m[6] * m[9]) - m[1] * (m[4] * m[10] - m[6] * m[8])
                + m[2] * (m[4] * m[9] - m[5] * m[8]);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Cofactor of (j, i) over the determinant.
                int a = (j + 1) % 3, b = (j + 2) % 3, c = (i + 1) % 3, d = (i + 2) % 3;
                r.m[i * 4 + j] = (m[a * 4 + c] * m[b * 4 + d] - m[a * 4 + d] * m[b * 4 + c]) / det;
            }
        }
        return r;
    }

    void setRow(int i, SimpleVector v) {
        m[i * 4] = v.x;
        m[i * 4 + 1] = v.y;
        m[i * 4 + 2] = v.z;
    }

    // M = M * R, with R turning axis q towards axis p by angle a: (p, q) = (1, 2) for x, (2, 0)
    // for y, (0, 1) for z. About x, the z axis goes to (0, sin a, cos a).
    void rotate(float a, int p, int q) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        for (int r = 0; r < 16; r += 4) {
            float u = m[r + p], v = m[r + q];
            m[r + p] = u * c + v * s;
            m[r + q] = v * c - u * s;
        }
    }
}
