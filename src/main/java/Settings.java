/*
 * Holds the tool's settings as string properties, filled in the constructor with serial port, file
 * name and option defaults, with typed getters and setters on top. Integer settings are stored as
 * decimal strings and parsed on read, with InvalidSettingException signalling a value that is not
 * an integer.
 */
import java.util.Properties;

public class Settings extends Properties {
	public static final String SETUP_FILE_NAME      = "SSI_eval_settings.xml";
	public static final String SETUP_FILE_COMMENT   = "SII_Eval Settings";

	public static final String	SERIAL_PORT_BAUDRATE	= "Serial_Port_Baudrate";
	public static final String      SERIAL_PORT_DATA_BITS	= "Serial_Port_DataBits";
	public static final String      SERIAL_PORT_STOP_BITS	= "Serial_Port_StopBits";
	public static final String	SERIAL_PORT_PARITY	= "Serial_Port_Parity";
	public static final String      SERIAL_PORT_NAME	= "Serial_Port_Name";
	public static final String	PARAMETER_MENU_FILE_NAME	= "Parameter_Menu_File_Name";
	public static final String	SSI_ID_FILE_NAME	= "SSI_Id_File_Name";
	public static final String	OPTION_GET_PARAMETER_TYPE	= "Option_Get_Parameter_Type";

	// Set any defaults
	void setupDefaults() {
		setIntSetting( SERIAL_PORT_BAUDRATE, 9600);
		setIntSetting( SERIAL_PORT_DATA_BITS, 8 );
		setIntSetting( SERIAL_PORT_STOP_BITS, 2);
		setIntSetting( SERIAL_PORT_PARITY,    0);
		setStringSetting( SERIAL_PORT_NAME, "COM1");
		setStringSetting( PARAMETER_MENU_FILE_NAME, "SE-824.csv");
		setStringSetting( SSI_ID_FILE_NAME,  "SSI_CODE_ID.CSV");
		setIntSetting( OPTION_GET_PARAMETER_TYPE, 0 );
	}

	// Constructor
	Settings() {
		setupDefaults();
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Converts through Integer.toString, so a null value fails on unboxing.
	 */
	void setIntSetting(String key, Integer aValue) {
		setProperty(key, Integer.toString(aValue));
	}

	Integer getIntSetting(String key ) throws InvalidSettingException {
		return getIntSetting( key, null );
	}

	/**
	 * A missing key makes getProperty return null, which parseInt rejects with
	 * NumberFormatException, so absent and non-numeric values both take the default; a stored
	 * "abc" with default 5 returns 5, and with no default throws InvalidSettingException naming
	 * "abc".
	 */
	Integer getIntSetting(String key, Integer defaultValue ) throws InvalidSettingException {
		Integer ret = null;
		String s = "";

		if (key == null) throw new NullPointerException();

		s = getProperty(key);

		try {
			ret = Integer.parseInt( getProperty(key) );
		} catch (NumberFormatException ex) {
			if (defaultValue == null) throw new InvalidSettingException(String.format("Setting ( %s ) not an integer ", s), ex );
			ret = defaultValue;
		}

		return ret;
	}

	void setStringSetting(String key, String value) {
		super.setProperty(key, value);
	}

	String getStringSetting(String key) {
		return getProperty(key);
	}

	/**
	 * Returns defaultValue when the key is found neither in this object nor in any Properties
	 * defaults.
	 */
	String getStringSetting(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	class InvalidSettingException extends Exception {
		InvalidSettingException() { super(); }
		InvalidSettingException(Exception ex) { super(ex); }
		InvalidSettingException(String message, Exception ex) { super( message , ex); }
	}

	private void jbInit() throws Exception {

	}
}
