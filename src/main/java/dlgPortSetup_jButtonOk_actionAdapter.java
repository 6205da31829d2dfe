/*
 * Passes each Ok action event to the port dialog, which sets its OK flag and hides itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgPortSetup_jButtonOk_actionAdapter implements ActionListener
{
    private dlgPortSetup adaptee;
    
    dlgPortSetup_jButtonOk_actionAdapter(dlgPortSetup adaptee)
    {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonOk_actionPerformed(e);
        
    }
}
