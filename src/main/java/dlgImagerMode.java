/*
 * Switches an imager into snapshot or video mode and assembles the image that then arrives in
 * packets. The Set Mode button sends the mode command through the parent window's command object
 * and starts a ReadImagerData thread. That thread polls the parent's image-data queue and hands
 * each packet to UpdateImage on the event dispatch thread. UpdateImage reads a ten-byte header
 * from the first packet, appends payload into a shared buffer while advancing the progress bar,
 * and on the last packet writes a temporary .jpg file and shows the decoded picture. Losing focus
 * on the control panel stops the reader and flushes the queue.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.stream.IIOByteBuffer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class dlgImagerMode
    extends JDialog {

  JPanel jPanel2 = new JPanel();
  JButton jButtonSetMode = new JButton();
  JRadioButton jRadioButtonVideo = new JRadioButton();
  JRadioButton jRadioButtonSnapshot = new JRadioButton();
  IIOByteBuffer m_ImageBuffer;
  private class ReadImagerData
        implements Runnable {

    ReadImagerData() {
    }

    /**
     * Volatile so that a stop requested from the event dispatch thread is seen by the reader loop.
     */
    volatile Boolean m_Running = false;
    public void run() {
      SSI_Message m = null;
      m_Running = true;
      while (m_Running) {
        try {
          // The 200 ms timeout bounds how long the loop waits before rechecking m_Running, so
          // clearing the flag ends the thread within about that time even when no data arrives.
          m = ( (SSI_EvalMain) getParent()).m_EventListner.m_ImageData.poll(200,
              TimeUnit.MILLISECONDS);
          if (m != null) {
              Trace.out.println(1, "Length "+m.Data.length);
            // Multi-packet messages are intermediate chunks; the first message without that flag
            // completes the image and ends this thread. UpdateImage changes the dialog, so it runs
            // on the event dispatch thread.
            final byte[] data = m.Data;
            if (m.isMultiPkt()) {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { UpdateImage(data, false); }
              });
            }
            else {
              Trace.out.println(1, "LAST PKT");
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { UpdateImage(data, true); }
              });
              m_Running = false;
            }
          }
        }
        catch (Exception ex) {
            // Any failure, including one thrown by invokeAndWait, is only traced, and the loop
            // keeps polling.
            Trace.out.println(ex.getMessage());
        }
      }
      Trace.out.println("ReadImagerData Thread Ended");
    }
  }
  ReadImagerData m_ImageReader = null;
  ImageIcon m_image;
  /**
   * The assembly buffer holds 5,242,880 bytes and payload is appended at m_offset. A packet that
   * would run past its end makes arraycopy throw; UpdateImage traces that and drops the packet.
   */
  byte[] tmp = null;
  InputStream is = null;
  /**
   * Counts the bytes assembled so far. Zero means the next packet starts a new image and carries
   * the header.
   */
  int m_offset = 0;
  int m_iImageSize = 0;
  int m_iImageWidth = 0;
  int m_iImageHeigth = 0;
  byte m_bImageType = 0;
  byte m_bBits = 0;
  JProgressBar jProgressBar1 = new JProgressBar();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel m_imageLabel = new JLabel();

  public dlgImagerMode(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
      try {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          jbInit();
          pack();
      }
      catch (Exception e) {
          e.printStackTrace();
      }

  }

  public dlgImagerMode() {
    this(new Frame(), "dlgImagerMode", false);
  }

  private void jbInit() throws Exception {
    jButtonSetMode.setText("Set Mode");
    jButtonSetMode.addActionListener(new
                                     dlgImagerMode_jButtonSetMode_actionAdapter(this));
    jRadioButtonVideo.setText("Video");
    jRadioButtonSnapshot.setText("Snapshot");
    jPanel2.addFocusListener(new dlgImagerMode_jPanel1_focusAdapter(this));
    jPanel1.setLayout(borderLayout1);
    jPanel3.setLayout(borderLayout2);
    jPanel2.add(jProgressBar1);
    jPanel2.add(jButtonSetMode);
    jPanel2.add(jRadioButtonSnapshot);
    jPanel2.add(jRadioButtonVideo);
    getContentPane().add(jPanel3, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.CENTER);
    getContentPane().add(jPanel1, BorderLayout.SOUTH);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    //Initialize Buffers
    m_ImageReader = new ReadImagerData();
    m_image = new ImageIcon();
    tmp = new byte[5*1024*1024]; //5mb buffer
    is = new BufferedInputStream(new ByteArrayInputStream(tmp));
    m_imageLabel.setVisible(false);
    m_imageLabel.setIcon(m_image);
    jPanel3.add(m_imageLabel, BorderLayout.CENTER);
  }

  public void jButtonSetMode_actionPerformed(ActionEvent e) {
    try {
      // Resetting the offset makes the next packet be parsed as a fresh header.
      m_offset = 0;
      m_iImageSize = 0;
      m_iImageWidth = 0;
      m_bImageType = 0;
        // Snapshot flushes the command queue before sending mode 1, while video sends mode 2
        // without a flush. If neither button is selected, no command is sent, but a reader is
        // still started.
        if (jRadioButtonSnapshot.isSelected()) {
            m_imageLabel.setVisible(true);
            ( (SSI_EvalMain) getParent()).m_Cmds.SSI_FlushQueue();
            ( (SSI_EvalMain) getParent()).m_Cmds.SSI_ImagerMode(1);
        }
        else if (jRadioButtonVideo.isSelected()) {
            m_imageLabel.setVisible(true);
            ( (SSI_EvalMain) getParent()).m_Cmds.SSI_ImagerMode(2);
        }
        // The reader thread ends after each completed image, so a new one is started when none is
        // running. It counts as running from here on, and a reader that is still ending keeps its
        // own flag.
        if (!m_ImageReader.m_Running) {
            m_ImageReader = new ReadImagerData();
            m_ImageReader.m_Running = true;
            Thread t = new Thread(m_ImageReader);
            t.start();
        }
    }
    catch (Exception ex) {
        Trace.out.println(0, ex.getMessage());
    }
  }

  /**
   * Synchronized, and the reader calls it through invokeAndWait, so packets are appended one at a
   * time in the order they arrive.
   */
  synchronized void UpdateImage(byte[] Data, boolean bLast) {
    int iStart = 0;

    try {
      //Parse Header
      if (m_offset == 0) {
        // Bytes 0 to 3 hold the size with the high byte first, so 00 01 02 03 gives 0x00010203 =
        // 66051. Bytes 4 to 5 and 6 to 7 are width and height, so 02 80 gives 640. Byte 8 is the
        // type and byte 9 the bit count.
        m_iImageSize = Data[3] & 0xFF;
        m_iImageSize = m_iImageSize + ((Data[2] & 0xFF) << 8);
        m_iImageSize = m_iImageSize + ((Data[1] & 0xFF) << 16);
        m_iImageSize = m_iImageSize + ((Data[0] & 0xFF) << 24);
        m_iImageWidth = ((Data[4] & 0x00FF) << 8);
        m_iImageWidth += (Data[5] & 0xFF);
        m_iImageHeigth = ((Data[6] & 0x00FF) << 8);
        m_iImageHeigth += (Data[7] & 0xFF);
        m_bImageType = Data[8];
        m_bBits = Data[9];
        setTitle("Image,  w=" + m_iImageWidth + " h=" + m_iImageHeigth +
                 " Type=" + m_bImageType + " Size= " + m_iImageSize);
        jProgressBar1.setMinimum(0);
        jProgressBar1.setMaximum(m_iImageSize);
        jProgressBar1.setValue(0);
        // Only the first packet starts with the ten header bytes; later packets are copied whole.
        iStart = 10;
      }
      //Append to image buffer
      System.arraycopy(Data, iStart, tmp, m_offset, Data.length - iStart);
      m_offset += Data.length - iStart;
      try {
        //Update Progress Bar
        jProgressBar1.setValue(m_offset);
        if (bLast) {
          //Generate a temporary image file
          if (jRadioButtonVideo.isSelected()) {
              // In video mode the buffer is replaced by what BuildHeader returns, before the file
              // is written.
              JPEG jpeg = new JPEG();
              tmp = jpeg.BuildHeader(tmp);
          }
          Trace.out.println(1, "Image size = " + m_iImageSize);
          Trace.out.println(1, "File Size  = " + m_offset);
          // The file is removed when the JVM exits. The displayed picture is decoded from the
          // buffer, not read back from this file.
          File f = File.createTempFile("Image", ".jpg", null);
          f.deleteOnExit();
          OutputStream os = new FileOutputStream(f);
          try {
            os.write(tmp, 0, m_offset);
          } finally {
            os.close();
          }
          bLast = false;
          is = new ByteArrayInputStream(tmp);
          m_image.setImage(javax.imageio.ImageIO.read(is));
          m_imageLabel.setIcon(m_image);
          m_imageLabel.setSize(m_iImageWidth, m_iImageHeigth);
          pack();
          invalidate();
          // Returns the offset to zero so the following packet is taken as the header of a new
          // image.
          m_offset = 0;
        }
      }
      catch (Exception ex) {
          Trace.out.println("UpdateImage: " + ex.toString());
      }
    }
    catch (Exception e) {
        Trace.out.println("UpdateImage: " + e.toString());
    }

  }

  public void jPanel1_focusLost(FocusEvent e) {
    // Makes the current reader leave its loop within one poll timeout, then drops the packets
    // still queued.
    m_ImageReader.m_Running = false;
    try {
      ( (SSI_EvalMain) getParent()).m_Cmds.SSI_FlushQueue();
    }
    catch (Exception ex) {
        Trace.out.print(0, "jPanel1_focusLost: " + ex.getMessage());
    }
    ;
  }
}
