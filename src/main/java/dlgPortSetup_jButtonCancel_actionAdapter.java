/*
 * Passes each Cancel action event to the port dialog, which clears its OK flag and hides itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgPortSetup_jButtonCancel_actionAdapter implements ActionListener
{
    private dlgPortSetup adaptee;
    
    dlgPortSetup_jButtonCancel_actionAdapter(dlgPortSetup adaptee)
    {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonCancel_actionPerformed(e);
    	
    }
}
