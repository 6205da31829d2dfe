/*
 * Runs the command-line program in the same JVM with one argument per test and checks what it
 * prints, by capturing standard output around each call to SSI_Eval.main. The decoder process is
 * started once for the class, before any run, so the port the program opens already exists.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** SSI_Eval, the command-line program, with the stand-in decoder on COM1. */
public class CommandLineTest {

    @BeforeClass
    public static void start() throws Exception {
        // DecoderLine.start hands back the line already running if another test class started it
        // first.
        DecoderLine.start();
    }

    static String run(String... args) {
        // The original stream is put back in finally, so a main that throws still leaves later
        // test output on the console.
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            SSI_Eval.main(args);
        } finally {
            System.setOut(out);
        }
        return text.toString();
    }

    @Test
    public void revisionIsPrinted() {
        String out = run("4");
        assertTrue(out, out.contains("STANDIN-1.0\nSSI\nD01\n1234\n"));
        // The traced request has length 0x04 and checksum 0xFF55, which is 0x10000 minus 0xAB, the
        // sum of the four bytes before it.
        assertTrue(out, out.contains(">> 0x04 0xA3 0x04 0x00 0xFF 0x55"));
    }

    @Test
    public void allParametersArePrintedWithTheirValueNames() {
        String out = run("7");
        assertFalse(out, out.contains("No such file"));
        // (?s) lets .* cross line breaks, and " +" absorbs the column padding between a
        // parameter's name and its value.
        assertTrue(out, out.matches("(?s).*\\(0x0001\\) UPC-A +Enable.*"));
        assertTrue(out, out.matches("(?s).*\\(0x0088\\) Laser On Time +5 .*"));
        assertTrue(out, out.matches("(?s).*\\(0xF020\\) Aim Pattern +Enable.*"));
        assertTrue(out, out.matches("(?s).*\\(0x00EE\\) Decode Data Packet Format +Send Raw Decode Data.*"));
    }
}
