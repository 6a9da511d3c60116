// Replaces FengGUI (a small working replacement written for this project): a widget's background,
// border and padding, used when drawing and, for containers, when laying out.
package org.fenggui;

import org.fenggui.background.PlainBackground;
import org.fenggui.border.PlainBorder;
import org.fenggui.util.Spacing;

public class Appearance
{
  PlainBackground background;
  PlainBorder border;
  private Spacing padding = new Spacing(0, 0);

  public void add(PlainBackground background)
  {
    this.background = background;
  }

  public void add(PlainBorder border)
  {
    this.border = border;
  }

  public void setPadding(Spacing padding)
  {
    this.padding = padding;
  }

  /** Space from the left (and right) edge to the content: border and padding. */
  public int insetX()
  {
    return (border == null ? 0 : border.width) + padding.horizontal;
  }

  /** Space from the bottom (and top) edge to the content: border and padding. */
  public int insetY()
  {
    return (border == null ? 0 : border.width) + padding.vertical;
  }
}
