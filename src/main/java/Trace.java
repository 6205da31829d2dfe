/*
 * Routes diagnostic text to Swing text areas or a PrintStream through the shared instance in out,
 * which Init creates and callers use. Indexed calls pick a text area by index and fall back to the
 * stream; the calls without an index write to System.out instead.
 */
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Trace 
{
    private JTextArea[] textArea;

    public Trace() 
    {
    	try {
            jbInit();
    	} catch(Exception e) {
            e.printStackTrace();
    	}
    }	

    private JTextArea theTextArea=null;
    private PrintStream ps=null;
    public static Trace out=null;
    public static synchronized void Init( PrintStream o, JTextArea []atextAreaArea )
    {
       out = new Trace( o,  atextAreaArea );
    }
    public Trace( PrintStream o )
    {
       // With only a stream the text area array is empty, so every indexed print goes to the
       // stream.
       ps = new PrintStream( o );
       textArea = new JTextArea[0];
    }
    public Trace(PrintStream o, JTextArea []atextAreaArea ) 
    {
        this( o );
        if( atextAreaArea != null ) 
                textArea = atextAreaArea;
    }
    public synchronized void setActiveTextArea(int i) 
    {
            if (i==-1) {
                    if (theTextArea != null) {
                        	theTextArea = null;
                    }
            }
            else if (i<textArea.length) {
                    theTextArea = textArea[i];
            }
    }
    /**
     * Writes to System.out and ignores both the stream and the text areas; print(String) does the
     * same, also ending the line.
     */
    public synchronized void println(String x)  {
    		System.out.println(x);
    }
    
    public synchronized void print(String x) {
		System.out.println(x);
    }
    /**
     * Sends the text and then "\n\r" to the same target as two separate appends.
     */
    public synchronized void println(int i, String x) {
	    print(i, x);
	    print(i, "\n\r");
	    Thread.yield();
    }
    /**
     * Not synchronized. The append runs later on the Swing event thread, which Swing requires for
     * component updates. An index at or past the array length goes to the PrintStream.
     */
    public void print(int i,final String x) {    	
	    if (i<textArea.length) 
	    {
			SwingUtilities.invokeLater(
				    new Runnable() {
						public void run() {
							textArea[i].append(x);
							textArea[i].setCaretPosition(textArea[i].getDocument().getLength());
						}
				    }
			);
	    }
	    else ps.print(x);
    }
    /**
     * Converts each byte with Convert.toAscii using the given conversion and sends the joined
     * string as one line.
     */
    public void println(int i,byte[] x, int Conversion ) 
    {
	String s = "";
	for(int j=0;j<x.length;j++) 
	{
	    s = s + Convert.toAscii(x[j], Conversion);
	}
	println(i,s);
    }
    public void println(int i,byte[] x) 
    {
    	println(i, x, 2);
    }
    private void jbInit() throws Exception 
    {

    }

}
