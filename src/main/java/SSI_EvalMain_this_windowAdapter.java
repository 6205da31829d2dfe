/*
 * Relays window-closing events to the SSI_EvalMain given at construction through
 * this_windowClosing; other window events keep WindowAdapter's empty handlers.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SSI_EvalMain_this_windowAdapter extends WindowAdapter
{
  private SSI_EvalMain adaptee;
  SSI_EvalMain_this_windowAdapter(SSI_EvalMain adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {
    adaptee.this_windowClosing(e);
  }
}
