/**
 * Models one SSI packet as a command byte, a status byte and a data payload, and converts between
 * that model and the wire form: length byte, command, source, status, data, then a two-byte
 * checksum. The byte-array constructor parses and verifies a received packet, while toByteArray
 * builds an outgoing one marked as sent by the host; both rely on CheckSum.
 */
public class SSI_Message {
 
		public final static byte CMD_ACK                = (byte)0xD0;
		public final static byte CMD_NACK               = (byte)0xD1;
  
		public final static byte AIM_ON			= (byte)0xC5;
		public final static byte AIM_OFF		= (byte)0xC4;
		public final static byte BEEP			= (byte)0xE6;
		public final static byte LED_ON			= (byte)0xE7;
		public final static byte LED_OFF		= (byte)0xE8;
		public final static byte REPLY_REVISION		= (byte)0xA4;
		public final static byte REQUEST_REVISION	= (byte)0xA3;
		public final static byte PARAM_SEND		= (byte)0xC6;
		public final static byte PARAM_REQUEST		= (byte)0xC7;
		public final static byte PARAM_DEFAULTS		= (byte)0xC8;
		public final static byte SCAN_DISABLE		= (byte)0xEA;
		public final static byte SCAN_ENABLE		= (byte)0xE9;
		public final static byte SLEEP			= (byte)0xEB;
		public final static byte START_DECODE		= (byte)0xE4;
		public final static byte STOP_DECODE        	= (byte)0xE5;
		public final static byte IMAGER_MODE        	= (byte)0xF7;
		public final static byte FLUSH_QUEUE		= (byte)0xD2;
		
		
		private final static int pktHeaderLength   = 4;
		private final static int pktChecksumLength = 2;
		public static final int maxPktLength	  = 257;

		private final static byte sourceIsHost    = 0x04;
		private final static byte sourceIsDecoder = 0x00;

		// Packet Data Fields
		// Data inherits Data.Length for DataLength ( no need to keep two sources of this )
		byte[]	Data;
		byte	Command;
		byte 	Status;

		public class SSI_MessageException extends Exception { 
			SSI_MessageException()                            { super();      }
			SSI_MessageException(String aMessage)            { super(aMessage); }
			SSI_MessageException(String aMessage,Throwable aRootCause) { super(aMessage,aRootCause); }
		}

		public int getlength() {
			return Data.length + SSI_Message.pktHeaderLength;
		}

		public byte[] toByteArray() {
			byte[] b = new byte[ Data.length + SSI_Message.pktHeaderLength + SSI_Message.pktChecksumLength];

			// The length byte counts the four header bytes plus the data but not the checksum, so
			// a 3-byte payload writes 7 here in a 9-byte array, with the checksum at indexes 7 and
			// 8.
			b[0] = (byte)(Data.length + SSI_Message.pktHeaderLength);
			b[1] = Command;
			b[2] = SSI_Message.sourceIsHost;
			b[3] = Status;
			System.arraycopy(Data,0,b,SSI_Message.pktHeaderLength, Data.length);

			// The array always has two bytes past the counted length, so CheckSum fills them; for
			// an ACK with no data the header bytes sum to 216 and the checksum is 0xFF28.
			try { CheckSum(b,true); } catch( Exception ex ){}

			return b;
		}

		public SSI_Message( byte Cmd, byte Sts, byte[] D ) throws SSI_MessageException  {
			Command = Cmd;
			Status  = Sts;
			Data    = D;
		}
		
		/**
		 * Command comes from index 1 and Status from index 3; the source byte at index 2 is not
		 * kept.
		 */
		public SSI_Message( byte[] Pkt ) throws SSI_MessageException {
			if( CheckSum(Pkt,false) ) {
				int pktLength = Pkt[0] & 0xFF;

				// Strip off the packet header
				Command = Pkt[SSI_Message.pktHeaderLength-3];
				Status  = Pkt[SSI_Message.pktHeaderLength-1];

				// Data is always null at this point, so the payload array is sized to the length
				// byte minus the four header bytes, which needs that byte to be at least 4.
				if( Data == null || Data.length < (pktLength - SSI_Message.pktHeaderLength ) ) 
					Data = new byte[pktLength - SSI_Message.pktHeaderLength ];
				
				for(int i=SSI_Message.pktHeaderLength; i<pktLength; i++) 
					Data[(i-SSI_Message.pktHeaderLength)] = Pkt[i];
			} else {
				throw new SSI_MessageException("Error: Checksum error");
			}
		}
		//create empty SSI_Message
		public SSI_Message(){
			Data = new byte[0];
			Command = 0;
			Status = 0;
			try {
				jbInit();
			} catch(Exception ex) {
				Trace.out.println(0,ex.getMessage() );
			}
		}
		/**
		 * Leaves Data null, so Data must be assigned again before getlength or toByteArray is
		 * called.
		 */
		public void Init()
		{
			Data = null;
			Command = 0;
			Status = 0;
		}
		public boolean isMultiPkt() { 
			return (Status & (byte)0x02) != 0; 
		}
		public boolean isRetransmit() {
			return (Status & (byte)0x01) != 0; 
		}
		//
		// If set then generate the checksum in the packet
		// otherwise leave it in as is.
		//
		private boolean CheckSum(byte[] pkt, boolean set) throws SSI_MessageException {
			int sum = 0;
			int i=0;
			int length = pkt[0] & 0xFF;

			// The checksum sits after the counted bytes, so a length byte at or past the array
			// size is rejected before any indexing.
			if( length >= pkt.length ) 
				throw new SSI_MessageException("Invalid packet length (" + length + "/" + pkt.length + ")", new IndexOutOfBoundsException());
			
			// Sums the counted bytes as unsigned values, then takes the two's complement and keeps
			// the low 16 bits, so the sum plus the checksum is zero modulo 65536.
			for(i=0; i<length; i++) 
				sum += pkt[i] & 0xFF;

			// lose anything that's past the 1's complement + 1
			sum = (~sum+1) & 0x0000FFFF;

			if( set ) {
				pkt[i] = (byte)((sum & 0x0000FF00) >> 8);
				pkt[i+1] = (byte)(sum & 0x000000FF);
			}	
			
			// Compares the computed value with the stored pair read high byte first; right after
			// setting, this is true.
			return sum == (pkt[i++] & 0xFF) * 256 + (pkt[i] & 0xFF);
		}

		private void jbInit() throws Exception {
		}
}
