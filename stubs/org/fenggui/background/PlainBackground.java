// Replaces FengGUI (a small working replacement written for this project): a widget background
// filled with one colour.
package org.fenggui.background;

import org.fenggui.util.Color;

public class PlainBackground
{
  public final Color color;

  public PlainBackground(Color color)
  {
    this.color = color;
  }
}
