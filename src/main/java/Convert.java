/**
 * Turns received and sent bytes into the text shown in the log and data areas.
 */
public class Convert {

    /**
     * A printable ASCII byte as itself, a carriage return as a line break, any other byte as its
     * two hex digits in angle brackets, e.g. <1B>.
     */
    public static String toAscii(byte b) {
        if (b == '\r') {
            return "\n";
        }
        if (b >= 0x20 && b < 0x7F) {
            return String.valueOf((char) b);
        }
        return String.format("<%02X>", b);
    }

    /**
     * Conversion 2 gives the byte as SSI_Connection.Write traces it, e.g. "0xF3 "; any other
     * conversion gives what toAscii(byte) gives.
     */
    public static String toAscii(byte b, int conversion) {
        if (conversion == 2) {
            return String.format("0x%02X ", b);
        }
        return toAscii(b);
    }
}
