// Replaces FengGUI (a small working replacement written for this project): the keys the GUI tells
// apart; NONE is a key release.
package org.fenggui.event;

public enum Key
{
  NONE, BACKSPACE, OTHER
}
