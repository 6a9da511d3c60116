// Replaces FengGUI (a small working replacement written for this project): told when a combo box
// item is chosen.
package org.fenggui.event;

public interface ISelectionChangedListener
{
  void selectionChanged(SelectionChangedEvent e);
}
