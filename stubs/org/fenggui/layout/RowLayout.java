// Replaces FengGUI (a small working replacement written for this project): a row of children, from
// the left and as tall as the container when horizontal, else from the top and as wide as it.
package org.fenggui.layout;

import org.fenggui.Appearance;
import org.fenggui.Container;
import org.fenggui.Widget;
import org.fenggui.util.Dimension;

public class RowLayout extends LayoutManager
{
  private final boolean horizontal;

  public RowLayout(boolean horizontal)
  {
    this.horizontal = horizontal;
  }

  public Dimension getMinSize(Container c)
  {
    int along = -GAP, across = 0;
    for (Widget child : c.getWidgets())
    {
      Dimension d = child.getLayoutSize();
      along += GAP + (horizontal ? d.getWidth() : d.getHeight());
      across = Math.max(across, horizontal ? d.getHeight() : d.getWidth());
    }
    along = Math.max(along, 0);
    return horizontal ? new Dimension(along, across) : new Dimension(across, along);
  }

  public void layout(Container c)
  {
    Appearance a = c.getAppearance();
    int x = a.insetX(), y = a.insetY();
    int w = c.getWidth() - 2 * x, top = c.getHeight() - y;
    for (Widget child : c.getWidgets())
    {
      Dimension d = child.getLayoutSize();
      if (horizontal)
      {
        child.place(x, y, d.getWidth(), top - y);
        x += d.getWidth() + GAP;
      }
      else
      {
        top -= d.getHeight();
        child.place(x, top, w, d.getHeight());
        top -= GAP;
      }
    }
  }
}
