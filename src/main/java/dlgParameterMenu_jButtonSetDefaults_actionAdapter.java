/*
 * Forwards each action event from its button to the dialog's jButtonSetDefaults_actionPerformed;
 * exceptions that handler throws are not caught here.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgParameterMenu_jButtonSetDefaults_actionAdapter implements ActionListener
{
  private dlgParameterMenu adaptee;

  dlgParameterMenu_jButtonSetDefaults_actionAdapter(dlgParameterMenu adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButtonSetDefaults_actionPerformed(e);

  }
}
