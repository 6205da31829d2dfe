/*
 * Forwards Apply button clicks to the dialog's block-write handler and logs any exception it
 * throws, since actionPerformed cannot pass checked exceptions on.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgParameterMenu_jButtonApply_actionAdapter implements ActionListener {
    private dlgParameterMenu adaptee;

    dlgParameterMenu_jButtonApply_actionAdapter(dlgParameterMenu adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      try {
          adaptee.jButtonApply_actionPerformed_2(e);
      } catch (Exception ex) {
          Trace.out.println( 0, ex.getMessage() );
      }
      
    }
}
