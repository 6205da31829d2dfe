/*
 * Builds the main window of a serial scanner evaluation tool: a left column of buttons, a split
 * pane with a log area above a data area, and a status bar with port state, decode rate and a
 * raw-data checkbox. Settings are read from an XML file at start, used to open the serial port,
 * and written back after a port setup confirmed with OK and on window closing. Most buttons
 * forward to methods of one command object bound to the single shared connection. A background
 * listener thread, a one-second Swing timer and a CTS polling thread all read state from that same
 * connection. Port detection and the hex input test run on their own threads, and keys typed in
 * the data area are written to the port byte by byte.
 */
import com.borland.jbcl.layout.VerticalFlowLayout;

import gnu.io.UnsupportedCommOperationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Besides serving as the frame, the class is the ActionListener for the one-second timer and for
 * every parameter-menu file radio item; actionPerformed tells them apart by event source and
 * action command.
 */
public class SSI_EvalMain extends JFrame implements ActionListener {

	private boolean m_bAIMOff = true;

	private boolean m_bLEDOff = true;

	JButton jButtonStopDecode = new JButton();

	JButton jButtonFlowTest = new JButton();

	JPopupMenu jPopupMenuLogTextArea = new JPopupMenu();

	JPopupMenu jPopupMenuScanDataTextArea = new JPopupMenu();

	JMenuItem jMenuItemClearLog = new JMenuItem();

	JMenuItem jMenuItemCopyLog = new JMenuItem();

	JMenuItem jMenuItemClearScan = new JMenuItem();

	JMenuItem jMenuItemCopyScan = new JMenuItem();

	/**
	 * The one serial connection shared by the command object, the event listener thread, the CTS
	 * monitor, port detection and the hex test thread.
	 */
	SSI_Connection m_connection = new SSI_Connection();

	/**
	 * Field initialisers run in declaration order, so m_connection is already assigned when it is
	 * passed here; moving this line above m_connection would hand the command object a null
	 * connection.
	 */
	SSI_Commands m_Cmds = new SSI_Commands(m_connection);

	/**
	 * The instance built here is disposed and replaced on the first Parameters press; each press
	 * builds a fresh dialog so its title and content follow the current menu file setting.
	 */
	dlgParameterMenu dlgParameters = new dlgParameterMenu();

	JPanel contentPane = new JPanel();

	JMenuBar jMenuBar1 = new JMenuBar();

	JMenu jMenuFile = new JMenu();

	JMenuItem jMenuFileExit = new JMenuItem();

	JMenu jMenuHelp = new JMenu();

	JMenuItem jMenuHelpAbout = new JMenuItem();

	ImageIcon image1 = new ImageIcon(SSI_EvalMain.class
			.getResource("openFile.png"));

	ImageIcon image2 = new ImageIcon(SSI_EvalMain.class
			.getResource("closeFile.png"));

	ImageIcon image3 = new ImageIcon(SSI_EvalMain.class.getResource("help.png"));

	JLabel portStatus = new JLabel();

	JLabel scanTiming = new JLabel();

	JPanel statusBar = new JPanel();

	JMenu jMenuSetup = new JMenu();

	JMenuItem jMenuSetupPort = new JMenuItem();

	JMenuItem jMenuItemDetectPortSettings = new JMenuItem();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jButtonPanel = new JPanel();

	JButton jButtonLED_On = new JButton();

	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();

	JButton jButtonBeeper = new JButton();

	JButton jButtonGetRevision = new JButton();

	JButton jButtonAimOn = new JButton();

	JButton jButtonAimOff = new JButton();

	JButton jButtonParameters = new JButton();

	JButton jButtonScanDisable = new JButton();

	JButton jButtonScanEnable = new JButton();

	JButton jButtonStartDecode = new JButton();

	JButton OSEToSSI = new JButton();

	JScrollPane jLogScrollPane = new JScrollPane();

	JTextArea jLogTextArea = new JTextArea();

	JTextArea jScanDataTextArea = new JTextArea();

	JPanel jMainTextPanel = new JPanel();

	JPanel jMainPanel = new JPanel();

	BorderLayout jMainPanelBorderLayout = new BorderLayout();

	JPanel jLogPanel = new JPanel();

	JPanel jScanDataPanel = new JPanel();

	JScrollPane jScanDataScrollPane = new JScrollPane();

	JSplitPane jMainTextSplitPane = new JSplitPane();

	BorderLayout borderLayout2 = new BorderLayout();

	BorderLayout borderLayout3 = new BorderLayout();

	BorderLayout borderLayout4 = new BorderLayout();

	/**
	 * Static, so every frame shares one settings object; the constructor loads it from
	 * SSI_eval_settings.xml before the port is opened or the menu list is built.
	 */
	public static Settings settings = new Settings();

	/**
	 * Each tick comes back to this frame's actionPerformed with the timer as source; repeating is
	 * switched on and the timer started at the end of the constructor.
	 */
	Timer timer = new Timer(1000, this); // 1 sec.

	/**
	 * Assigned in the constructor before the timer starts, because each timer tick reads its
	 * decode count.
	 */
	SSI_EventListner m_EventListner;

	Border border1 = BorderFactory.createLineBorder(Color.lightGray, 2);

	Border border2 = BorderFactory.createLineBorder(Color.lightGray, 2);

	FlowLayout flowLayout1 = new FlowLayout();

	JCheckBox jCheckBoxRawDecoderData = new JCheckBox();

	Font TextFont = new Font("Courier new", Font.PLAIN, 12);

	/**
	 * Built once with this frame as owner and non-modal, then reused on every Flow Test press; the
	 * CTS monitor thread writes into its CTS checkbox.
	 */
	dlgFlowControlTest FlowTest = new dlgFlowControlTest(this,
			"Flow Control Test", false);

	/**
	 * The field has the same name as the inner class it instantiates; the constructor marks it
	 * daemon and starts it after the port is opened.
	 */
	Thread CTS_Monitor = new CTS_Monitor();

	JButton jButtonTestDirectInputHex = new JButton();

	JButton jButtonLED_Off = new JButton();

	JButton jButtonImager = new JButton();

	/**
	 * Holds the parameter-menu radio items so that selecting one file deselects the others.
	 */
	ButtonGroup menuFileSelectionGroup = new ButtonGroup();

	/**
	 * Polls the connection's CTS line every 100 ms and copies each change into the flow-test
	 * dialog's CTS checkbox.
	 */
	class CTS_Monitor extends Thread {
		public void run() {
			// The starting state is taken before the loop, so the checkbox is only touched on a
			// change after startup, never for the initial value.
			boolean bLastState = m_connection.isCTS();
			boolean bNewState = bLastState;
			Integer I = 0;
			while (true) {
				synchronized (I) {
					try {
						// wait with a timeout serves as a 100 ms pause; wait needs the object's
						// monitor, hence the synchronized block, and an interrupt ends the thread.
						I.wait(100); // 100 mSec.
						try {
							bNewState = m_connection.isCTS();
						} catch (Exception e) {
							// A failed CTS read keeps the previous state, so an unavailable port
							// produces no change and no checkbox update.
							bNewState = bLastState;
						}
					} catch (InterruptedException ex) {
						return;
					}
					if (bLastState != bNewState) {
						if (FlowTest != null) {
							if (bNewState) {
								// Swing components must be changed on the event dispatch thread,
								// so the checkbox update is queued with invokeLater instead of
								// being done from this polling thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										FlowTest.jCheckBoxCTS.setSelected(true);
									}
								});
							} else {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										FlowTest.jCheckBoxCTS.setSelected(false);
									}
								});
							}
							// The remembered state moves on only inside the null check, so a
							// change seen while FlowTest is null is reported again on a later
							// poll.
							bLastState = bNewState;
						}
					}
				}
			}
		}
	}

	private void AddSetupMenuItems() {
	}

	//Construct the frame
	public SSI_EvalMain() {
		// Order matters: settings are loaded first because jbInit builds the menu-file list from
		// them and the port is opened from them. A missing file only logs a message and keeps
		// defaults; any other exception jumps to the outer catch and skips the remaining setup.
		try {
			try {
				settings.loadFromXML(new FileInputStream("SSI_eval_settings.xml"));
			} catch (FileNotFoundException ex) {
				// At this point Trace was initialised by main with no text areas, so this message
				// reaches only standard output.
				Trace.out
						.println("configuration file not found, using defaults");
			}
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			jbInit();
			JTextArea[] theAreas = { jLogTextArea, jScanDataTextArea };
			jScanDataTextArea.setLineWrap(true);
			jScanDataTextArea.setDoubleBuffered(true);
			jScanDataTextArea.setFont(TextFont);
			jLogTextArea.setFont(TextFont);
			jPopupMenuLogTextArea.add(jMenuItemClearLog);
			jPopupMenuLogTextArea.add(jMenuItemCopyLog);
			jPopupMenuScanDataTextArea.add(jMenuItemClearScan);
			jPopupMenuScanDataTextArea.add(jMenuItemCopyScan);
			jScanDataTextArea
					.setComponentPopupMenu(jPopupMenuScanDataTextArea);
			jLogTextArea.setComponentPopupMenu(jPopupMenuLogTextArea);
			// Tracing is re-initialised with the two text areas, log first and data second, so
			// later messages can reach the window.
			Trace.Init(System.out,theAreas);
			setSize(new Dimension(800, 600));
			// A port that cannot be opened or configured is only logged; the frame still comes up
			// and the status label shows whatever the connection reports.
			try {
				this.m_connection
						.Open(getSettings().getStringSetting("Serial_Port_Name"));
				// Arguments go in the order baud rate, data bits, stop bits, parity, which is the
				// same order the port setup dialog and port detection use.
				this.m_connection.setSerialPortParams(
						getSettings().getIntSetting("Serial_Port_Baudrate"),
						getSettings().getIntSetting("Serial_Port_DataBits"),
						getSettings().getIntSetting("Serial_Port_StopBits"),
						getSettings().getIntSetting("Serial_Port_Parity"));
				this.portStatus.setText(this.m_connection.toString());
			} catch (Exception ex) {
				Trace.out.println(0, ex.getMessage());
			}
			// The listener runs on a daemon thread so it does not keep the JVM alive after the
			// window closes, and the connection is given that thread object.
			m_EventListner = new SSI_EventListner(m_connection);
			Thread t = new Thread(m_EventListner);
			t.setDaemon(true);
			t.start();
			m_connection.setDataAvailable(t);
			this.portStatus.setText(this.m_connection.toString());
			// The timer starts only after m_EventListner is set, since each tick dereferences it.
			this.timer.setRepeats(true);
			this.timer.start();
			CTS_Monitor.setDaemon(true);
			CTS_Monitor.start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Tracing gets standard output before the frame exists so constructor messages have a sink;
	 * the frame is then built and shown on the event dispatch thread.
	 */
	public static void main(String[] args) {
		Trace.Init(System.out, null);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new SSI_EvalMain().setVisible(true);
			}
		});
	}

	/**
	 * Returns the shared static settings object.
	 */
	Settings getSettings() {
		return SSI_EvalMain.settings;
	}

	//Component initialization
	private void jbInit() throws Exception {
		// The panel created at field initialisation is replaced by the frame's real content pane,
		// so everything added below lands in the window.
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setTitle("SSI Eval");
		this.addWindowListener(new SSI_EvalMain_this_windowAdapter(this));
		statusBar.setBorder(null);
		statusBar.setLayout(flowLayout1);
		scanTiming.setBorder(border2);
		portStatus.setBorder(border1);
		OSEToSSI.setText("To SSI mode");
		OSEToSSI
				.addActionListener(new SSI_EvalMain_OSEToSSI_actionAdapter(this));
		jScanDataTextArea
				.addKeyListener(new SSI_EvalMain_jScanDataTextArea_keyAdapter(
						this));
		jButtonAimOn.setMnemonic('0');
		jCheckBoxRawDecoderData
				.addActionListener(new SSI_EvalMain_jCheckBoxRawDecoderData_actionAdapter(
						this));
		jScanDataTextArea.setLineWrap(true);
		jLogTextArea.setLineWrap(true);
		jLogPanel.setFont(new java.awt.Font("Courier New", Font.PLAIN, 12));
		jScanDataPanel.setFont(new java.awt.Font("Courier New", Font.PLAIN, 12));
		jButtonTestDirectInputHex.setText("Direct Input HEX");
		jButtonTestDirectInputHex
				.addActionListener(new SSI_EvalMain_jButtonTestDirectInputHex_actionAdapter(
						this));
		jButtonLED_Off.setText("LED Off");
		jButtonLED_Off
				.addActionListener(new SSI_EvalMain_jButtonLED_Off_actionAdapter(
						this));
		jButtonImager.setText("Imager");
		jButtonImager
				.addActionListener(new SSI_EvalMain_jButtonImager_actionAdapter(
						this));
		statusBar.add(portStatus);
		statusBar.add(scanTiming);
		jMenuFile.setText("File");
		jMenuFileExit.setText("Exit");
		jMenuFileExit
				.addActionListener(new SSI_EvalMain_jMenuFileExit_ActionAdapter(
						this));
		jMenuHelp.setText("Help");
		jMenuHelpAbout.setText("About");
		jMenuHelpAbout
				.addActionListener(new SSI_EvalMain_jMenuHelpAbout_ActionAdapter(
						this));
		jMenuSetup.setText("Setup");
		jMenuSetupPort.setToolTipText("");
		jMenuSetupPort.setActionMap(null);
		jMenuSetupPort.setActionCommand("SetupPort");
		jMenuSetupPort.setText("Port");
		jMenuSetupPort
				.addActionListener(new SSI_EvalMain_jMenuSetupPort_actionAdapter(
						this));
		jMenuItemDetectPortSettings.setText("Detect port settings");
		jMenuItemDetectPortSettings
				.addActionListener(new SSI_EvalMain_jMenuItemDetectPortSettings_actionAdapter(
						this));
		jButtonLED_On.setText("LED On");
		jButtonLED_On
				.addActionListener(new SSI_EvalMain_jButtonLED_On_actionAdapter(
						this));
		jButtonBeeper.setText("Beeper");
		jButtonBeeper
				.addActionListener(new SSI_EvalMain_jButtonBeeper_actionAdapter(
						this));
		jButtonGetRevision.setText("Get Revision");
		jButtonGetRevision
				.addActionListener(new SSI_EvalMain_jButtonGetRevision_actionAdapter(
						this));
		jButtonAimOn.setText("Aim On");
		jButtonAimOn
				.addActionListener(new SSI_EvalMain_jButtonAimOn_actionAdapter(
						this));
		jButtonAimOff.setText("Aim Off");
		jButtonAimOff
				.addActionListener(new SSI_EvalMain_jButtonAimOff_actionAdapter(
						this));
		jButtonParameters.setText("Parameters");
		jButtonParameters
				.addActionListener(new SSI_EvalMain_jButtonParameters_actionAdapter(
						this));
		jButtonScanDisable.setText("Scan Disable");
		jButtonScanDisable
				.addActionListener(new SSI_EvalMain_jButtonScanDisable_actionAdapter(
						this));
		jButtonScanEnable.setText("Scan Enable");
		jButtonScanEnable
				.addActionListener(new SSI_EvalMain_jButtonScanEnable_actionAdapter(
						this));
		jButtonStartDecode.setIcon(null);
		jButtonStartDecode.setText("Start Decode");
		jButtonStartDecode
				.addActionListener(new SSI_EvalMain_jButtonStartDecode_actionAdapter(
						this));
		jScanDataTextArea.setText("");
		jScanDataTextArea.setEditable(false);
		jMainPanel.setLayout(jMainPanelBorderLayout);
		jMainTextPanel.setLayout(borderLayout4);
		jLogTextArea.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.gray), "Log"));
		jLogTextArea.setEditable(false);
		jLogPanel.setLayout(borderLayout3);
		jScanDataTextArea.setBorder(BorderFactory
				.createTitledBorder(BorderFactory
						.createLineBorder(Color.gray), "Data"));
		jScanDataPanel.setLayout(borderLayout2);
		jMainTextSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jMainTextSplitPane.setContinuousLayout(true);
		jMainTextSplitPane.setDividerSize(10);
		jMainTextSplitPane.setOneTouchExpandable(true);
		jButtonStopDecode.setText("Stop Decode");
		jButtonStopDecode
				.addActionListener(new SSI_EvalMain_jButtonStopDecode_actionAdapter(
						this));
		jButtonFlowTest.setText("Flow Test");
		jButtonFlowTest
				.addActionListener(new SSI_EvalMain_jButtonFlowTest_actionAdapter(
						this));
		jMenuItemClearLog.setText("Clear");
		// Both Clear items use the same adapter; the handler decides which text area to clear from
		// the popup menu the item sits in.
		jMenuItemClearLog
				.addActionListener(new SSI_EvalMain_jMenuItemClear_actionAdapter(
						this));
		jMenuItemCopyLog.setText("Copy");
		jMenuItemCopyLog
				.addActionListener(new SSI_EvalMain_jMenuItemCopy_actionAdapter(
						this));
		jMenuItemClearScan.setText("Clear");
		jMenuItemClearScan
				.addActionListener(new SSI_EvalMain_jMenuItemClear_actionAdapter(
						this));
		jMenuItemCopyScan.setText("Copy");
		jMenuItemCopyScan
				.addActionListener(new SSI_EvalMain_jMenuItemCopy_actionAdapter(
						this));
		jMenuBar1.add(jMenuFile);
		jMenuFile.add(jMenuFileExit);
		jMenuBar1.add(jMenuSetup);
		jMenuBar1.add(jMenuHelp);
		jMenuHelp.add(jMenuHelpAbout);
		this.setJMenuBar(jMenuBar1);
		jMenuSetup.add(jMenuSetupPort);
		jMenuSetup.add(jMenuItemDetectPortSettings);
		jMenuSetup.addSeparator();
		verticalFlowLayout3.setAlignment(VerticalFlowLayout.TOP);
		jButtonPanel.setLayout(verticalFlowLayout3);
		// Each button is inserted at an explicit increasing index, so the column shows them top to
		// bottom in exactly this order.
		int i = 0;
		jButtonPanel.add(OSEToSSI, i++);
		jButtonPanel.add(jButtonGetRevision, i++);
		jButtonPanel.add(jButtonParameters, i++);
		jButtonPanel.add(jButtonBeeper, i++);
		jButtonPanel.add(jButtonAimOn, i++);
		jButtonPanel.add(jButtonAimOff, i++);
		jButtonPanel.add(jButtonScanEnable, i++);
		jButtonPanel.add(jButtonScanDisable, i++);
		jButtonPanel.add(jButtonStartDecode, i++);
		jButtonPanel.add(jButtonStopDecode, i++);
		jButtonPanel.add(jButtonFlowTest, i++);
		jButtonPanel.add(jButtonLED_On, i++);
		jButtonPanel.add(jButtonLED_Off, i++);
		jButtonPanel.add(jButtonImager, i++);
		jButtonPanel.add(jButtonTestDirectInputHex, i++);
		jLogPanel.add(jLogScrollPane, BorderLayout.CENTER);
		jLogScrollPane.getViewport().add(jLogTextArea);
		jScanDataPanel.add(jScanDataScrollPane, BorderLayout.CENTER);
		jScanDataScrollPane.getViewport().add(jScanDataTextArea);
		jMainPanel.add(jButtonPanel, java.awt.BorderLayout.WEST);
		contentPane.add(jMainPanel, java.awt.BorderLayout.CENTER);
		contentPane.add(statusBar, java.awt.BorderLayout.SOUTH);
		jMainPanel.add(jMainTextPanel, java.awt.BorderLayout.CENTER);
		jMainTextPanel.add(jMainTextSplitPane, java.awt.BorderLayout.CENTER);
		jMainTextSplitPane.add(jLogPanel, JSplitPane.TOP);
		jMainTextSplitPane.add(jScanDataPanel, JSplitPane.BOTTOM);
		// The divider starts 200 pixels from the top, giving the log area that height and the rest
		// to the data area.
		jMainTextSplitPane.setDividerLocation(200);
		jCheckBoxRawDecoderData.setText("Raw Decoder Data");
		// Raw data starts checked; the connection and listener are only switched when the checkbox
		// is clicked or the Imager button unchecks it.
		jCheckBoxRawDecoderData.setSelected(true);
		statusBar.add(jCheckBoxRawDecoderData);
		// The menu-file radio items go after the separator added to the Setup menu above.
		AddMenuSelectionToMenu(jMenuSetup);
	}

	// Adds a radio menu item for every .csv file in the menu directory
	private void AddMenuSelectionToMenu(JMenu jMenuSetup) {
		// Scans ./menu/ relative to the working directory; if it is not a directory no items are
		// added, and any exception is logged and stops adding further items.
		File f = null;
		String s[] = null;
		String selected = this.settings
				.getStringSetting("Parameter_Menu_File_Name");
		try {
			f = new File("./menu/");
			if (f.isDirectory()) {
				s = f.list();
				for (int i = 0; i < s.length; i++) {
					// The test is a substring match, so a name such as "a.csv.bak" also qualifies;
					// items appear in the order File.list returns.
					if (s[i].contains(".csv")) {
						JMenuItem m = new JRadioButtonMenuItem(s[i]);
						menuFileSelectionGroup.add(m);
						// The action command is what actionPerformed checks to recognise a
						// menu-file choice.
						m.addActionListener(this);
						m.setActionCommand("menuFileSelection");
						// The item matching the stored file name, compared without case, starts
						// selected.
						if ( s[i].compareToIgnoreCase(selected) == 0 ) {
							m.setSelected(true);
						}
						jMenuSetup.add(m);
					}
				}
			}
		} catch (Exception ex) {
			Trace.out.println("AddMenuSelectionToMenu: " + ex.getMessage());
		}
	}

	//File | Exit action performed
	void jMenuFileExit_actionPerformed(ActionEvent actionEvent) {
		// Ends the JVM at once with status 0.
		System.exit(0);
	}

	//Help | About action performed
	void jMenuHelpAbout_actionPerformed(ActionEvent actionEvent) {
		// Centres the dialog on the frame. Example: frame 800x600 at (100,50) and dialog 300x200
		// give ((800-300)/2+100, (600-200)/2+50) = (350, 250).
		SSI_EvalMain_AboutBox dlg = new SSI_EvalMain_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.pack();
		dlg.setVisible(true);
	}

	//Menu | Setup | Port Select action performed
	public void jMenuSetupPort_actionPerformed(ActionEvent e) {
		// The available ports are listed before the dialog opens and passed to it as an array.
		ArrayList<String> al = m_connection.getAvailablePorts();
		dlgPortSetup dlg = new dlgPortSetup(this, "Serial Port Settings", false);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.pack();
		String[] oa = al.toArray(new String[0]);
		dlg.setPortList(oa);
		// Failure to preset the current values is only printed; the dialog still opens with
		// whatever it could select.
		try {
			dlg.setSelectedPort(this.getSettings().getStringSetting(
					"Serial_Port_Name"));
			dlg
					.setSelectedBaudRate(this.getSettings().getIntSetting(
							"Serial_Port_Baudrate"));
			dlg.setSelectedDataBits(this.getSettings().getIntSetting(
					"Serial_Port_DataBits"));
			dlg.setSelectedParity(this.getSettings().getIntSetting(
					"Serial_Port_Parity"));
			dlg.setSelectedStopBits(this.getSettings().getIntSetting(
					"Serial_Port_StopBits"));
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		// The dialog is modal, so this call blocks until it closes and isOkPressed can then be
		// read.
		dlg.setVisible(true);
		if (dlg.isOkPressed()) {
			try {
				// The port is closed and reopened with the chosen values; if any step throws, the
				// remaining steps, including saving the settings file, are skipped and only the
				// message is logged.
				this.m_connection.Close();
				String port = dlg.getSelectedPort();
				this.m_connection.Open(port);
				int baudrate = dlg.getSelectedBaudRate();
				int databits = dlg.getSelectedDataBits();
				int stopbits = dlg.getSelectedStopBits();
				int parity = dlg.getSelectedParity();
				this.m_connection.setSerialPortParams(baudrate, databits,
						stopbits, parity);
				this.portStatus.setText(m_connection.toString());
				this.getSettings().setStringSetting("Serial_Port_Name",
						dlg.getSelectedPort());
				this.getSettings().setIntSetting("Serial_Port_Baudrate",
						dlg.getSelectedBaudRate());
				this.getSettings().setIntSetting("Serial_Port_DataBits",
						dlg.getSelectedDataBits());
				this.getSettings().setIntSetting("Serial_Port_StopBits",
						dlg.getSelectedStopBits());
				this.getSettings().setIntSetting("Serial_Port_Parity",
						dlg.getSelectedParity());
				// The settings file is written only after the new parameters were applied without
				// an exception.
				this.getSettings().storeToXML(
						new FileOutputStream("SSI_eval_settings.xml"),
						"SII_Eval Settings");
			} catch (UnsupportedCommOperationException ex) {
				ex.printStackTrace();
				Trace.out.println(ex.getMessage());
			} catch (Exception ex) {
				Trace.out.println(ex.getMessage());
			}
		}
	}

	//Toolbar button press actions
	public void jButtonSetToDefault_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_ParamDefaults();
		} catch (Exception ex) {
			Trace.out.println(0, ex.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonLED_OnOff_actionPerformed(ActionEvent e) throws Exception {
		try {
			if (this.m_bLEDOff) {
				this.m_Cmds.SSI_LEDOn();
				this.m_bLEDOff = false;
			} else {
				this.m_Cmds.SSI_LEDOff();
				this.m_bLEDOff = true;
			}
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonBeeper_actionPerformed(ActionEvent e) {
		// Modal beeper dialog centred on the frame like the About box.
		dlgBeeper dlg = new dlgBeeper(this, "Beeper", true);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.pack();
		dlg.setVisible(true);
	}

	//Toolbar button press actions
	public void jButtonGetRevision_actionPerformed(ActionEvent e) throws Exception {
		// Exceptions are not caught here; the adapter around this handler logs them. Each returned
		// revision string is logged on its own line at level 1.
		String[] Revision = this.m_Cmds.SSI_RequestRevision();
		for (int j = 0; j < Revision.length; j++) {
			Trace.out.println(1, Revision[j]);
		}
	}

	//Toolbar button press actions
	public void jButtonAimOn_actionPerformed(ActionEvent e) throws Exception {
		// Command failures are logged at level 0 and the button press otherwise does nothing.
		try {
			this.m_Cmds.SSI_AimOn();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonAimOff_actionPerformed(ActionEvent e) throws Exception {
		try {
			this.m_Cmds.SSI_AimOff();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonParameters_actionPerformed(ActionEvent e) {
		// Any existing parameter dialog is hidden and disposed before a new one is built, so only
		// one exists and its title names the current menu file. actionPerformed also calls this
		// with a null event, which is fine since the event is not read.
		if( dlgParameters != null ) {
			dlgParameters.setVisible(false);
			dlgParameters.dispose();
			dlgParameters = null;
		}
		// Non-modal, so the main window stays usable while the parameter dialog is open.
		dlgParameters = new dlgParameterMenu(this, "Parameter Menu. File: " + this.settings.getStringSetting("Parameter_Menu_File_Name"), false);
		Dimension dlgSize = dlgParameters.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlgParameters.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);

		// The position was computed from the preferred size before pack, the same pattern the
		// other dialogs use.
		dlgParameters.pack();
		dlgParameters.setVisible(true);
	}

	//Toolbar button press actions
	public void jButtonScanDisable_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_ScanDisable();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonScanEnable_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_ScanEnable();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonStartDecode_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_StartDecode();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button press actions
	public void jButtonStopDecode_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_StopDecode();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	//Toolbar button Flow test
	public void jButtonFlowTest_actionPerformed(ActionEvent e) {
		// The single flow-test dialog is re-centred on the frame each time it is shown.
		Dimension dlgSize = FlowTest.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		FlowTest.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);

		FlowTest.pack();
		FlowTest.setVisible(true);
	}

	//Menu popup actions
	public void jMenuItemClear_actionPerformed(ActionEvent e) {
		try {
			// The clicked item's parent is the popup it was added to, which identifies the target
			// area; a failed cast or any other exception is silently ignored.
			JMenuItem mi = (JMenuItem) e.getSource();
			JPopupMenu pmu = (JPopupMenu) mi.getParent();
			if (pmu == jPopupMenuLogTextArea) {
				jLogTextArea.setText("");
			}
			if (pmu == jPopupMenuScanDataTextArea) {
				jScanDataTextArea.setText("");
			}
		} catch (Exception ex) {
		}
	}

	//Menu popup actions
	public void jMenuItemCopy_actionPerformed(ActionEvent e) {
		try {
			JMenuItem mi = (JMenuItem) e.getSource();
			JPopupMenu pmu = (JPopupMenu) mi.getParent();
			if (pmu == jPopupMenuLogTextArea) {
				// Copy selects the whole text, puts it on the clipboard, then moves the caret to
				// the end, which also drops the selection.
				jLogTextArea.select(0, jLogTextArea.getDocument().getLength());
				jLogTextArea.copy();
				jLogTextArea.setCaretPosition(jLogTextArea.getDocument().getLength());
			}
			if (pmu == jPopupMenuScanDataTextArea) {
				jScanDataTextArea.select(0, jScanDataTextArea.getDocument()
						.getLength());
				jScanDataTextArea.copy();
				jScanDataTextArea.setCaretPosition(jScanDataTextArea.getDocument().getLength());
			}
		} catch (Exception ex) {
		}
	}

	//Menu popup actions
	public void jMenuItemPrint_actionPerformed(ActionEvent e) {
		try {
			JMenuItem mi = (JMenuItem) e.getSource();
			JPopupMenu pmu = (JPopupMenu) mi.getParent();
			if (pmu == jPopupMenuLogTextArea) {
				jLogTextArea.getDocument();
			}
			if (pmu == jPopupMenuScanDataTextArea) {
				jScanDataTextArea.getDocument();
			}
		} catch (Exception ex) {
		}
	}

	class SSI_EvalMain_jMenuItemPrint_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuItemPrint_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jMenuItemPrint_actionPerformed(e);
		}
	}

	/**
	 * Each adapter class keeps a reference to the frame and forwards its event to one handler
	 * method; those whose handler declares Exception catch it and log it.
	 */
	class SSI_EvalMain_jMenuItemCopy_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuItemCopy_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jMenuItemCopy_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jMenuItemClear_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuItemClear_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jMenuItemClear_actionPerformed(e);
		}
	}

	//Action performed for timer and parameter menu file selection
	public void actionPerformed(ActionEvent e) {
		// On a timer tick the label shows the listener's decode count; every other event reaching
		// here is checked for the menu-file command.
		if (e.getSource() == this.timer) {
			this.scanTiming.setText("Decodes/sec = " + this.m_EventListner.getDecodes());
			this.scanTiming.updateUI();
		} else {
			String command = e.getActionCommand();
			if( command.compareTo("menuFileSelection") == 0 ) {
				JRadioButtonMenuItem r = (JRadioButtonMenuItem) e.getSource();
				// The chosen file name changes only in memory; it reaches the XML file when port
				// setup is saved or the window closes.
				this.settings.setStringSetting("Parameter_Menu_File_Name",r.getText());
				// An open parameter dialog is rebuilt for the new file: the old one is hidden, its
				// position remembered, a new one built through the Parameters handler and moved
				// back to that spot; any exception is ignored.
				if( this.dlgParameters != null && this.dlgParameters.isVisible() ) {
					try{
						this.dlgParameters.setVisible(false);
						Point p = this.dlgParameters.getLocation();
						this.jButtonParameters_actionPerformed(null);
						this.dlgParameters.setLocation(p);
					} catch( Exception ex) {
					}
				}
			}
		}
	}

	/**
	 * Searches for working port settings by trying every combination until a revision request
	 * succeeds: 3 parities x 2 stop bits x 3 data-bit counts x 8 baud rates = 144 tries per port,
	 * so two ports need up to 288.
	 */
	private class DetectSettings implements Runnable {
		Thread m_Listner = null;
		ArrayList<String> ports = null;
		/**
		 * Array order is the trying order; within each port, parity 0, stop bits 1 and 8 data bits
		 * are tried first over all eight rates, since the baud loop is innermost.
		 */
		private final int[] baudrates = {300,600,1200,2400,4800,9600,19200,38400};
		private final int[] parities = {0,1,2};
		private final int[] databits = {8,6,7};
		private final int[] stopbits = {1,2};
		private int iPort;
		private int iParity;
		private int iStopbits;
		private int iDatabits;
		private int iBaudrate;

		/**
		 * L is the thread to interrupt when a working combination is found.
		 */
		public DetectSettings(Thread L) {
			m_Listner = L;
		}
		private DetectSettings() {
		}
		/**
		 * The getters map the current loop indices to their values, under the object's lock.
		 */
		public synchronized int getBaudRate() {
			return baudrates[iBaudrate];
		}
		public synchronized int getParity() {
			return parities[iParity];
		}
		public synchronized int getDetectedDatabits() {
			return databits[iDatabits];
		}
		public synchronized int getDetectedStopbits() {
			return stopbits[iStopbits];
		}
		/**
		 * ports stays null until run has queried the available ports.
		 */
		public synchronized String getPort() {
			if( ports != null ) {
				return ports.get(iPort);
			}
			return null;
		}

		public void run() {
			ports = m_connection.getAvailablePorts();
			for (iPort=0; iPort < ports.size(); iPort++) {
				for (iParity=0; iParity < parities.length; iParity++) {
					for (iStopbits=0; iStopbits < stopbits.length; iStopbits++) {
						for (iDatabits=0; iDatabits < databits.length; iDatabits++) {
							for (iBaudrate=0; iBaudrate < baudrates.length; iBaudrate++) {

								// Check setting for connection
								// By sending request revision command and if no exception was generated then
								// we have success
								try {
									Trace.out.println("Trying " + ports.get(iPort) + " " + baudrates[iBaudrate] + " " + parities[iParity] + " " + databits[iDatabits] + " " + stopbits[iStopbits]);
									// The port is closed and reopened for every combination, so
									// each attempt starts from a fresh open with only its own
									// parameters.
									m_connection.Close();
									m_connection.Open(ports.get(iPort));
									m_connection.setSerialPortParams(
											baudrates[iBaudrate],
											databits[iDatabits],
											stopbits[iStopbits],
											parities[iParity]);
									try {
										// A revision request that returns without an exception
										// counts as success; the port is left open with these
										// parameters, which is how the detected setting takes
										// effect, though nothing is written to the settings file.
										m_Cmds.SSI_RequestRevision();
										// Worker Thread successfully detected settings that connected
										if( m_Listner != null) {
											// In the menu action this is the very thread running
											// the search, so the interrupt only sets its own
											// interrupt flag before returning.
											m_Listner.interrupt();
										}
										return;
									} catch (Exception ex) {
									}
								} catch (Exception ex) {
									// Open or parameter errors are logged and the search moves on
									// to the next combination.
									Trace.out.println("connection setup error " + ex.getMessage());
								}
							}
						}
					}
				}
			}
		}
	}

	public void jMenuItemDetectPortSettings_actionPerformed(ActionEvent e) {
		// The search runs off the event thread and ends when a setting answers or none is left;
		// then the status bar shows the port as it is.
		new Thread() {
			public void run() {
				// The search runs inline on this new thread, and the status label is refreshed on
				// the event thread once it returns, whether or not a setting was found.
				new DetectSettings(Thread.currentThread()).run();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						portStatus.setText(m_connection.toString());
					}
				});
			}
		}.start();
	}
	class SSI_EvalMain_jMenuFileExit_ActionAdapter implements
			java.awt.event.ActionListener {
		SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuFileExit_ActionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent actionEvent) {
			adaptee.jMenuFileExit_actionPerformed(actionEvent);
		}
	}

	class SSI_EvalMain_jMenuHelpAbout_ActionAdapter implements
			java.awt.event.ActionListener {
		SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuHelpAbout_ActionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent actionEvent) {
			adaptee.jMenuHelpAbout_actionPerformed(actionEvent);
		}
	}

	class SSI_EvalMain_jMenuSetupPort_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuSetupPort_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jMenuSetupPort_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonLED_On_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonLED_On_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				adaptee.jButtonLED_On_actionPerformed(e);
			} catch (Exception ex) {
			}
		}
	}

	class SSI_EvalMain_jButtonBeeper_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonBeeper_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonBeeper_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonGetRevision_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonGetRevision_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				adaptee.jButtonGetRevision_actionPerformed(e);
			} catch (Exception ex) {
				Trace.out.println(0, ex.getMessage());
			}
		}
	}

	class SSI_EvalMain_jButtonAimOn_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonAimOn_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				adaptee.jButtonAimOn_actionPerformed(e);
			} catch (Exception ex) {
				Trace.out.println(0, ex.getMessage());
			}
		}
	}

	class SSI_EvalMain_jButtonAimOff_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonAimOff_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				adaptee.jButtonAimOff_actionPerformed(e);
			} catch (Exception ex) {
				Trace.out.println(0, ex.getMessage());
			}
		}
	}

	class SSI_EvalMain_jButtonParameters_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonParameters_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonParameters_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonScanDisable_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonScanDisable_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonScanDisable_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonScanEnable_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonScanEnable_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonScanEnable_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonStartDecode_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonStartDecode_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonStartDecode_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonStopDecode_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonStopDecode_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonStopDecode_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonFlowTest_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonFlowTest_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonFlowTest_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jMenuItemDetectPortSettings_actionAdapter implements
	java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jMenuItemDetectPortSettings_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jMenuItemDetectPortSettings_actionPerformed(e);
		}
	}

	class SSI_EvalMain_OSEToSSI_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_OSEToSSI_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.OSEToSSI_actionPerformed(e);
		}
	}

	// Sends each switch command in turn until the scanner answers a revision request
	public void OSEToSSI_actionPerformed(ActionEvent e) {
		// Each byte sequence is tried in turn; the first one after which a revision request
		// succeeds ends the loop, and failures only log their message.
		String[] ToSSI_cmds = {
		"\033[X.ZUSZ2[BAT\r", "\033U*Z2[BAT\r", };
		byte[] cmd = null;
		String ver[] = null;
		int i, j;
		try {
			Trace.out.println(0, "Switching to SSI mode!!");
			for (i = 0; i < ToSSI_cmds.length; i++) {
				// getBytes uses the platform default charset for the characters of each sequence.
				cmd = ToSSI_cmds[i].getBytes();
				try {
					Trace.out.print(1, "Trying: ");
					Trace.out.println(1, ToSSI_cmds[i]
							.getBytes(), 0);
					m_connection.write(cmd, 0, cmd.length, 0);
					try {
						// The two-second pause comes before the revision request for each
						// candidate, so every attempt takes at least two seconds.
						Thread.sleep(2000);
						ver = m_Cmds.SSI_RequestRevision();
						Trace.out.println(1, "Done! ");
						for (j = 0; j < ver.length; j++) {
							Trace.out.print(1, ver[j]);
						}
						Trace.out.println(1, "");
						// Stops after the first candidate that produced a revision answer; later
						// ones are not sent.
						break;
					} catch (Exception cmdex) {
						Trace.out.println(1, cmdex.getMessage());
					}
				} catch (Exception ex) {
					Trace.out.println(1, ex.getMessage());
				}
			}
		} catch (Exception ex) {
			Trace.out.print(0, ex.getMessage());
		}
	}

	public void jScanDataTextArea_keyPressed(KeyEvent e) {
	}

	/**
	 * Sends each typed character to the port as one byte and echoes it to the log at level 1. The
	 * data area is not editable, so typing does not change its text.
	 */
	public void jScanDataTextArea_keyTyped(KeyEvent e) {
		String s = "";
		char kc = e.getKeyChar();
		// Enter arrives as a newline and is sent as carriage return 0x0D.
		if( kc == '\n' ) {
			kc = '\r';
		}
		// The cast keeps only the low 8 bits, e.g. U+20AC would be sent as 0xAC.
		s += Convert.toAscii((byte)kc);
		Trace.out.print(1,s);
		try {
			// Write failures are ignored, so a closed port just drops the keystroke.
			m_connection.write((byte)kc);
		} catch (Exception ex) {
		}
	}

	/**
	 * Extends KeyAdapter, so only the two forwarded key methods are overridden.
	 */
	class SSI_EvalMain_jScanDataTextArea_keyAdapter extends
			KeyAdapter {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jScanDataTextArea_keyAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void keyPressed(KeyEvent e) {
			adaptee.jScanDataTextArea_keyPressed(e);
		}

		public void keyTyped(KeyEvent e) {
			adaptee.jScanDataTextArea_keyTyped(e);
		}
	}

	/**
	 * Checked means raw data: packeted mode is switched off on both the connection and the
	 * listener, and the two are always set to the same value. The event is not read, which lets
	 * the Imager button call this with null.
	 */
	public void jCheckBoxRawDecoderData_actionPerformed(ActionEvent e) {
		if (jCheckBoxRawDecoderData.isSelected()) {
			m_connection.setPacketedDataMode(false);
			m_EventListner.setPacketedDataMode(false);
		} else {
			m_connection.setPacketedDataMode(true);
			m_EventListner.setPacketedDataMode(true);
		}

	}

	class SSI_EvalMain_jCheckBoxRawDecoderData_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jCheckBoxRawDecoderData_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jCheckBoxRawDecoderData_actionPerformed(e);
		}
	}

	// Thread that tests ASCII HEX direct input for all 256 values,
	// with data-available notification turned off while it runs
	class TestDirectInputHex extends Thread
	{
		/**
		 * Steps through all 256 byte values; for each it sends one frame, reads one reply byte,
		 * waits for a scanned barcode, then checks that the barcode's first byte equals the value.
		 */
		public void run() 
		{
		
			int c, ri;
			byte[] r = null;
			byte[] hex = null;
			try 
			{
				// Data-available notification stays off for the whole run and the finally block
				// turns it back on, also when an exception ends the test early.
				m_connection.notifyOnDataAvailable(false);
				// This four-byte sequence is written once before the loop.
				byte set_DHI[] = {0x1B,'W','C','\r'};
				m_connection.write(
						set_DHI,
						0,set_DHI.length,
						0);
				// Template frame; only positions 5 and 6 change per value.
				byte[] Direct_HEX_Input = {0x1B,'R','Y','[','$','0','0','\r'};
				for (int i=0; i<256; ++i)
				{
					try 
					{
						// %02X yields two upper-case hex digits: i=10 gives "0A", i=255 gives
						// "FF", copied into positions 5 and 6.
						hex = String.format("%02X", i).getBytes();
						Direct_HEX_Input[5] = hex[0];
						Direct_HEX_Input[6] = hex[1];
						m_connection.write(
								Direct_HEX_Input,
								0,Direct_HEX_Input.length,
								0);
						Trace.out.print(0, Integer.toHexString(i) + " >> ");
						Trace.out.println(0, Direct_HEX_Input);
						r = new byte[2];
						// One reply byte is read into r[0] and logged, then the user is prompted
						// to scan.
						c = m_connection.read(r,0,1,2000);
						Trace.out.print(0, "<< ");
						Trace.out.println(0, r);
						Trace.out.println(0, "scan barcode !!");
						// ri starts at 1 because the next read fills r[0] with the barcode's first
						// byte, with a much longer wait to allow the scan.
						ri = 1;
						r = new byte[20];
						c = m_connection.read(r,0,1,200000);
						// Reads one byte at a time into r[ri]; a failed read counts as c=0 and
						// retries the same slot, since ri++ is skipped by the short-circuit. The
						// loop stops after a carriage return. More than 19 bytes without one
						// overrun the 20-byte buffer, and the per-value catch logs the exception
						// and goes to the next value.
						do {
							try {
								c = m_connection.read(r,ri,1,200);
							} catch(Exception ex1){ c = 0; }
						} while( c == 0 || r[ri++] != '\r' );
						Trace.out.println(0, r,2);
						// The first barcode byte is compared as unsigned: for i=200 it must be
						// 0xC8, otherwise ERROR is logged and the test continues.
						if( (r[0] & 0xFF) != i ) {
							Trace.out.println("ERROR!!!");
						}
					}catch (Exception ex) 
					{
						Trace.out.println(0, ex.getMessage());
					}
				} 
				
			} catch (Exception ex1) 
			{
				Trace.out.println(0, ex1.getMessage());
			} finally {
				m_connection.notifyOnDataAvailable(true);
			}
		}
	}

	/**
	 * Each click starts a new, non-daemon test thread.
	 */
	public void jButtonTestDirectInputHex_actionPerformed(ActionEvent e) {
		Thread t = new TestDirectInputHex();
		t.start();
	}

	/**
	 * LED On action
	 *
	 * @param e ActionEvent
	 */
	public void jButtonLED_On_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_LEDOn();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	/**
	 * LED Off action
	 *
	 * @param e ActionEvent
	 */
	public void jButtonLED_Off_actionPerformed(ActionEvent e) {
		try {
			this.m_Cmds.SSI_LEDOff();
		} catch (Exception ex1) {
			Trace.out.println(0, ex1.getMessage());
		}
	}

	class SSI_EvalMain_jButtonTestDirectInputHex_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonTestDirectInputHex_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonTestDirectInputHex_actionPerformed(e);
		}
	}

	class SSI_EvalMain_jButtonLED_Off_actionAdapter implements
			java.awt.event.ActionListener {
		private SSI_EvalMain adaptee;

		SSI_EvalMain_jButtonLED_Off_actionAdapter(SSI_EvalMain adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButtonLED_Off_actionPerformed(e);
		}
	}
	/**
	 * setSelected fires no action event, so the checkbox handler is called directly to switch
	 * connection and listener to packeted mode before the non-modal imager dialog is shown.
	 */
	public void jButtonImager_actionPerformed(ActionEvent e) {
		dlgImagerMode dlg = new dlgImagerMode(this, "Imager", false);
		jCheckBoxRawDecoderData.setSelected(false);
		jCheckBoxRawDecoderData_actionPerformed(null);
		dlg.pack();
		dlg.setVisible(true);
	}

	/**
	 * Saves the settings, including any menu-file choice, when the window closes; an IOException
	 * is ignored.
	 */
	public void this_windowClosing(WindowEvent e) {
		try{
		settings.storeToXML(new FileOutputStream("SSI_eval_settings.xml"), "SII_Eval Settings");
		}catch (IOException ex){};
	}
}
