/*
 * Overrides only focusLost and forwards it to jPanel1_focusLost on the dlgImagerMode dialog given.
 */
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class dlgImagerMode_jPanel1_focusAdapter extends FocusAdapter {
  private dlgImagerMode adaptee;
  dlgImagerMode_jPanel1_focusAdapter(dlgImagerMode adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.jPanel1_focusLost(e);
  }
}
