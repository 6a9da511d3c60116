// Stand-in for jPCT (draws nothing, computes no collisions): a bloom post-processor that a
// FrameBuffer keeps and that changes nothing.
package com.threed.jpct.procs;

public class BloomGLProcessor {
}
