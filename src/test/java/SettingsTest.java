/*
 * Checks that a baud rate set in the shared static settings is saved when the main window handles
 * a WINDOW_CLOSING event and is read back when a new window is built, with the setup file deleted
 * before and after the run.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

import org.junit.Test;

/** Settings that the window saves when it closes are read at its next start. */
public class SettingsTest {

    @Test
    public void settingsSavedAtCloseAreReadAtNextStart() throws Exception {
        File file = new File(Settings.SETUP_FILE_NAME);
        file.delete();
        Trace.Init(System.out, null);
        try {
            MainWindowTest.onEdt(() -> {
                SSI_EvalMain first = new SSI_EvalMain();
                SSI_EvalMain.settings.setIntSetting(Settings.SERIAL_PORT_BAUDRATE, 19200);
                first.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
            });
            // Writing 9600 in memory first means the asserted 19200 can only come back from the
            // saved file.
            SSI_EvalMain.settings.setIntSetting(Settings.SERIAL_PORT_BAUDRATE, 9600);
            MainWindowTest.onEdt(() -> new SSI_EvalMain().dispose());
            assertEquals(19200, (int) SSI_EvalMain.settings.getIntSetting(Settings.SERIAL_PORT_BAUDRATE));
        } finally {
            file.delete();
        }
    }
}
