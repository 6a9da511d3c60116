// Stand-in for jPCT (draws nothing, computes no collisions): keeps its settings and builds no
// tree.
package com.threed.jpct;

public class OcTree {

    private final Object3D object;
    private final int maxPolys, maxDepth;
    private boolean collisionUse;

    public OcTree(Object3D object, int maxPolys, int maxDepth) {
        this.object = object;
        this.maxPolys = maxPolys;
        this.maxDepth = maxDepth;
    }

    public void setCollisionUse(boolean b) {
        collisionUse = b;
    }
}
