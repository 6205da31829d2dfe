/*
 * Listener on the Beep button that passes every action event to dlgBeeper's handler on the dialog
 * it holds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgBeeper_jButtonBeep_actionAdapter implements ActionListener 
{
  private dlgBeeper adaptee;
  dlgBeeper_jButtonBeep_actionAdapter(dlgBeeper adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonBeep_actionPerformed(e);
  }
}
