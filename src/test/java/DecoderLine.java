import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: the stand-in decoder from stubs/decoder at the other end of a pseudo-terminal pair
 * whose program end is the link COM1, the port that Surefire names to gnu.io. Start it before any
 * gnu.io class loads.
 */
class DecoderLine {
    private static DecoderLine line;
    private final Writer scans;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private int seen = 0;

    static synchronized DecoderLine start() throws Exception {
        if (line == null) line = new DecoderLine();
        return line;
    }

    private DecoderLine() throws Exception {
        Files.deleteIfExists(Paths.get("COM1"));
        Files.deleteIfExists(Paths.get("target/decoder.pty"));
        final Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=COM1",
            "pty,raw,echo=0,link=target/decoder.pty").inheritIO().start();
        for (int i = 0; i < 50 && !Files.exists(Paths.get("target/decoder.pty")); i++) Thread.sleep(100);
        final Process decoder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "stubs/decoder/Decoder.java", "target/decoder.pty", "menu/SE-824.csv").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            decoder.destroy();
            socat.destroy();
        }));
        scans = new OutputStreamWriter(decoder.getOutputStream());
        Thread t = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(decoder.getInputStream()))) {
                for (String s; (s = r.readLine()) != null; ) {
                    reports.add(s);
                    System.out.println(s);
                }
            } catch (IOException ex) {
                reports.add(ex.toString());
            }
        });
        t.setDaemon(true);
        t.start();
        expect("ready");
    }

    /** A line typed at the stand-in: a barcode shown to it. */
    void scan(String s) throws IOException {
        scans.write(s + "\n");
        scans.flush();
    }

    /** Waits up to 10 s for a report after the last one expected that contains text. */
    String expect(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (reports) {
                for (int i = seen; i < reports.size(); i++) {
                    if (reports.get(i).contains(text)) {
                        seen = i + 1;
                        return reports.get(i);
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the decoder did not report \"" + text + "\" but " + reports.subList(seen, reports.size()));
    }
}
