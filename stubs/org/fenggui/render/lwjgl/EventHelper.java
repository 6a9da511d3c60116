// Replaces FengGUI (a small working replacement written for this project): maps LWJGL's current
// keyboard event and mouse button numbers to the GUI's. A key release is no key and no character.
package org.fenggui.render.lwjgl;

import org.fenggui.event.Key;
import org.fenggui.event.MouseButton;
import org.lwjgl.input.Keyboard;

public class EventHelper
{
  public static char mapKeyChar()
  {
    return Keyboard.getEventKeyState() ? Keyboard.getEventCharacter() : '\0';
  }

  public static Key mapEventKey()
  {
    if (!Keyboard.getEventKeyState())
      return Key.NONE;
    return Keyboard.getEventKey() == Keyboard.KEY_BACK ? Key.BACKSPACE : Key.OTHER;
  }

  public static MouseButton getMouseButton(int button)
  {
    return button == 0 ? MouseButton.LEFT : button == 1 ? MouseButton.RIGHT : MouseButton.MIDDLE;
  }
}
