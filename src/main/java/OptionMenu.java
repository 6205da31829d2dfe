/*
 * Keeps a list of numbered menu parameters that is built from a tab-separated definition file and
 * then filled with current settings from raw bytes. Load clears the list, stores the file name and
 * passes the stream to Read, which turns each line into a group, option or value parameter. add
 * keeps one entry per parameter number and leaves groups out of the list, so a group lives on only
 * as the parent of the parameters after it. parseRawMenuData decodes byte records and hands each
 * number and value to setParameter.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class OptionMenu extends ArrayList {
 
  /**
   * Base entry keyed by m_Value, the parameter number that add and getParameter(int) compare.
   * m_Setting holds an Option for option parameters and an Integer for value parameters, and
   * m_Parent holds the group read before it, or null.
   */
  public class Parameter {
    String    m_Name;
    Integer   m_Value;
    Parameter m_Parent;
    private Object    m_Setting;

    public Parameter(Parameter parent, String n, int v) {
      m_Name    = n;
      m_Value   = new Integer(v);
      m_Setting = null;
      m_Parent  = parent;
    }

    public String toString() {
      return m_Name;
    }

 

    private boolean m_Changed = false;

    public boolean hasChaged() {
      return m_Changed;
    }

    public void setChanged(boolean changed) {
      m_Changed = changed;
    }

    public Object getSetting() {
      return m_Setting;
    }

    public Integer getValue() {
      return m_Value;
    }

    public void setSetting(Object aSetting) {
      if (aSetting != m_Setting)
      {
        m_Setting = aSetting;
      }
    }

 
    private Parameter() {
    }

	/**
	 * Writes the name, the number as 0x plus at least four hex digits, and the setting's text or
	 * the word null, each followed by a tab, with no line end; subclasses append their own
	 * columns.
	 */
	void Write(OutputStream out) throws IOException {
      String s;
      if(m_Setting != null){
        s = String.format("%s\t0x%04X\t%s\t", m_Name, m_Value, m_Setting.toString());
      }else{
        s = String.format("%s\t0x%04X\t%s\t", m_Name, m_Value, "null");
      }

      out.write(s.getBytes());
    }
  }

 

  public class Option {
    String  m_Name;
    Integer m_Value;

    public Option(String name, int value) {
      m_Name  = name;
      m_Value = new Integer(value);
    }

    private Option() {
    }

    public String toString() {
      return m_Name + " " + m_Value;
    }

	void Write(OutputStream out) throws IOException {
      String s = String.format("%s\t0x%04X\t", m_Name, m_Value);
      out.write(s.getBytes());
    }
  }
 
  public class IntOption extends Option {
	  
    public IntOption(String name, int value) {
      super(name, value);
    }

    private IntOption() {
      super();
    }
  }
 

  /**
   * The String m_Value hides the inherited Integer field, which the constructor sets to -1, so
   * code that reads the field through an Option reference, such as getOption, sees -1.
   */
  public class StringOption extends Option {
    String m_Value;

    public StringOption(String name, String value) {
      super(name, -1);
      m_Value = value;
    }

    private StringOption() {
      super();
    }

    public String toString() {
      return m_Name + " " + m_Value;
    }

	void Write(OutputStream out) throws IOException {
      String s = String.format("%s\t%s\t", m_Name, m_Value);
      out.write(s.getBytes());

    }
  }
 
  public class OptionParameter extends Parameter {
    Option[] m_Option;

    public OptionParameter(Parameter parent, String name, int value, Option[] option) {
      super(parent, name, value);
      m_Option = option;
    }

    public Option getSetting() {
      return (Option)(super.getSetting());
    }

    /**
     * Overloads rather than overrides the Object version, so calls through a Parameter reference,
     * as in setParameter, go straight to Parameter.setSetting; both store the same value.
     */
    public void setSetting(Option aOption) {
      super.setSetting(aOption);
    }

    private OptionParameter() {
      super();
    }

    /**
     * Linear search for the first option whose value equals the given one; null when none match,
     * which callers replace with a placeholder option.
     */
    public Option getOption(int value) {
      Option o=null;
      for(int i = 0; i < m_Option.length; i++)
      {
        if (m_Option[i].m_Value.intValue() == value)
        {
          o = m_Option[i];
          break;
        }
      }
      return o;
    }

    public int getIndexOfOption(Option o) {
      for(int i = 0; i < m_Option.length; i++)
      {
        if (o == m_Option[i])
        {
          return i;
        }
      }
      return -1;
    }

    void Write(OutputStream out) throws IOException {
      super.Write(out);
      for (int i = 0; i < m_Option.length; i++)
      {
        m_Option[i].Write(out);
      }
    }
  }
 
  public class ValueParameter extends Parameter {
    Integer m_Min;
    Integer m_Max;

    public ValueParameter(Parameter parent, String name, int value, int min, int max) {
      super(parent, name, value);
      m_Min = new Integer(min);
      m_Max = new Integer(max);
    }

    public Integer getSetting() {
      return (Integer)(super.getSetting());
    }

    public void setSetting(Integer aValue) {
      super.setSetting(aValue);
    }

    void Write(OutputStream out) throws IOException {
      super.Write(out);
      String s = String.format("%d\t%d\t", m_Min, m_Max);
      out.write(s.getBytes());
    }

    private ValueParameter() {
      super();
    }
  }
 
  /**
   * Has parameter number 0 and keeps its own child list, filled only through Add; Read passes the
   * group as parent to later parameters but does not call Add.
   */
  public class GroupParameter extends Parameter  {
    public GroupParameter(Parameter parent, String name) {
      super(parent, name, 0);
    }

    private ArrayList<Parameter>   ga = new ArrayList<Parameter>(); 
    void Add(Parameter p) {
      ga.add(p);
    }

    Parameter Get(int i) {
      return ga.get(i);
    }

    int Size() {
      return ga.size();
    }

    @SuppressWarnings("unused")
	private GroupParameter() {
      super();
    }
  }

  /**
   * Returns the first parameter with an equal name; Objects.equals lets a null name match a
   * parameter whose name is null.
   */
  public Parameter getParameter(String ItemName)
  {
    Iterator i=this.iterator();
    Parameter p=null;

    while(i.hasNext())
    {
       p = (Parameter)i.next();
       if(Objects.equals(p.m_Name, ItemName))
         return p;
    }
    return null;
  }

  /**
   * m_Value is unboxed, so this is a numeric match; the first hit is returned, or null.
   */
  public Parameter getParameter(int ParameterNumber)
  {
    Iterator i=this.iterator();
    Parameter p=null;

    while(i.hasNext())
    {
       p = (Parameter)i.next();
       if(p.m_Value == ParameterNumber)
         return p;
    }
    return null;
  }

  /**
   * Expects one definition per line: Group name; Option name number, then name/value pairs; or
   * Value name number min max. Integer.decode reads the numbers, so 0x10, #10 and 16 all give
   * sixteen.
   */
  void Read(InputStream in) throws Exception {
      byte[] data = new byte[in.available()];

      in.read(data);

      String s=new String(data);
      
      s = s.replaceAll("\r\n", "\n");

      String[] line = s.split("\n");
      String[]   col= null;
      GroupParameter  gp = null;

      for(int i=0;i<line.length;i++)
      {

        try{
          col= line[i].split("\t");

          // A line of only tabs splits into zero columns and is skipped; an empty line still
          // yields one empty column and is reported as an unknown type.
          if(col.length==0) continue;

          if(col[0].compareToIgnoreCase("Group")==0){
             // This group is the parent of every following parameter until the next Group line;
             // add refuses it, so it is not stored in the list.
             gp = new GroupParameter(null, col[1]);
             this.add(gp);
          }else if(col[0].compareToIgnoreCase("Option")==0){
             // Pairs start at column 3: Option, Mode, 0x10, Off, 0, On, 1 has 7 columns, so (7 -
             // 3) / 2 gives two options, Off = 0 and On = 1; an odd trailing column is dropped.
             int   nrOfOptions = (col.length - 3) / 2;
             Option[] options  = new Option[nrOfOptions];
             for (int j = 0; j < nrOfOptions; j++)
             {
               int optionCol = j*2 + 3;
               options[j] = new Option(col[optionCol], Integer.decode(col[optionCol + 1]).intValue());
             }
             int v=Integer.decode(col[2]).intValue();

             this.add(new OptionParameter(gp, col[1], v, options));
            
          }else if(col[0].compareToIgnoreCase("Value")==0){
             this.add(new ValueParameter(gp, col[1], Integer.decode(col[2]).intValue(), Integer.decode(col[3]).intValue(), Integer.decode(col[4]).intValue()));
          }else throw new Exception("Error: unknown parameter type:" + col[0]);

        }catch(Exception ex){
            // A bad line, such as one with a missing column or an undecodable number, is logged
            // and skipped so the rest of the file still loads.
            Trace.out.println(ex.getMessage());
        }
      }
  }

  /**
   * Returns true only when the object is stored. Groups and non-Parameter objects are refused, and
   * a parameter whose number is already present is logged with the file name and dropped, so the
   * first definition wins.
   */
  public boolean add(Object o){

    boolean ret=false;
    if (o instanceof OptionMenu.GroupParameter)
    {
      return ret;
    }
    else if (o instanceof OptionMenu.Parameter)
    {
      OptionMenu.Parameter p = (OptionMenu.Parameter)o;
      if( this.getParameter ( p.m_Value.intValue()  )==null ){
      	ret = true;
        super.add(o);
      }else{
        Trace.out.println(0, String.format("%s:  %s ( 0x%04x ) is duplicate ",m_Name, p.m_Name, p.m_Value));
      }

    }
    return ret;
  }

  /**
   * Matches exact classes, so any other object prints only the newline; I/O errors are ignored.
   */
  void PrintMenuObject(Object p, PrintStream out){
    OutputStream  o = out;
    try{
       if (p.getClass()==OptionMenu.ValueParameter.class) {
         String s = "ValueParameter\t";
         o.write(s.getBytes());
         ((OptionMenu.ValueParameter)p).Write(out);
       }
       if (p.getClass()==OptionMenu.OptionParameter.class) {
         String s = "OptionParameter\t";
         o.write(s.getBytes());
         ((OptionMenu.OptionParameter)p).Write(out);
       }
       String s="\n";
       o.write(s.getBytes());
    }catch( java.io.IOException ex){
    }
  }
  
  

  void Write(OutputStream out) throws IOException {
    Iterator i=this.iterator();
    while(i.hasNext()) {
      Parameter p = (OptionMenu.Parameter)i.next();
      p.Write(out);
    }
  }

  public void Dump() {
    PrintStream p = System.out;

    p.println(m_Name);
    try {
      Write(p);
    }catch(java.io.IOException ex){
    }
  }

  /**
   * The list is emptied and the name stored before the file is opened, so a failed open leaves an
   * empty menu that Reload retries with the same name.
   */
  public void Load(String FileName)  throws Exception {
   if (this.size() > 0) this.clear();  
    
   m_Name = FileName;
   FileInputStream input = null;
   

   input = new FileInputStream(m_Name);

   try {
     Read(input);
   } finally {
     input.close();
   }
  }

  public void Reload()  throws Exception {
    if (m_Name != null)
    {
      Load(m_Name);
    }
  }

  public void Reset(){
    Iterator i=iterator();
    Parameter p=null;

    while(i.hasNext()){
       p = (OptionMenu.Parameter)i.next();
       p.setChanged(false);
    }
  }

  /**
   * Path of the last file given to Load; Reload reopens it and duplicate warnings in add name it.
   */
  private String  m_Name;

  public OptionMenu(String FileName)  throws java.io.IOException, Exception {
    Load(FileName);
   
  }

 

  public OptionMenu()  throws java.io.IOException, Exception {
   try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public int[] getAllParameterNrs()
  {
    int ia[]=new int[this.size()];

    for(int i=0;i<ia.length;i++)
    {
      OptionMenu.Parameter p = (OptionMenu.Parameter)this.get(i);
      ia[i]=p.getValue();
    }
    return ia;
  }

  /**
   * For an option parameter the matching Option is stored, or a placeholder named by the value's
   * low byte (0x1A5 shows as 0xA5). For a value parameter the Integer is stored, and any other
   * class is left unchanged.
   */
  public void setParameter(int aParameter, int aValue)
  {
    String s="";
    OptionMenu.Parameter p = getParameter(aParameter);

    if(p!=null)
    {
        if (p.getClass()==OptionMenu.OptionParameter.class) 
        {
          OptionMenu.Option          o = null;

          o = ((OptionMenu.OptionParameter)p).getOption(aValue);

          if (o != null)
          {
            p.setSetting(o);
          }
          else
          {
            s=String.format("Unknown menu option ( 0x%02X )", aValue & 0xFF);
            o = new OptionMenu.Option(s, aValue);
            p.setSetting(o);
          }
        }
        else if (p.getClass()==OptionMenu.ValueParameter.class) 
        {
          p.setSetting(new Integer(aValue));
        }
    }
    else
    {
         // An unknown number gets a parentless value parameter with range 0 to 99, so later
         // lookups find it; 0x12 is named (0x0012) Unknown parameter.
         s=String.format("(0x%04X) Unknown parameter", aParameter);
         p= new OptionMenu.ValueParameter(null, s, aParameter, 0, 99);
         p.setSetting(new Integer(aValue));
         this.add(p);
    }
  }

  /**
   * Decodes records one after another. 12 34 sets parameter 0x12 to 0x34. A leading F0 adds one
   * number byte: F0 05 07 sets 0xF005 to 7. A leading F4 adds two number bytes and a two-byte
   * value: F4 01 02 03 04 sets 0xF40102 to 0x0304.
   */
  public void parseRawMenuData(byte raw_data[])
  {

int parameterNumber = 0;
int parameterValue = 0;
int i = 0;
boolean bWordValue = false;
String s="";

  while (i < raw_data.length){
    try{
        
        parameterNumber = raw_data[i++] & 0xff;
        bWordValue = false;
        if (parameterNumber == 0xF4) // word parameter number
        {
          // Only this record has a two-byte value.
          bWordValue = true;
          parameterNumber *= 256;
          parameterNumber += (raw_data[i++] & 0xFF);
          parameterNumber *= 256;
          parameterNumber += (raw_data[i++] & 0xFF);
        }
        // After the F4 branch the number is at least 0xF40000, so only a leading F0 byte reaches
        // this branch.
        if (parameterNumber == 0xF0) // extended parameter number
        {
          parameterNumber *= 256;
          parameterNumber += (raw_data[i++] & 0xFF);
        }
        parameterValue = (raw_data[i++] & 0xff);

        if (bWordValue)
        {
          parameterValue *= 256;
          parameterValue += (raw_data[i++] & 0xFF);
        }
        setParameter(parameterNumber, parameterValue);
    }catch(Exception ex){
        // Reading past the end throws after i has moved beyond the length, which ends the loop;
        // the cut record is not applied.
        Trace.out.println(0, ex.toString());
        continue;
    }
    // Logs the pair, then applies the same lookup and setting rules as setParameter again; an
    // unknown number was already added there, so this lookup finds that placeholder.
    Trace.out.println(String.format(", 0x%08X, 0x%02X", parameterNumber, parameterValue));
    OptionMenu.Parameter p = this.getParameter(parameterNumber);

    if(p!=null)
    {
      if (p.getClass()==OptionMenu.OptionParameter.class)
      {
        Option o=null; 

        o = ((OptionMenu.OptionParameter)p).getOption(parameterValue);

        if (o != null)
        {
          p.setSetting(o);
        }
        else
        {
          s=String.format("Unknown menu option ( 0x%02X )", parameterValue & 0xFF);
          o = new OptionMenu.Option(s, parameterValue);
          p.setSetting(o);
        }
      }
      else if (p.getClass()==OptionMenu.ValueParameter.class) 
      {
        p.setSetting(new Integer(parameterValue));
      }
    }else{
         s=String.format("(0x%04X) Unknown parameter", parameterNumber);
         p= new OptionMenu.ValueParameter(null, s, parameterNumber, 0, 99);
         p.setSetting(new Integer(parameterValue));
         this.add(p);
    }
  }
}
  private void jbInit() throws Exception {
  }
}
