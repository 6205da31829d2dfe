/*
 * Clicks the Direct Input HEX button in the shared main window and checks that a scan moves the
 * decoder from value 00 to 01, that the log shows the scan's raw bytes ending in 0x0D, and that it
 * traces the next packet sent.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Direct Input HEX: the decoder answers each value with the next scan, sent raw behind it. */
public class DirectInputHexTest {

    @Test
    public void firstValueIsAnsweredByTheNextScan() throws Exception {
        // Reuses the decoder and window set up by MainWindowTest rather than starting its own.
        MainWindowTest.start();
        DecoderLine decoder = MainWindowTest.decoder;
        SSI_EvalMain main = MainWindowTest.main;
        assertSame(main.jButtonPanel, main.jButtonTestDirectInputHex.getParent());
        MainWindowTest.onEdt(() -> main.jButtonTestDirectInputHex.doClick());
        decoder.expect("direct input hex 00");
        decoder.scan("first");
        decoder.expect("direct input hex 01");
        MainWindowTest.waitFor(main.jLogTextArea, "0x00 0x66 0x69 0x72 0x73 0x74 0x0D");
        assertTrue(main.jLogTextArea.getText().contains("1 >> 0x1B 0x52 0x59 0x5B 0x24 0x30 0x31 0x0D"));
    }
}
