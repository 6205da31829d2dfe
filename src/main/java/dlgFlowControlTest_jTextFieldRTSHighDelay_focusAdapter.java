/*
 * Overrides only focusLost and forwards it to jTextFieldRTSHighDelay_focusLost on the
 * dlgFlowControlTest dialog given at construction. Other focus events are ignored.
 */
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class dlgFlowControlTest_jTextFieldRTSHighDelay_focusAdapter extends FocusAdapter {
  private dlgFlowControlTest adaptee;
  dlgFlowControlTest_jTextFieldRTSHighDelay_focusAdapter(dlgFlowControlTest adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.jTextFieldRTSHighDelay_focusLost(e);
  }
}
