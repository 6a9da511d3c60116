// Stand-in for jPCT (draws nothing, computes no collisions): the renderer numbers, usable as
// bits.
package com.threed.jpct;

public interface IRenderer {

    int RENDERER_SOFTWARE = 1;
    int RENDERER_OPENGL = 2;
}
