/*
 * Modal dialog that lists a fixed table of named beep codes in a combo box. When the Beep button
 * is pressed, it looks up the selected name's code and sends the low byte through the owner's
 * command object. The table lives in the inner BeepInfo and is built as a field initializer, so it
 * exists before jbInit fills the combo in table order. The button reaches the handler through a
 * separate adapter listener, and the send happens only when the owner's class is exactly
 * SSI_EvalMain.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

public class dlgBeeper extends JDialog 
{
  /**
   * Owner frame kept so the button handler can reach the main window's command object; it is set
   * before jbInit runs.
   */
  Frame m_Owner;
  public dlgBeeper(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      m_Owner = owner;
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }
  
  public dlgBeeper() {
    // A plain Frame owner never passes the handler's class test, so Beep presses from a dialog
    // built this way send nothing.
    this(new Frame(),"dlgBeep",false);
  }
  /**
   * Instance initializers run after super(...) and before the constructor body, so this table and
   * the two widgets declared below already exist when jbInit reads them.
   */
  BeepInfo beepInfo = new BeepInfo();
  
  private void jbInit()throws Exception 
  {
    // Runs after super(owner, title, modal), so the dialog ends up modal whatever the
    // constructor's modal argument was.
    setModal(true);
    setResizable(false);
    setTitle("Beeper Setup");
    jButtonBeep.setText("Beep");
    jButtonBeep.addActionListener(new dlgBeeper_jButtonBeep_actionAdapter(this));

    // Items are added in table order, so combo position i shows beep[i]; the handler maps the
    // choice back by name, not by index.
    for (int i = 0; i < beepInfo.beep.length; i++)
      jComboBoxBeepInfo.addItem(beepInfo.beep[i].m_Name);
    getContentPane().add(jButtonBeep, BorderLayout.NORTH);
    getContentPane().add(jComboBoxBeepInfo,  BorderLayout.CENTER);
  }

  
  JComboBox jComboBoxBeepInfo = new JComboBox();
  JButton jButtonBeep = new JButton();
  private class BeepInfo
  {
    private class Beep 
    {
      int m_Value;
      String m_Name;
      Beep(int aValue, String aName){m_Name = aName; m_Value = aValue;}
      private void Beep() {}
    }
    private  Beep[] beep = null;
    /**
     * Scans every entry and keeps the value of the last one whose trimmed name matches the trimmed
     * argument, returning -1 when none does.
     */
    int getBeepId(String b)
    {
      int iRet = -1;
      for (int i = 0; i <  beep.length; i++) {
         if (beep[i].m_Name.trim() == b.trim()) iRet = beep[i].m_Value; 
      }
      return iRet;
    }
    
    BeepInfo()
    {
      // Codes run from 0x00 to 0x19 in groups of five, then jump to 0x20 through 0x22, so the
      // values 0x1A to 0x1F cannot be chosen from this list.
      beep = new Beep[]
      {
          new Beep(0x00 ,"Short High 1"),
          new Beep(0x01 ,"Short High 2"),
          new Beep(0x02 ,"Short High 3"),
          new Beep(0x03 ,"Short High 4"),
          new Beep(0x04 ,"Short High 5"),
      
          new Beep(0x05 ,"Short Low 1"),
          new Beep(0x06 ,"Short Low 2"),
          new Beep(0x07 ,"Short Low 3"),
          new Beep(0x08 ,"Short Low 4"),
          new Beep(0x09 ,"Short Low 5"),
          
          new Beep(0x0A ,"Long High 1"),
          new Beep(0x0B ,"Long High 2"),
          new Beep(0x0C ,"Long High 3"),
          new Beep(0x0D ,"Long High 4"),
          new Beep(0x0E ,"Long High 5"),
          
          new Beep(0x0F ,"Long Low 1"),
          new Beep(0x10 ,"Long Low 2"),
          new Beep(0x11 ,"Long Low 3"),
          new Beep(0x12 ,"Long Low 4"),
          new Beep(0x13 ,"Long Low 5"),
          
          new Beep(0x14 ,"Fast Warble Hi-Lo-Hi-Lo 4"),
          new Beep(0x15 ,"Slow Warble Hi-Lo-Hi-Lo 4"),
          new Beep(0x16 ,"Mix 1 Hi-Lo 2"),
          new Beep(0x17 ,"Mix 2 Lo-Hi 2"),
          new Beep(0x18 ,"Mix 3 Hi-Lo-Hi 3"),
          new Beep(0x19 ,"Mix 4 Lo-Hi-Lo 3"),
          
          new Beep(0x20 ,"??? 0x20"),
          new Beep(0x21 ,"??? 0x21"),
          new Beep(0x22 ,"??? 0x22"),
       };
    }
  }
  public void jButtonBeep_actionPerformed(ActionEvent e) 
  {
    String s = (String)jComboBoxBeepInfo.getSelectedItem();
    int Id = beepInfo.getBeepId(s);
 
    // This is an exact class comparison, so an owner that is a subclass of SSI_EvalMain also skips
    // the send.
    if (m_Owner.getClass() == SSI_EvalMain.class)
    {
      SSI_EvalMain m = (SSI_EvalMain) m_Owner;
      try 
      {
        // Masking keeps the low eight bits before narrowing. For example, "Long Low 1" maps to
        // 0x0F and is sent as byte 15, while a lookup result of -1 becomes 0xFF, which is byte -1.
        m.m_Cmds.SSI_Beep((byte)(Id & 0x000000FF));
      }
      catch (Exception ex)
      {
        // Send failures only go to Trace.out with first argument 0 and the exception message; the
        // dialog stays open and nothing is shown to the user.
        Trace.out.print(0, ex.getMessage());
      }
    }
  }
}
