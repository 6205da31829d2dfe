/*
 * Shows a centred label, initially empty, above a progress bar set to 20. The fields have package
 * access, so other code in the same package can change the text and the bar value.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class dlgUpdatemenuProgress extends JDialog
{
  JPanel panel1 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JProgressBar ProgressBar = new JProgressBar();

  public dlgUpdatemenuProgress(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      // Closing the window releases it, unlike the port dialog, which only hides.
      super.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Creates a non-modal dialog owned by a fresh, unshown Frame.
   */
  public dlgUpdatemenuProgress()
  {
    this(new Frame(), "UpdatemenuProgress", false);
  }

  private void jbInit()
    throws Exception
  {
    panel1.setLayout(borderLayout1);
    panel1.setMaximumSize(new Dimension(327, 71));
    borderLayout1.setHgap(10);
    borderLayout1.setVgap(10);
    jLabel1.setToolTipText("");
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    // With the default range of 0 to 100, the bar starts one fifth full.
    ProgressBar.setValue(20);
    panel1.add(jLabel1, BorderLayout.NORTH);
    panel1.add(ProgressBar, BorderLayout.CENTER);
    getContentPane().add(panel1, BorderLayout.CENTER);
    jLabel1.setText("");
  }
}
