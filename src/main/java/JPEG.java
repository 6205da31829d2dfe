import java.io.ByteArrayOutputStream;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;

/**
 * Completes the motion-JPEG frames that the decoder sends in video mode, which come without
 * Huffman tables, so that ImageIO can decode them.
 */
public class JPEG {

  /**
   * A frame with no DHT segment before its SOS marker gets the standard tables of the JPEG
   * specification inserted as a DHT segment just before SOS; any other data comes back unchanged.
   */
  public byte[] BuildHeader(byte[] frame) {
    int i = 2; // after SOI
    while (i + 3 < frame.length && (frame[i] & 0xFF) == 0xFF) {
      int marker = frame[i + 1] & 0xFF;
      if (marker == 0xC4) {
        return frame; // has its own tables
      }
      if (marker == 0xDA) {
        byte[] dht = buildDHT();
        byte[] result = new byte[frame.length + dht.length];
        System.arraycopy(frame, 0, result, 0, i);
        System.arraycopy(dht, 0, result, i, dht.length);
        System.arraycopy(frame, i, result, i + dht.length, frame.length - i);
        return result;
      }
      i += 2 + ((frame[i + 2] & 0xFF) << 8) + (frame[i + 3] & 0xFF);
    }
    return frame;
  }

  private byte[] buildDHT() {
    JPEGHuffmanTable[] tables = { JPEGHuffmanTable.StdDCLuminance, JPEGHuffmanTable.StdACLuminance,
        JPEGHuffmanTable.StdDCChrominance, JPEGHuffmanTable.StdACChrominance };
    int[] ids = { 0x00, 0x10, 0x01, 0x11 };
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (int t = 0; t < tables.length; t++) {
      body.write(ids[t]);
      for (short n : tables[t].getLengths()) {
        body.write(n);
      }
      for (short v : tables[t].getValues()) {
        body.write(v);
      }
    }
    int length = body.size() + 2;
    ByteArrayOutputStream dht = new ByteArrayOutputStream();
    dht.write(0xFF);
    dht.write(0xC4);
    dht.write(length >> 8);
    dht.write(length & 0xFF);
    byte[] b = body.toByteArray();
    dht.write(b, 0, b.length);
    return dht.toByteArray();
  }
}
