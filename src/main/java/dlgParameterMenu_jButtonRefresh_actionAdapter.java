import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgParameterMenu_jButtonRefresh_actionAdapter implements ActionListener
{
  private dlgParameterMenu adaptee;

  dlgParameterMenu_jButtonRefresh_actionAdapter(dlgParameterMenu adaptee)
  {
    this.adaptee = adaptee;
  }

    /**
     * Any exception from the refresh handler is caught and logged here, so it never reaches the
     * event dispatch thread.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            adaptee.jButtonRefresh_actionPerformed(e);
        }
        catch (Exception ex)
        {
            Trace.out.println( 0, ex.getMessage() );
        }

    }
}
