// Replaces FengGUI (a small working replacement written for this project): a window with a title
// bar, by which it is dragged, an optional close button, and a content container below the bar.
package org.fenggui.composites;

import org.fenggui.Container;
import org.fenggui.Display;
import org.fenggui.Widget;
import org.fenggui.background.PlainBackground;
import org.fenggui.border.PlainBorder;
import org.fenggui.render.lwjgl.LWJGLBinding;
import org.fenggui.util.Color;
import org.fenggui.util.Dimension;

public class Window extends Container
{
  /** Height of the title bar, which is part of the window's size. */
  private static final int TITLE_H = 20;
  private static final Color BAR = new Color(150, 170, 225, 255), CLOSE = new Color(225, 120, 110, 255);
  private final Container content = new Container();
  private final boolean closeButton;
  private String title = "";
  private Display display;

  /** The last three arguments are kept for the callers. */
  public Window(boolean closeButton, boolean minimize, boolean maximize, boolean autoClose)
  {
    this.closeButton = closeButton;
    super.addWidget(content);
    getAppearance().add(new PlainBackground(new Color(225, 225, 232, 255)));
    getAppearance().add(new PlainBorder(new Color(60, 60, 90, 255), 1));
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public Container getContentContainer()
  {
    return content;
  }

  /** Adds the widget to the content container. */
  public void addWidget(Widget w)
  {
    content.addWidget(w);
  }

  public void removeAllWidgets()
  {
    content.getWidgets().clear();
  }

  public void setDisplay(Display display)
  {
    this.display = display;
  }

  /** The display the window is on, null once it is closed. */
  public Display getDisplay()
  {
    return display;
  }

  /** Takes the window off the display. */
  public void close()
  {
    if (display != null)
      display.removeWidget(this);
    display = null;
  }

  public Dimension getMinSize()
  {
    Dimension d = content.getMinSize();
    int bar = CHAR_W * title.length() + 8 + (closeButton ? TITLE_H : 0);
    return new Dimension(Math.max(d.getWidth(), bar), d.getHeight() + TITLE_H);
  }

  /** Grows the window to its least size if needed and fills it below the title bar. */
  public void layout()
  {
    Dimension d = getMinSize();
    width = Math.max(width, d.getWidth());
    height = Math.max(height, d.getHeight());
    content.place(0, 0, width, height - TITLE_H);
    content.layout();
  }

  /** A press on the title bar: closes on the close button, else returns true to start a drag. */
  public boolean pressTitle(int px, int py)
  {
    if (closeButton && px >= getDisplayX() + width - TITLE_H)
    {
      close();
      return false;
    }
    return true;
  }

  public void draw(LWJGLBinding g)
  {
    super.draw(g);
    int dx = getDisplayX(), ty = getDisplayY() + height - TITLE_H;
    g.rect(dx, ty, width, TITLE_H, BAR);
    g.text(dx + 4, ty + 2, title);
    if (closeButton)
    {
      g.rect(dx + width - 18, ty + 2, 16, 16, CLOSE);
      g.text(dx + width - 14, ty + 2, "x");
    }
  }
}
