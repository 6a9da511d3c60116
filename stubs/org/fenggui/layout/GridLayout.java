// Replaces FengGUI (a small working replacement written for this project): a grid filled row by
// row from the top; each column is as wide as its widest cell, each row as tall as its tallest.
package org.fenggui.layout;

import java.util.List;

import org.fenggui.Appearance;
import org.fenggui.Container;
import org.fenggui.Widget;
import org.fenggui.util.Dimension;

public class GridLayout extends LayoutManager
{
  private final int columns;

  /** The rows follow from the number of children; rows is kept for the callers. */
  public GridLayout(int rows, int columns)
  {
    this.columns = columns;
  }

  /** Column widths and row heights. */
  private int[][] measure(Container c)
  {
    List<Widget> ws = c.getWidgets();
    int[][] m = { new int[columns], new int[(ws.size() + columns - 1) / columns] };
    for (int i = 0; i < ws.size(); i++)
    {
      Dimension d = ws.get(i).getLayoutSize();
      m[0][i % columns] = Math.max(m[0][i % columns], d.getWidth());
      m[1][i / columns] = Math.max(m[1][i / columns], d.getHeight());
    }
    return m;
  }

  private static int sum(int[] a)
  {
    int s = -GAP;
    for (int v : a)
      s += v + GAP;
    return Math.max(s, 0);
  }

  public Dimension getMinSize(Container c)
  {
    int[][] m = measure(c);
    return new Dimension(sum(m[0]), sum(m[1]));
  }

  public void layout(Container c)
  {
    int[][] m = measure(c);
    Appearance a = c.getAppearance();
    List<Widget> ws = c.getWidgets();
    int x = a.insetX(), top = c.getHeight() - a.insetY();
    for (int i = 0; i < ws.size(); i++)
    {
      int col = i % columns, row = i / columns;
      if (col == 0)
      {
        x = a.insetX();
        top -= m[1][row] + (row > 0 ? GAP : 0);
      }
      ws.get(i).place(x, top, m[0][col], m[1][row]);
      x += m[0][col] + GAP;
    }
  }
}
