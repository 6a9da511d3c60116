// Replaces FengGUI (a small working replacement written for this project): a widget holding others,
// placed by its layout manager (by default in a row from the left).
package org.fenggui;

import java.util.ArrayList;
import java.util.List;

import org.fenggui.layout.LayoutManager;
import org.fenggui.layout.RowLayout;
import org.fenggui.render.lwjgl.LWJGLBinding;
import org.fenggui.util.Dimension;

public class Container extends Widget
{
  private final ArrayList<Widget> widgets = new ArrayList<>();
  private LayoutManager manager = new RowLayout(true);

  public void setLayoutManager(LayoutManager manager)
  {
    this.manager = manager;
  }

  public void addWidget(Widget w)
  {
    widgets.add(w);
    w.parent = this;
  }

  /** The children, in order. */
  public List<Widget> getWidgets()
  {
    return widgets;
  }

  public Dimension getMinSize()
  {
    Dimension d = manager.getMinSize(this);
    Appearance a = getAppearance();
    return new Dimension(d.getWidth() + 2 * a.insetX(), d.getHeight() + 2 * a.insetY());
  }

  /** Sizes the container to its layout and lays it out. */
  public void pack()
  {
    Dimension d = getMinSize();
    width = d.getWidth();
    height = d.getHeight();
    layout();
  }

  /** Lays out the children within the current size, and theirs in turn. */
  public void layout()
  {
    manager.layout(this);
    for (Widget w : widgets)
      if (w instanceof Container)
        ((Container) w).layout();
  }

  /** The innermost widget at the screen point, this one when no child is there. */
  public Widget widgetAt(int px, int py)
  {
    for (int i = widgets.size() - 1; i >= 0; i--)
    {
      Widget w = widgets.get(i);
      if (w.contains(px, py))
        return w instanceof Container ? ((Container) w).widgetAt(px, py) : w;
    }
    return this;
  }

  public void draw(LWJGLBinding g)
  {
    super.draw(g);
    for (Widget w : widgets)
      w.draw(g);
  }
}
