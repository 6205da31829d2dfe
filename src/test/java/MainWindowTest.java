/*
 * Starts the window program once against the decoder process and drives its buttons, dialogs and
 * key handling as a user would, checking both the decoder's reports and the text the window shows.
 * Swing calls go through onEdt, and checks poll the text areas because replies arrive on other
 * threads. Before every test the decoder gets its defaults back, scanning is enabled and raw
 * decoder data is selected, so the tests do not depend on the order JUnit runs them in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the window program, SSI_EvalMain, with the stand-in decoder on its port. */
public class MainWindowTest {
    /**
     * Shared by every test here and by DirectInputHexTest.
     */
    static DecoderLine decoder;
    static SSI_EvalMain main;

    /**
     * Like Runnable but allowed to throw, so a step can call methods that declare checked
     * exceptions.
     */
    interface Step { void run() throws Exception; }

    /** Runs a step on the Swing event thread, as a click would. */
    static void onEdt(Step step) throws Exception {
        // invokeAndWait blocks until the step has run; a checked exception is wrapped in
        // RuntimeException, which invokeAndWait hands back to the caller inside an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    static void waitFor(JTextArea area, String text) throws Exception {
        // Polls every 20 ms, up to 500 times, about 10 s, then fails with the area's whole text.
        for (int i = 0; i < 500 && !area.getText().contains(text); i++) Thread.sleep(20);
        if (!area.getText().contains(text)) fail("\"" + text + "\" not shown in " + area.getText());
    }

    @BeforeClass
    public static void start() throws Exception {
        decoder = DecoderLine.start();
        // The window may not be visible yet when main returns, so the loop looks among all frames
        // for a visible SSI_EvalMain for up to about 10 s.
        SSI_EvalMain.main(new String[0]);
        for (int i = 0; i < 500 && main == null; i++) {
            Thread.sleep(20);
            for (Frame f : Frame.getFrames()) if (f instanceof SSI_EvalMain && f.isVisible()) main = (SSI_EvalMain) f;
        }
    }

    @Before
    public void rawModeWithDefaults() throws Exception {
        main.m_Cmds.SSI_ParamDefaults();
        main.m_Cmds.SSI_ScanEnable();
        onEdt(() -> {
            main.jCheckBoxRawDecoderData.setSelected(true);
            // setSelected fires no action event, so the handler is called directly to switch raw
            // mode on.
            main.jCheckBoxRawDecoderData_actionPerformed(null);
        });
    }

    @Test
    public void decodedDataRawPacketedAndNakData() throws Exception {
        decoder.scan("raw text");
        waitFor(main.jScanDataTextArea, "raw text");

        // 0xEE is the Decode Data Packet Format parameter; with it at 1 and raw mode clicked off,
        // the scan arrives as a packet whose code type 0x0B the window shows as EAN-13.
        main.m_Cmds.SSI_SetParameter(0xEE, 1, 0, false);
        onEdt(() -> main.jCheckBoxRawDecoderData.doClick());
        decoder.scan("0x0B 5901234123457");
        waitFor(main.jScanDataTextArea, "Code Type: EAN-13 \tData: 5901234123457");
        decoder.expect("decode data ACKed");

        // With NAK data on, the window NAKs the first packet, so the decoder resends it and only
        // then gets its ACK.
        onEdt(() -> main.FlowTest.jCheckBoxNakData.doClick());
        decoder.scan("sent twice");
        decoder.expect("NAK RESEND");
        decoder.expect("decode data ACKed");
        waitFor(main.jScanDataTextArea, "Data: sent twice");
    }

    @Test
    public void parametersDialogShowsDecoderValuesAndAppliesAnEdit() throws Exception {
        // A dialog made on its own holds no rows until parameters are loaded.
        assertEquals(0, new dlgParameterMenu().jTable1.getRowCount());
        onEdt(() -> main.jButtonParameters.doClick());
        dlgParameterMenu dlg = main.dlgParameters;
        int row = 0;
        while (!dlg.dataModel.getValueAt(row, 0).equals("0x0088")) row++;
        assertEquals(5, dlg.dataModel.getValueAt(row, 2));
        final int r = row;
        onEdt(() -> {
            dlg.jTable1.setRowSelectionInterval(r, r);
            // The edit goes through the table's editor as typing would; postActionEvent and
            // stopCellEditing commit 20 to the model before Apply sends it.
            dlg.jTable1.editCellAt(r, 2);
            JTextField field = (JTextField) dlg.jTable1.getEditorComponent();
            field.setText("20");
            field.postActionEvent();
            dlg.jTable1.getCellEditor().stopCellEditing();
            dlg.jButtonApply.doClick();
        });
        // 136 is 0x88 in decimal.
        decoder.expect("parameters set {136=20} (permanent)");
        assertEquals(20, dlg.dataModel.getValueAt(row, 2));
        onEdt(() -> dlg.dispose());
    }

    @Test
    public void imagerShowsTheSnapshotAndTheVideoFrame() throws Exception {
        assertSame(main.jButtonPanel, main.jButtonImager.getParent());
        onEdt(() -> main.jButtonImager.doClick());
        dlgImagerMode dlg = null;
        for (Window w : main.getOwnedWindows()) if (w instanceof dlgImagerMode && w.isVisible()) dlg = (dlgImagerMode) w;
        final dlgImagerMode imager = dlg;
        onEdt(() -> {
            // Two presses of Set Mode must still leave one ReadImagerData thread, counted after
            // 300 ms by looking for that class in every thread's stack.
            imager.jButtonSetMode_actionPerformed(null);
            imager.jButtonSetMode_actionPerformed(null);
        });
        Thread.sleep(300);
        int readers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement f : stack) if (f.getClassName().equals("dlgImagerMode$ReadImagerData")) readers++;
        assertEquals(1, readers);
        main.m_Cmds.SSI_SetParameter(0xEE, 1, 0, false);
        // With the packet format on, the window shows the scan "event 10" as the decoder event
        // Defaults set.
        decoder.scan("event 10");
        waitFor(main.jScanDataTextArea, "Decoder Event: Defaults set");
        onEdt(() -> {
            imager.jRadioButtonSnapshot.setSelected(true);
            imager.jButtonSetMode.doClick();
        });
        decoder.expect("snapshot 320x240");
        for (int i = 0; i < 500 && imager.m_image.getIconWidth() != 320; i++) Thread.sleep(20);
        assertEquals(240, imager.m_image.getIconHeight());

        onEdt(() -> {
            // Swapping in an empty icon makes the width check below wait for the video frame
            // instead of passing on the snapshot already shown.
            imager.m_image = new ImageIcon();
            imager.jRadioButtonSnapshot.setSelected(false);
            imager.jRadioButtonVideo.setSelected(true);
            imager.jButtonSetMode.doClick();
        });
        decoder.expect("video frame 320x240");
        for (int i = 0; i < 500 && imager.m_image.getIconWidth() != 320; i++) Thread.sleep(20);
        assertEquals(240, imager.m_image.getIconHeight());
        String shown = main.jScanDataTextArea.getText();
        // indexOf equals lastIndexOf only when "Decoder Event" appears once, so video mode must
        // not show the event again.
        assertEquals(shown, shown.indexOf("Decoder Event"), shown.lastIndexOf("Decoder Event"));
        onEdt(() -> imager.dispose());
    }

    @Test
    public void flowTestA2PassesAndA8AbortsTheDecodersTransmission() throws Exception {
        onEdt(() -> main.FlowTest.jButtonA_2.doClick());
        waitFor(main.jScanDataTextArea, "Test A-2, Scan Disable");
        decoder.expect("scan disable");
        assertFalse(main.jScanDataTextArea.getText(), main.jScanDataTextArea.getText().contains("failed"));
        // A-2 leaves scanning disabled, so it is turned back on before the EAN-13 scan.
        main.m_Cmds.SSI_ScanEnable();
        decoder.scan("0x0B 5901234123457");
        decoder.expect("decode data ACKed");
        waitFor(main.jScanDataTextArea, "Code Type: EAN-13");

        onEdt(() -> main.FlowTest.jButtonA_8.doClick());
        // A-8 makes the window abort the decoder's next transmission; the decoder must report the
        // abort and then the beep.
        decoder.scan("aborted");
        decoder.expect("aborted by the host");
        decoder.expect("beep 0x0C");
        Thread.sleep(2500); // the receive handler waits out its 2 s timeout on the aborted packet
    }

    @Test
    public void toSsiModeIsAnsweredWithTheRevision() throws Exception {
        onEdt(() -> main.OSEToSSI.doClick());
        decoder.expect("to SSI mode");
        waitFor(main.jScanDataTextArea, "Done!");
    }

    @Test
    public void detectPortSettingsFindsTheDecoder() throws Exception {
        CountDownLatch back = new CountDownLatch(1);
        // The latch counts down while the monitor is still held, which shows the click returned to
        // the event thread while the search waits on another thread.
        synchronized (main.m_connection) { // holds the search at its first send
            SwingUtilities.invokeLater(() -> {
                main.jMenuItemDetectPortSettings.doClick();
                back.countDown();
            });
            assertTrue("the window waits for the search", back.await(5, TimeUnit.SECONDS));
        }
        decoder.expect("request revision");
        // Once the monitor is released, the search sends a revision request and the status line
        // must settle on COM1 at 300 baud, no parity, 8 data bits and 1 stop bit.
        for (int i = 0; i < 500 && !main.portStatus.getText().equals("COM1 300 none 8 1"); i++) Thread.sleep(20);
        assertEquals("COM1 300 none 8 1", main.portStatus.getText());
    }

    @Test
    public void keyTypedInTheDataAreaGoesToTheDecoder() throws Exception {
        // The listeners get a KEY_TYPED event for 'k', byte 0x6B, directly; the decoder drops the
        // lone byte and reports it, and the log traces it as sent.
        KeyEvent k = new KeyEvent(main.jScanDataTextArea, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
            KeyEvent.VK_UNDEFINED, 'k');
        onEdt(() -> {
            for (KeyListener l : main.jScanDataTextArea.getKeyListeners()) l.keyTyped(k);
        });
        decoder.expect("dropped 1 bytes: 6B");
        waitFor(main.jLogTextArea, ">> 0x6B");
    }

    @Test
    public void beeperDialogBeeps() throws Exception {
        onEdt(() -> {
            dlgBeeper dlg = new dlgBeeper(main, "Beeper", true);
            // The entry "Long High 3" must reach the decoder as beep code 0x0C.
            dlg.jComboBoxBeepInfo.setSelectedItem("Long High 3");
            dlg.jButtonBeep.doClick();
            dlg.dispose();
        });
        decoder.expect("beep 0x0C");
    }

    @Test
    public void portDialogSetsAndReadsBackEachSetting() throws Exception {
        // The port dialog is exercised on its own, without showing it or touching the connection.
        dlgPortSetup dlg = new dlgPortSetup(main, "Serial Port Settings", false);
        dlg.setPortList(new String[] { "COM1", "COM2" });
        // "com2" selects COM2, so the match ignores case.
        dlg.setSelectedPort("com2");
        assertEquals("COM2", dlg.getSelectedPort());
        int rates = dlg.jComboBoxBaudrate.getItemCount();
        dlg.setSelectedBaudRate(19200);
        assertEquals(19200, dlg.getSelectedBaudRate());
        // A rate missing from the list is added to it, one item more than before.
        dlg.setSelectedBaudRate(250000);
        assertEquals(250000, dlg.getSelectedBaudRate());
        assertEquals(rates + 1, dlg.jComboBoxBaudrate.getItemCount());
        dlg.setSelectedDataBits(7);
        assertEquals(7, dlg.getSelectedDataBits());
        dlg.setSelectedStopBits(dlgPortSetup.STOPBITS_2);
        assertEquals(dlgPortSetup.STOPBITS_2, dlg.getSelectedStopBits());
        dlg.setSelectedParity(dlgPortSetup.PARITY_EVEN);
        assertEquals(dlgPortSetup.PARITY_EVEN, dlg.getSelectedParity());
        // Each value must make its setter throw IllegalArgumentException; fail inside the try
        // throws an AssertionError, which the catch does not take.
        int[] invalid = { 0, 9, 7 };
        for (int i = 0; i < invalid.length; i++) {
            try {
                if (i == 0) dlg.setSelectedStopBits(invalid[i]);
                if (i == 1) dlg.setSelectedDataBits(invalid[i]);
                if (i == 2) dlg.setSelectedParity(invalid[i]);
                fail("took " + invalid[i]);
            } catch (IllegalArgumentException ex) {
            }
        }
        dlg.dispose();
    }
}
