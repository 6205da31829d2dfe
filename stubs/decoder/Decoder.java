// Stand-in for the decoder (an SSI scan engine) at the other end of the serial line. No such device
// is on these machines; this answers what the program sends over a pseudo-terminal, and each line
// typed on its standard input is a barcode shown to it.
//
// Run from source: java Decoder.java DEVICE MENU_FILE

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Answers the program's SSI packets over a serial device as a scan engine would, and turns each
 * line typed on standard input into a scan. Two daemon threads feed received bytes and typed lines
 * into queues. The main loop waits briefly for a frame, handles it if one comes, and otherwise
 * sends one pending scan. Parameter values sit in a map that starts from the defaults of a
 * tab-separated menu file, and the program's parameter packets read and change that map. Unlike a
 * real decoder, it drives no aiming, illumination, beeper or image sensor.
 */
public class Decoder {
    static final int ACK = 0xD0, NAK = 0xD1, PARAM_SEND = 0xC6, PARAM_REQUEST = 0xC7;
    static final int RESEND = 1, BAD_CONTEXT = 2, DENIED = 6;
    static final int PACKET_FORMAT = 0xEE;
    static final int MAX_DATA = 240;

    /** Allowed values and default of one menu parameter. */
    static class Param {
        final List<Integer> options = new ArrayList<>();
        int min = -1, max = -1;

        boolean allows(int v) {
            return options.isEmpty() ? v >= min && v <= max : options.contains(v);
        }

        int defaultValue() {
            return options.isEmpty() ? min : options.get(0);
        }
    }

    final Map<Integer, Param> menu = new LinkedHashMap<>();
    final Map<Integer, Integer> values = new LinkedHashMap<>();
    final LinkedBlockingQueue<Integer> rx = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<String> scans = new LinkedBlockingQueue<>();
    final OutputStream out;
    boolean scanEnabled = true;
    String lastText = null;
    int lastType = 3;
    int pendingHex = -1;
    int pictures = 0;

    Decoder(String device, String menuFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(menuFile))) {
            String[] col = line.trim().split("\t");
            Param p = new Param();
            if (col[0].equalsIgnoreCase("Option")) {
                for (int j = 4; j < col.length; j += 2) p.options.add(Integer.decode(col[j]));
            } else if (col[0].equalsIgnoreCase("Value")) {
                p.min = Integer.decode(col[3]);
                p.max = Integer.decode(col[4]);
            } else {
                continue;
            }
            menu.put(Integer.decode(col[2]), p);
        }
        defaults();
        final InputStream in = new FileInputStream(device);
        out = new FileOutputStream(device);
        daemon(() -> {
            for (int b; (b = in.read()) >= 0; ) rx.add(b);
            return null;
        });
        daemon(() -> {
            BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
            for (String s; (s = r.readLine()) != null; ) scans.add(s);
            return null;
        });
    }

    interface Body { Object run() throws Exception; }

    static void daemon(Body b) {
        Thread t = new Thread(() -> {
            try { b.run(); } catch (Exception ex) { report("reader ended: " + ex); }
        });
        t.setDaemon(true);
        t.start();
    }

    static void report(String s) {
        System.out.println("decoder: " + s);
        System.out.flush();
    }

    static String hex(byte[] b, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) s.append(String.format("%02X ", b[i]));
        return s.toString().trim();
    }

    void defaults() {
        for (Map.Entry<Integer, Param> e : menu.entrySet()) values.put(e.getKey(), e.getValue().defaultValue());
    }

    public static void main(String[] args) throws Exception {
        Decoder d = new Decoder(args[0], args[1]);
        report("ready on " + args[0] + " with " + d.menu.size() + " parameters from " + args[1]);
        while (true) {
            byte[] pkt = d.readFrame(50);
            if (pkt != null) {
                d.handle(pkt);
            } else {
                String scan = d.scans.poll();
                if (scan != null) d.scan(scan);
            }
        }
    }

    /**
     * The next whole packet with a good checksum, or null: when nothing comes within firstWait ms,
     * and after a packet with a bad checksum (NAKed) or bytes that stopped coming (dropped, or run
     * as non-packet commands when they begin with ESC).
     */
    byte[] readFrame(long firstWait) throws Exception {
        Integer first = rx.poll(firstWait, TimeUnit.MILLISECONDS);
        if (first == null) return null;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write(first);
        int expected = first + 2;
        while (buf.size() < expected) {
            Integer b = rx.poll(200, TimeUnit.MILLISECONDS);
            if (b == null) {
                byte[] got = buf.toByteArray();
                if (first == 0x1B) escCommands(new String(got, "ISO-8859-1"));
                else report("dropped " + got.length + " bytes: " + hex(got, 0, got.length));
                return null;
            }
            buf.write(b);
        }
        byte[] pkt = buf.toByteArray();
        if (checksum(pkt, first) != ((pkt[first] & 0xFF) << 8 | (pkt[first + 1] & 0xFF))) {
            report("checksum error in " + hex(pkt, 0, pkt.length) + ", NAK RESEND");
            send(NAK, 0, new byte[] { RESEND });
            return null;
        }
        return pkt;
    }

    static int checksum(byte[] b, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) sum += b[i] & 0xFF;
        return -sum & 0xFFFF;
    }

    void escCommands(String s) throws IOException {
        for (String cmd : s.split("\r")) {
            String text = cmd.replace("\033", "ESC ");
            if (cmd.startsWith("\033RY[$") && cmd.length() == 7) {
                pendingHex = Integer.parseInt(cmd.substring(5), 16);
                report("direct input hex " + cmd.substring(5) + ", next scan goes out raw");
                out.write(0x06);
                out.flush();
            } else if (cmd.equals("\033[X.ZUSZ2[BAT") || cmd.equals("\033U*Z2[BAT")) {
                report("to SSI mode: " + text);
            } else if (cmd.equals("\033WC")) {
                report("direct input mode: " + text);
            } else {
                report("unknown command: " + text);
            }
        }
    }

    void send(int opcode, int status, byte[] data) throws IOException {
        byte[] p = new byte[data.length + 6];
        p[0] = (byte) (data.length + 4);
        p[1] = (byte) opcode;
        p[2] = 0x00;
        p[3] = (byte) status;
        System.arraycopy(data, 0, p, 4, data.length);
        int sum = checksum(p, data.length + 4);
        p[data.length + 4] = (byte) (sum >> 8);
        p[data.length + 5] = (byte) sum;
        out.write(p);
        out.flush();
    }

    /**
     * Sends a packet of its own and waits up to a second for the ACK; NAK RESEND sends it again,
     * at most twice. False when the transmission ended without an ACK.
     */
    boolean sendAcked(int opcode, int status, byte[] data) throws Exception {
        for (int tries = 0; ; tries++) {
            // a decoder's turnaround on a real line: the host's ACK has left its port before the
            // next packet comes
            Thread.sleep(20);
            send(opcode, tries == 0 ? status : status | 0x01, data);
            byte[] r = readFrame(1000);
            if (r == null) {
                report(String.format("no ACK for 0x%02X", opcode));
                return false;
            }
            int cmd = r[1] & 0xFF;
            if (cmd == ACK) return true;
            if (cmd == NAK && r[0] == 5 && r[4] == RESEND && tries < 2) {
                report("NAK RESEND, sending again");
                continue;
            }
            if (cmd == NAK) {
                report("NAK " + (r.length > 6 ? r[4] : 0) + ", transmission ended");
                return false;
            }
            report(String.format("transmission of 0x%02X aborted by the host", opcode));
            handle(r);
            return false;
        }
    }

    void ack() throws IOException {
        send(ACK, 0, new byte[0]);
    }

    void handle(byte[] p) throws Exception {
        int cmd = p[1] & 0xFF;
        int status = p[3] & 0xFF;
        byte[] data = new byte[(p[0] & 0xFF) - 4];
        System.arraycopy(p, 4, data, 0, data.length);
        switch (cmd) {
            // Aim, LED, beep and sleep are only reported and ACKed here, where a real decoder
            // switches its aiming pattern or illumination, sounds its beeper or goes to sleep.
            case 0xC5: report("aim on"); ack(); break;
            case 0xC4: report("aim off"); ack(); break;
            case 0xE7: report("LED on"); ack(); break;
            case 0xE8: report("LED off"); ack(); break;
            case 0xE6: report(String.format("beep 0x%02X", data[0])); ack(); break;
            case 0xE9: report("scan enable"); scanEnabled = true; ack(); break;
            case 0xEA: report("scan disable"); scanEnabled = false; ack(); break;
            case 0xEB: report("sleep"); ack(); break;
            case 0xE5: report("stop decode"); ack(); break;
            case 0xD2: report("flush queue"); ack(); break;
            case 0xC8: report("parameter defaults"); defaults(); ack(); break;
            case 0xE4:
                // A real decoder starts a decode session and reads a new barcode. This one repeats
                // the last typed scan, and sends nothing when no scan has been typed yet.
                report("start decode");
                ack();
                if (lastText != null) scan(String.format("0x%02X %s", lastType, lastText));
                break;
            case 0xF7:
                report("imager mode " + data[0]);
                ack();
                if (data[0] == 1 || data[0] == 2) picture(data[0] == 2);
                break;
            case 0xA3:
                report("request revision");
                ByteArrayOutputStream rev = new ByteArrayOutputStream();
                // The revision reply is a fixed string followed by two fixed bytes, where a real
                // decoder reports its own software revision.
                rev.write("STANDIN-1.0 SSI D01 ".getBytes("ISO-8859-1"));
                rev.write(new byte[] { 0x12, 0x34 });
                send(0xA4, 0, rev.toByteArray());
                break;
            case PARAM_SEND: paramSend(data, status); break;
            case PARAM_REQUEST: paramRequest(data); break;
            case ACK: report("ACK"); break;
            case NAK: report("NAK " + (data.length > 0 ? data[0] : 0)); break;
            default:
                report(String.format("unknown opcode 0x%02X, NAK BAD_CONTEXT", cmd));
                send(NAK, 0, new byte[] { BAD_CONTEXT });
        }
    }

    /** Number and value records as the program writes them: n v, F0 n v, F4 n n v v. */
    void paramSend(byte[] data, int status) throws IOException {
        Map<Integer, Integer> set = new LinkedHashMap<>();
        boolean ok = true;
        int i = 1;
        try {
            while (i < data.length) {
                int n = data[i++] & 0xFF;
                boolean word = n == 0xF4;
                if (word) n = n << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
                else if (n == 0xF0) n = n << 8 | (data[i++] & 0xFF);
                int v = data[i++] & 0xFF;
                if (word) v = v << 8 | (data[i++] & 0xFF);
                Param p = menu.get(n);
                if (p == null || !p.allows(v)) {
                    report(String.format("parameter 0x%X value %d not allowed", n, v));
                    ok = false;
                }
                set.put(n, v);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            report("parameter record cut short");
            ok = false;
        }
        if (!ok) {
            send(NAK, 0, new byte[] { DENIED });
            return;
        }
        values.putAll(set);
        report("parameters set " + set + ((status & 0x08) != 0 ? " (permanent)" : ""));
        ack();
    }

    static byte[] record(int n, int v) {
        if (n >= 0xF40000) return new byte[] { (byte) 0xF4, (byte) (n >> 8), (byte) n, (byte) (v >> 8), (byte) v };
        if (n >= 0xF000) return new byte[] { (byte) 0xF0, (byte) n, (byte) v };
        return new byte[] { (byte) n, (byte) v };
    }

    void paramRequest(byte[] data) throws IOException {
        int n = data[0] & 0xFF;
        if (n == 0xFE) {
            report("request all parameters");
            List<byte[]> records = new ArrayList<>();
            for (int pass = 0; pass < 2; pass++)
                for (Map.Entry<Integer, Integer> e : values.entrySet())
                    if ((e.getKey() >= 0xF40000) == (pass == 1)) records.add(record(e.getKey(), e.getValue()));
            ByteArrayOutputStream pkt = new ByteArrayOutputStream();
            pkt.write(0xFF);
            for (int r = 0; r < records.size(); r++) {
                pkt.write(records.get(r));
                if (r + 1 == records.size() || pkt.size() + records.get(r + 1).length > MAX_DATA) {
                    send(PARAM_SEND, r + 1 == records.size() ? 0 : 0x02, pkt.toByteArray());
                    pkt.reset();
                    pkt.write(0xFF);
                }
            }
            return;
        }
        if (n == 0xF4) n = n << 16 | (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
        else if (n == 0xF0) n = n << 8 | (data[1] & 0xFF);
        Integer v = values.get(n);
        report(String.format("request parameter 0x%X: %s", n, v));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xFF);
        if (v != null) reply.write(record(n, v));
        send(PARAM_SEND, 0, reply.toByteArray());
    }

    /** A line is a barcode: "0xNN text" scans text as code type 0xNN, any other line as type 0x03. */
    void scan(String line) throws Exception {
        // A real decoder raises events on its own conditions, but here a typed line such as "event
        // 0x07" chooses the event number that is sent.
        if (line.startsWith("event ")) {
            int e = Integer.decode(line.substring(6).trim());
            report("decoder event " + e);
            sendAcked(0xF6, 0, new byte[] { (byte) e });
            return;
        }
        if (!scanEnabled) {
            report("scanning is disabled, ignored: " + line);
            return;
        }
        int type = 3;
        String text = line;
        if (line.matches("0[xX][0-9a-fA-F]{1,2} .*")) {
            type = Integer.decode(line.substring(0, line.indexOf(' ')));
            text = line.substring(line.indexOf(' ') + 1);
        }
        lastType = type;
        lastText = text;
        byte[] t = text.getBytes("ISO-8859-1");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (pendingHex >= 0) {
            b.write(pendingHex);
            pendingHex = -1;
        } else if (values.getOrDefault(PACKET_FORMAT, 0) == 1) {
            b.write(type);
            b.write(t);
            report(String.format("scan type 0x%02X: %s", type, text));
            if (sendAcked(0xF3, 0, b.toByteArray())) report("decode data ACKed");
            return;
        }
        b.write(t);
        b.write('\r');
        report("scan raw: " + text);
        out.write(b.toByteArray());
        out.flush();
    }

    /** One drawn picture as JPEG: IMAGE_DATA for a snapshot, VIDEO_DATA without DHT for video. */
    void picture(boolean video) throws Exception {
        // The picture is drawn from the last scan text and a running count, where a real decoder
        // sends what its sensor captured. Each call gives a new count, so successive snapshots or
        // video frames differ.
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(lastText == null ? "no scan" : lastText, 20, 110);
        g.drawString("picture " + (++pictures), 20, 150);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpg);
        byte[] j = jpg.toByteArray();
        if (video) j = withoutDHT(j);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(new byte[] { (byte) (j.length >> 24), (byte) (j.length >> 16), (byte) (j.length >> 8),
            (byte) j.length, 1, 64, 0, (byte) 240, 0, 8 });
        all.write(j);
        byte[] a = all.toByteArray();
        report((video ? "video frame " : "snapshot ") + "320x240, " + j.length + " bytes");
        for (int off = 0; off < a.length; off += MAX_DATA) {
            int len = Math.min(MAX_DATA, a.length - off);
            byte[] part = new byte[len];
            System.arraycopy(a, off, part, 0, len);
            if (!sendAcked(video ? 0xB4 : 0xB1, off + len < a.length ? 0x02 : 0, part)) return;
        }
    }

    static byte[] withoutDHT(byte[] j) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(j, 0, 2);
        int i = 2;
        while ((j[i + 1] & 0xFF) != 0xDA) {
            int len = 2 + ((j[i + 2] & 0xFF) << 8 | (j[i + 3] & 0xFF));
            if ((j[i + 1] & 0xFF) != 0xC4) o.write(j, i, len);
            i += len;
        }
        o.write(j, i, j.length - i);
        return o.toByteArray();
    }
}
