import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>Title: SSI_Eval</p>
 * <p>Description: Test routine and command line wrapper for
 *  SSI_Commands class provides a means of testing the functionality of the
 *  various engines with differing communication characteristics.
 *
 *  Any command to run a test routine can be specified on the command line:
 *    param 1:   command ID
 *  This above command executes the test routine matching the
 *    command ID on the command line.
 * </p>
 *
 */

public class SSI_Eval {

  public SSI_Eval() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Turns a parameter dump into "name\tvalue" lines. Each entry is a parameter
   * number and one value byte; data ending inside an entry throws ArrayIndexOutOfBoundsException.
   * Without a menu each entry is shown as an unknown option.
   */
  private static String[] ParseMenuParameters(OptionMenu menu, byte[] raw_data){
    ArrayList results = new ArrayList();
    int value = 0;
    int optionValue = 0;
    String line= "";
    int index = 0;
    while(index < raw_data.length) {
      OptionMenu.Parameter parameter;
      value = raw_data[index++] & 0xff;
      // A byte of 0xF0 or more is a prefix: 0xF0 then 0x12 gives parameter 0xF012.
      if(value >= 0xf0) {
        // extended parameter: prefix byte followed by the parameter number
        value = value * 256;
        value = value + (raw_data[index++] & 0xff);
      }
      // Kept signed, so 0xFF reads as -1; value parameters print it that way, unknown options
      // print it as 0xFF.
      optionValue = raw_data[index++];
      parameter = menu != null ? menu.getParameter(value) : null;
      if(parameter != null ) {
        if(parameter.getClass() == OptionMenu.OptionParameter.class) {
          OptionMenu.Option option = null;
          line = String.format("(0x%04X) %s",parameter.m_Value,parameter.m_Name);
          line += "\t";
          option = ((OptionMenu.OptionParameter)parameter).getOption(optionValue);

          if(option != null) {
            line += option.m_Name;
          } else {
            line += String.format("0x%02X",optionValue&0xff);
          }
        } else if(parameter.getClass() == OptionMenu.ValueParameter.class) {
          line = String.format("(0x%04X) %s",parameter.m_Value,parameter.m_Name);
          line +="\t";
          line += Integer.toString(optionValue);
        }
        results.add(line);
      } else {
        line = String.format("(0x%04X) Unknown menu option :\t0x%02X",value,optionValue&0xff);
        results.add(line);
      }
    }

    String[] lines = new String[results.size()];
    for(index = 0 ; index < lines.length; index++) {
      lines[index] = (String)results.get(index);
    }
    return lines;
  }

  public static void main(String[] args) {
   Trace.Init(System.out, null);
   System.out.println("started executing...");

  OptionMenu Menu=null;

  try {
     Menu = new OptionMenu("menu/SE-824.csv");
  }catch(Exception ex) {
    Trace.out.println(0, ex.getMessage());
  }

  SSI_Connection c = new SSI_Connection();
  try {
    // A failed Open is reported; the tests then run on an unopened connection.
    c.Open("COM1");
  }catch (Exception ex1) {
    System.out.println("COM1 could not be opened: " + ex1.getMessage());
  }

  System.out.println("Command line:  " + args.length + " argument(s)");
  for (int i = 0; i < args.length; i++) {
    System.out.print(" "+ args[i]);
  }
  System.out.println("");


    SSI_Commands cmds = new SSI_Commands(c);


    SSI_EventListner listener = null;
    //Exit cleanly.
    try {
      for (int i = 0; i < args.length; ) {
        // Integer.decode accepts hex such as 0x0A and leading-zero octal; a test takes any extra
        // arguments from the positions that follow.
        int current_test = Integer.decode(args[i++].trim()).intValue();
        System.out.println("\n-- TEST NR. " + Integer.toString(current_test) + " --");

        switch (current_test) {
          // 00 to 07 are octal literals with the same values as 0 to 7.
          case 00:{
            cmds.SSI_ParamDefaults();
            break;
          }
          case 01:{
            cmds.SSI_LEDOn();
             break;
          }
          case 02:{

            cmds.SSI_LEDOff();
            break;
          }
          case 03:{
            int p = Integer.decode(args[i++]).intValue() & 0xff;
            cmds.SSI_Beep(p);

            break;
          }
          case 04:{
            String[] Revision = cmds.SSI_RequestRevision();
            for (int j = 0; j < Revision.length; j++) {
              System.out.println(Revision[j]);
            }

            break;
          }
          case 05:{
            cmds.SSI_AimOn();
            break;
          }
          case 06:{
            cmds.SSI_AimOff();
            break;
          }
          case 07:{
            String[] sa = ParseMenuParameters(Menu,cmds.SSI_RequestAllParameters());

            if(sa != null) {
              for(int j = 0; j < sa.length; j++) {
                String [] r = sa[j].split("\t");
                // Splits on the tab that ParseMenuParameters puts between name and value.
                System.out.printf( "%-50s  %-25s\r\n",r[0],r[1]);
              }
            }

            break;
          }
          case 8:

            // Takes three more arguments; the third means true only when it equals 1.
            int p = Integer.decode(args[i++]).intValue();
            int q = Integer.decode(args[i++]).intValue();
            boolean b  = (Integer.decode(args[i++]).intValue() == 1 );
            cmds.SSI_SetParameter( p,q,0,b);
            break;

          case 9:
            // Consumes one argument and does nothing else with it.
            Integer.decode(args[i++]).intValue();
            break;
          case 10:
            cmds.SSI_ScanDisable();
            break;
          case 11:
            cmds.SSI_ScanEnable();
            break;
          case 12:
            cmds.SSI_Sleep();
            break;
          case 13:
            cmds.SSI_StartDecode();
            break;
          case 14:
            cmds.SSI_StopDecode();
            break;
          case 97:

            Menu = new OptionMenu(args[i++]);
            break;
          case 98:
            if (Menu != null) Menu.Dump();
            break;
          case 99: { // listen for incoming data for the given time, or until a key is pressed when 0
            int TimeOut = Integer.decode(args[i++]).intValue();

            // lock is local and nothing notifies it, so wait() below serves as a timed sleep of
            // TimeOut ms.
            Integer lock = new Integer(1);
            listener = new SSI_EventListner(c);
            Thread thread = new Thread(listener);
            // Daemon, so the listener does not keep the program running after main ends.
            thread.setDaemon(true);
            thread.start();
            // serialEvent() interrupts this thread whenever data is queued.
            c.setDataAvailable(thread);

            synchronized (lock) {
              if (TimeOut == 0) {
                System.out.println(" Press a key to exit");
                try {
                  System.in.read();
                }
                catch (IOException ioe) {
                  System.exit(1);
                }
              }
              else{
                lock.wait(TimeOut);
              }
            }
            break;
          }
          default:
            System.out.println("Unknown test number ( " +
                               current_test + " )");
        }
      }
    }
    catch (Exception ie) {
      ie.printStackTrace();
    }

    // Reached even after a test throws.
    c.Close();

    System.out.println("-- Exit -- ");
 }

 private void jbInit() throws Exception {
  }



}
