import ByteQueue.ByteQueue_2;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Serial link over gnu.io with two receive paths: read() polls the input stream directly, while
 * serialEvent() moves incoming bytes into scanData. WriteRead and WriteReadMultiPkt switch events
 * off so the two paths do not compete for the same bytes.
 */
public class SSI_Connection implements gnu.io.SerialPortEventListener {

  // DataPort
  private String m_strPort = null;
  // Flow
  private int m_msCharacterDelay = 0;
  /**
   * Longest wait for CTS before each byte in write(); 0 waits without limit.
   */
  private int m_msCharacterTimeout = 200; //  Standard: 200 Milliseconds
  private int m_msReadTimeout = 200;
  /**
   * Longest wait for CTS before the first byte in write(); 0 waits without limit.
   */
  private int m_msRtsCtsTimeout = 2000; //  Standard: 2000 Milliseconds
  private int m_msRtsHighDelay = 2;
  private boolean m_RTSLowAfterCTS = false; //  Standard: false
  private boolean m_RTSCTSEnabled = true;
  private Thread DataAvailable = null;
  /**
   * Also the lock shared by getScanData() and serialEvent(); only the constructor creates it.
   */
  private ByteQueue_2 scanData = null;
 

  private SerialPort m_sp;

  private boolean m_bPause = false;
  private int m_iPauseAfter = 0;
  private int m_iPauseLength = 0;

  /**
   * Capacity used when the queue is created and on every reset.
   */
  private static int iQueuesize = 2048;

  byte[] getScanData() {
    byte[] newArray;
    // Holding the queue lock keeps serialEvent() from adding bytes while the copy is taken.
    synchronized (scanData) {
      newArray = scanData.toByteArray(scanData.getCount());
    }
    return newArray;
  }

  /**
   * Construct a new SSI_Connection.
   */
  public SSI_Connection(String Port) {
    try {
      // If either call throws, the port name and queue below are not set and the exception is only
      // printed.
      jbInit();
      buildSerialPortNameList();
      m_strPort = Port;
      scanData = new ByteQueue_2(iQueuesize);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public SSI_Connection(){
    this(null);
  }

  private final String[] parity = {
    "none", "odd", "even", "mark", "space"
  };

  @Override
  public String toString(){
    // Indexes parity by getParity(), so the array order must follow the SerialPort parity values 0
    // to 4.
    if(m_sp != null)
      return m_strPort + " " + m_sp.getBaudRate() + " " +
        parity[m_sp.getParity()] + " " + m_sp.getDataBits() +" " +
        m_sp.getStopBits();
    else
      return m_strPort;

  }

  /**
   * Close the connection to a serial port
   */
  public void Close(){
    if (m_sp!= null) {
      m_sp.close();
      // A second Close() does nothing.
      m_strPort = null;
      m_sp = null;
    }
  }

  /**  Set serial port data transmission parameters
   *   See SerialPort API and documentation for more information.
   * @param baudrate baudrate in BPS
   * @param dataBits one of BaudRate..., DataBitsMask...
   * @param stopBits one of BaudRate..., DataBitsMask...
   * @param parity one of BaudRate..., DataBitsMask...
   */
  void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
      throws UnsupportedCommOperationException
    {
      // Ignored until Open() has succeeded.
      if (m_sp != null)
        m_sp.setSerialPortParams(baudrate, dataBits, stopBits, parity);
    }

  private final ArrayList<String> portNameList = new ArrayList();


  /**
   * Lists serial ports only; it runs once from the constructor, so ports added later are not seen.
   */
  private void buildSerialPortNameList(){
    CommPortIdentifier portId = null; // an identifier for the serial portin
    Enumeration myEnum = CommPortIdentifier.getPortIdentifiers();
    Trace.out.println("Looking for available ports!");

    while (myEnum.hasMoreElements()) {
      portId = (CommPortIdentifier) myEnum.nextElement();
      if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
          Trace.out.println(portId.getName());
          portNameList.add(portId.getName());
      }
    }
    if (portNameList.size() == 0) {
      Trace.out.println("No serial ports avaliable");
    }
  }

  public ArrayList getAvailablePorts(){
    // A copy, so callers cannot change the stored list.
    return new ArrayList(portNameList);
  }


  /**
   * Open a connection for a serial port
   */
  public void Open(String strPort) throws Exception {
    try {
      // An empty name is rejected here; a null name fails on length() and is wrapped like any
      // other error below.
      if (strPort.length() <= 0) {
        throw new Exception("Port ( " + strPort + " ) not available");
      }

      // open serial port
      CommPortIdentifier portId = null; // an identifier for the serial portin
      portId = CommPortIdentifier.getPortIdentifier(strPort);
      m_sp = (SerialPort) portId.open("SSI_Eval", 0);
      if (m_sp != null) {
        m_strPort = strPort;

        // Reads block for at most 5 ms instead of indefinitely.
        m_sp.enableReceiveTimeout(5);
        m_sp.setInputBufferSize( 1000 );
        // The listener is registered before the notifications are switched on.
        m_sp.addEventListener(this);
        m_sp.notifyOnDataAvailable(true);
        m_sp.notifyOnFramingError(true);
        m_sp.notifyOnOverrunError(true);
        m_sp.notifyOnParityError(true);
      }
    }
    catch (Exception ex) {
      Trace.out.println(1, ex.getMessage());
      // Any failure, including an unknown or busy port, is logged and rethrown wrapped.
      throw new Exception(ex);
    }
  }

  /** Set the time to wait to receive a character, in milliseconds
   *  default is 200msc.
   * @param msTimeout milliseconds
   */
  void setReadTimeout(int msTimeout) {
    m_msReadTimeout = msTimeout;
  }

  /** Return the read timeout value, in milliseconds
   * @return milliseconds
   */
  int getReadTimeout() {
    return m_msReadTimeout;
  }

  /** Set the time to wait to CTS to go high, in milliseconds
   *  default is 2000msc.
   * @param msTimeout milliseconds
   */
  void setCTSTimeout(int msTimeout) {
    m_msRtsCtsTimeout = msTimeout;
  }

  /** Return the CTS timeout value, in milliseconds
   * @return milliseconds
   */
  int getCTSTimeout() {
    return m_msRtsCtsTimeout;
  }

  /** Set the Delay time for RTS to stay high after a Transmission
   *  default is 2msc.
   * @param msDelay milliseconds
   */
   void setRTSHighDelay(int msDelay) {
    m_msRtsHighDelay = msDelay;
  }

  /** Return the Delay for RTS to stay high after a Transmission, in msc
   * @return milliseconds
   */
  int getRTSHighDelay() {
    return m_msRtsHighDelay;
  }

  /** Set whether RTS goes low as soon as CTS has been seen:
   *   true will set the RTS line low once CTS is high, before the data is sent,
   *   false will leave the RTS line high during transmission.
   *  default is false.
   * @param RTSLowAfterCTS true to drop RTS after CTS
   */
  void setRTSLowAfterCTS(boolean RTSLowAfterCTS) {
    m_RTSLowAfterCTS = RTSLowAfterCTS;
  }

  /** Get whether RTS goes low as soon as CTS has been seen:
   *   will return true if the RTS line is set low once CTS is high,
   *   will return false if RTS line stays high.
   * @return boolean
   */
  boolean getRTSLowAfterCTS() {
    return m_RTSLowAfterCTS;
  }

  /** Enables / Disables the usage of Hardwarehandshake RTS/CTS
   */
  void setRTSCTSEnabled(boolean enable){
    m_RTSCTSEnabled = enable;
    // With handshaking off RTS is held high and setRTS() no longer changes it; needs an open port.
    if(!m_RTSCTSEnabled)
      m_sp.setRTS(true);
  }

  /** Checks the current state of UsageOfRTSCTS
   * @return boolean
   */
  boolean getRTSCTSEnabled() {
    return m_RTSCTSEnabled;
  }

  /** Wrapper for underlying RTS call.
   * Sets RTS only if UsageOfRTSCTS is true
   * @param RTS
   */
  public void setRTS(boolean RTS){
    if(m_RTSCTSEnabled)
      m_sp.setRTS(RTS);
  }

  /** Wrapper for underlying CTS call.
   *  returns collective true value if UseOfRTSCST is set to false
   */
  public boolean isCTS(){
    // With handshaking off CTS is reported as always present, so the wait loops in write() pass at
    // once.
    if(m_RTSCTSEnabled)
      return m_sp.isCTS();
    else
      return true;
  }

  /** Set the characterdelay time, in milliseconds
   *  Set to 0 for minimal delay time between two characters
   * @param msDelay milliseconds
   */
  void setCharacterDelay(int msDelay) {
    m_msCharacterDelay = msDelay;
  }

  /**  returns the characterdelay time, in milliseconds
   * @return milliseconds
   */
  int getCharacterDelay() {
    return m_msCharacterDelay;
  }

  // Wrapper function around elapsed time measurement
  /** Simple timeout calculation.
    * Timer input must be result of System.currentTimeMillis()
    * Calculates if and interval  in milliseconds
    * bigger than the 2nd argument has expired.
    * Indicates an expired interval by returning true.
    * The interval is started by setting the timer input
    * value parameter (TS) to nonzero and
    * left running if the timer input parameter value is nonzero.
    * Properly handles the case where the interval has not started
    * and the case where the user sets an interval of 0 (disables timeout).
    * @param TS The start time
    * @param msTimeout Timeout value to compare
    * @return true if  the interval has expired, false if not
    */
  private boolean CheckTimeout(long TS, int msTimeout) throws Exception  {
    return CheckTimeout(TS, msTimeout, false);
  }

  /**
   * A TS of 0 or an msTimeout of 0 never expires. Otherwise expiry is inclusive: TS 1000, now
   * 1200, msTimeout 200 gives 200 >= 200, expired.
   */
  private boolean CheckTimeout(long TS, int msTimeout, boolean throwTimeoutException) throws Exception {
    boolean Timeout = false;
    // if user has turned off timeout processing or if TS has not yet
    // been set then return false (No timeout has occured).
    if (msTimeout == 0 || TS == 0) {
      Timeout = false;
    }
    else {
      // Otherwise, we must check for a timeout
      Timeout = ( (System.currentTimeMillis() - TS) >= msTimeout);
      if (Timeout && throwTimeoutException) {
        throw new Exception("Connection Error: timeout (" + msTimeout + ")");
      }
    }
    return Timeout;
  }

  /** Writes a single byte to the commport
   *  Same as calling write(byte[]...) with a single entry array.
   *  Delegates to write(byte[]...)
   * @param b byte to Write
   */
  public void write(byte b) throws Exception {
    byte[] ba = new byte[1];
    ba[0] = b;
    // Logged only after the send returns, so a failed send leaves no trace line.
    write(ba, 0, ba.length, 0);
    Trace.out.println(0, String.format(">> 0x%02X",b));
  }

  /** Writes txLength bytes from the start of a buffer to the commport,
   *    using the RTS/CTS handshake when enabled.
   * @param txBuffer bytes to send
   */
  public synchronized void write(byte[] txBuffer, int Offset, int txLength, int msTimeout) throws Exception {
    // Timeout tracker variable.
    long TS = 0;

    // Synchronized with read() on this instance. A closed connection returns below without sending
    // anything.
    if (txBuffer == null)
      throw new IllegalArgumentException();

    if (m_sp == null)
      return;

    try {
      OutputStream out = m_sp.getOutputStream();



      // Set the RTS Line high as is required for communication to engine
      setRTS(true);

      // Wait for CTS line to come up (again, in addition to RTS)
      TS = System.currentTimeMillis(); // reset the timer
      // Busy-wait; CheckTimeout throws once m_msRtsCtsTimeout has passed, and the finally block
      // still drops RTS.
      while (!isCTS() && (!CheckTimeout(TS, m_msRtsCtsTimeout, true))) // we wait until CTS goes high before letting the other side know
      {}

      /// RTS Low After CTS if desired
      if (m_RTSLowAfterCTS) {
        setRTS(false);
      }

      for (int i = 0; i < txLength; i++) {
        // Before byte index m_iPauseAfter, RTS drops for m_iPauseLength ms. With setPause(3, 50):
        // bytes 0 to 2 go out, RTS is low 50 ms, then byte 3 follows with RTS high.
        if (m_bPause && i == m_iPauseAfter) {
          Thread.sleep(2);
          setRTS(false);
          Thread.sleep(m_iPauseLength);
          setRTS(true);
        }

        TS = System.currentTimeMillis(); // reset the timer

        // start the timer
        while (!isCTS() && !CheckTimeout(TS, m_msCharacterTimeout, true)) {}

        out.write(txBuffer[i]);
        TS = System.currentTimeMillis(); // reset the timer
        if (m_msCharacterDelay != 0) {
          Thread.sleep(m_msCharacterDelay, 0);
        }
      }

      /// Hold RTS high for a moment after the data
      if (m_msRtsHighDelay != 0) {
        // Keeps RTS high this long after the last byte, unless m_RTSLowAfterCTS already dropped
        // it.
        Thread.sleep(m_msRtsHighDelay, 0);
      }
    }catch (IOException ioex) {
      setRTS(false);
      throw new Exception(ioex);
    } finally {
      // RTS ends low whether the send finished, timed out or failed.
      setRTS(false);
    }
  }


  public void reset(){
    // Needs an open port; discards the bytes waiting in the input, an IOException is ignored.
    try {
      InputStream in = m_sp.getInputStream();
      in.skip(in.available());
    } catch (IOException ex) {  }
  }
  /**  Reads bytes from the commport into a buffer
   *  Waits until rxLength bytes are available; if the timeout period
   *    expires first, an exception is thrown.
   * @return the number of characters read from commport
   */
  public synchronized int read(byte[] rxBuffer, int offset, int rxLength, int msTimeout) throws Exception {
    int count = 0; // # bytes read from the port
    long TS = 0;
    int timeout;

    // A timeout of 0 or less falls back to m_msReadTimeout.
    if(msTimeout > 0) {
      timeout = msTimeout;
    }else{
      timeout = m_msReadTimeout;
    }

    // Check for passed-in array of null.
    if (rxBuffer == null)
      throw new IllegalArgumentException();

    try {
      InputStream in = m_sp.getInputStream();

      TS = System.currentTimeMillis(); // reset the timer

      /// keep looping until rxlength bytes are available
      /// or timeout has expired
      while(in.available() < rxLength){
        CheckTimeout(TS, timeout, true);
      }
      // The count is whatever this single read delivers.
      count = in.read(rxBuffer, offset, rxLength);
    } catch (IOException ex) {
      throw new Exception(ex);
    }
    return count;
  }

  public void setDataAvailable(Thread t){
    // serialEvent() signals queued data by interrupting this thread.
    DataAvailable = t;
  }

  public void setPause(int iAfterByte, int iLength){
    // A length of 0 turns pausing off; iAfterByte is a zero-based byte index within each write.
    if(iLength ==0) m_bPause = false;
    else m_bPause = true;

    m_iPauseAfter = iAfterByte;
    m_iPauseLength = iLength;
  }

  private boolean m_bPacketedDataMode = false;
  void setPacketedDataMode(boolean bPacketedDataMode){
    m_bPacketedDataMode = bPacketedDataMode;
  }

  boolean m_bAbort = false;

  public void setAbortIncommingPacket(boolean bAbort, byte[] AbortData){
    m_bAbort = bAbort;
    // AbortData is copied, so later changes by the caller have no effect; null throws here.
    m_AbortData = new byte[AbortData.length];
    System.arraycopy(AbortData,0,m_AbortData,0,m_AbortData.length);
  }

  public void setPauseReceive(int Pause){
    // One-shot: serialEvent() clears it after using it for the next packet.
    m_iPauseRxLength = Pause;
  }

  int m_iPauseRxLength =0;
  int m_iPauseRxAfter = 0;


  private byte[] m_AbortData = null;

  public ArrayList<SSI_Message> WriteReadMultiPkt(SSI_Message aMsg) throws Exception{
    ArrayList<SSI_Message> result = new ArrayList();

      // Events are off so serialEvent() cannot take the reply bytes before Read() does, and come
      // back on even when a Read() times out.
      notifyOnDataAvailable(false);
      try {
        Write(aMsg);
        result = ReadMultiPkt(false);
      } finally {
        notifyOnDataAvailable(true);
      }

    return result;
  }

public ArrayList<SSI_Message> ReadMultiPkt(Boolean bAck) throws Exception{
  SSI_Message r;
  ArrayList<SSI_Message> result = new ArrayList();

  SSI_Message ack = new SSI_Message();

  // Acknowledgement sent after each received packet when bAck is true.
  ack.Command = SSI_Message.CMD_ACK;

  r = Read();
  result.add(r);
  if(bAck)
    Write(ack);

  // Bit value 2 in Status means another packet follows; reading stops at the first packet without
  // it.
  while((r.Status & 2) != 0){
    r = Read();

    if(r != null){
      result.add(r);
      if(bAck)
        Write(ack);
    }
  }
  return result;

}

  public SSI_Message WriteRead(SSI_Message aMsg) throws Exception {
    SSI_Message r;
    notifyOnDataAvailable(false);
    try {
      Write(aMsg);
      r = Read();
    } finally {
      notifyOnDataAvailable(true);
    }

  return r;
  }

  public void Write(SSI_Message aMsg) {
    byte[] txPkt = aMsg.toByteArray();

    // The input stream is reset before every send.
    reset();
    try {
      String s;

      Trace.out.print(0, ">> ");
      for(int i = 0;  i < txPkt.length; i++){
        s = String.format("0x%02X ",txPkt[i]);
        Trace.out.print(0, s);
      }

      Trace.out.println(0, "");

      // Errors are logged, not thrown; the caller only notices through the Read() that follows.
      write(txPkt, 0, txPkt.length, 2000);
    } catch (Exception ex) {
      Trace.out.println(0, ex.getMessage());
    }
  }

  public SSI_Message Read() throws Exception {
      SSI_Message aMsg = null;
      // 257 bytes holds the largest packet: length byte 255 plus 2.
      byte[] rxPkt = new byte[SSI_Message.maxPktLength];
      int recieved;
      int expected;

      recieved = read(rxPkt,0,1,2000); // length byte
      // A packet is its length byte L plus 2, so L = 4 gives expected 6: one byte read above and 5
      // below. Each read waits up to 2000 ms and throws on timeout.
      expected = (rxPkt[0]&0xff) + 2;

      Trace.out.println(0, "Expected " + expected + " Bytes");
      recieved += read(rxPkt,1,expected-1,2000); // rest of the packet
      String s;

      Trace.out.print(0, "<< ");
      for(int i = 0;  i < expected; i++){
        s = String.format("0x%02X ",rxPkt[i]);
        Trace.out.print(0, s);
      }

      Trace.out.println(0, "");

      return new SSI_Message(rxPkt);
  }

  /**
   * A type of serial event
   * Ignores events other than RXCHAR, OVERRUN, PARITY and FRAMING
   * This prevents not meaningfull data to be fetched from the serial port
   * especially RXFLAG that returns errors.
   */
  public void serialEvent(SerialPortEvent ev) {
    // what type of event ?
    switch (ev.getEventType()) {
      case SerialPortEvent.DATA_AVAILABLE:
        // disable event while handling this event
        try {
          // Further DATA_AVAILABLE events are off while this one is handled; the finally block
          // turns them back on.
          m_sp.notifyOnDataAvailable(false);
          synchronized(scanData) {
            if (m_bPacketedDataMode) {

              int count = 0;
              int expected;
              byte[] Buffer = new byte[SSI_Message.maxPktLength];
              InputStream in = m_sp.getInputStream();
              count = in.read(Buffer, 0, 1); //read length byte
              // Goes on if the length byte arrived or more data is waiting.
              if ( (count != 0) || (in.available() > 0)) {
                // Bytes still to come after the length byte: L = 4 gives 5, 6 in all.
                expected = (Buffer[0] & 0xff) + 2 - 1;
                Trace.out.println("serialEvent: Expect " + (expected + 1) +
                                  " Bytes  ");

                if (m_bAbort && m_AbortData != null) {
                  // The abort bytes go out while the packet is still arriving; the packet is then
                  // dropped below instead of queued.
                  write(m_AbortData, 0, m_AbortData.length, 0);
                }

                if (m_iPauseRxLength != 0) {
                  // Sets RTS directly, even with handshaking disabled, for the one-shot receive
                  // pause.
                  m_sp.setRTS(true);
                  try {
                    Thread.sleep(m_iPauseRxLength);
                  }catch(Exception ex){}
                  m_sp.setRTS(false);
                  m_iPauseRxLength = 0;
                }

                try {
                  long TS = System.currentTimeMillis();
                  // Waits up to 2000 ms for the rest of the packet, then reads whatever is there.
                  while (in.available() < expected) {
                    if(CheckTimeout(TS,2000)) {
                      break;
                    }
                  }

                  count += in.read(Buffer, 1, expected); // rest of the packet
                  Trace.out.println("serialEvent: Read " + count + " Bytes  ");
                }
                catch (Exception ex) {
                  Trace.out.print("serialEvent: " + ex.toString());
                }
              }

              try {
                if (!m_bAbort) {
                  for (int i = 0; i < count; i++) {
                    scanData.enQueue(Buffer[i]);
                  }
                }
                else {
                  // An aborted packet empties the whole queue and clears the flag, so each
                  // setAbortIncommingPacket(true, ...) drops one packet.
                  scanData.reset(iQueuesize);
                  m_bAbort = false;
                }
              }
              catch (Exception ex) {
                // An enQueue failure empties the queue, losing any earlier unread bytes.
                Trace.out.println("Receive queue error!, resetting queue");
                scanData.reset(iQueuesize);
              }
              if (DataAvailable != null) {

                // The consumer is only woken when there is something to read.
                if (scanData.getCount() != 0) {
                  synchronized(DataAvailable) {
                    DataAvailable.interrupt();
                  }
                }
              }
            }
            else {

              // fetch available data
              InputStream in = m_sp.getInputStream();
              // Outside packeted mode everything buffered is taken at once, with no framing.
              byte[] Buffer = new byte[in.available()];
              in.read(Buffer, 0, Buffer.length);
              for (int i = 0; i < Buffer.length; i++) {
                try {
                  scanData.enQueue(Buffer[i]);
                }
                catch (Exception ex) {
                  Trace.out.println("Receive queue error!, resetting queue");
                  scanData.reset(iQueuesize);
                }
              }
              if (DataAvailable != null) {
                synchronized(DataAvailable) {
                  DataAvailable.interrupt();
                }
              }
            }
          }

        }
        catch (Exception ex) {
          Trace.out.println(ex.getMessage());
          // Any other error during handling also empties the queue.
          scanData.reset(iQueuesize);
        }
        finally {
          // activate event again
          m_sp.notifyOnDataAvailable(true);
        }
        break;
      case SerialPortEvent.OE:
        Trace.out.println(0, "Overrun Error");
        break;
      case SerialPortEvent.PE:
        Trace.out.println(0, "Parity Error");
        break;
      case SerialPortEvent.FE:
        Trace.out.println(0, "Framing Error");
        break;
      default:
        System.out.println(ev.getEventType());
    }
  }

  private void jbInit() throws Exception {
  }

  public void notifyOnDataAvailable(boolean b){
    // Needs an open port.
    m_sp.notifyOnDataAvailable(b);
  }

}
