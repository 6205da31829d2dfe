/*
 * Listener on the CTS checkbox that passes every click to the dialog's handler, which then resets
 * the box from the line state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgFlowControlTest_jCheckBoxCTS_actionAdapter implements ActionListener
{
  private dlgFlowControlTest adaptee;
  dlgFlowControlTest_jCheckBoxCTS_actionAdapter(dlgFlowControlTest adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBoxCTS_actionPerformed(e);
  }
}
