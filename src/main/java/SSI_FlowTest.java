//
// Runs the SSI flow tests against an SSI enabled scan device.
//
public class SSI_FlowTest {
	private	SSI_EvalMain m_main;

	/**
	 * Hidden so that tests are normally built with an SSI_EvalMain supplying commands and the
	 * connection.
	 */
	private SSI_FlowTest() {}

	/**
	 * Setup order is defaults first, then the decoder parameter, then the listener switched to
	 * packeted parsing, so replies are parsed as the decoder now sends them. A failure here is
	 * only traced, and the tests still run against whatever state the decoder is in.
	 */
	public 	SSI_FlowTest( SSI_EvalMain main ) {
		m_main = main;
		
		try {
			// Reset to default parameters
			m_main.m_Cmds.SSI_ParamDefaults();

			// Turn on packeted data mode in the decoder
			m_main.m_Cmds.SSI_SetParameter(238, 1, 0, false );

			// Tell the event listner we'd like packeted data mode
			m_main.m_connection.setPacketedDataMode( true );
			m_main.m_EventListner.setPacketedDataMode( true );
		} catch ( Exception ex ) {
			Trace.out.print(1,"Init SSI_FlowTest failed:" + ex.getMessage());
		}
	}

	private void printHeader( String s )
	{
		Trace.out.println(1,"");
		Trace.out.println(1,"--------------------------------------------------------------");
		Trace.out.println(1,"- " + s );
		Trace.out.println(1,"--------------------------------------------------------------");
		Trace.out.println(1,"");
	}

	//
	//    TestA-1: 	Basic Decoder Initiated Transaction 
	//
	public void Test_A_1() {
		// Passive test. SSI_EventListner handles and acknowledges the decoder's packet, so the
		// test only prompts for a scan.
		printHeader( "Test A-1, Basic Decoder Initiated Transaction" );

		Trace.out.println(1,"Scan a barcode");
	}
	
	//
	//    TestA-2: 	Basic Host Initiated Transaction 
	//
	public void Test_A_2() {
		printHeader( "Test A-2, Basic Host Initiated Transaction" ); 

		// Each command has its own try, so one failure is traced and the remaining commands still
		// run.
		try {
			Trace.out.println(1,"Test A-2, Single Beep"); 
			m_main.m_Cmds.SSI_Beep( 1 ); 
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 Single Beep Test failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, Get Parameter");
			m_main.m_Cmds.SSI_RequestParam( 3 );
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 Get Parameter failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, LED On"); 
			m_main.m_Cmds.SSI_LEDOn();
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 LED On failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, LED Off");
			m_main.m_Cmds.SSI_LEDOff();
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 LED Off failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, Aim on");
			m_main.m_Cmds.SSI_AimOn();
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 Aim on failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, Aim off");
			m_main.m_Cmds.SSI_AimOff();
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 Aim off failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, Scan Enable");
			m_main.m_Cmds.SSI_ScanEnable();
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 Aim Scan Enable failed:" + ex.getMessage()); 
		}

		try {
			Trace.out.println(1,"Test A-2, Scan Disable");
			m_main.m_Cmds.SSI_ScanDisable();
		} catch( Exception ex ) {
			Trace.out.println(1,"A-2 Aim Scan Disable failed:" + ex.getMessage()); 
		}
	}

	//
	//    TestA-3: 	Host Interrupting Decoder's Transmission
	//
	public void Test_A_3() {
		printHeader( "Test A-3, Host Interrupting Decoder\u2019s Transmission" );
		
		// Pause receiving for 100ms
		m_main.m_connection.setPauseReceive( 100 );
		Trace.out.println(1,"Scan a barcode");
	}

	//
	//    TestA-4: 	Host Initiated Transmission with Leading Nulls
	//
	//	Requires Decoder in continuous power mode
	//
	public void Test_A_4() {
		printHeader( "Test A-4, Host Initiated Transmission with Leading Nulls (Decoder in Continuous Power Mode)" );

		Trace.out.println(1,"NOT IMPLEMENTED");	
	}

	//
	//    TestA-5: 	Host Initiated Transaction with Host Pausing and Releasing RTS During Transmission
	//
	public void Test_A_5() {
		printHeader( "Test A-5, Host Initiated Transaction with Host Pausing and Releasing RTS During Transmission" );

		try {
			Trace.out.println(1,"Test A-5, 100ms pause Should pass");
			// Both attempts send the same beep and differ only in pause length. 100 ms is expected
			// to be accepted and 300 ms to be NAKed. "passed" is printed whenever SSI_Beep returns
			// without throwing.
			m_main.m_connection.setPause(2,100);
			m_main.m_Cmds.SSI_Beep( 0 ); 
			Trace.out.println(1,"Test A-5, 100ms pause passed");
		} catch( Exception ex ) {
			Trace.out.println(1,"Test A-5, 100ms pause failed, " +  ex.getMessage());
		}
		
		// Runs even if the 100 ms attempt failed, since that exception is caught above.
		try {
			Trace.out.println(1,"Test A-5, 300ms pause Should fail ( NAK )");
			m_main.m_connection.setPause(2,300);
			m_main.m_Cmds.SSI_Beep( 0 ); 
			Trace.out.println(1,"Test A-5, 300ms pause passed");
		} catch( Exception ex ) {
			Trace.out.println(1,"Test A-5, 300ms pause failed, " +  ex.getMessage());
		}
		
		// turn off pausing
		m_main.m_connection.setPause(0,0);
	}
		
	//
	//    TestA-6: 	Error Transmission:  Host Sends Only First 2 Characters of 6 Character Message
	//
	public void Test_A_6() {
		printHeader( "Test A-6, Error Transmission: Host Sends Only First 2 Characters of 6 Character Message" );
		Trace.out.println(1,"NOT IMPLEMENTED ( is A-5 Fail scenario )");
	}
	
	//
	//    TestA-7: 	Error Condition: Host Sends 2 Valid BEEP Commands Back to Back
	//
	public void Test_A_7() {
		printHeader( "Test A-7, Error Condition: Host Sends 2 Valid BEEP Commands Back to Back" );

		Trace.out.println(1,"NOT IMPLEMENTED");
	}
	
	//
	//    TestA-8: Host Causes Decoder to Abort Transmission
	//
	//	Has SSI_Connection abort the incoming packet and send the given beep packet instead.
	//
	public void Test_A_8() {
		printHeader( "Test A-8, Host Causes Decoder to Abort Transmission" );

		// Passed as raw bytes rather than built through SSI_Message, so no checksum is computed
		// for it here.
		byte[] Beep = { 0x05, (byte)0xE6, 0x04, 0x00, 0x0C, (byte)0xFF, 0x05 };
		// The test only arms the abort. Its effect happens when the next packet arrives after the
		// scan.
		m_main.m_connection.setAbortIncommingPacket( true, Beep );
		Trace.out.println(1,"Scan barcode");
	}

	
	
	public static void main(String[] args) {
		new SSI_FlowTest();
	}
}
