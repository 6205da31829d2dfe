/*
 * Checks the data classes without any decoder: the byte queue's wrap-around and limits, menu file
 * parsing and the raw parameter forms, code-type lookup, setting conversion, byte display and JPEG
 * header completion. Each test builds its own objects; Trace is set up once for the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import ByteQueue.ByteQueue_2;

/** ByteQueue_2, OptionMenu, CodeType, Settings, Convert and JPEG. */
public class DataRulesTest {

    @BeforeClass
    public static void trace() {
        Trace.Init(System.out, null);
    }

    @Test
    public void byteQueueWrapsAroundAndRefusesFullAndEmpty() {
        // With capacity 4, three in, two out and three more in leaves 3, 4, 5 and 6, so the writes
        // wrap past the end of the buffer and the queue is full when 7 arrives.
        ByteQueue_2 q = new ByteQueue_2(4);
        for (int i = 1; i <= 3; i++) q.enQueue((byte) i);
        assertEquals(1, q.deQueue());
        assertEquals(2, q.deQueue());
        for (int i = 4; i <= 6; i++) q.enQueue((byte) i);
        try {
            q.enQueue((byte) 7);
            fail("full queue took a byte");
        } catch (IndexOutOfBoundsException ex) {
        }
        // Each toByteArray(2) takes the two oldest bytes off the queue, so two calls empty it and
        // the deQueue after them must throw.
        assertArrayEquals(new byte[] { 3, 4 }, q.toByteArray(2));
        assertArrayEquals(new byte[] { 5, 6 }, q.toByteArray(2));
        try {
            q.deQueue();
            fail("empty queue gave a byte");
        } catch (IndexOutOfBoundsException ex) {
        }
    }

    /**
     * Reads menu lines from a string, with no file involved.
     */
    static OptionMenu menu(String text) throws Exception {
        OptionMenu m = new OptionMenu();
        m.Read(new ByteArrayInputStream(text.getBytes()));
        return m;
    }

    @Test
    public void menuReadSkipsBadLinesAndRefusesDuplicateNumbers() throws Exception {
        // Only A and E become parameters: Group names G as A's parent without adding a parameter,
        // Bogus has no known kind, C's number x is no number, and D repeats A's number 0x01.
        OptionMenu m = menu("Group\tG\nOption\tA\t0x01\tOn\t1\tOff\t0\nBogus\tB\t2\nValue\tC\tx\t0\t9\n"
            + "Value\tD\t0x01\t0\t9\nValue\tE\t0x12\t0\t55\n");
        assertEquals(2, m.size());
        assertEquals("A", m.getParameter(1).m_Name);
        assertEquals("G", m.getParameter(1).m_Parent.m_Name);
        assertNull(m.getParameter("C"));
        assertEquals("E", m.getParameter(0x12).m_Name);
    }

    @Test
    public void parseRawMenuDataReadsF0AndF4FormsAndAddsUnknownNumbers() throws Exception {
        OptionMenu m = menu("Value\tV\t0x88\t0\t99\nOption\tO\t0xF020\tOn\t1\tOff\t0\nValue\tW\t0xF40001\t0\t999\n");
        // Four entries: F4 00 01 with the two-byte value 01 02 for 0xF40001, 88 07, 55 09 for a
        // number the menu lacks, and F0 20 00 for 0xF020 set to Off.
        m.parseRawMenuData(new byte[] { (byte) 0xF4, 0, 1, 1, 2, (byte) 0x88, 7, 0x55, 9, (byte) 0xF0, 0x20, 0 });
        assertEquals(7, m.getParameter(0x88).getSetting());
        assertEquals("Off", ((OptionMenu.Option) m.getParameter(0xF020).getSetting()).m_Name);
        assertEquals(0x0102, m.getParameter(0xF40001).getSetting());
        // A number missing from the menu gets a new entry named after its hex value and keeps the
        // value read.
        assertEquals("(0x0055) Unknown parameter", m.getParameter(0x55).m_Name);
        assertEquals(9, m.getParameter(0x55).getSetting());
    }

    @Test
    public void codeTypeMatchesTheLowByteAndSkipsALineWithoutTab() throws Exception {
        File f = File.createTempFile("codes", ".csv");
        f.deleteOnExit();
        // Wide's id 0x1FE is found by the byte 0xFE, so lookup compares the low byte; the line
        // without a tab is dropped, leaving two codes.
        Files.write(f.toPath(), "Code 128\t0x03\nno tab here\nWide\t0x1FE\n".getBytes());
        CodeType c = new CodeType(f.getPath());
        assertEquals(2, c.code.size());
        assertEquals("Code 128", c.IdtoString(3));
        assertEquals("Wide", c.IdtoString((byte) 0xFE));
        assertEquals("Unknown code id (0x44) ", c.IdtoString(0x44));
    }

    @Test
    public void intSettingThatIsNoNumberThrowsWithoutDefault() throws Exception {
        Settings s = new Settings();
        // An unset baud rate reads as 9600.
        assertEquals(9600, (int) s.getIntSetting(Settings.SERIAL_PORT_BAUDRATE));
        s.setStringSetting(Settings.SERIAL_PORT_BAUDRATE, "fast");
        // The overload with a default returns 7 for text that is no number; the one without a
        // default must throw InvalidSettingException.
        assertEquals(7, (int) s.getIntSetting(Settings.SERIAL_PORT_BAUDRATE, 7));
        try {
            s.getIntSetting(Settings.SERIAL_PORT_BAUDRATE);
            fail("no exception");
        } catch (Settings.InvalidSettingException ex) {
        }
    }

    @Test
    public void convertShowsBytesAsText() {
        assertEquals("A", Convert.toAscii((byte) 'A'));
        assertEquals("\n", Convert.toAscii((byte) '\r'));
        assertEquals("<1B>", Convert.toAscii((byte) 0x1B));
        // Conversion 0 falls back to the angle-bracket form; only 2 gives the traced form.
        assertEquals("<F3>", Convert.toAscii((byte) 0xF3, 0));
        assertEquals("0xF3 ", Convert.toAscii((byte) 0xF3, 2));
    }

    @Test
    public void jpegWithoutHuffmanTablesDecodesAfterBuildHeader() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO's JPEG writer puts DHT segments in the header, so BuildHeader must return the
        // very same array.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY), "jpg", out);
        byte[] full = out.toByteArray();
        assertSame(full, new JPEG().BuildHeader(full));

        // cut every DHT segment (FF C4, then its length) out of the header
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        int at = 0;
        // Walks segments from just after SOI up to SOS, where each length covers itself but not
        // its two marker bytes; on a DHT the bytes since at are kept and at jumps past that
        // segment, e.g. a DHT at i with length 0x01A2 resumes at i + 2 + 418.
        for (int i = 2; (full[i + 1] & 0xFF) != 0xDA; i += 2 + ((full[i + 2] & 0xFF) << 8) + (full[i + 3] & 0xFF)) {
            if ((full[i + 1] & 0xFF) == 0xC4) {
                cut.write(full, at, i - at);
                at = i + 2 + ((full[i + 2] & 0xFF) << 8) + (full[i + 3] & 0xFF);
            }
        }
        cut.write(full, at, full.length - at);
        // The frame is also padded with 100 zero bytes after the data, and it must still decode to
        // 64 by 48.
        byte[] frame = new byte[cut.size() + 100];
        System.arraycopy(cut.toByteArray(), 0, frame, 0, cut.size());

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(new JPEG().BuildHeader(frame)));
        assertEquals(64, img.getWidth());
        assertEquals(48, img.getHeight());
    }
}
