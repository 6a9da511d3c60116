// Replaces FengGUI (a small working replacement written for this project): the radio buttons of
// which one at a time is chosen.
package org.fenggui;

public class ToggableGroup<T>
{
  RadioButton<T> selected;

  /** The value of the chosen radio button, null when none is chosen. */
  public T getSelectedValue()
  {
    return selected == null ? null : selected.value;
  }
}
