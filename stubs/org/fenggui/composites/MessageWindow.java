// Replaces FengGUI (a small working replacement written for this project): a window showing a
// text and an "OK" button that closes it.
package org.fenggui.composites;

import org.fenggui.Button;
import org.fenggui.Label;
import org.fenggui.layout.StaticLayout;

public class MessageWindow extends Window
{
  public MessageWindow(String text)
  {
    super(true, false, false, true);
    getContentContainer().setLayoutManager(new StaticLayout());
    Label label = new Label(text);
    label.setXY(5, 30);
    addWidget(label);
    Button ok = new Button("OK");
    ok.setXY(5, 5);
    ok.addButtonPressedListener(e -> close());
    addWidget(ok);
    pack();
  }
}
