/*
 * Defines the numeric result codes for the protocol code, along with English message texts a user
 * may see. The nested enum gives each code name a fixed integer, and each constant also carries
 * two mutable counters. The outer class holds only private text fields, which are built when an
 * instance is created. Some texts are chosen through ifs from two false flags. Zero marks success,
 * 10 and 20 are the only positive codes, and every other constant is negative.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public class Errors {
	/**
	 * Each constant's number comes from the private constructor and differs from its ordinal;
	 * SUCCESS has ordinal 1 but value 0, and DATA_CONTINUE has ordinal 2 but value 10.
	 */
	public enum ERROR
	{
		
		/**
		 * LOADER_SUCCESS and SUCCESS both have the value 0, so a search over values() by number
		 * finds LOADER_SUCCESS first.
		 */
		LOADER_SUCCESS(0),
		SUCCESS(0),
		/**
		 * This and INVALID_CAL_REC are the only positive codes, so a test such as getValue() < 0
		 * counts both as non-errors.
		 */
		DATA_CONTINUE(10),
	
		INVALID_CAL_REC(20),
		
		//Parameter Validation related error code ( range : -10 to -99 )
		INTERNAL_ERROR(-10),
		USER_CANCEL_ERROR(-20),
		SW_ERROR(-21),
		UNDEFINE_COMMAND(-100),
		DATA_OVERFLOW(-110),
		FORMAT_ERROR(-120),
		LOADER_EMPTY(-130),
		/**
		 * These Bluetooth codes, -250 to -265, sit in this group, though their numbers fall inside
		 * the -200 to -299 span of the communication group below; identify a code by its constant
		 * rather than by numeric range.
		 */
		BLUE_TOOTH_CONNECTION_ERROR(-250),
		BLUE_TOOTH_NO_PAIRED_DEVICE(-255),
		BLUE_TOOTH_INVALID_DEVICE(-260),
		BLUE_TOOTH_DISABLED(-265),
		
		// Communication related error instructions ( range :  -200 to -299 )
		LOGGER_COM_TIME_OUT(-200),
		CHKSUM_ERROR(-201),
		PORT_OPEN_ERROR(-202),
		LOGGER_COM_ERROR(-203),
		UNIDENTIFIED_LOGGER(-204),
		INVALID_DATA(-205),
		PROTECTION_ERROR(-206),
		OPERATION_MODE_ERROR(-207),
		MSG_FORMAT_ERROR(-208),
		INVALID_ADDR(-209),
		INCOMPATIBLE_PROTOCOL(-210),
		SEND_FAILED(-211),
		/**
		 * BCC_ERROR has the same value, -210, as INCOMPATIBLE_PROTOCOL, and CRC_ERROR has the same
		 * value, -211, as SEND_FAILED, so equal getValue() results don't prove the same constant;
		 * compare the constants themselves where the difference matters.
		 */
		BCC_ERROR(-210),
		CRC_ERROR(-211),
		SEND_BUSY(-212),
		SEND_CONNECT(-213),
		
		// Buffer Error
		BUFFER_OVERFLOW(-214),
			
		// other communication related errors 
		TERM_CHAR_ERROR(-300),
		MODEL_NOT_MATCH_ERROR(-310),
		
		// File related error instructions (range : -400 to -499 )
		FILE_OPEN_ERROR(-400),
		FILE_WRITE_ERROR(-410),
		FILE_READ_ERROR(-420),
		FILE_CREATE_ERROR(-430),
		FILE_CORRUPTED_ERROR(-440),
		DEFAULT_FILE_NAME_ERROR(-450),
		FILE_FORMAT_ERROR(-460),
		COMP_INFO_MISSING(-470),
		
		//Leveloader Wizard related error
		
		LOGGER_MISMATCH(-500),
		PGM_CHKSUM_ERROR(-505),
		NOT_A_BAROLOGGER(-510),
		INVALID_TIME_SPAN(-520),
		INVALID_NUM_BARO_FILE(-521),
		ALTITUDE_OUT_OF_RANGE(-523),
		FILE_BARO_COMPENSATED (-525),
		MANUAL_CORR_ERR(-530),
		INVALID_NUM_INTERVAL(-540),
		DATA_APPEND_ERROR(-550),
		DATA_APPEND_ERROR_D_LLG(-551),
		DATA_APPEND_ERROR_D_ST(-552),
		DATA_APPEND_ERROR_D_NODATA(-553),
		R2_VAN_ESSEN_MODE(-560),
		
		// Leveloader Windowsrelated error instructions ( range : -570 to -649)
		INVALID_USER_INPUT(-570),
		INVALID_PRINT_PREVIEW(-571),
		INVALID_PRINT(-572),
		PRINT_CANCEL(-573),
		INVALID_FUTURE_START_TIME(-580),
		CHANNEL_NOT_SELECTED(-590),
		DATA_CORRECTION_NOT_SELECTED(-600),
		DENSITY_OUT_OF_RANGE(-610),
		RAINCAL_OUT_OF_RANGE(-615),
		RANGE_OUT_OF_RANGE(-620),
		TEMP_COMP_OUT_OF_RANGE(-625),
		LEVELOADER_I_NOT_SUPPORT(-630),
		
		CALIBRATION_SOLUTION_TEMP_ERR(-640),
		/**
		 * Declaration order is not numeric order: this -680 comes before the -650 calibration
		 * codes, and values() returns the constants in declaration order.
		 */
		ERR_SCH_READING_MAX(-680),
		// Calibration error
		CAL_SOLUTION_ERR(-650),
		CAL_INCORRECT_SOL_ERR(-655),
		CAL_SENSOR_ERR(-656),
		CAL_SENSOR_FAIL_ERR(-657),
		
		LEVELOGGERI_NOT_SUPPORT(-660),
		SAMPLING_RATE_NOT_SUPPORT(-670),
		
		// Password Protection related Error ( range: -700 to -799)
		LLDR_DATA_CORRUPTED(-700),
		LLDR_INVALID_PASSWORD(-710),
		LLDR_WRONG_PASSWORD(-720),
		
		ERR_FWUG_HWID(-800),
			
		
		//Warning Message related error instructions
		SYNC_TIME_WRN(-1000),
		DOWNLOAD_FILE_WRN(-1010),
		DATA_ERASED_WRN(-1020),
		ALTITUDE_MODIFIED_WRN(-1030),
		OFFSET_DATA_COM_WRN(-1040),
		EXPORT_DATA_WRN(-1050),
		RAIN_CAL_UPDATED(-1060),
		
		BT_ERROR(-1100),
		
		/**
		 * The semicolon ends the constant list; the fields and methods that follow belong to every
		 * constant.
		 */
		STOP_LOGGING_INFO (-1200);
		/**
		 * Set once by the constructor; getValue is its only reader.
		 */
		private final int value;
		private ERROR(int value){
			this.value=value;
		}
		/**
		 * Public and mutable, with one copy per constant; each constant is a single shared
		 * instance, so a value written through SUCCESS is seen by every holder of SUCCESS. This
		 * field and TotalError both start at the int default of 0.
		 */
		public int ReturnValue;
		public int TotalError; 
		/**
		 * Resets the two counters of this constant only; the other constants keep theirs.
		 */
		public void clearError() {
			ReturnValue = 0;
			TotalError = 0;
		}
		/**
		 * Returns the number given in the constant's declaration; CHKSUM_ERROR, for example,
		 * yields -201.
		 */
		public int getValue(){
			return value;
		}
	}
	
	
	/*
	 * Error, warning and information message strings.
	*/

	private final boolean OYO_VERSION = false;	
	/**
	 * Both flags are constant false, so every ifs chain below resolves to its last alternative;
	 * setting one to true switches each text that tests it to an earlier alternative.
	 */
	private final boolean DIVER_VERSION = false;
	
	/**
	 * Java evaluates b and c before the call, so in the nested uses the inner ifs runs even when a
	 * is true.
	 */
	private String ifs(boolean a, String b, String c){
		if (a)
			return b;
		else
			return c;
	}
	// Leveloader errors
	//Common Leveloader Erorrs
	private final String ERR_STR_MEMORY = "Memory Error";
	private final String ERR_STR_INTERNAL = "Internal Error";
	private final String ERR_STR_USR_CANCEL = "User Cancelled the operation";
	private final String ERR_STR_COMM = "Communication Error! Check Cable Connection";
	private final String ERR_STR_COMM_TIMEOUT = "Communication Time Out! Check COM Port";
	/**
	 * With both flags false, the outer ifs falls through to the inner one, and the inner one to
	 * its third argument, so this field holds the last of the three texts.
	 */
	private final String ERR_STR_LOADER_EMPTY = 
		ifs(OYO_VERSION, "There is no log file in the Divermate", 
			ifs(DIVER_VERSION, "There is no log file in the S&DL Mini", "There is no log file in the Leveloader"));
	private final String ERR_STR_COMMAND_UNDEFINE = "Levelogger Command Error";
	private final String ERR_STR_FILE_SAVE = "File Saving Error";
	private final String ERR_STR_COMM_OPEN = "Port Cannot Open!";
	private final String ERR_STR_CORRUPTED = "Data Corrupted! Use utility to do a memory dump.";
	private final String ERR_STR_CHECK_CABLE = "Check Cable";
	private final String ERR_STR_DIRECTORY = "Unable to locate the directory!";
	private final String ERR_STR_INVALID_TIME = "Time Invalid";

	//LWizard Specific error
	private final String ERR_STR_LOGGER_MISMATCH =
		ifs(OYO_VERSION, "A different Diver is detected", 
			ifs(DIVER_VERSION, "A different S&DL Mini is detected", "A different Levelogger is detected"));
	private final String ERR_STR_UNIDENTIFIED_LOGGER = "Unidentified Logger";
	/**
	 * Only OYO_VERSION is tested here, so while it is false this field holds the second text.
	 */
	private final String ERR_STR_BARO_MISMATCH = 
		ifs(OYO_VERSION, "The selected file is not a barometer", "The selected file is not a barologger");
	private final String ERR_STR_INVALID_TIME_SPAN = "Barologger Time and Levelogger Time must be within 3 hours";
	private final String ERR_STR_FILE_BARO_COMPENSATED = "The input file is barometric compensated";

	// Leveloader File related error
	private final String ERR_STR_FILE_OPEN = "File Open Error";
	private final String ERR_STR_FILE_WRITE="File Write Error";
	private final String ERR_STR_FILE_READ = "File Read Error";
	private final String ERR_STR_FILE_CREATE = "File Create Error";
	private final String ERR_STR_FILE_INVALID_FORMAT= "Invalid File Format";
	
	// Leveloadar windows related error
	private final String ERR_STR_INVALID_USER_INPUT = "Invalid Input";
	private final String ERR_STR_INVALID_FUTURE_START_TIME="The Future Start Time is not valid";
	private final String ERR_STR_CHANNEL_NOT_SELECTED="At least one channel has to be selected";
	private final String ERR_STR_DATA_CORRECTION_NOT_SELECT = "No Data Correction is selected";
	private final String ERR_STR_ACROBAT_READER_NEEDED = "You need to install the Acrobat Reader to read the help file";
	private final String ERR_STR_HELP_FILE_MISSING = "The help file is missing!";
	private final String ERR_STR_DENSITY_OUT_OF_RANGE = "Density cannot be greater than 1.10 or less than 0.90";
	private final String ERR_STR_TEMP_COMP_OUT_OF_RANGE = "Temperature Coefficient should be between 1 and 3";
    private final String ERR_STR_RAINCAL_OUT_OF_RANGE = "Rain Calibration Constant needs to be greater than 0";
	private final String ERR_STR_RANGE_OUT_OF_RANGE = "Range cannot be greater than 30000 or less than 1";
	private final String ERR_STR_LLI_NOT_SUPPORT =	"Leveloader I does not support this function";
	private final String ERR_STR_INVALID_DIRECTORY_PATH = "Invalid Directory Path";
	private final String ERR_STR_TIMEOUT_RETRY = "Connection Time Out, Retry?";
	private final String ERR_STR_CALIBRATION_TEMP = "Calibration Solution Temperature Error";
	
		// Calibration errors
		private final String ERR_STR_CAL_SOLUTION = "At least one solution is required";
		private final String ERR_STR_CAL_INCORRECT_SOLUTION = "Incorrect or missing calibration solution";
		private final String ERR_STR_CAL_SENSOR = "Sensor needs cleaning/replacement";
		private final String ERR_STR_CAL_SENSOR_FAILED ="Sensor missing or failed";
	// Password errors
		private final String ERR_STR_PASSWORD_NOT_MATCH = "The Confirmed Password does not match with the New Password";
		private final String ERR_STR_INVALID_PASSWORD = "Invalid password";

	// Schedule related error strings
	private final String ERR_STR_EMPTY_SCHEDULE="Schedule cannot be empty";
	private final String ERR_STR_DURATION_NOT_DIVIDE="Duration is not divisible by the interval";
	private final String ERR_STR_PAUSE_CANNOT_BEGIN="Pause cannot be used in the beginning of the schedule, use future start.";
	private final String ERR_STR_OPERATION_MODE="Levelogger in Bootstrap mode";
	/**
	 * Holds the same text as ERR_STR_SCH_READING_MAX further down, so the two fields print
	 * identically.
	 */
	private final String ERR_STR_SCHEDULE_DATA_OVERFLOW="Readings in schedule exceed the maximum";

	//Levelogger appending error
	private final String ERR_STR_APPEND_DATA = "Fail to append data";
	private final String ERR_STR_APPEND_DATA_D_LLG = "Fail to append data - A different Levelogger has been detected!";
	private final String ERR_STR_APPEND_DATA_D_ST = "Fail to append data - A different start time has been detected!";
	private final String ERR_STR_APPEND_DATA_NO_DATA = "Fail to append data - New data is not available in the Levelogger!";
	private final String ERR_STR_MANUAL_CORR="Invalid time selection after barometric compensation";	
	private final String ERR_STR_LTC_SAMPLING_RATE = "Minimum Sampling rate is 5 seconds";
	private final String ERR_STR_LEVELOGGER_NOT_SUPPORT = "Only Levelogger Gold supports this function";
	private final String ERR_STR_PROTOCOL_SUPPORT="SDI-12 protocol is not supported for this logger";
	private final String ERR_STR_NUM_BARO_FILE = "Please select at least one file";
	private final String ERR_STR_ALTITUDE_OUT_OF_RANGE ="Altitude is out of range";
	
	//Levelogger Wizard Windows Error
	private final String ERR_STR_SCH_READING_MAX ="Readings in schedule exceed the maximum";
	
	// Firmware Upgrade ERROR
	private final String ERR_STR_LOGGER_INCOMPATIBLE ="Cannot perform Firmware Upgrade - Hardware incompatible";
	private final String ERR_STR_LOGGER_CHKSUM ="Firmware Upgrade Failed - Checksum Error";
	
	// Warning Message String
	private final String WRN_STR_ERASE_ALL=ifs(OYO_VERSION, "All Data in the Divermate will be erased, continue?", 
			ifs(DIVER_VERSION, "All Data in the S&DL Mini will be erased, continue?", "All Data in the Leveloader will be erased, continue?"));
	private final String WRN_ALTITUDE_MODIFIED = "Altitude has been modified, check altitude";
	private final String INFO_STOP_LOGGING = "Stop logging?";
	private final String INFO_START_LOGGING_NOW = "Start Logging Now?";
	private final String INFO_ENTER_NEW_PASSWORD = "Please enter the new password";
	private final String INFO_PASSWORD_UPDATED =  "Password updated";
	
	/**
	 * Only DIVER_VERSION is tested here, unlike WRN_STR_ERASE_ALL, which tests OYO_VERSION as
	 * well; while it is false this holds the second text.
	 */
	private final String WRN_DATA_WILL_BE_ERASE = 
		ifs(DIVER_VERSION, "All Data in the S&DL Mini will be erased. Continue?", "All Data in the Levelogger will be erased. Continue?");
	private final String WRN_SYNCHRONIZE_TIME = "Do you want to synchronize the logger time to system time?";
	private final String WRN_RT_LOGGER_STOPPED = "Levelogger is stopped!!";
	private final String WRN_OFFSET_IN_CHANNEL_1 = "An Offset value has been indicated in chaanel 1, do you wish to further adjust the datum?";
	private final String WRN_SAVE_DOWNLOAD_FILE = "Do you want to save the downloaded file?";
	private final String WRN_EXPORT_DATA = "Do you want to export the Real Time data?";
	private final String ERROR_STR = "Error";
	private final String WARNING_STR = "Warning";
	private final String INFO_STR = "Information";
	private final String MSG_RG_RANGE_MODIFIED_FILE = "Range has been modified, check range";
	private final String MSG_SAVE_FILE = "Do you want to save the downloaded file";

	// Wizard Message
	private final String STR_USR_MSG_DOWNLOAD_COMPLETED = "Download Completed";
	private final String STR_USR_MSG_ERASE_COMPLETE = "Data Erase Completed";
	/**
	 * The "\n\r" pair splits the notice into two lines, with the newline before the carriage
	 * return.
	 */
	private final String STR_USR_MSG_COND_RANGE_NOTICE = 
		"Users can increase the reading output to 3 decimal places by selecting the 30.000 mS/cm range.\n\r" + 
		"Note that when operating in 30.000 mS/cm range, the LTC will not read above 30.000 mS/cm.";
	private final String STR_USR_MSG_SKIP_LOG = "Do you want to skip the current log and continue?";
	private final String STR_USR_MSG_LEVELOADER_IN_WAIT ="Make sure the Leveloader is in the Wait Wait State";
	
	/**
	 * This line and the next choose their second argument while DIVER_VERSION stays false.
	 */
	private final String MSG_STOP_HINT = ifs(DIVER_VERSION, "Stop the S&DL Mini", "Stop the Levelogger");
	private final String MSG_START_HINT = ifs(DIVER_VERSION, "Start the S&DL Mini", "Start the Levelogger");
	/**
	 * Joined from string literals only, so this and the battery notes below are single
	 * compile-time constant strings.
	 */
	private final String MSG_BAT_WRN_LT_GOLD ="Note: Levelogger Gold battery life is 10 Years, based on 1 reading per minute.\n"
		+ 	"More rapid readings will reduce the battery life.\n"
		+	"eg. Continuous sampling at 1 second = 4 months battery life.\n"
		+	"Continuous sampling at 10 seconds = 3 years battery life.";           
	private final String MSG_BAT_WRN_LT_EDGE = "Note: Levelogger Edge battery life is 10 Years, based on 1 reading per minute.\n"
		+ "More rapid readings will reduce the battery life.\n"
		+ "eg. Continuous sampling at 1 second = 4 months battery life.\n"
		+ "Continuous sampling at 10 seconds = 3 years battery life.";           
	private final String MSG_BAT_WRN_LTCJ ="Note: LTC Jr. battery life is 5 Years, based on 1 reading per 5 minute.\n"
		+ 	"More rapid readings will reduce the battery life.\n"
		+	"eg. Continuous sampling at 5 second = 1 month battery life.\n"
		+	"Continuous sampling at 10 seconds = 2 months battery life.";           
	private final String MSG_BAT_WRN_LTJR ="Note: LT Jr. battery life is 5 Years, based on 1 reading per 5 minute.\n"
		+ 	"More rapid readings will reduce the battery life.\n"
		+	"eg. Continuous sampling at 1 second = 2.5 months battery life.\n"
		+	"Continuous sampling at 10 seconds = 22 months battery life.";   
	private final String MSG_WRN_MEM_DUMP = "Memory Dump is running, Do you still want to close the Window?";
	private final String MSG_WRN_SELF_TEST = "Self Test is running, Do you still want to close the Window?";
	
	}
