/*
 * Drives SSI_Commands through one real SSI_Connection on COM1 and checks both the replies and,
 * through DecoderLine.expect, what the decoder process reports it received. The decoder,
 * connection and commands are static and shared by every test, so a test that changes decoder
 * parameters puts them back. expect only searches reports after the last one it matched, so each
 * expect has to follow the command that causes it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SSI_Commands over a real SSI_Connection to the stand-in decoder. */
public class CommandsTest {
    static DecoderLine decoder;
    static SSI_Connection connection;
    static SSI_Commands cmds;

    @BeforeClass
    public static void open() throws Exception {
        Trace.Init(System.out, null);
        decoder = DecoderLine.start();
        connection = new SSI_Connection();
        connection.Open("COM1");
        cmds = new SSI_Commands(connection);
    }

    @AfterClass
    public static void close() {
        // Closes COM1 once, after every test of the class has run.
        connection.Close();
    }

    @Test
    public void revisionHasFourFields() throws Exception {
        assertArrayEquals(new String[] { "STANDIN-1.0", "SSI", "D01", "1234" }, cmds.SSI_RequestRevision());
    }

    @Test
    public void simpleCommandsAreAckedAndReachTheDecoderAsTheirOpcode() throws Exception {
        cmds.SSI_LEDOn();
        decoder.expect("LED on");
        cmds.SSI_LEDOff();
        decoder.expect("LED off");
        cmds.SSI_AimOn();
        decoder.expect("aim on");
        cmds.SSI_AimOff();
        decoder.expect("aim off");
        cmds.SSI_Beep(0x0C);
        decoder.expect("beep 0x0C");
        cmds.SSI_ScanDisable();
        decoder.expect("scan disable");
        cmds.SSI_ScanEnable();
        decoder.expect("scan enable");
        cmds.SSI_StartDecode();
        decoder.expect("start decode");
        cmds.SSI_StopDecode();
        decoder.expect("stop decode");
        cmds.SSI_Sleep();
        decoder.expect("sleep");
        cmds.SSI_FlushQueue();
        decoder.expect("flush queue");
        cmds.SSI_ImagerMode(0);
        decoder.expect("imager mode 0");
    }

    @Test
    public void parameterSetReadBackRequestAllAndDefaults() throws Exception {
        // Both values are read before any write, so they show the decoder's defaults.
        assertEquals(5, cmds.SSI_RequestParam(0x88));
        assertEquals(1, cmds.SSI_RequestParam(0xF020));
        // The final true asks for a permanent change, which is what the decoder's report must say.
        cmds.SSI_SetParameter(0x88, 20, 0, true);
        decoder.expect("(permanent)");
        assertEquals(20, cmds.SSI_RequestParam(0x88));

        OptionMenu menu = new OptionMenu("menu/SE-824.csv");
        // The all-parameters reply is parsed against the same menu file the decoder process loads,
        // so values come back as numbers or as named options.
        menu.parseRawMenuData(cmds.SSI_RequestAllParameters());
        assertEquals(20, menu.getParameter(0x88).getSetting());
        assertEquals("Enable", ((OptionMenu.Option) menu.getParameter(0xF020).getSetting()).m_Name);
        assertEquals("Send Raw Decode Data", ((OptionMenu.Option) menu.getParameter(0xEE).getSetting()).m_Name);

        // Restoring defaults keeps 0x88 at 5 for valueTheMenuDoesNotAllowIsDenied, since JUnit 4
        // does not run tests in source order.
        cmds.SSI_ParamDefaults();
        assertEquals(5, cmds.SSI_RequestParam(0x88));
    }

    @Test
    public void scansComeInAgainAfterAnUnansweredCommand() throws Exception {
        SSI_Message ack = new SSI_Message();
        ack.Command = SSI_Message.CMD_ACK; // the decoder does not answer an ACK
        for (int k = 0; k < 2; k++) {
            try {
                // fail sits inside the try but throws AssertionError, an Error, which catch
                // (Exception) does not swallow.
                if (k == 0) connection.WriteRead(ack);
                else connection.WriteReadMultiPkt(ack);
                fail("an answer to an ACK");
            } catch (Exception ex) {
            }
            // After each timed-out command the connection must still deliver unsolicited scan
            // data; round 0 checks this after WriteRead, round 1 after WriteReadMultiPkt.
            decoder.scan("after timeout " + k);
            String got = "";
            // Polls up to 100 times at 50 ms, about 5 s, adding each batch; ISO-8859-1 maps every
            // byte to one char, so the carriage return that ends the scan survives the conversion.
            for (int i = 0; i < 100 && !got.contains("after timeout " + k + "\r"); i++) {
                Thread.sleep(50);
                got += new String(connection.getScanData(), "ISO-8859-1");
            }
            assertTrue(got, got.contains("after timeout " + k + "\r"));
        }
    }

    @Test
    public void valueTheMenuDoesNotAllowIsDenied() throws Exception {
        try {
            // The decoder refuses 100 for 0x88 with a NAK, which SSI_SetParameter must turn into
            // an exception naming DENIED; reading back 5 afterwards shows the value did not
            // change.
            cmds.SSI_SetParameter(0x88, 100, 0, false);
            fail("no NAK");
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("DENIED"));
        }
        assertEquals(5, cmds.SSI_RequestParam(0x88));
    }
}
