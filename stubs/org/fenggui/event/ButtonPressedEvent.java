// Replaces FengGUI (a small working replacement written for this project): sent when a button is
// clicked.
package org.fenggui.event;

public class ButtonPressedEvent
{
}
