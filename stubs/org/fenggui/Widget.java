// Replaces FengGUI (a small working replacement written for this project): the base of all
// widgets. Positions are in pixels relative to the container, origin at the bottom left, y up.
package org.fenggui;

import org.fenggui.border.PlainBorder;
import org.fenggui.render.lwjgl.LWJGLBinding;
import org.fenggui.util.Color;
import org.fenggui.util.Dimension;

public class Widget
{
  /** Width of one character of the fixed-width font and height of a line of text. */
  public static final int CHAR_W = 7, LINE_H = 16;

  protected int x, y, width, height;
  /** The size the code set; layouts never make the widget smaller than this. */
  private int setWidth, setHeight;
  Container parent;
  private final Appearance appearance = new Appearance();

  public void setX(int x)
  {
    this.x = x;
  }

  public void setY(int y)
  {
    this.y = y;
  }

  public void setXY(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public void setSize(int width, int height)
  {
    this.width = setWidth = width;
    this.height = setHeight = height;
  }

  public void setSize(Dimension d)
  {
    setSize(d.getWidth(), d.getHeight());
  }

  public Dimension getSize()
  {
    return new Dimension(width, height);
  }

  public void setWidth(int width)
  {
    this.width = setWidth = width;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /** The least size, which follows the widget's text. */
  public Dimension getMinSize()
  {
    return new Dimension(0, 0);
  }

  public int getMinHeight()
  {
    return getMinSize().getHeight();
  }

  public void setSizeToMinSize()
  {
    setSize(getMinSize());
  }

  /** Kept for the callers: a widget is never laid out below its least size or the size set. */
  public void setShrinkable(boolean shrinkable)
  {
  }

  /** The size a layout gives the widget: the larger of its least size and the size set. */
  public Dimension getLayoutSize()
  {
    Dimension d = getMinSize();
    return new Dimension(Math.max(d.getWidth(), setWidth), Math.max(d.getHeight(), setHeight));
  }

  /** Sets position and size for a layout, leaving the size set by the code as it was. */
  public void place(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public Appearance getAppearance()
  {
    return appearance;
  }

  /** The left edge in screen coordinates. */
  public int getDisplayX()
  {
    return x + (parent == null ? 0 : parent.getDisplayX());
  }

  /** The bottom edge in screen coordinates. */
  public int getDisplayY()
  {
    return y + (parent == null ? 0 : parent.getDisplayY());
  }

  /** Whether the screen point lies on the widget. */
  public boolean contains(int px, int py)
  {
    int dx = getDisplayX(), dy = getDisplayY();
    return px >= dx && px < dx + width && py >= dy && py < dy + height;
  }

  /** Draws the background and the border. */
  public void draw(LWJGLBinding g)
  {
    int dx = getDisplayX(), dy = getDisplayY();
    if (appearance.background != null)
      g.rect(dx, dy, width, height, appearance.background.color);
    PlainBorder b = appearance.border;
    if (b != null)
    {
      Color c = b.color;
      g.rect(dx, dy, width, b.width, c);
      g.rect(dx, dy + height - b.width, width, b.width, c);
      g.rect(dx, dy, b.width, height, c);
      g.rect(dx + width - b.width, dy, b.width, height, c);
    }
  }
}
