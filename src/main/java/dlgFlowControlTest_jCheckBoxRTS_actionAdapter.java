/*
 * Forwards each action event to the jCheckBoxRTS_actionPerformed handler of the dlgFlowControlTest
 * dialog passed to the constructor, so the handler can stay on the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgFlowControlTest_jCheckBoxRTS_actionAdapter implements ActionListener {
  private dlgFlowControlTest adaptee;
  dlgFlowControlTest_jCheckBoxRTS_actionAdapter(dlgFlowControlTest adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBoxRTS_actionPerformed(e);
  }
}
