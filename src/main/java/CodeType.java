import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds name/ID pairs read from a tab-separated file, kept in file order.
 */
public class CodeType {

	ArrayList<Code> code = new ArrayList<Code>();

    /**
     * CodeType add all codes read from the file given by aFileName
     */
    public CodeType(String aFileName) throws FileNotFoundException, IOException{
    	FileInputStream input = null;
        byte[] data = null;
        try{
            input = new FileInputStream(aFileName);
        }
        catch(FileNotFoundException ex){
            throw ex;
        }
        try{
        	// Sizes the buffer from available() and reads the file in one call.
        	data=new byte[input.available()];
            input.read(data);
        }catch( java.io.IOException ioex){
        	throw ioex;
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	input.close();
        }

        /**
    	 * interpret the read array to get all items written after a line ended with \n.
    	 * Get all data from the read file
    	 * Items will be separated by character \t
    	 * All 1st col entries will be used as name, all 2nd col entries will be used as ID
    	 */
    	String s=new String(data);
        // Turning CRLF into LF first means splitting on "\n" leaves no carriage return behind;
        // trim() below also strips one.
        s = s.replaceAll("\r\n", "\n");
    	String[] line = s.split("\n");
        String[] col = null;

    	for(int i=0;i<line.length;i++) {
        	line[i].replaceAll("\r\r", "\r");
        	col= line[i].split("\t");

  			try{
            // Integer.decode takes decimal, 0x or # hex and leading-0 octal, so "START\t0x1A"
            // gives name START and ID 26. A line with no tab, including an empty line, fails on
            // col[1] and is only logged.
            Code c=new Code(col[0].trim(), Integer.decode(col[1].trim()));
            code.add(c);
            }
            catch(Exception ex){
                // Line numbers are reported counting from 1.
                Trace.out.println(0, "Error in " + aFileName + " Line " + (i+1));
                if(col.length < 2){
                	Trace.out.println(" TAB character missing!");
                }
            }
        }
    }

    public CodeType() throws FileNotFoundException, IOException{
        // The default file name resolves against the working directory.
        this("SSI_CODE_ID.CSV");
    }

    /**
    *  Returns a string according to the given code ID.
    *  If the ID does not exist a string like "Unknown code id (0xHH) " will be returned.
    */

    public String IdtoString(int codeId) {
    	// Only the low byte is compared, so -2 (a sign-extended byte) becomes 0xFE and matches an
    	// entry of 0xFE.
    	codeId &= 0xff; // to handle -ve
        String s;
        s = String.format("Unknown code id (0x%02X) ", codeId);

        // The first match wins, and IDs that share a low byte (0x1FF and 0xFF) collide.
        for(int i=0;i<code.size();i++) {
        	Code c = code.get(i);
            if( (c.m_Value & 0xff) == codeId ) {
                s=c.m_Name;
                break;
            }
        }

        return(s);
    }

    private class Code {
        final int m_Value;
        final String m_Name;

        public Code(String aString, int anInt) {
          m_Value=anInt;
          m_Name=aString;
        }
        private Code() {
            this("", -1);
        }
    }
}
