import java.util.concurrent.LinkedBlockingQueue;

//
// This class is used to handle Asynchronous events from the SSI Enabled device.
// This is the processing of data that is output outside of a Command/Reply pair.
//

public class SSI_EventListner implements Runnable {
	public SSI_EventListner() {
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private volatile int m_Decodes=0;
	/**
	 * Returns the count from the last completed one-second window, or 0 once a second has passed
	 * without a window closing, so a stalled scanner reads as zero.
	 */
	public synchronized int getDecodes() 
	{ 
	    if( (System.currentTimeMillis() - m_last) <  one_second )
		return m_Decodes; 
	    else
		return 0;
	}
	private volatile long m_last=0;
	private final long one_second = 1000;

	private SSI_Connection m_Connection;

	/**
	 * Created without a capacity bound, so put here does not block the listener.
	 */
	public LinkedBlockingQueue<SSI_Message> m_ImageData  = new LinkedBlockingQueue<SSI_Message>();
	public LinkedBlockingQueue<SSI_Message> m_DecodeData = new LinkedBlockingQueue<SSI_Message>();
	
	public SSI_EventListner( SSI_Connection c ) {
		m_Connection = c;
	}
	
	/**
	 * Decodes the data bytes into a string.
	 * 
	 * @param  b        Data bytes to decode
	 * @param  offset   Offset Into the byte array to start converting ( used to remove the prepended code id/type id )
	 * @return 		a string representation of the byte array 
	 *  
	 */
	String decodeData( byte[] b, int offset ) {
		// A negative offset, or one at or past the end, yields an empty string. Offset 1 on a
		// 5-byte array converts bytes 1 to 4.
		String s = "";

		if (offset >= 0) {
			for( int i=offset; i<b.length;i++) {
				s += Convert.toAscii(b[i]);				 	
			}
		}
		return s;
	}

	private boolean m_bPacketedDataMode=false;
	// Sets the state of Packeted Data mode.
	// This will affect how the Event listner interpets incoming data
	void setPacketedDataMode( boolean bPacketedDataMode ) { m_bPacketedDataMode = bPacketedDataMode; }


	/**
	 * NackMsgId is matched against the unsigned command value (243 or 246 below). NackType 2 or 3
	 * answers the next matching packet with a NAK whose data byte is 1 or 2, and 0 sends no reply.
	 * Only one packet is affected, because handling resets the type to 1 while the id stays set.
	 */
	public void setNackMsg( int NackMsgId , int NackType ) {
		m_iNack_msg  = NackMsgId;
		m_iNack_type = NackType;
	}
	int m_iNack_msg  =   0;
	int m_iNack_type =   0;

	public void setResponseDelay( int iResponseDelay ) { m_iResponseDelay = iResponseDelay; }
	int m_iResponseDelay = 0;
	
	
	/**
	 * EventListener Thread to process SSI events and promiscuous data 
	 * 
         */
	public void run() {
		Trace.out.println("SSI_EventListner Started");

		String s = "";
		CodeType c=null;
		Integer iSendAck = 0;
		
		try {
			c = new CodeType();
		} catch(Exception ex) {
			Trace.out.print(ex.getMessage());
		}

		long now=0;
		int decodes=0;
		int nak_count=0;
		while(true) {
			// Packet handling runs while holding the m_Connection monitor. Any code of
			// SSI_Connection that synchronizes on itself waits until the packet has been answered.
			synchronized(m_Connection) {
				
				// Received data is signalled by interrupting this thread, not by notify. A plain
				// notify only clears s and waits again; all processing happens in the
				// InterruptedException handler.
				try {
					// Wait until SSI_Connection interrupts us with received data
					m_Connection.wait();

					s = "";
				} catch (InterruptedException ex) {
					s = "";
		
					byte[] b = m_Connection.getScanData();
		
					// Trace the data received
					String t = "<<";
					// Packets under 15 bytes are traced byte by byte, and longer ones only by
					// length.
					if  (b.length < 15 ) {
						for(int i=0;i<b.length;i++) {
						  t += Convert.toAscii(b[i],2 );
						}
					}
					else
					{
						t += " " + b.length + " Bytes";
					}
					Trace.out.println(0,t);

		
					if( m_bPacketedDataMode )
					{
						SSI_Message r;
						try
						{
							// The constructor checks the checksum and throws on a bad packet. Such
							// a packet is only logged and never answered.
							r = new SSI_Message(b);
							iSendAck = 1;
							if( r != null )
							{
								// Command is a signed byte, so it is masked to compare with the
								// unsigned values 0 to 255.
								switch( r.Command & 0xFF )
								{
									// Image data
									case 177: {
											Trace.out.println(1 , "IMAGE_DATA");
											m_ImageData.put( r );

											Thread.sleep(5);
											break;
									}

									// Video data
									case 180 : {
											Trace.out.println(1 , "VIDEO_DATA");
											m_ImageData.put( r );
											break;
									}

									// ACK / NAK from the decoder are not acknowledged
									case SSI_Message.CMD_ACK & 0xFF:
									case SSI_Message.CMD_NACK & 0xFF:
									{
										iSendAck = 0;
										break;
									}

									// Decode Data Packet
									case 243:
									{
										s = "";
										// Data[0] holds the code type id, so the text starts at
										// byte 1. An empty Data throws and is caught below.
										s += String.format("Code Type: %s \tData: ", c.IdtoString(r.Data[0]) );

										s += decodeData(r.Data, 1 );

						        				decodes++;
										now = System.currentTimeMillis();
										// A window closes at the first decode at least one second
										// after the last one, and that decode is counted in it.
										// For example, 12 decodes ending at 1200 ms after the
										// previous close publish 12.
										if( (now - m_last) >= one_second )
										{
										    m_last = now;
										    m_Decodes = decodes;
										    decodes=0;	
										}								

										if( m_iNack_msg == 243 )
										{
											iSendAck = m_iNack_type;
											m_iNack_type = 1; // force it back to Ack
										}

										break;
									}

									// Decoder status event
									case 246:
									{
										s = "Decoder Event: " ;
										switch( r.Data[0] )
										{
											case 1:  s += "Non parameter decode";	break;
											case 3:  s += "System power-up"; break;
											case 7:  s += "Parameter entry error"; break;
											case 8:  s += "Parameter stored"; break;
											case 10: s += "Defaults set (and parameter event is enabled by default)"; break;
											case 15: s += "Number expected"; break;
										}

										if( m_iNack_msg == 246 )
										{
											iSendAck = m_iNack_type;
											m_iNack_type = 1; // force it back to Ack
										}
										 break;
									}

								}

								// Optional delay before answering the decoder
								if( m_iResponseDelay != 0 )
									try { Thread.sleep( m_iResponseDelay ); } catch( InterruptedException iex ) {}

			  					// 1 sends ACK, 2 and 3 send NAK with data byte 1 or 2, and any
			  					// other value, such as 0, sends nothing. A failed write traces the
			  					// status text at level 0.
			  					if( iSendAck == 1 )
								{
									SSI_Message reply = new SSI_Message();
									reply.Command = SSI_Message.CMD_ACK;
									try { m_Connection.Write( reply ); } catch( Exception e ){ Trace.out.println(0,s); }
									Trace.out.println(1,s);		
								}
								else
								if( iSendAck == 2 )
								{
									SSI_Message reply = new SSI_Message();
									reply.Command = SSI_Message.CMD_NACK;
									reply.Status = 0;
									reply.Data = new byte[1];
									reply.Data[0] = 1;
									try { m_Connection.Write( reply ); } catch( Exception e ){ Trace.out.println(0,s); }
									Trace.out.println(1,s);		
								}
								else
								if( iSendAck == 3 )
								{
									SSI_Message reply = new SSI_Message();
									reply.Command = SSI_Message.CMD_NACK;
									reply.Status = 0;
									reply.Data = new byte[1];
									reply.Data[0] = 2;
									try { m_Connection.Write( reply ); } catch( Exception e ){ Trace.out.println(0,s); }
									Trace.out.println(1,s);		
								}

								iSendAck = 1;
							}
						}
						catch( SSI_Message.SSI_MessageException ex1) {Trace.out.println(1 , ex1.getMessage());}
						catch( Exception e )
						{
							System.out.println( e.getMessage() );
							e.printStackTrace();
						}
		
					}
					else
					{
						// Process the raw data
						for(int i=0;i<b.length;i++) {
		
							try {

		            						// Without packeted mode, each carriage return (13)
		            						// counts as one decode.
		            						if( b[i] == 13 )
								{
						            			decodes++;
									now = System.currentTimeMillis();

									
									if( (now - m_last) >= one_second )
									{
									    m_last = now;
									    m_Decodes = decodes;
									    decodes=0;	
									}
								}
		
								Trace.out.print(1, Convert.toAscii(b[i]));
							} catch( Exception ex1 ) {
								System.out.print( ex1.getMessage() );
		    					}
						}
					}
		
				}
			}
		}
	}

	private void jbInit() throws Exception {
	}

}
