// Replaces FengGUI (a small working replacement written for this project): a one-line text field.
// A click gives it the keyboard; typed characters go at the end, backspace takes the last away.
package org.fenggui;

import org.fenggui.background.PlainBackground;
import org.fenggui.border.PlainBorder;
import org.fenggui.util.Color;

public class TextEditor extends Label
{
  boolean focused;

  public TextEditor(boolean multiline)
  {
    super("");
    left = right = 4;
    minHeight = 18;
    getAppearance().add(new PlainBackground(new Color(255, 255, 255, 255)));
    getAppearance().add(new PlainBorder(new Color(120, 120, 140, 255), 1));
  }

  void type(char c)
  {
    if (!Character.isISOControl(c))
      text += c;
  }

  void backspace()
  {
    if (text.length() > 0)
      text = text.substring(0, text.length() - 1);
  }

  /** What fits: the start, or with the keyboard the end and a cursor. */
  protected String shownText()
  {
    String s = focused ? text + "_" : text;
    int n = Math.max(0, (width - left - right) / CHAR_W);
    if (s.length() <= n)
      return s;
    return focused ? s.substring(s.length() - n) : s.substring(0, n);
  }
}
