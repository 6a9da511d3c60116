// Stand-in for jPCT (draws nothing, computes no collisions): a 3D vector, used as a row vector
// times a Matrix. y points down, so negative y is up.
package com.threed.jpct;

public class SimpleVector {

    public static final SimpleVector ORIGIN = new SimpleVector();

    public float x, y, z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector(SimpleVector v) {
        this(v.x, v.y, v.z);
    }

    public void add(SimpleVector v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public SimpleVector calcSub(SimpleVector v) {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    public void scalarMul(float f) {
        x *= f;
        y *= f;
        z *= f;
    }

    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    public SimpleVector normalize() {
        SimpleVector v = new SimpleVector(this);
        v.scalarMul(1 / length());
        return v;
    }

    // This vector becomes this * m, with w = 1.
    public void matMul(Matrix m) {
        float[] a = m.m;
        float nx = x * a[0] + y * a[4] + z * a[8] + a[12];
        float ny = x * a[1] + y * a[5] + z * a[9] + a[13];
        z = x * a[2] + y * a[6] + z * a[10] + a[14];
        x = nx;
        y = ny;
    }

    // A rotation whose rows are the frame x, y, z: z along this vector, y as close to +y (down)
    // as possible, x = y cross z.
    public Matrix getRotationMatrix() {
        SimpleVector f = normalize();
        SimpleVector d = new SimpleVector(-f.x * f.y, 1 - f.y * f.y, -f.z * f.y);
        d = d.length() < 1e-6f ? new SimpleVector(0, 0, 1) : d.normalize();
        SimpleVector r = d.cross(f);
        Matrix m = new Matrix();
        m.setRow(0, r);
        m.setRow(1, d);
        m.setRow(2, f);
        return m;
    }

    float dot(SimpleVector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    SimpleVector cross(SimpleVector v) {
        return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }
}
