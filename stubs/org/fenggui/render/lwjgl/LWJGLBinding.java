// Replaces FengGUI (a small working replacement written for this project): draws the GUI with
// LWJGL's GL11 in screen pixels: filled rectangles, and text drawn by java.awt into cached images.
package org.fenggui.render.lwjgl;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.fenggui.Widget;
import org.fenggui.util.Color;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class LWJGLBinding
{
  private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);
  private int width, height;
  private final HashMap<String, ByteBuffer> texts = new HashMap<>();
  private ByteBuffer empty;

  /** Takes the size of LWJGL's display mode; 0 x 0 where LWJGL cannot load. */
  public LWJGLBinding()
  {
    try
    {
      DisplayMode m = org.lwjgl.opengl.Display.getDisplayMode();
      width = m.getWidth();
      height = m.getHeight();
    }
    catch (Throwable t)
    {
    }
  }

  public int getHeight()
  {
    return height;
  }

  /** Saves the GL state and sets a 2D projection in pixels. */
  public void begin()
  {
    int w = width, h = height;
    if (org.lwjgl.opengl.Display.isCreated())
    {
      w = org.lwjgl.opengl.Display.getWidth();
      h = org.lwjgl.opengl.Display.getHeight();
    }
    GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
    GL11.glViewport(0, 0, w, h);
    GL11.glMatrixMode(GL11.GL_PROJECTION);
    GL11.glPushMatrix();
    GL11.glLoadIdentity();
    GL11.glOrtho(0, w, 0, h, -1, 1);
    GL11.glMatrixMode(GL11.GL_MODELVIEW);
    GL11.glPushMatrix();
    GL11.glLoadIdentity();
    for (int cap : new int[] { GL11.GL_DEPTH_TEST, GL11.GL_TEXTURE_2D, GL11.GL_LIGHTING, GL11.GL_CULL_FACE,
        GL11.GL_FOG, GL11.GL_ALPHA_TEST, GL11.GL_SCISSOR_TEST })
      GL11.glDisable(cap);
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
  }

  /** Restores the GL state saved by begin(). */
  public void end()
  {
    GL11.glMatrixMode(GL11.GL_PROJECTION);
    GL11.glPopMatrix();
    GL11.glMatrixMode(GL11.GL_MODELVIEW);
    GL11.glPopMatrix();
    GL11.glPopAttrib();
  }

  public void rect(int x, int y, int w, int h, Color c)
  {
    GL11.glColor4ub((byte) c.r, (byte) c.g, (byte) c.b, (byte) c.a);
    GL11.glRecti(x, y, x + w, y + h);
  }

  /** Draws black text with its bottom left corner at (x, y), one line high. */
  public void text(int x, int y, String s)
  {
    if (s.isEmpty())
      return;
    ByteBuffer b = texts.get(s);
    if (b == null)
    {
      if (texts.size() > 500)
        texts.clear();
      b = image(s);
      texts.put(s, b);
    }
    if (empty == null)
      empty = BufferUtils.createByteBuffer(1);
    // glBitmap moves the raster position, which stays valid even off the screen.
    GL11.glRasterPos2i(0, 0);
    GL11.glBitmap(0, 0, 0, 0, x, y, empty);
    GL11.glDrawPixels(Widget.CHAR_W * s.length(), Widget.LINE_H, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
  }

  /** The text as RGBA pixels, bottom row first, each character in a cell CHAR_W wide. */
  private static ByteBuffer image(String s)
  {
    int w = Widget.CHAR_W * s.length(), h = Widget.LINE_H;
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setFont(FONT);
    g.setColor(java.awt.Color.BLACK);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    for (int i = 0; i < s.length(); i++)
      g.drawString(s.substring(i, i + 1), i * Widget.CHAR_W, 12);
    g.dispose();
    ByteBuffer b = BufferUtils.createByteBuffer(w * h * 4);
    for (int row = h - 1; row >= 0; row--)
      for (int col = 0; col < w; col++)
      {
        int p = img.getRGB(col, row);
        b.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
      }
    b.flip();
    return b;
  }
}
