/*
 * Builds a non-resizable About dialog owned by the given frame, with the program name at the top,
 * a one-line description in the middle and an OK button at the bottom, and makes the dialog itself
 * the listener of that button.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About dialog; the caller sets it modal, packs and shows it.
 */
public class SSI_EvalMain_AboutBox extends JDialog implements ActionListener {
  JButton jButtonOk = new JButton("OK");

  public SSI_EvalMain_AboutBox(Frame parent) {
    super(parent);
    setTitle("About");
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(new JLabel("SSI Eval"), BorderLayout.NORTH);
    panel.add(new JLabel("Test tool for SSI scan engines on a serial port"), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(jButtonOk);
    panel.add(buttons, BorderLayout.SOUTH);
    // Registering the dialog as the button's listener sends the OK click to actionPerformed below.
    jButtonOk.addActionListener(this);
    getContentPane().add(panel);
    setResizable(false);
  }

  public void actionPerformed(ActionEvent e) {
    // Disposing releases only this dialog's window; the owner frame passed to the constructor is
    // left open.
    dispose();
  }
}
