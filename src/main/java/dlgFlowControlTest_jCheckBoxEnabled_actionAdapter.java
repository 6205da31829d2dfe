/*
 * Listener on the flow-control enabled checkbox that passes every click to the dialog's handler,
 * which writes the new state to the connection.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgFlowControlTest_jCheckBoxEnabled_actionAdapter implements ActionListener 
{
    private dlgFlowControlTest adaptee;
    dlgFlowControlTest_jCheckBoxEnabled_actionAdapter(dlgFlowControlTest adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jCheckBoxEnabled_actionPerformed(e);
    }
}
