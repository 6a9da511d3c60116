// Replaces FengGUI (a small working replacement written for this project): a width and height in pixels.
package org.fenggui.util;

public class Dimension
{
  private final int width, height;

  public Dimension(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }
}
