// Replaces FengGUI (a small working replacement written for this project): a border of one colour
// and width, drawn inside the widget's edges.
package org.fenggui.border;

import org.fenggui.util.Color;

public class PlainBorder
{
  public final Color color;
  public final int width;

  public PlainBorder(Color color, int width)
  {
    this.color = color;
    this.width = width;
  }
}
