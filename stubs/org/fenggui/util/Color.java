// Replaces FengGUI (a small working replacement written for this project): an RGBA colour, 0-255 each.
package org.fenggui.util;

public class Color
{
  public final int r, g, b, a;

  public Color(int r, int g, int b, int a)
  {
    this.r = r;
    this.g = g;
    this.b = b;
    this.a = a;
  }
}
