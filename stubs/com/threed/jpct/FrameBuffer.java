// Stand-in for jPCT (draws nothing, computes no collisions): with the software renderer it holds
// an image of its size; with the OpenGL renderer it opens LWJGL's Display at its size, which
// brings LWJGL's Mouse and Keyboard, and clears it.
package com.threed.jpct;

import com.threed.jpct.procs.BloomGLProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class FrameBuffer {

    final int width, height;
    private final BufferedImage image;
    // The renderers that are on, as IRenderer bits.
    private int renderers = IRenderer.RENDERER_SOFTWARE;
    private final ArrayList<BloomGLProcessor> postProcessors = new ArrayList<>();

    public FrameBuffer(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public void enableRenderer(int r) {
        enableRenderer(r, 0);
    }

    public void enableRenderer(int r, int mode) {
        if (r == IRenderer.RENDERER_OPENGL) {
            try {
                Display.setDisplayMode(new DisplayMode(width, height));
                Display.setFullscreen(Config.glFullscreen);
                Display.setTitle("jPCT " + Config.getVersion());
                Display.create();
            } catch (LWJGLException e) {
                throw new RuntimeException(e);
            }
        }
        renderers |= r;
    }

    public void disableRenderer(int r) {
        if (r == IRenderer.RENDERER_OPENGL) {
            Display.destroy();
        }
        renderers &= ~r;
    }

    public boolean usesRenderer(int r) {
        return (renderers & r) != 0;
    }

    // Has no effect here.
    public void setBoundingBoxMode(boolean b) {
    }

    // Has no effect here.
    public void optimizeBufferAccess() {
    }

    public void clear(Color c) {
        if (usesRenderer(IRenderer.RENDERER_OPENGL)) {
            float[] f = c.getRGBComponents(null);
            GL11.glClearColor(f[0], f[1], f[2], f[3]);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        } else {
            Graphics g = image.getGraphics();
            g.setColor(c);
            g.fillRect(0, 0, width, height);
            g.dispose();
        }
    }

    // Nothing is drawn, so the image is already up to date.
    public void update() {
    }

    public void display(Graphics g, int x, int y) {
        g.drawImage(image, x, y, null);
    }

    public BufferedImage getOutputBuffer() {
        return image;
    }

    // GUIEventHandler.update() calls Display.update(), so nothing is added here.
    public void displayGLOnly() {
    }

    public void addPostProcessor(BloomGLProcessor p) {
        postProcessors.add(p);
    }

    public void removeAllPostProcessors() {
        postProcessors.clear();
    }

    // The post-processors change nothing.
    public void runPostProcessors() {
    }
}
