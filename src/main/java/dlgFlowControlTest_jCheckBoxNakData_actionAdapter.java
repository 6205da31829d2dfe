/*
 * Forwards each action event to the jCheckBoxNakData_actionPerformed handler of the
 * dlgFlowControlTest dialog passed to the constructor, so the handler can stay on the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgFlowControlTest_jCheckBoxNakData_actionAdapter implements ActionListener {
  private dlgFlowControlTest adaptee;
  dlgFlowControlTest_jCheckBoxNakData_actionAdapter(dlgFlowControlTest adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBoxNakData_actionPerformed(e);
  }
}
