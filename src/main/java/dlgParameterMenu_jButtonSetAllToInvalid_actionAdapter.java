/*
 * Forwards each action event from its button to the dialog's
 * jButtonSetAllToInvalid_actionPerformed; exceptions that handler throws are not caught here.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgParameterMenu_jButtonSetAllToInvalid_actionAdapter implements ActionListener
{
  private dlgParameterMenu adaptee;

  dlgParameterMenu_jButtonSetAllToInvalid_actionAdapter(dlgParameterMenu adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButtonSetAllToInvalid_actionPerformed(e);

  }
}
