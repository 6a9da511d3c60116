// Replaces FengGUI (a small working replacement written for this project): told when a button is
// clicked.
package org.fenggui.event;

public interface IButtonPressedListener
{
  void buttonPressed(ButtonPressedEvent e);
}
