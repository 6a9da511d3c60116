// Replaces FengGUI (a small working replacement written for this project): a point in pixels.
package org.fenggui.util;

public class Point
{
  private final int x, y;

  public Point(int x, int y)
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
}
