/*
 * Sends commands to a device through an SSI_Connection and checks each reply. Every command method
 * builds an SSI_Message with a command code and an optional data payload, then sends it with
 * WriteRead (or WriteReadMultiPkt for the full parameter dump). It passes the request and reply to
 * CheckNack, which resends on a reason-1 NACK and throws on other NACKs. ParameterBLock packs
 * parameter/option pairs into the byte form that SSI_SetParameter sends after a beep code.
 * SSI_RequestParam encodes a parameter number the same way and decodes the value from the reply.
 * The NACK resend counter is instance state shared by all commands on one object.
 */
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SSI_Commands {

    /**
     * Every command goes through this connection; it is assigned only after jbInit returns without
     * throwing.
     */
    private SSI_Connection m_Connection;

    /**
     * Builds its own SSI_Connection instead of using one supplied by the caller.
     */
    public SSI_Commands() {
        this(new SSI_Connection());
    }

    public SSI_Commands(SSI_Connection connection) {
        try {
            jbInit();
            m_Connection = connection;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Counts resends already made for the current NACK sequence; CheckNack sets it back to zero
     * when it returns normally or throws its own NACK exception.
     */
    private int m_NackCount = 0;
    /**
     * Checked with a post-increment, so counts 0 and 1 pass and 2 fails: two resends, or three
     * sends of one message in total.
     */
    private static final int MAX_NACK = 2;

    /*
     * ParameterBlock
     * Can be used to construct a parameter block is several numbers 
     * have to be send at once.   
     */
    public static class ParameterBLock {

        /**
         * Collects the encoded pairs in the order Add was called.
         */
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        /*
         * Add parameter to parameterblock
         * 
         */
        void Add(int Parameter, int Option) throws Exception {
            // The size depends on the parameter range, with values big-endian. 0xF40123 with
            // option 0x0102 gives F4 01 23 01 02. 0xF0A5 with option 7 gives F0 A5 07. 0x8B with
            // option 1 gives 8B 01.
            int pos = 0;
            byte b[];

            if (Parameter >= 0xF40000) {
                b = new byte[5];
                b[pos++] = (byte) ((Parameter & 0x00ff0000) >> 16);
                b[pos++] = (byte) ((Parameter & 0x0000ff00) >> 8);
                b[pos++] = (byte) ((Parameter & 0x000000ff));
                b[pos++] = (byte) ((Option & 0x0000ff00) >> 8);
                b[pos++] = (byte) ((Option & 0x000000ff));
            } else if (Parameter >= 0x00F000) {
                b = new byte[3];
                b[pos++] = (byte) ((Parameter & 0x0000ff00) >> 8);
                b[pos++] = (byte) ((Parameter & 0x000000ff));
                b[pos++] = (byte) ((Option & 0x000000ff));
            } else {
                b = new byte[2];
                b[pos++] = (byte) ((Parameter & 0x000000ff));
                b[pos++] = (byte) ((Option & 0x000000ff));
            }
            bout.write(b);
        }

        int get(int Parameter) {
            return -1;
        }

        /**
         * Returns every byte added so far as one array, ready to follow the beep code in a
         * PARAM_SEND payload.
         */
        byte[] toByteArray() {
            return bout.toByteArray();
        }
    }

    /**
     * Handles the reply to resend: a reason-1 NACK triggers a resend, and the final reply's fields
     * are copied into received so the caller sees the last answer.
     */
    void CheckNack(SSI_Message resend, SSI_Message received) throws Exception {
        if (received.Command == SSI_Message.CMD_NACK) {
            // NACK
            String reasons[] = {"0 = Reserved",
                "1 = (RESEND) Checksum failure",
                "2 = (BAD_CONTEXT) Unexpected or Unknown message",
                "3 = Reserved",
                "4 = Reserved",
                "5 = Reserved",
                "6 = (DENIED) Host Directive Denied",
                "7 = Reserved",
                "8 = Reserved",
                "9 = Reserved"};
            // A reason is read only when the NACK carries exactly one byte; otherwise the NACK is
            // logged and the method returns without throwing.
            if (received.Data.length == 1) {
                // Masked so the byte is read as 0 to 255 and can index the reasons table.
                int reason = received.Data[0] & 0xff;

                if (
                        (reason == 1) // Resend
                        && (m_NackCount++ < MAX_NACK)) {
                    // Bit 0 of Status is set on the same request object before it is written
                    // again.
                    resend.Status |= 1;
                    Trace.out.println(0x01, "Resend message.");
                    SSI_Message r = m_Connection.WriteRead(resend);
                    // Recursion handles a NACK to the resend as well; the shared counter stops it
                    // after MAX_NACK resends.
                    CheckNack(resend, r);
                    received.Command = r.Command;
                    received.Data = r.Data;
                    received.Status = r.Status;
                } else {
                    m_NackCount = 0;
                    // Reasons past the table print as the bare number; reason 12 gives "Error: NAK
                    // with with reason 12".
                    throw new Exception("Error: NAK with with reason " + (reason < reasons.length ? reasons[reason] : reason));
                }
            } else {
                Trace.out.print("Error: NAK without reason send!!!!");
            }
        } else if (received.Command == SSI_Message.CMD_ACK) {
            // ACK
            Trace.out.println(0x00, "CMD_ACK Received");
        } else {
            Trace.out.println(0x00, "Data received");
        }
        m_NackCount = 0;
    }

    /**
     * Each command without a payload sends only its code and relies on CheckNack to turn a NACK
     * into an exception.
     */
    public void SSI_AimOff() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.AIM_OFF;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_LEDOn() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.LED_ON;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_LEDOff() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.LED_OFF;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_AimOn() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.AIM_ON;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_Beep(int BeepCode) throws Exception {
        SSI_Message m = new SSI_Message();
        m.Data = new byte[1];
        // Only the low 8 bits of BeepCode are sent; 0x105 goes out as 0x05.
        m.Data[0] = (byte) (BeepCode & 0xff);
        m.Command = SSI_Message.BEEP;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_ImagerMode(int iMode) throws Exception {
        SSI_Message m = new SSI_Message();
        m.Data = new byte[1];
        m.Data[0] = (byte) (iMode & 0xff);
        m.Command = SSI_Message.IMAGER_MODE;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_FlushQueue() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.FLUSH_QUEUE;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    /**
     * Splits the reply on its first three spaces into four fields. Fields 0 to 2 are kept as
     * characters.
     */
    public String[] SSI_RequestRevision() throws Exception {
        SSI_Message m = new SSI_Message();
        String s[] = new String[4];
        m.Command = SSI_Message.REQUEST_REVISION;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);

        // j is the field now being filled; after three spaces, further spaces go into field 3 as
        // data.
        int j = 0;
        // Fields that never get a space stay null: a reply with one space leaves s[2] and s[3]
        // null.
        s[0] = "";
        for (int i = 0; i < r.Data.length; i++) {
            if (r.Data[i] == ' ' && j < 3) {
                j++;
                s[j] = "";
                continue;
            }
            switch (j) {
                case 0:
                case 1:
                case 2:
                    s[j] += (char) (r.Data[i]);
                    break;
                case 3:
                    try {
                        // Each byte becomes unpadded hex, so 0x0A adds "a" and 0x3F adds "3f", and
                        // byte boundaries are not kept in the string.
                        s[j] += Integer.toHexString(r.Data[i] & 0xff);
                    } catch (Exception ex) {
                        s[j] += (char) (r.Data[i]);
                    }
                    break;
            }
        }
        return s;
    }

    public void SSI_ParamDefaults() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.PARAM_DEFAULTS;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public byte[] SSI_RequestAllParameters() throws Exception {
        byte result[] = null;
        // A 0x100000-byte buffer; a reply with more payload than this throws
        // ArrayIndexOutOfBoundsException.
        byte[] temp = new byte[0xFFFFF + 1];
        int offset = 0;

        SSI_Message m = new SSI_Message();
        SSI_Message reply = new SSI_Message();
        ArrayList<SSI_Message> response = null;

        try {
            m.Command = SSI_Message.PARAM_REQUEST;
            m.Data = new byte[1];
            // 0xFE in place of a parameter number asks for all parameters, answered over several
            // packets.
            m.Data[0] = (byte) 0xFE;

            response = m_Connection.WriteReadMultiPkt(m);
            reply.Command = SSI_Message.CMD_ACK;
            // The ACK is sent only after all packets are read; the packets themselves are not
            // passed through CheckNack.
            m_Connection.Write(reply);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        int j = 0;
        if (response != null) {
            for (SSI_Message r : response) {
                // Byte 0 of each packet is skipped and the rest are concatenated, so two packets
                // with 5 and 3 data bytes yield 4 + 2 = 6 bytes.
                for (int k = 1; k < r.Data.length; k++) {
                    temp[j] = r.Data[k];
                    j++;
                }

            }
        }
        // Trimmed to the bytes actually copied; with no packets the result is an empty array.
        result = new byte[j];
        System.arraycopy(temp, 0, result, 0, j);

        return result;

    }

    /**
     * Wraps one pair in a block so single and multiple sets share the same send path.
     */
    public void SSI_SetParameter(int Parameter, int Option, int BeepCode, boolean Permanent) throws Exception {
        ParameterBLock b = new ParameterBLock();
        b.Add(Parameter, Option);
        SSI_SetParameter(b, BeepCode, Permanent);
    }

    public void SSI_SetParameter(ParameterBLock b, int BeepCode, boolean Permanent) throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.PARAM_SEND;

        m.Data = new byte[b.toByteArray().length + 1];
        // The payload is the beep code followed by the block: (0x8B, 1) with beep 0xFF sends FF 8B
        // 01.
        m.Data[0] = (byte) (BeepCode & 0xff);
        byte t[] = b.toByteArray();

        for (int i = 0; i < b.toByteArray().length; i++) {
            m.Data[i + 1] = t[i];
        }

        if (Permanent) {
            // Status bit 0x08 marks the change as permanent; without it only the plain request is
            // sent.
            m.Status |= 0x08;
        }
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);

    }

    public int SSI_RequestParam(int Parameter) throws Exception {
        int result = -1;
        int responce = -1;
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.PARAM_REQUEST;

        // Uses the same ranges as ParameterBLock.Add, without the option bytes.
        if (Parameter >= 0xF40000) {
            m.Data = new byte[3];
            m.Data[0] = (byte) ((Parameter & 0xFF0000) >> 16);
            m.Data[1] = (byte) ((Parameter & 0x00FF00) >> 8);
            m.Data[2] = (byte) ((Parameter & 0x0000FF));
        } else if (Parameter >= 0xF000) {
            m.Data = new byte[2];
            m.Data[0] = (byte) ((Parameter & 0x00FF00) >> 8);
            m.Data[1] = (byte) ((Parameter & 0x0000FF));
        } else {
            m.Data = new byte[1];
            m.Data[0] = (byte) (Parameter & 0xFF);
        }

        SSI_Message r;

        // Up to three attempts are made; an exception on the third propagates to the caller.
        try {
            r = m_Connection.WriteRead(m);
        } catch (Exception ex) {
            Trace.out.println(0, ex.getMessage());
            Trace.out.println(0, "Retry 1 !!");
            try {
                r = m_Connection.WriteRead(m);
            } catch (Exception ex2) {
                Trace.out.println(0, ex.getMessage());
                Trace.out.println(0, "Retry 2 !!");
                r = m_Connection.WriteRead(m);
            }
        }
        CheckNack(m, r);
        // CheckNack returns normally on an ACK too, so any reply that is not PARAM_SEND is
        // rejected here.
        if (r.Command != SSI_Message.PARAM_SEND) {
            throw new Exception("Error: Unexpected response");
        } else if (r.Data.length > 1) {
            // Data[1] starts the echoed parameter number, and its value selects the layout. xx F4
            // 01 23 00 0A gives parameter 0xF40123, value 10. xx F0 A5 07 gives 0xF0A5, 7. xx 8B
            // 01 gives 0x8B, 1.
            int subCode = r.Data[1] & 0xff;

            try {
                if (subCode == 0xF4) {
                    responce = (r.Data[1] & 0xff) << 16;
                    responce += (r.Data[2] & 0xff) << 8;
                    responce += r.Data[3] & 0xff;
                    result = (r.Data[4] & 0xff) * 256;
                    result += r.Data[5] & 0xff;
                } else if (subCode >= 0xF0) {
                    responce = (r.Data[1] & 0xff) << 8;
                    responce += r.Data[2] & 0xff;
                    result = r.Data[3] & 0xff;
                } else {
                    responce = r.Data[1] & 0xff;
                    result = r.Data[2] & 0xff;
                }
            } catch (IndexOutOfBoundsException ex) {
                throw new Exception("Error: Request for parameter nr." + Integer.toHexString(Parameter)
                        + " returned responce  with incorrect data length");
            }

            // The echoed number must equal the requested one, so a reply for a different parameter
            // is not taken as this value.
            if (responce != Parameter) {
                result = -1;
                throw new Exception("Error: Request for parameter nr." +
                        Integer.toHexString(Parameter) + " returned wrong responce ( " +
                        Integer.toHexString(responce) + " )");
            }
        } else {
            // A PARAM_SEND reply with one data byte or less is reported as the parameter being
            // unavailable.
            throw new Exception("Warning: Parameter nr." + Integer.toHexString(Parameter) + " not availabel");
        }

        return result;
    }

    public void SSI_ScanDisable() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.SCAN_DISABLE;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_ScanEnable() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.SCAN_ENABLE;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_Sleep() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.SLEEP;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    /**
     * Sends START_DECODE with no payload; like the other single-code commands, its only result is
     * an exception if the device NACKs it.
     */
    public void SSI_StartDecode() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.START_DECODE;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    public void SSI_StopDecode() throws Exception {
        SSI_Message m = new SSI_Message();
        m.Command = SSI_Message.STOP_DECODE;
        SSI_Message r = m_Connection.WriteRead(m);
        CheckNack(m, r);
    }

    /**
     * Empty, and called from the constructor before the connection is stored.
     */
    private void jbInit() throws Exception {
    }
}

/*
SSI_Command 	Decription
0xE4 	Start Decode. Starts scanning.
0xE5 	Stop Decode. Ends a scanning session.
0xE6 Beep this number of times.
0xEB Indicates a Sleep.
0xF7 ModeChange.
0xC4 Aim Off
0xC5 Aim On
 */
