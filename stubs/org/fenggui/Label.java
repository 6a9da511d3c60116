// Replaces FengGUI (a small working replacement written for this project): a line of text.
package org.fenggui;

import org.fenggui.render.lwjgl.LWJGLBinding;
import org.fenggui.util.Dimension;

public class Label extends Widget
{
  protected String text;
  /** Space left and right of the text, and the least height. */
  protected int left = 0, right = 0, minHeight = LINE_H;

  public Label(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public Dimension getMinSize()
  {
    return new Dimension(left + CHAR_W * text.length() + right, minHeight);
  }

  /** The text as drawn. */
  protected String shownText()
  {
    return text;
  }

  public void draw(LWJGLBinding g)
  {
    super.draw(g);
    g.text(getDisplayX() + left, getDisplayY() + (height - LINE_H) / 2, shownText());
  }
}
