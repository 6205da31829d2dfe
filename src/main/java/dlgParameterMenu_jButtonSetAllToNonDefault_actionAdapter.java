/*
 * Forwards each action event from its button to the dialog's
 * jButtonSetAllToNonDefault_actionPerformed; any exception from that handler propagates to the
 * caller.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgParameterMenu_jButtonSetAllToNonDefault_actionAdapter implements ActionListener
{
  private dlgParameterMenu adaptee;

  dlgParameterMenu_jButtonSetAllToNonDefault_actionAdapter(dlgParameterMenu adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButtonSetAllToNonDefault_actionPerformed(e);

  }
}
