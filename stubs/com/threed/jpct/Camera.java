// Stand-in for jPCT (draws nothing, computes no collisions): the camera's position and its frame.
// Camera space has x right, y down and z forward.
package com.threed.jpct;

public class Camera {

    SimpleVector position = new SimpleVector();
    // Camera to world: rows are the camera's x, y and z axes in world space.
    private Matrix back = new Matrix();

    public SimpleVector getPosition() {
        return new SimpleVector(position);
    }

    // The world-to-camera rotation, as a new matrix.
    public Matrix getFront() {
        return back.invert3x3();
    }

    // Turns the camera so that z points at the target and y is as close to +y (down) as possible.
    public void lookAt(SimpleVector target) {
        back = target.calcSub(position).getRotationMatrix();
    }
}
