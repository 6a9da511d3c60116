// Replaces FengGUI (a small working replacement written for this project): keeps the positions and
// sizes the code set on the children.
package org.fenggui.layout;

import org.fenggui.Container;
import org.fenggui.Widget;
import org.fenggui.util.Dimension;

public class StaticLayout extends LayoutManager
{
  public Dimension getMinSize(Container c)
  {
    int w = 0, h = 0;
    for (Widget child : c.getWidgets())
    {
      Dimension d = child.getLayoutSize();
      w = Math.max(w, child.getX() + d.getWidth());
      h = Math.max(h, child.getY() + d.getHeight());
    }
    return new Dimension(w, h);
  }

  public void layout(Container c)
  {
    for (Widget child : c.getWidgets())
    {
      Dimension d = child.getLayoutSize();
      child.place(child.getX(), child.getY(), d.getWidth(), d.getHeight());
    }
  }
}
