// Replaces FengGUI (a small working replacement written for this project): a combo box. Its label
// shows the chosen item; a click opens the list of items below it, a click on one chooses it.
package org.fenggui;

import java.util.ArrayList;

import org.fenggui.background.PlainBackground;
import org.fenggui.border.PlainBorder;
import org.fenggui.event.ISelectionChangedListener;
import org.fenggui.event.SelectionChangedEvent;
import org.fenggui.render.lwjgl.LWJGLBinding;
import org.fenggui.util.Color;
import org.fenggui.util.Dimension;

public class ComboBox extends Widget
{
  private static final Color WHITE = new Color(255, 255, 255, 255), EDGE = new Color(80, 80, 100, 255);
  private final Label label = new Label("");
  private final ItemList list = new ItemList();
  private final ArrayList<String> items = new ArrayList<>();
  private final ArrayList<ISelectionChangedListener> listeners = new ArrayList<>();

  public ComboBox()
  {
    getAppearance().add(new PlainBackground(WHITE));
    getAppearance().add(new PlainBorder(EDGE, 1));
  }

  public void addItem(String item)
  {
    items.add(item);
  }

  public Label getLabel()
  {
    return label;
  }

  public ItemList getList()
  {
    return list;
  }

  public void addSelectionChangedListener(ISelectionChangedListener l)
  {
    listeners.add(l);
  }

  public Dimension getMinSize()
  {
    return new Dimension(CHAR_W * label.getText().length() + 22, 18);
  }

  public void draw(LWJGLBinding g)
  {
    super.draw(g);
    int dx = getDisplayX(), dy = getDisplayY() + (height - LINE_H) / 2;
    g.text(dx + 4, dy, label.getText());
    g.text(dx + width - 11, dy, "v");
  }

  private int listWidth()
  {
    int w = width;
    for (String s : items)
      w = Math.max(w, CHAR_W * s.length() + 8);
    return w;
  }

  /** Top of the open list: below the combo box, or above it where there is no room below. */
  private int listTop()
  {
    int dy = getDisplayY();
    return LINE_H * items.size() > dy ? dy + height + LINE_H * items.size() : dy;
  }

  /** The index of the open list's item at the screen point, -1 when there is none. */
  int itemAt(int px, int py)
  {
    int dx = getDisplayX(), top = listTop();
    if (px < dx || px >= dx + listWidth() || py >= top)
      return -1;
    int i = (top - 1 - py) / LINE_H;
    return i < items.size() ? i : -1;
  }

  void drawList(LWJGLBinding g)
  {
    int dx = getDisplayX(), top = listTop(), w = listWidth(), h = LINE_H * items.size();
    g.rect(dx, top - h - 1, w, h + 2, EDGE);
    g.rect(dx + 1, top - h, w - 2, h, WHITE);
    for (int i = 0; i < items.size(); i++)
      g.text(dx + 4, top - LINE_H * (i + 1), items.get(i));
  }

  /** The items of the combo box. */
  public class ItemList
  {
    public void clear()
    {
      items.clear();
    }

    public void addItem(String item)
    {
      items.add(item);
    }

    /** Chooses the item: the label shows it and the listeners are told. */
    public void setSelectedIndex(int index, boolean selected)
    {
      label.setText(items.get(index));
      SelectionChangedEvent e = new SelectionChangedEvent(selected);
      for (ISelectionChangedListener l : listeners)
        l.selectionChanged(e);
    }
  }
}
