// Replaces FengGUI (a small working replacement written for this project): a button; a press and
// release on it calls its listeners once.
package org.fenggui;

import java.util.ArrayList;

import org.fenggui.background.PlainBackground;
import org.fenggui.border.PlainBorder;
import org.fenggui.event.ButtonPressedEvent;
import org.fenggui.event.IButtonPressedListener;
import org.fenggui.util.Color;

public class Button extends Label
{
  private final ArrayList<IButtonPressedListener> listeners = new ArrayList<>();

  public Button(String text)
  {
    super(text);
    left = right = 4;
    minHeight = 18;
    getAppearance().add(new PlainBackground(new Color(200, 200, 210, 255)));
    getAppearance().add(new PlainBorder(new Color(80, 80, 100, 255), 1));
  }

  public void addButtonPressedListener(IButtonPressedListener l)
  {
    listeners.add(l);
  }

  void click()
  {
    ButtonPressedEvent e = new ButtonPressedEvent();
    for (IButtonPressedListener l : listeners)
      l.buttonPressed(e);
  }
}
