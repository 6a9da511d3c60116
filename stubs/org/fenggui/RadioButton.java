// Replaces FengGUI (a small working replacement written for this project): a radio button; a click
// chooses it in its group.
package org.fenggui;

import org.fenggui.render.lwjgl.LWJGLBinding;
import org.fenggui.util.Color;

public class RadioButton<T> extends Label
{
  private static final Color EDGE = new Color(60, 60, 90, 255), WHITE = new Color(255, 255, 255, 255),
      MARK = new Color(0, 0, 0, 255);
  private final ToggableGroup<T> group;
  final T value;

  public RadioButton(String caption, ToggableGroup<T> group, T value)
  {
    super(caption);
    this.group = group;
    this.value = value;
    left = 16;
    right = 2;
  }

  void select()
  {
    group.selected = this;
  }

  public void draw(LWJGLBinding g)
  {
    super.draw(g);
    int dx = getDisplayX() + 2, dy = getDisplayY() + (height - 10) / 2;
    g.rect(dx, dy, 10, 10, EDGE);
    g.rect(dx + 1, dy + 1, 8, 8, WHITE);
    if (group.selected == this)
      g.rect(dx + 3, dy + 3, 4, 4, MARK);
  }
}
