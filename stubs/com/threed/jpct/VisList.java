// Stand-in for jPCT (draws nothing, computes no collisions): the objects and the camera that
// World.renderScene saw, for counting and picking.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.Collection;

public class VisList {

    final ArrayList<Object3D> objects;
    final SimpleVector position;
    final Matrix front;

    VisList(Collection<Object3D> objects, Camera cam) {
        this.objects = new ArrayList<>(objects);
        position = cam.getPosition();
        front = cam.getFront();
    }

    // The number of triangles in the list.
    public int getSize() {
        int n = 0;
        for (Object3D o : objects) {
            n += o.t.length / 3;
        }
        return n;
    }
}
