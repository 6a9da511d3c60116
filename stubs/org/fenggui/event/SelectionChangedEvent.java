// Replaces FengGUI (a small working replacement written for this project): sent when a combo box
// item is chosen; isSelected() is true for a choice.
package org.fenggui.event;

public class SelectionChangedEvent
{
  private final boolean selected;

  public SelectionChangedEvent(boolean selected)
  {
    this.selected = selected;
  }

  public boolean isSelected()
  {
    return selected;
  }
}
