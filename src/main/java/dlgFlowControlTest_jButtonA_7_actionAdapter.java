/*
 * Listener on the A-7 button that passes every click to
 * dlgFlowControlTest.jButtonA_7_actionPerformed on the dialog it holds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgFlowControlTest_jButtonA_7_actionAdapter implements ActionListener 
{
  private dlgFlowControlTest adaptee;
  dlgFlowControlTest_jButtonA_7_actionAdapter(dlgFlowControlTest adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonA_7_actionPerformed(e);
  }
}
