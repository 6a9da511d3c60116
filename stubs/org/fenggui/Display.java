// Replaces FengGUI (a small working replacement written for this project): the screen holding the
// windows. It draws them and sends mouse and key events to the topmost window under the pointer.
package org.fenggui;

import java.util.ArrayList;
import java.util.List;

import org.fenggui.composites.Window;
import org.fenggui.event.Key;
import org.fenggui.event.MouseButton;
import org.fenggui.render.lwjgl.LWJGLBinding;

public class Display
{
  private final LWJGLBinding binding;
  private final ArrayList<Window> windows = new ArrayList<>();
  private TextEditor focus;
  private Widget pressed;
  private Window dragged;
  private ComboBox open;
  private int lastX, lastY;

  public Display(LWJGLBinding binding)
  {
    this.binding = binding;
  }

  /** Puts the window on top. */
  public void addWidget(Window w)
  {
    windows.remove(w);
    windows.add(w);
    w.setDisplay(this);
  }

  public void removeWidget(Window w)
  {
    windows.remove(w);
  }

  /** The windows, bottom to top. */
  public List<Window> getWidgets()
  {
    return windows;
  }

  public int getHeight()
  {
    return binding.getHeight();
  }

  public void layout()
  {
    for (Window w : windows)
      w.layout();
  }

  /** Draws the windows bottom to top, then the open combo list. */
  public void display()
  {
    binding.begin();
    for (Window w : windows)
      w.draw(binding);
    if (open != null)
      open.drawList(binding);
    binding.end();
  }

  private Window windowAt(int x, int y)
  {
    for (int i = windows.size() - 1; i >= 0; i--)
      if (windows.get(i).contains(x, y))
        return windows.get(i);
    return null;
  }

  /** Whether the point is over a window or the open combo list. */
  private boolean over(int x, int y)
  {
    return windowAt(x, y) != null || (open != null && open.itemAt(x, y) >= 0);
  }

  private void setFocus(TextEditor t)
  {
    if (focus != null)
      focus.focused = false;
    focus = t;
    if (t != null)
      t.focused = true;
  }

  public boolean fireMouseMovedEvent(int x, int y)
  {
    return over(x, y);
  }

  /**
   * This stub only reports whether the point is over a window or the open list, and the wheel
   * moves nothing; FengGUI passes the wheel event to widgets.
   */
  public boolean fireMouseWheel(int x, int y, boolean up, int count)
  {
    return over(x, y);
  }

  public boolean fireMousePressedEvent(int x, int y, MouseButton button, int count)
  {
    if (button != MouseButton.LEFT)
      return over(x, y);
    ComboBox was = open;
    open = null;
    if (was != null && was.itemAt(x, y) >= 0)
    {
      was.getList().setSelectedIndex(was.itemAt(x, y), true);
      return true;
    }
    setFocus(null);
    Window w = windowAt(x, y);
    if (w == null)
      return false;
    Widget t = w.widgetAt(x, y);
    pressed = t;
    if (t == w && w.pressTitle(x, y))
    {
      dragged = w;
      lastX = x;
      lastY = y;
    }
    else if (t instanceof TextEditor)
      setFocus((TextEditor) t);
    else if (t instanceof ComboBox && t != was)
      open = (ComboBox) t;
    else if (t instanceof RadioButton)
      ((RadioButton<?>) t).select();
    return true;
  }

  public boolean fireMouseDraggedEvent(int x, int y, MouseButton button)
  {
    if (dragged == null)
      return over(x, y);
    dragged.setXY(dragged.getX() + x - lastX, dragged.getY() + y - lastY);
    lastX = x;
    lastY = y;
    return true;
  }

  public boolean fireMouseReleasedEvent(int x, int y, MouseButton button, int count)
  {
    boolean over = over(x, y);
    Widget p = pressed;
    pressed = null;
    dragged = null;
    if (p instanceof Button && p.contains(x, y))
      ((Button) p).click();
    return over;
  }

  /**
   * Only backspace is acted on in this stub, and the character and every other key are dropped,
   * whereas FengGUI passes key presses to the focused widget.
   */
  public void fireKeyPressedEvent(char c, Key key)
  {
    if (focus != null && key == Key.BACKSPACE)
      focus.backspace();
  }

  public void fireKeyTypedEvent(char c)
  {
    if (focus != null)
      focus.type(c);
  }
}
