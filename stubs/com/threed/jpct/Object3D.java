// Stand-in for jPCT (draws nothing, computes no collisions): a triangle mesh with a name, an id
// and a transformation. A mesh vertex v lies in the world at
// ((v - center) * rotation) * scale + center + translation + origin. Rendering settings are kept
// and have no effect.
package com.threed.jpct;

import java.awt.Color;
import java.util.Arrays;

public class Object3D {

    private static int nextID = 0;

    final int id = nextID++;
    // Vertices as x, y, z triples, triangles as triples of vertex numbers.
    float[] v;
    int[] t;
    private String name = "object" + id;
    private SimpleVector center = new SimpleVector();
    private boolean centerSet = false;
    private Matrix rot = new Matrix();
    private SimpleVector translation = new SimpleVector();
    private SimpleVector origin = new SimpleVector();
    private float scale = 1;
    private String texture;
    private int transparency = -1, lighting, collisionMode, strips;
    private boolean culling, collisionOptimization, lazy;
    private Color additionalColor;
    private OcTree ocTree;

    // An empty object; the size is not needed here.
    public Object3D(int maxTriangles) {
        this(new float[0], new int[0]);
    }

    Object3D(float[] v, int[] t) {
        this.v = v;
        this.t = t;
    }

    // Both meshes as they stand in object space, in a new object.
    public static Object3D mergeObjects(Object3D a, Object3D b) {
        float[] v = Arrays.copyOf(a.v, a.v.length + b.v.length);
        System.arraycopy(b.v, 0, v, a.v.length, b.v.length);
        int[] t = Arrays.copyOf(a.t, a.t.length + b.t.length);
        for (int i = 0; i < b.t.length; i++) {
            t[a.t.length + i] = b.t[i] + a.v.length / 3;
        }
        return new Object3D(v, t);
    }

    // Sets the center to the middle of the mesh's bounding box, unless setCenter set one.
    public void build() {
        if (centerSet || v.length == 0) {
            return;
        }
        float[] lo = {v[0], v[1], v[2]}, hi = lo.clone();
        for (int i = 0; i < v.length; i++) {
            lo[i % 3] = Math.min(lo[i % 3], v[i]);
            hi[i % 3] = Math.max(hi[i % 3], v[i]);
        }
        center = new SimpleVector((lo[0] + hi[0]) / 2, (lo[1] + hi[1]) / 2, (lo[2] + hi[2]) / 2);
    }

    public void setCenter(SimpleVector c) {
        center = new SimpleVector(c);
        centerSet = true;
    }

    public SimpleVector getTransformedCenter() {
        SimpleVector c = new SimpleVector(center);
        c.add(translation);
        c.add(origin);
        return c;
    }

    public void translate(SimpleVector d) {
        translation.add(d);
    }

    public void setOrigin(SimpleVector o) {
        origin = new SimpleVector(o);
    }

    public void setScale(float s) {
        scale = s;
    }

    public void rotateX(float a) {
        rot.rotate(a, 1, 2);
    }

    public void rotateY(float a) {
        rot.rotate(a, 2, 0);
    }

    public void rotateZ(float a) {
        rot.rotate(a, 0, 1);
    }

    public SimpleVector getZAxis() {
        return rot.getZAxis();
    }

    public Matrix getRotationMatrix() {
        return rot;
    }

    public void setRotationMatrix(Matrix m) {
        rot = m;
    }

    // Bakes the rotation into the mesh about the center; the matrix stays as it is.
    public void rotateMesh() {
        for (int i = 0; i < v.length; i += 3) {
            SimpleVector p = new SimpleVector(v[i], v[i + 1], v[i + 2]).calcSub(center);
            p.matMul(rot);
            p.add(center);
            v[i] = p.x;
            v[i + 1] = p.y;
            v[i + 2] = p.z;
        }
    }

    public void setName(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public void setTexture(String n) {
        if (!TextureManager.getInstance().textures.containsKey(n)) {
            Logger.log("Texture '" + n + "' is unknown", 1);
        }
        texture = n;
    }

    public void setTransparency(int t) {
        transparency = t;
    }

    public void setCulling(boolean c) {
        culling = c;
    }

    public void setLighting(int l) {
        lighting = l;
    }

    public void setAdditionalColor(Color c) {
        additionalColor = c;
    }

    public void clearAdditionalColor() {
        additionalColor = null;
    }

    public void setCollisionMode(int m) {
        collisionMode = m;
    }

    public void setCollisionOptimization(boolean o) {
        collisionOptimization = o;
    }

    public void setOcTree(OcTree o) {
        ocTree = o;
    }

    public void createTriangleStrips(int n) {
        strips = n;
    }

    public void enableLazyTransformations() {
        lazy = true;
    }

    // No collision is computed: the translation comes back unchanged.
    public SimpleVector checkForCollisionEllipsoid(SimpleVector d, SimpleVector ellipsoid, int n) {
        return d;
    }

    public float calcMinDistance(SimpleVector o, SimpleVector d) {
        return hit(o, d)[0];
    }

    // The nearest triangle hit by the ray o + s * d (s > 0) in world space, as {s, triangle
    // number}, or {1e12f, -1} when none is hit.
    float[] hit(SimpleVector o, SimpleVector d) {
        SimpleVector c = getTransformedCenter();
        SimpleVector[] w = new SimpleVector[v.length / 3];
        for (int i = 0; i < w.length; i++) {
            w[i] = new SimpleVector(v[i * 3], v[i * 3 + 1], v[i * 3 + 2]).calcSub(center);
            w[i].matMul(rot);
            w[i].scalarMul(scale);
            w[i].add(c);
        }
        float[] r = {1e12f, -1};
        for (int i = 0; i < t.length; i += 3) {
            // Moeller-Trumbore: s along the ray, (a, b) inside the triangle.
            SimpleVector p0 = w[t[i]], e1 = w[t[i + 1]].calcSub(p0), e2 = w[t[i + 2]].calcSub(p0);
            SimpleVector p = d.cross(e2), q0 = o.calcSub(p0), q = q0.cross(e1);
            float det = e1.dot(p), a = q0.dot(p) / det, b = d.dot(q) / det, s = e2.dot(q) / det;
            if (det != 0 && a >= 0 && b >= 0 && a + b <= 1 && s > 0 && s < r[0]) {
                r[0] = s;
                r[1] = i / 3;
            }
        }
        return r;
    }
}
