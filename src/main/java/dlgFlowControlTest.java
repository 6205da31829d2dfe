import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog for the owner's RTS/CTS connection settings, manual RTS and CTS line control, NAK message
 * setup and flow-control test runs.
 */
public class dlgFlowControlTest extends JDialog 
{
  JPanel panel1 = new JPanel();
  XYLayout xYLayout1 = new XYLayout();
  JPanel jPanel1 = new JPanel();
  Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
  JCheckBox jCheckBoxEnabled = new JCheckBox();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JCheckBox jCheckBoxSetTRTSLow = new JCheckBox();
  JPanel jPanel2 = new JPanel();
  Box box1 = Box.createHorizontalBox();
  JLabel jLabel1 = new JLabel();
  JTextField jTextFieldRTSHighDelay = new JTextField();
  BorderLayout borderLayout1 = new BorderLayout();
  JTextField jTextFieldCTSTimeout = new JTextField();
  JPanel jPanel3 = new JPanel();
  Box box2 = Box.createHorizontalBox();
  BorderLayout borderLayout2 = new BorderLayout();
  SSI_EvalMain main = null;
  JLabel jLabel4 = new JLabel();
  Box box4 = Box.createHorizontalBox();
  JPanel jPanel4 = new JPanel();
  Border border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
  Border border3 = new TitledBorder(border2,"Toggle RTS");
  JCheckBox jCheckBoxRTS = new JCheckBox();
  JCheckBox jCheckBoxCTS = new JCheckBox();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel5 = new JPanel();
  JButton jButtonA_1 = new JButton();
  JButton jButtonA_2 = new JButton();
  XYLayout xYLayout2 = new XYLayout();
  JButton jButtonA_3 = new JButton();
  JButton jButtonA_4 = new JButton();
  JButton jButtonA_5 = new JButton();
  JButton jButton6 = new JButton();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  JButton jButtonA_6 = new JButton();
  JButton jButtonA_7 = new JButton();
  JButton jButtonA_8 = new JButton();
  JCheckBox jCheckBoxNakBoot = new JCheckBox();
  JCheckBox jCheckBoxNakData = new JCheckBox();

  public dlgFlowControlTest(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      // jbInit later sets HIDE_ON_CLOSE, which replaces this, so closing only hides the dialog.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
      // The owner given to super is the parent. With any other frame type, main stays null and the
      // settings fields stay blank.
      Frame parent = (Frame)getParent();
      if (parent instanceof SSI_EvalMain) {
        main = (SSI_EvalMain) parent;
        // setSelected and setText fire no action or focus events, so loading these values does not
        // write them back to the connection.
        jCheckBoxEnabled.setSelected(main.m_connection.getRTSCTSEnabled());
        jCheckBoxSetTRTSLow.setSelected(main.m_connection.getRTSLowAfterCTS());
        jTextFieldCTSTimeout.setText(Integer.toString(main.m_connection.getCTSTimeout()));
        jTextFieldRTSHighDelay.setText(Integer.toString(main.m_connection.getRTSHighDelay()));
      }
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }
  
  public dlgFlowControlTest() {
    this(new Frame(),"FlowControlTest",false);
  }
  
  private void jbInit()throws Exception {
    panel1.setLayout(xYLayout1);
    jPanel1.setBorder(border1);
    jPanel1.setLayout(verticalFlowLayout1);
    jCheckBoxEnabled.setHorizontalAlignment(SwingConstants.LEFT);
    jCheckBoxEnabled.setHorizontalTextPosition(SwingConstants.TRAILING);
    jCheckBoxEnabled.setText("RTS/CTS Flow Control enabled");
    jCheckBoxEnabled.addActionListener(new dlgFlowControlTest_jCheckBoxEnabled_actionAdapter(this));
    jCheckBoxSetTRTSLow.setHorizontalAlignment(SwingConstants.LEFT);
    jCheckBoxSetTRTSLow.setHorizontalTextPosition(SwingConstants.TRAILING);
    jCheckBoxSetTRTSLow.setText("set RTS Low After CTS");
    jCheckBoxSetTRTSLow.addActionListener(new dlgFlowControlTest_jCheckBoxSetTRTSLow_actionAdapter(this));
    jLabel1.setPreferredSize(new Dimension(100, 15));
    jLabel1.setText("RTS High Delay");
    jTextFieldRTSHighDelay.setText("");
    jTextFieldRTSHighDelay.addFocusListener(new dlgFlowControlTest_jTextFieldRTSHighDelay_focusAdapter(this));
    jPanel2.setLayout(borderLayout1);
    jTextFieldCTSTimeout.setText("");
    jTextFieldCTSTimeout.addFocusListener(new dlgFlowControlTest_jTextFieldCTSTimeout_focusAdapter(this));
    jPanel3.setLayout(borderLayout2);
    getContentPane().setLayout(xYLayout2);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    setResizable(false);
    jLabel4.setPreferredSize(new Dimension(100, 15));
    jLabel4.setText("CTS Timeout");
    jPanel4.setBorder(border3);
    jPanel4.setLayout(verticalFlowLayout2);
    jCheckBoxRTS.setText("RTS");
    jCheckBoxRTS.addActionListener(new dlgFlowControlTest_jCheckBoxRTS_actionAdapter(this));
    jCheckBoxCTS.setText("CTS");
    jCheckBoxCTS.addActionListener(new dlgFlowControlTest_jCheckBoxCTS_actionAdapter(this));
    jButtonA_1.setToolTipText("Basic Decoder Initiated Transaction");
    jButtonA_1.setText("A-1");
    jButtonA_1.addActionListener(new dlgFlowControlTest_jButtonA_1_actionAdapter(this));
    jPanel5.setBorder(BorderFactory.createEtchedBorder());
    jPanel5.setLayout(verticalFlowLayout3);
    panel1.setBorder(BorderFactory.createEtchedBorder());
    jButtonA_2.setToolTipText("Basic Host Initiated Transaction");
    jButtonA_2.setText("A-2");
    jButtonA_2.addActionListener(new dlgFlowControlTest_jButtonA_2_actionAdapter(this));
    // Fixed content size for absolute XY placement. The dialog is not resizable, so these
    // coordinates never need to adapt.
    xYLayout2.setWidth(447);
    xYLayout2.setHeight(397);
    jButtonA_3.setToolTipText("Host Interrupting Decoder’s Transmission");
    jButtonA_3.setText("A-3");
    jButtonA_3.addActionListener(new dlgFlowControlTest_jButtonA_3_actionAdapter(this));
    jButtonA_4.setToolTipText("Host Initiated Transmission with Leading Nulls");
    jButtonA_4.setText("A-4");
    jButtonA_4.addActionListener(new dlgFlowControlTest_jButtonA_4_actionAdapter(this));
    jButton6.setToolTipText("Error Transmission: Host Sends Only First 2 Characters of 6 Character Message");
    jButton6.setText("A-6");
    jButtonA_5.setToolTipText("Host Initiated Transaction with Host Pausing and Releasing RTS During Transmission");
    jButtonA_5.setText("A-5");
    jButtonA_5.addActionListener(new dlgFlowControlTest_jButtonA_5_actionAdapter(this));
    jButtonA_6.setToolTipText("Error Transmission: Host Sends Only First 2 Characters of 6 Character Message");
    jButtonA_6.setText("A-6");
    jButtonA_6.addActionListener(new dlgFlowControlTest_jButtonA_6_actionAdapter(this));
    jButtonA_7.setToolTipText("Error Condition: Host Sends 2 Valid BEEP Commands Back to Back");
    jButtonA_7.setText("A-7");
    jButtonA_7.addActionListener(new dlgFlowControlTest_jButtonA_7_actionAdapter(this));
    jButtonA_8.setToolTipText("Host Causes Decoder to Abort Transmission");
    jButtonA_8.setText("A-8");
    jButtonA_8.addActionListener(new dlgFlowControlTest_jButtonA_8_actionAdapter(this));
    jCheckBoxNakBoot.setText("Nak Boot");
    jCheckBoxNakBoot.addActionListener(new dlgFlowControlTest_jCheckBoxNakBoot_actionAdapter(this));
    jCheckBoxNakData.setToolTipText("");
    jCheckBoxNakData.setText("Nak Data");
    jCheckBoxNakData.addActionListener(new dlgFlowControlTest_jCheckBoxNakData_actionAdapter(this));
    box1.add(jLabel1);
    box1.add(jTextFieldRTSHighDelay);
    // VerticalFlowLayout stacks children in add order, so the jPanel1 add calls set its
    // top-to-bottom order.
    jPanel1.add(jPanel3);
    jPanel3.add(box2, BorderLayout.CENTER);
    box2.add(jLabel4);
    box2.add(jTextFieldCTSTimeout);
    jPanel4.add(jCheckBoxRTS);
    jPanel4.add(jCheckBoxCTS);
    jPanel1.add(box4);
    jPanel1.add(jCheckBoxSetTRTSLow);
    jPanel1.add(jCheckBoxEnabled);
    jPanel1.add(jPanel2);
    jPanel2.add(box1, BorderLayout.CENTER);
    jPanel1.add(jPanel4);
    jPanel1.add(jCheckBoxNakBoot);
    jPanel1.add(jCheckBoxNakData);
    jPanel5.add(jButtonA_1, null);
    jPanel5.add(jButtonA_2, null);
    jPanel5.add(jButtonA_3, null);
    jPanel5.add(jButtonA_4, null);
    jPanel5.add(jButtonA_5, null);
    jPanel5.add(jButtonA_6);
    jPanel5.add(jButtonA_7);
    jPanel5.add(jButtonA_8);
    // The left panel spans x 12 to 231 and the test panel starts at 243, leaving a 12-pixel gap.
    panel1.add(jPanel5, new XYConstraints(243, 11, 185, 324));
    panel1.add(jPanel1, new XYConstraints(12, 11, 219, 328));
    getContentPane().add(panel1, new XYConstraints(0, 0, 441, 349));
  }

  public void jCheckBoxSetTRTSLow_actionPerformed(ActionEvent e) 
  { 
    // Checkbox changes reach the connection immediately; without an SSI_EvalMain owner they are
    // ignored.
    if (main!= null) 
      main.m_connection.setRTSLowAfterCTS(jCheckBoxSetTRTSLow.isSelected());
  }

  public void jCheckBoxEnabled_actionPerformed(ActionEvent e) 
  {
    if (main!= null) 
      main.m_connection.setRTSCTSEnabled(jCheckBoxEnabled.isSelected());

  }

  /**
   * Applied when the field loses focus. Unparsable text such as "" or "12a" resets the field to 0
   * but leaves the connection's previous value in place.
   */
  public void jTextFieldRTSHighDelay_focusLost(FocusEvent e) 
  {
    if (main!= null) 
    {
      try 
      {
        Integer I= Integer.parseInt(jTextFieldRTSHighDelay.getText());
        main.m_connection.setRTSHighDelay(I);
      }
      catch (NumberFormatException ex) 
      {
        Trace.out.println(ex.getMessage());
        jTextFieldRTSHighDelay.setText( Integer.toString(0));
       jTextFieldRTSHighDelay.updateUI();
      }
    }
  }

  /**
   * Same rule as the RTS high delay field: bad input shows 0 and the connection keeps its old
   * timeout.
   */
  public void jTextFieldCTSTimeout_focusLost(FocusEvent e) 
  {
    if (main!= null) 
    {
      try 
      {
        Integer I= Integer.parseInt(jTextFieldCTSTimeout.getText());
        main.m_connection.setCTSTimeout(I);
      }
      catch (NumberFormatException ex) 
      {
        Trace.out.println(ex.getMessage());
        jTextFieldCTSTimeout.setText( Integer.toString(0));
        jTextFieldCTSTimeout.updateUI();
      }
    }
  }

  public void jTextFieldCharacterDelay_focusLost(FocusEvent e) 
  {
    if (main!= null) 
    {
      try 
      {
        Integer I= Integer.parseInt(jTextFieldCTSTimeout.getText());
        main.m_connection.setCharacterDelay(I);
      }
      catch (NumberFormatException ex) 
      {
        Trace.out.println(ex.getMessage());
        jTextFieldCTSTimeout.setText( Integer.toString(0));
        jTextFieldCTSTimeout.updateUI();
      }
    }
  }

  /**
   * Drives the RTS line to match the checkbox. Unlike the settings handlers, this has no null
   * check, so it needs an SSI_EvalMain owner.
   */
  public void jCheckBoxRTS_actionPerformed(ActionEvent e) 
  {
    if (jCheckBoxRTS.isSelected()) 
      main.m_connection.setRTS(true);
    else
      main.m_connection.setRTS(false);
  }

  /**
   * CTS is an input line. A click does not set it; it replaces the checkbox state with the CTS
   * level read from the connection.
   */
  public void jCheckBoxCTS_actionPerformed(ActionEvent e) 
  {
      jCheckBoxCTS.setSelected(main.m_connection.isCTS());
      
  }

  /**
   * Each run gets a new SSI_FlowTest bound to main, so no test state carries over between clicks.
   * The handlers follow the same pattern.
   */
  public void jButtonA_1_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_1();
  }

  public void jButtonA_2_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_2();
  }

  public void jButtonA_3_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_3();
  }

  public void jButtonA_4_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_4();
  }

  public void jButtonA_5_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_5();
  }

  public void jButtonA_6_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_6();
  }

  public void jButtonA_7_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_7();
  }

  public void jButtonA_8_actionPerformed(ActionEvent e) 
  {
      SSI_FlowTest Test = new  SSI_FlowTest(main);
      Test.Test_A_8();
  }

  /**
   * Only checking the box calls setNackMsg; unchecking it sends nothing here.
   */
  public void jCheckBoxNakBoot_actionPerformed(ActionEvent e) 
  {
      if (jCheckBoxNakBoot.isSelected())
          main.m_EventListner.setNackMsg(0xF6,2);
  }

  public void jCheckBoxNakData_actionPerformed(ActionEvent e) 
  {
      if (jCheckBoxNakData.isSelected())
          main.m_EventListner.setNackMsg(0xF3,2);
  }
}
