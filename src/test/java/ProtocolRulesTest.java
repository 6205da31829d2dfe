/*
 * Tests message encoding, parameter blocks and how SSI_Commands reads replies, with LineDouble in
 * place of the serial line: WriteRead records each message and returns the next queued reply, and
 * WriteReadMultiPkt records it and fails with a timeout. JUnit makes a new instance for each test,
 * so line and cmds start empty every time and queued replies never carry over between tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** SSI_Message, ParameterBLock and the reply rules of SSI_Commands, over a connection double. */
public class ProtocolRulesTest {

    /** Answers WriteRead from a list of replies and keeps what was sent. */
    static class LineDouble extends SSI_Connection {
        /**
         * remove throws NoSuchElementException when nothing is queued, so a command that sends
         * more than the test queued fails.
         */
        final ArrayDeque<SSI_Message> replies = new ArrayDeque<SSI_Message>();
        final List<SSI_Message> sent = new ArrayList<SSI_Message>();

        @Override
        public SSI_Message WriteRead(SSI_Message m) {
            sent.add(m);
            return replies.remove();
        }

        @Override
        public ArrayList<SSI_Message> WriteReadMultiPkt(SSI_Message m) throws Exception {
            sent.add(m);
            // The message has the form of a connection timeout, so a caller's handling of that
            // failure can be checked.
            throw new Exception("Connection Error: timeout (2000)");
        }
    }

    LineDouble line = new LineDouble();
    SSI_Commands cmds = new SSI_Commands(line);

    @BeforeClass
    public static void trace() {
        Trace.Init(System.out, null);
    }

    /**
     * Builds a message with status 0 and each int cut to its low byte, e.g. 0xFF becomes byte -1.
     */
    static SSI_Message reply(int command, int... data) throws Exception {
        byte[] d = new byte[data.length];
        for (int i = 0; i < data.length; i++) d[i] = (byte) data[i];
        return new SSI_Message((byte) command, (byte) 0, d);
    }

    @Test
    public void messageChecksumRoundTripAndRejects() throws Exception {
        // 0x05 is the four header bytes plus one data byte; the checksum 0xFF05 is 0x10000 minus
        // 0xFB, the sum of 05, E6, 04, 00 and 0C.
        byte[] b = reply(0xE6, 0x0C).toByteArray();
        assertArrayEquals(new byte[] { 0x05, (byte) 0xE6, 0x04, 0x00, 0x0C, (byte) 0xFF, 0x05 }, b);
        SSI_Message m = new SSI_Message(b);
        assertEquals((byte) 0xE6, m.Command);
        assertArrayEquals(new byte[] { 0x0C }, m.Data);

        // Flipping the low bit of the last checksum byte must make parsing fail.
        b[6] ^= 1;
        try {
            new SSI_Message(b);
            fail("wrong checksum accepted");
        } catch (SSI_Message.SSI_MessageException ex) {
            assertTrue(ex.getMessage().contains("Checksum"));
        }
        try {
            // The length byte 0x09 claims more bytes than the six given.
            new SSI_Message(new byte[] { 0x09, (byte) 0xD0, 0x00, 0x00, 0x00, 0x00 });
            fail("length past the buffer accepted");
        } catch (SSI_Message.SSI_MessageException ex) {
            assertTrue(ex.getMessage().contains("Invalid packet length"));
        }
    }

    @Test
    public void parameterBlockWritesTheThreeNumberForms() throws Exception {
        SSI_Commands.ParameterBLock b = new SSI_Commands.ParameterBLock();
        // A one-byte number is written as number then value, 0xF0xx as F0, the low byte and the
        // value, and 0xF4xxxx as F4, two number bytes and a two-byte value.
        b.Add(0x88, 5);
        b.Add(0xF020, 1);
        b.Add(0xF40123, 0x0102);
        assertArrayEquals(new byte[] { (byte) 0x88, 5, (byte) 0xF0, 0x20, 1, (byte) 0xF4, 0x01, 0x23, 0x01, 0x02 },
            b.toByteArray());
    }

    @Test
    public void requestParamReadsTheThreeReplyForms() throws Exception {
        // Each reply starts with 0xFF, then echoes the number in the form it was sent and ends
        // with the value; the request data holds only the number in that form.
        line.replies.add(reply(0xC6, 0xFF, 0x88, 0x05));
        line.replies.add(reply(0xC6, 0xFF, 0xF0, 0x20, 0x01));
        line.replies.add(reply(0xC6, 0xFF, 0xF4, 0x01, 0x23, 0x01, 0x02));
        assertEquals(5, cmds.SSI_RequestParam(0x88));
        assertEquals(1, cmds.SSI_RequestParam(0xF020));
        assertEquals(0x0102, cmds.SSI_RequestParam(0xF40123));
        assertArrayEquals(new byte[] { (byte) 0x88 }, line.sent.get(0).Data);
        assertArrayEquals(new byte[] { (byte) 0xF0, 0x20 }, line.sent.get(1).Data);
        assertArrayEquals(new byte[] { (byte) 0xF4, 0x01, 0x23 }, line.sent.get(2).Data);
    }

    @Test
    public void requestParamRefusesAWrongEchoAShortReplyAndNoValue() throws Exception {
        // The three replies in turn echo 0x89 for 0x88, echo 0xF020 with no value, and hold
        // nothing after 0xFF; each must throw with its own message.
        line.replies.add(reply(0xC6, 0xFF, 0x89, 0x05));
        line.replies.add(reply(0xC6, 0xFF, 0xF0, 0x20));
        line.replies.add(reply(0xC6, 0xFF));
        String[] expected = { "wrong responce", "incorrect data length", "not availabel" };
        int[] numbers = { 0x88, 0xF020, 0x88 };
        for (int i = 0; i < expected.length; i++) {
            try {
                cmds.SSI_RequestParam(numbers[i]);
                fail("accepted: " + expected[i]);
            } catch (Exception ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains(expected[i]));
            }
        }
    }

    @Test
    public void requestAllParametersPassesATimeoutOn() {
        try {
            cmds.SSI_RequestAllParameters();
            fail("a timed-out request gave parameters");
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("timeout"));
        }
    }

    @Test
    public void checkNackResendsTwiceThenGivesUp() throws Exception {
        // Three NAKs with reason 0x01 are queued; the first call resends twice, meets a NAK each
        // time, throws RESEND and leaves one NAK in the queue.
        for (int i = 0; i < 3; i++) line.replies.add(reply(0xD1, 0x01));
        SSI_Message beep = reply(0xE6, 0x00);
        try {
            cmds.CheckNack(beep, reply(0xD1, 0x01));
            fail("resent without limit");
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("RESEND"));
        }
        assertEquals(2, line.sent.size());
        // The resent message has bit 0 of its status set.
        assertEquals(1, beep.Status & 1);

        // The second call meets the leftover NAK before this ACK, so it succeeds only within the
        // same limit of two resends, and the received message ends up with the ACK's command.
        line.replies.add(reply(0xD0));
        SSI_Message received = reply(0xD1, 0x01);
        cmds.CheckNack(beep, received);
        assertEquals((byte) 0xD0, received.Command);
    }

    @Test
    public void checkNackThrowsOnOtherReasonsAndOnlyTracesAReasonlessNak() throws Exception {
        try {
            // Reason 0x06 throws DENIED without any resend; a NAK with no reason byte throws
            // nothing and sends nothing, as the empty sent list shows.
            cmds.CheckNack(reply(0xE6, 0x00), reply(0xD1, 0x06));
            fail("DENIED accepted");
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("DENIED"));
        }
        cmds.CheckNack(reply(0xE6, 0x00), reply(0xD1));
        assertEquals(0, line.sent.size());
    }
}
