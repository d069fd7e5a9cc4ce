/*
 * Builds a DataLogger filled with fixed default values for a new, empty logger. newDataLogger
 * copies the device fields from the constants below and sets up two channels: a level channel with
 * one offset parameter, and a temperature channel with none. All defaults are private constants
 * here, so changing one means editing a single line.
 */
package com.selsarex.solinstandroidapp.db;

import com.selsarex.solinstandroidapp.loggers.BufferType;
import com.selsarex.solinstandroidapp.loggers.DataLogger;
import com.selsarex.solinstandroidapp.loggers.LLChannel;
import com.selsarex.solinstandroidapp.loggers.LLChannelParam;
import com.selsarex.solinstandroidapp.loggers.LLParamType;
import com.selsarex.solinstandroidapp.loggers.LLRate;
import com.selsarex.solinstandroidapp.loggers.LoggerChannelType;
import com.selsarex.solinstandroidapp.loggers.LoggerType;
import com.selsarex.solinstandroidapp.loggers.LoggerUnits;
import com.selsarex.solinstandroidapp.loggers.LoggingStatus;
import com.selsarex.solinstandroidapp.loggers.SampleModeType;

import java.util.Date;

/**
 * This class stores the DataLogger object default settings for a new empty
 * DataLogger
 * 
 */
public class DefaultSettings {
	// Default DataLogger Configurations
	private static final int BATTERY_LEVEL = 90;

	private static final String CH1_DESC = "Level";

	private static final int CH1_DP = 3;

	private static final double CH1_PARAM_VAL = 0.0;

	private static final String CH2_DESC = "Temperature";

	private static final int CH2_DP = 3;

	private static final double EVENT_THRESHOLD = 1.0;

	private static final double FW_VERSION = 2.0;

	private static final double HW_VERSION = 3.0;

	private static final boolean IS_CONNECTED = false;

	private static final double LATITUDE = 43.6528;

	private static final String LOCATION = "";

	private static final double LONGITUDE = -79.9021;

	private static final String MODEL_NUMBER = "M10";

	private static final String OUTPUT_FILE = "";

	private static final String PROJECT_ID = "Project";

	private static final boolean REPEAT_SCHEDULE = false;

	private static final int SAMPLE_RATE = 1000;

	private static final int SERIAL_NUMBER = 1234567;

	private static final BufferType BUFFER_MODE = BufferType.SLATE_MODE;

	/**
	 * Each Date constant is created once, when the class initializes. So every logger from
	 * newDataLogger gets that same class-load time for its start, fixed start, stop, import and
	 * last-used dates, not the time of the call.
	 */
	private static final Date END_DATE = new Date();

	private static final LoggerChannelType EVENT_CHANNEL = LoggerChannelType.LEVEL;

	private static final Date FIXED_START_DATE = new Date();

	private static final Date IMPORT_DATE = new Date();

	private static final Date LAST_USED = new Date();

	private static final LoggingStatus LOGGING_STATUS = LoggingStatus.STOPPED;

	private static final LoggerType LOGGER_TYPE = LoggerType.EDGE_LT;

	private static final SampleModeType SAMPLE_MODE = SampleModeType.LINEAR;

	private static final Date START_DATE = new Date();
	
	private static final LoggerUnits CH1_UNITS = LoggerUnits.METER;
	
	private static final LoggerUnits CH2_UNITS = LoggerUnits.DEGC;
	
	private static final LLParamType CH1_PARAM_TYPE = LLParamType.OFFSET;
	
	/**
	 * Aliases CH1_UNITS, so the offset parameter always uses channel 1's unit.
	 */
	private static final LoggerUnits CH1_PARAM_UNITS = CH1_UNITS;
	
	/*
	 * Create new DataLogger with default settings 
	 */
	public static DataLogger newDataLogger() {
		// The type passed here equals LOGGER_TYPE, which is set again below.
		DataLogger customLogger = new DataLogger(LoggerType.EDGE_LT);

		// Set values
		customLogger.setBatteryLevel(BATTERY_LEVEL);
		customLogger.setBufferMode(BUFFER_MODE);
		customLogger.setStopDate(END_DATE);
		customLogger.setEventChannel(EVENT_CHANNEL);
		customLogger.setEventThreshold(EVENT_THRESHOLD);
		customLogger.setFixedStartDate(FIXED_START_DATE);
		customLogger.setFwVersion(FW_VERSION);
		customLogger.setHwVersion(HW_VERSION);
		customLogger.setImportDate(IMPORT_DATE);
		customLogger.setConnected(IS_CONNECTED);
		customLogger.setLastUsed(LAST_USED);
		customLogger.setLatitude(LATITUDE);
		customLogger.setLocation(LOCATION);
		// A new logger starts with status STOPPED and is marked as not connected.
		customLogger.setLoggingStatus(LOGGING_STATUS);
		customLogger.setLoggerType(LOGGER_TYPE);
		customLogger.setLongitude(LONGITUDE);
		customLogger.setModelNumber(MODEL_NUMBER);
		customLogger.setOutputFileName(OUTPUT_FILE);
		customLogger.setProjectID(PROJECT_ID);
		customLogger.setRepeatSchedule(REPEAT_SCHEDULE);
		customLogger.setSampleMode(SAMPLE_MODE);
		// SAMPLE_RATE is wrapped in an LLRate rather than passed as a plain int.
		customLogger.setSampleRate(new LLRate(SAMPLE_RATE));
		customLogger.setSerialNumber(SERIAL_NUMBER);
		customLogger.setStartDate(START_DATE);

		// The constructor already made its default channels; these replace them.
		customLogger.clearChannels();
		// Add default channel settings
		LLChannel mCH1 = new LLChannel();
		// Level channel: unit METER, three decimal places and type LEVEL; it is added before
		// channel 2.
		mCH1.setDescription(CH1_DESC);
		mCH1.setUnit(CH1_UNITS);
		mCH1.setDecimalPrecision(CH1_DP);
		mCH1.setChannelType(LoggerChannelType.LEVEL);
		customLogger.addChannel(mCH1);
		// CH1 Parameters
		LLChannelParam mParam = new LLChannelParam();
		// The parameter type is stored as the enum's name string, here OFFSET, not as the enum
		// value.
		mParam.setParamType(CH1_PARAM_TYPE.name());
		mParam.setValue(CH1_PARAM_VAL);
		mParam.setUnit(CH1_PARAM_UNITS);
		// Channel 1 gets exactly one parameter; channel 2 gets none.
		mCH1.getParamList().add(mParam);
		
		// Add default channel settings
		LLChannel mCH2 = new LLChannel();
		// Temperature channel with unit DEGC, three decimal places and type TEMPERATURE.
		mCH2.setDescription(CH2_DESC);
		mCH2.setUnit(CH2_UNITS);
		mCH2.setDecimalPrecision(CH2_DP);
		mCH2.setChannelType(LoggerChannelType.TEMPERATURE);
		customLogger.addChannel(mCH2);

		// A new DataLogger is built on every call.
		return customLogger;
	}

}
