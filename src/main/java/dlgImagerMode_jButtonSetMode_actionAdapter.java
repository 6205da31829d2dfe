/*
 * Forwards each Set Mode button action to dlgImagerMode's jButtonSetMode_actionPerformed on the
 * dialog passed in.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgImagerMode_jButtonSetMode_actionAdapter implements ActionListener {
  private dlgImagerMode adaptee;
  dlgImagerMode_jButtonSetMode_actionAdapter(dlgImagerMode adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonSetMode_actionPerformed(e);
  }
}
