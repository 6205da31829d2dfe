/*
 * Lets the user choose a serial port and its line settings: port name, baud rate, data bits,
 * parity, stop bits and a flow-control mask. The constructor builds the controls in jbInit and
 * then fills in defaults of port None, 9600 baud, 8 data bits, no parity and 1 stop bit. A caller
 * loads ports with setPortList, preselects values with the setters, shows the dialog, and reads
 * isOkPressed and the getters once it is hidden. The Ok and Cancel adapters set or clear
 * m_ButtonOkPressed before hiding, and closing only hides the dialog, so a later showing keeps the
 * last choices.
 */
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class dlgPortSetup
    extends JDialog
{
    /**
     * Starts false; the Ok handler sets it true and the Cancel handler sets it false, so it
     * reflects whichever of those two buttons was pressed last.
     */
    private boolean m_ButtonOkPressed;
    
    /**
     * Stop-bit codes, not counts: 1.5 stop bits has code 3, so each option has its own integer,
     * and setSelectedStopBits(3) picks the 1,5 button.
     */
    public static final int STOPBITS_1   = 1;
    public static final int STOPBITS_1_5 = 3;
    public static final int STOPBITS_2   = 2;
    
    /**
     * Data-bit codes equal the bit counts, so setSelectedDataBits(7) selects the 7 button.
     */
    public static final int DATABITS_5   = 5;
    public static final int DATABITS_6   = 6;
    public static final int DATABITS_7   = 7;
    public static final int DATABITS_8   = 8;

    /**
     * Flow-control values are single bits that combine with OR into one mask; for example
     * RTSCTS_IN | XONXOFF_OUT gives 1 | 8 = 9, and NONE is the empty mask.
     */
    public static final int FLOWCONTROL_NONE         = 0;
    public static final int FLOWCONTROL_RTSCTS_IN  = 1;
    public static final int FLOWCONTROL_RTSCTS_OUT  = 2;
    public static final int FLOWCONTROL_XONXOFF_IN  = 4;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    /**
     * Parity codes are plain alternatives, not bits; setSelectedParity accepts exactly these five
     * and rejects any other value.
     */
    public static final int PARITY_EVEN  = 2;
    public static final int PARITY_MARK  = 3;
    public static final int PARITY_NONE  = 0;
    public static final int PARITY_ODD   = 1;
    public static final int PARITY_SPACE = 4;

    
    
    JPanel MainPanel = new JPanel();
    JPanel jPanelBaudrate = new JPanel();
    Border border1 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    Border border2 = new TitledBorder(border1,"Baudrate");
    Border border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border4 = new TitledBorder(border3,"Baudrate");
    JPanel jPanelStopBits = new JPanel();
    Border border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border6 = new TitledBorder(border5,"Bits");
    /**
     * Despite its name, this group holds the three stop-bit buttons, as jbInit shows, so at most
     * one stop-bit setting is selected.
     */
    ButtonGroup buttonGroupBits = new ButtonGroup();
    JRadioButton jRadioButton1StopBit = new JRadioButton();
    JRadioButton jRadioButton2StopBits = new JRadioButton();
    Border border7 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border8 = new TitledBorder(border7,"Stop Bits");
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel jPanelParity = new JPanel();
    Border border9 = BorderFactory.createEmptyBorder();
    Border border10 = new TitledBorder(border9,"Parity");
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JRadioButton jRadioButtonParityNone = new JRadioButton();
    JRadioButton jRadioButtonParityOdd = new JRadioButton();
    JRadioButton jRadioButtonParityEven = new JRadioButton();
    JRadioButton jRadioButtonParityMark = new JRadioButton();
    JRadioButton jRadioButtonParitySpace = new JRadioButton();
    Border border11 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border12 = new TitledBorder(border11,"Parity");
    JRadioButton jRadioButton1_5StopBits = new JRadioButton();
    JPanel jPanelHandShaking = new JPanel();
    Border border13 = BorderFactory.createEmptyBorder();
    Border border14 = new TitledBorder(border13, "Hanshaking");
    Border border15 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border16 = new TitledBorder(border15, "Hanshaking");
    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
    ButtonGroup buttonGroupParity = new ButtonGroup();
    /**
     * The four flow-control buttons join no button group, so any combination can be selected at
     * once, matching the bit mask that getSelectedFlowControl builds.
     */
    JRadioButton jRadioButtonFlowControlRTS_CTSIn = new JRadioButton();
    JRadioButton jRadioButtonFlowControlRTS_CTSOut = new JRadioButton();
    JRadioButton jRadioButtonFlowControlXon_XoffIn = new JRadioButton();
    JRadioButton jRadioButtonFlowControlXon_XoffOut = new JRadioButton();
    JPanel jPanelButtons = new JPanel();
    Border border17 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    JPanel jPanelBits = new JPanel();
    Border border18 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    JRadioButton jRadioButton5Bits = new JRadioButton();
    VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
    JRadioButton jRadioButton6Bits = new JRadioButton();
    JRadioButton jRadioButton7Bits = new JRadioButton();
    JRadioButton jRadioButton8Bits = new JRadioButton();
    Border border19 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border20 = new TitledBorder(border19,"Bits");
    /**
     * Holds the four data-bit buttons once jbInit adds them.
     */
    ButtonGroup buttonGroupNumbetOfBits = new ButtonGroup();
    Border border21 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border22 = new TitledBorder(border21,"Port");
    /**
     * Besides holding the port names, this combo box is the lock object that setPortList and
     * setSelectedPort synchronize on.
     */
    JComboBox<String> jComboBoxPortList = new JComboBox<String>();
    FlowLayout flowLayout1 = new FlowLayout();
    JComboBox<String> jComboBoxBaudrate = new JComboBox<String>();
    FlowLayout flowLayout2 = new FlowLayout();
    Box box1 = Box.createVerticalBox();
    Box box2 = Box.createVerticalBox();
    Box box3 = Box.createHorizontalBox();
    Box box4 = Box.createVerticalBox();
    Box box5 = Box.createHorizontalBox();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border23 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border24 = new TitledBorder(border23,"Baudrate and com port ");
    
    public dlgPortSetup(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // Any exception during layout or default setup is printed and swallowed, so the dialog
        // still exists but the steps after the failure, including pack, are skipped.
        try
        {
            // Closing the window keeps the dialog and its settings for the next showing.
            super.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);			
            jbInit();
            
            // Standard rates in ascending order; setSelectedBaudRate appends any other rate at the
            // end when asked for it.
            jComboBoxBaudrate.addItem("300");
            jComboBoxBaudrate.addItem("600");
            jComboBoxBaudrate.addItem("1200");
            jComboBoxBaudrate.addItem("2400");
            jComboBoxBaudrate.addItem("4800");
            jComboBoxBaudrate.addItem("9600");
            jComboBoxBaudrate.addItem("19200");
            jComboBoxBaudrate.addItem("38400");
            jComboBoxBaudrate.addItem("57600");
            jComboBoxBaudrate.addItem("115200");
            jComboBoxBaudrate.addItem("128000");
            jComboBoxBaudrate.addItem("230400");
            jComboBoxBaudrate.addItem("460800");
            
            // 9600 is already in the list, so this selects that entry instead of appending a new
            // one.
            setSelectedBaudRate(9600);//initialise to 9600 baud
            
           
            setSelectedDataBits(DATABITS_8);
           
            setSelectedFowControl(FLOWCONTROL_NONE);
            
            setSelectedParity(PARITY_NONE);
            
            // A placeholder entry gives the port box a selection before setPortList supplies real
            // names, so getSelectedPort has a string to return.
            jComboBoxPortList.addItem("None");
            setSelectedPort("None");
            
            setSelectedStopBits(STOPBITS_1);
            
            pack();
            
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * Builds a non-modal dialog owned by a fresh, unshown Frame.
     */
    public dlgPortSetup()
    {
        this(new Frame(), "dlgPortSetup", false);
        
    }
    
  
    /**
     * Replaces every entry with the given names in array order. In a Swing combo box the first
     * name added to an empty list becomes the selection, so after a non-empty list the first port
     * is selected and any earlier choice is lost. An empty array leaves no selection, and a null
     * array throws NullPointerException after the old items are removed.
     */
    public void setPortList(String[] aPortList)
    {
    	synchronized(jComboBoxPortList)
    	{
    		jComboBoxPortList.removeAllItems();
            for (int i=0;i<aPortList.length;i++)
            {
            	jComboBoxPortList.addItem(aPortList[i]);
            }
    	}
        
    }
    
    /**
     * Selects the first entry equal to aPort ignoring case, so "com3" selects an entry "COM3";
     * with no match the current selection stays. A null aPort throws NullPointerException as soon
     * as at least one entry exists.
     */
    public void setSelectedPort(String aPort)
    {
    	synchronized(jComboBoxPortList)
    	{
    		for (int i=0;i<jComboBoxPortList.getItemCount();i++)
            {
                String Item = jComboBoxPortList.getItemAt(i);
                if (aPort.compareToIgnoreCase(Item)==0)
                {
                    jComboBoxPortList.setSelectedItem(Item);
                    break;
                } 
            }
    	}
        
        
    }
    
    /**
     * Returns a new String holding the selected entry. It needs a selection: with none, as after
     * an empty setPortList, the cast yields null and the String constructor throws
     * NullPointerException.
     */
    public String getSelectedPort()
    {
        Object o= jComboBoxPortList.getSelectedItem();
        return new String((String) o);
    }
    
    public boolean isOkPressed()
    {
        return m_ButtonOkPressed;
    }
    
    /**
     * Parses the selected entry as a decimal rate; a non-numeric entry or no selection yields 0,
     * since parseInt rejects null with NumberFormatException.
     */
    public int getSelectedBaudRate()
    {
        int i = 0;
        try
        {
            i=Integer.parseInt((String) jComboBoxBaudrate.getSelectedItem());
            
        }
        catch (NumberFormatException nex)
        {
        }
        
        return i;
    }

    /**
     * Selects the first entry whose numeric value equals aBaudrate, skipping entries that do not
     * parse. If none matches, the rate is appended as a decimal string and the method calls itself
     * once more, which then finds the new entry: asking for 250000 adds "250000" after "460800"
     * and selects it.
     */
    public void  setSelectedBaudRate(int aBaudrate)
    {   
        int Count = jComboBoxBaudrate.getItemCount();
        for (int i=0;i<Count;i++)
        {
            Integer badrate;
            try
            {
               badrate = Integer.parseInt(jComboBoxBaudrate.getItemAt(i));
                
               if (badrate.intValue()==aBaudrate)
               {
                   jComboBoxBaudrate.setSelectedIndex(i);
                   return;
               }
                
            }
            catch(NumberFormatException nex)
            {
                
            }
            
        }
    	//if the baudrate is not found it will be added
        jComboBoxBaudrate.addItem(String.format("%d", aBaudrate));
        setSelectedBaudRate(aBaudrate);		
    }
    
    /**
     * Starts from STOPBITS_2, so with no button selected the result is the 2-stop-bit code; the
     * button group allows one selection, so at most one test below matches.
     */
    public int getSelectedStopBits()
    {
        int ret = STOPBITS_2;
        if (jRadioButton2StopBits.isSelected()==true)
        {
            ret = STOPBITS_2;
        }
        if (jRadioButton1_5StopBits.isSelected() == true)    
        {
            ret = STOPBITS_1_5;
        }
        if (jRadioButton1StopBit.isSelected() ==true)    
        {
            ret = STOPBITS_1;
        }
        return ret;
    }

    /**
     * Takes a stop-bit code, not a count: 3 selects 1,5. Any value other than 1, 2 or 3 throws
     * IllegalArgumentException and leaves the selection unchanged.
     */
    public void setSelectedStopBits(int aStopBit) throws IllegalArgumentException
    {
        
        if (aStopBit == STOPBITS_1)
        {
            jRadioButton1StopBit.setSelected(true);
        }
        else if (aStopBit == STOPBITS_1_5)
        {
            jRadioButton1_5StopBits.setSelected(true);            
        }
        else if (aStopBit == STOPBITS_2)    
        {
            jRadioButton2StopBits.setSelected(true);            
        }
        else
        {
            throw new IllegalArgumentException(String.format("Invalid number of stop bits ( %d )", aStopBit));
        }
        
    }        
 
    /**
     * Selects the button for each bit set in the mask but never deselects, so buttons for bits
     * absent from the mask keep their earlier state, and FLOWCONTROL_NONE (0) changes nothing. For
     * example 5 = RTSCTS_IN | XONXOFF_IN selects those two buttons; other bits are ignored.
     */
    public void setSelectedFowControl(int aFlowControl)
    {
        if ( (aFlowControl&FLOWCONTROL_RTSCTS_IN) != 0)
        {
            jRadioButtonFlowControlRTS_CTSIn.setSelected(true);
        }

        if ( (aFlowControl&FLOWCONTROL_RTSCTS_OUT) != 0)
        {
            jRadioButtonFlowControlRTS_CTSOut.setSelected(true);
        }

        if ( (aFlowControl&FLOWCONTROL_XONXOFF_IN) != 0)
        {
            jRadioButtonFlowControlXon_XoffIn.setSelected(true);
        }

        if ( (aFlowControl&FLOWCONTROL_XONXOFF_OUT) != 0)
        {
            jRadioButtonFlowControlXon_XoffOut.setSelected(true);
        }
        
    }
    
    /**
     * Builds the mask by ORing one bit per selected button; RTS/CTS Out and Xon/Xoff In together
     * give 2 | 4 = 6, and no selection gives 0.
     */
    public int getSelectedFlowControl()
    {
    	int ret = FLOWCONTROL_NONE;
    	
        if (jRadioButtonFlowControlRTS_CTSIn.isSelected() == true) 
        {
            ret|=FLOWCONTROL_RTSCTS_IN;
        }
        if (jRadioButtonFlowControlRTS_CTSOut.isSelected() == true) 
        {
            ret|=FLOWCONTROL_RTSCTS_OUT;
        }
        if (jRadioButtonFlowControlXon_XoffIn.isSelected() == true) 
        {
            ret|=FLOWCONTROL_XONXOFF_IN;
        }
        if (jRadioButtonFlowControlXon_XoffOut.isSelected() == true) 
        {
            ret|=FLOWCONTROL_XONXOFF_OUT;
        }
        return ret;
    }
    
    /**
     * Accepts only 5 to 8; any other count throws IllegalArgumentException without changing the
     * selection.
     */
    public void setSelectedDataBits(int aNrOfBits) throws IllegalArgumentException
    {
        if (aNrOfBits == DATABITS_5)
        {
            jRadioButton5Bits.setSelected(true);
        }
        else if (aNrOfBits == DATABITS_6)
        {
            jRadioButton6Bits.setSelected(true);            
        }
        else if (aNrOfBits == DATABITS_7)
        {
            jRadioButton7Bits.setSelected(true);                        
        }
        else if (aNrOfBits == DATABITS_8)
        {
            jRadioButton8Bits.setSelected(true);                        
        }
        else
        {
            throw new IllegalArgumentException(String.format("Invalid number of data  bits ( %d )", aNrOfBits));
        }
    }
    
    /**
     * Returns 8 when no data-bit button is selected, whereas getSelectedNrOfBits returns 0 in that
     * case.
     */
    public int getSelectedDataBits()
    {
    	int ret = DATABITS_8;

        if (jRadioButton5Bits.isSelected() == true)
        {
            ret =  DATABITS_5;
        }
        else if (jRadioButton6Bits.isSelected() == true)
        {
            ret =  DATABITS_6;
        }
        else if (jRadioButton7Bits.isSelected() == true)
        {
            ret =  DATABITS_7;
        }
        else if (jRadioButton8Bits.isSelected() == true)
        {
          ret =  DATABITS_8;
        }

        
        return ret;
    }

    
    /**
     * Selects the button for one parity code; codes outside 0 to 4 throw IllegalArgumentException.
     */
    public void setSelectedParity(int aParity)
    {
        if (aParity == PARITY_NONE)
        {
            jRadioButtonParityNone.setSelected(true);
        }
        else if (aParity == PARITY_EVEN)
        {
            jRadioButtonParityEven.setSelected(true);            
        }
        else if (aParity == PARITY_ODD)
        {
            jRadioButtonParityOdd.setSelected(true);
        }
        
        else if (aParity == PARITY_MARK)
        {
            jRadioButtonParityMark.setSelected(true);
        }
        else if (aParity == PARITY_SPACE)
        {
            jRadioButtonParitySpace.setSelected(true);
        }
        else
        {
                throw new IllegalArgumentException(String.format("Invalid parity setting ( %d )", aParity));
        }
    }

    /**
     * Returns -1 when no parity button is selected, a value outside the parity codes.
     */
    public int getSelectedParity()
    {
        int ret = -1;
        if (jRadioButtonParityNone.isSelected() == true)
        {
            ret =  PARITY_NONE;
        }
        else if (jRadioButtonParityEven.isSelected() == true)
        {
            ret =  PARITY_EVEN;
        }
        else if (jRadioButtonParityOdd.isSelected() == true)
        {
            ret =  PARITY_ODD;
        }
        else if (jRadioButtonParityMark.isSelected() == true)
        {
            ret =  PARITY_MARK;
        }
        else if (jRadioButtonParitySpace.isSelected() == true)
        {
            ret =  PARITY_SPACE;
        }

        return ret;
    }   
    
    /**
     * Reads the same data-bit buttons as getSelectedDataBits but gives 0 when none is selected;
     * the group allows one selection, so at most one test matches.
     */
    public int getSelectedNrOfBits()
    {
        int ret = 0;
        if (jRadioButton5Bits.isSelected() == true)
        {
            ret = DATABITS_5;
        }
        if (jRadioButton6Bits.isSelected() == true)
        {
            ret = DATABITS_6;
        }
        if (jRadioButton7Bits.isSelected() == true)
        {
            ret = DATABITS_7;
        }
        if (jRadioButton8Bits.isSelected() == true)
        {
            ret = DATABITS_8;
        }
        return ret;
    }

    /**
     * Sets texts, borders and layouts, then nests the panels. The main panel's center holds box1,
     * which stacks box2 above the baud-rate and port panel; box2 stacks box4 (parity beside data
     * bits) above box3 (stop bits beside handshaking). The Ok and Cancel buttons sit in the south
     * panel and are wired to their adapters here.
     */
    private void jbInit()
        throws Exception
    {
        box5 = Box.createHorizontalBox();
        box4 = Box.createVerticalBox();
        box3 = Box.createHorizontalBox();
        box2 = Box.createVerticalBox();
        box1 = Box.createVerticalBox();
        MainPanel.setLayout(borderLayout1);
        jPanelBaudrate.setBorder(border24);
        jPanelBaudrate.setLayout(flowLayout2);
        jPanelStopBits.setBorder(border8);
        jPanelStopBits.setLayout(verticalFlowLayout2);
        jRadioButton1StopBit.setText("1");
        jRadioButton1_5StopBits.setText("1,5"); 
        jRadioButton2StopBits.setText("2"); 
        verticalFlowLayout2.setVgap(0);
        jPanelParity.setBorder(border12);
        jPanelParity.setLayout(verticalFlowLayout3);
        jRadioButtonParityNone.setText("None");
        jRadioButtonParityOdd.setText("Odd");
        jRadioButtonParityEven.setText("Even");
        jRadioButtonParityMark.setText("Mark");
        jRadioButtonParitySpace.setText("Space");
        verticalFlowLayout3.setVgap(0);
        // The handshaking panel and its four buttons are disabled, so the user cannot change flow
        // control; only setSelectedFowControl sets those buttons.
        jPanelHandShaking.setEnabled(false);
        jPanelHandShaking.setBorder(border16);
        jPanelHandShaking.setLayout(verticalFlowLayout4);
        jRadioButtonFlowControlRTS_CTSIn.setEnabled(false);
        jRadioButtonFlowControlRTS_CTSIn.setText("RTS/CTS In");
        jRadioButtonFlowControlRTS_CTSOut.setEnabled(false);
        jRadioButtonFlowControlRTS_CTSOut.setText("RTS/CTS Out");
        jRadioButtonFlowControlXon_XoffIn.setEnabled(false);
        jRadioButtonFlowControlXon_XoffIn.setText("Xon/Xoff In");
        jRadioButtonFlowControlXon_XoffOut.setEnabled(false);
        jRadioButtonFlowControlXon_XoffOut.setText("Xon/Xoff Out");
        verticalFlowLayout4.setVgap(0);
        jPanelButtons.setBorder(border17);
        jPanelButtons.setPreferredSize(new Dimension(300, 38));
        jPanelButtons.setLayout(flowLayout1);
        jButtonOk.setText("Ok");
        jButtonOk.addActionListener(new dlgPortSetup_jButtonOk_actionAdapter(this));
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new dlgPortSetup_jButtonCancel_actionAdapter(this));
        jPanelBits.setBorder(border20);
        jPanelBits.setLayout(verticalFlowLayout5);
        jRadioButton5Bits.setText("5");
        jRadioButton6Bits.setText("6");
        jRadioButton7Bits.setText("7");
        jRadioButton8Bits.setText("8");
        verticalFlowLayout5.setVgap(0);
        jComboBoxPortList.setPreferredSize(new Dimension(100, 23)); 
        jComboBoxBaudrate.setPreferredSize(new Dimension(100, 23)); 
        jPanelStopBits.add(jRadioButton1StopBit, null);
        jPanelStopBits.add(jRadioButton1_5StopBits, null);
        jPanelStopBits.add(jRadioButton2StopBits, null);
        box1.add(box2, null);
        box1.add(jPanelBaudrate, null);
        jPanelParity.add(jRadioButtonParityNone, null);
        jPanelParity.add(jRadioButtonParityOdd, null);
        jPanelParity.add(jRadioButtonParityEven, null);
        jPanelParity.add(jRadioButtonParityMark, null);
        jPanelParity.add(jRadioButtonParitySpace, null);
        // Adding buttons to a group makes that set mutually exclusive, which the getters rely on
        // to see at most one selected button per set.
        buttonGroupParity.add(jRadioButtonParityNone);
        buttonGroupParity.add(jRadioButtonParityOdd);
        buttonGroupParity.add(jRadioButtonParityEven);
        buttonGroupParity.add(jRadioButtonParityMark);
        buttonGroupParity.add(jRadioButtonParitySpace); 
        
        buttonGroupBits.add(jRadioButton1StopBit);
        buttonGroupBits.add(jRadioButton1_5StopBits);
        buttonGroupBits.add(jRadioButton2StopBits);
        
        jPanelHandShaking.add(jRadioButtonFlowControlRTS_CTSIn, null);
        jPanelHandShaking.add(jRadioButtonFlowControlRTS_CTSOut, null);
        jPanelHandShaking.add(jRadioButtonFlowControlXon_XoffIn, null);
        jPanelHandShaking.add(jRadioButtonFlowControlXon_XoffOut, null);
        box3.add(jPanelStopBits, null);
        box3.add(jPanelHandShaking, null);
        box2.add(box4, null);
        box2.add(box3, null);
       
        box4.add(box5, null);
        jPanelBits.add(jRadioButton5Bits, null);
        jPanelBits.add(jRadioButton6Bits, null);
        jPanelBits.add(jRadioButton7Bits, null);
        jPanelBits.add(jRadioButton8Bits, null);
        box5.add(jPanelParity, null);
        box5.add(jPanelBits, null);

        buttonGroupNumbetOfBits.add(jRadioButton5Bits);
        buttonGroupNumbetOfBits.add(jRadioButton6Bits);
        buttonGroupNumbetOfBits.add(jRadioButton7Bits);
        buttonGroupNumbetOfBits.add(jRadioButton8Bits);
        
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelBaudrate.add(jComboBoxBaudrate, null);
        jPanelBaudrate.add(jComboBoxPortList, null);
        MainPanel.add(box1, BorderLayout.CENTER);
        getContentPane().add(MainPanel, BorderLayout.CENTER);
        MainPanel.add(jPanelButtons, BorderLayout.SOUTH);
    }
    
    /**
     * Records the confirmation before hiding; for a modal dialog, hiding returns control to the
     * code that showed it, which can then read isOkPressed.
     */
    public void jButtonOk_actionPerformed(ActionEvent e)
    {
        m_ButtonOkPressed = true;
        setVisible(false);
    }
    
    /**
     * Clears the flag before hiding, so a dialog confirmed earlier and cancelled now reports
     * false.
     */
    public void jButtonCancel_actionPerformed(ActionEvent e)
    {
        m_ButtonOkPressed = false;
        setVisible(false);
    }
    
}
