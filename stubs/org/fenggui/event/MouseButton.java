// Replaces FengGUI (a small working replacement written for this project): a mouse button.
package org.fenggui.event;

public enum MouseButton
{
  LEFT, RIGHT, MIDDLE
}
