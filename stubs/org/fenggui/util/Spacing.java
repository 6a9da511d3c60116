// Replaces FengGUI (a small working replacement written for this project): padding inside a
// container, the first value above and below, the second left and right.
package org.fenggui.util;

public class Spacing
{
  public final int vertical, horizontal;

  public Spacing(int vertical, int horizontal)
  {
    this.vertical = vertical;
    this.horizontal = horizontal;
  }
}
