// Replaces FengGUI (a small working replacement written for this project): places a container's
// children. Each child gets at least its layout size (least size or the size the code set).
package org.fenggui.layout;

import org.fenggui.Container;
import org.fenggui.util.Dimension;

public abstract class LayoutManager
{
  /** Space between neighbouring children. */
  protected static final int GAP = 2;

  /** The least size of the children, without the container's border and padding. */
  public abstract Dimension getMinSize(Container c);

  /** Places the children inside the container's border and padding. */
  public abstract void layout(Container c);
}
