/*
 * Passes each action event it receives to the SSI_EvalMain instance given at construction, by
 * calling that object's jButtonImager_actionPerformed handler.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSI_EvalMain_jButtonImager_actionAdapter implements java.awt.event.ActionListener
{
    private SSI_EvalMain adaptee;
    SSI_EvalMain_jButtonImager_actionAdapter(SSI_EvalMain adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonImager_actionPerformed(e);
    }
}
