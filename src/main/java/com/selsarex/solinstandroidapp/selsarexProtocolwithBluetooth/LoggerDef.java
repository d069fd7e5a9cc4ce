/*
 * Declares hardware ID codes, buffer length constants and a per-type password lookup. The single
 * characters are logger ID values compared in K_cmd_param. Each two-character string is 'X'
 * followed by a single-character code, matching how K_cmd_param builds Logger5_ID.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import com.selsarex.solinstandroidapp.loggers.DataLogger;

public class LoggerDef {
	public static final char LLG_K_CMD_HWID_VENT = 'V';
	public static final char LLG_K_CMD_HWID_LT = 'S';
	public static final char LLG_K_CMD_HWID_OYO = 'O';
	public static final char LLG_K_CMD_HWID_OYO_COND = 'E';     // OYO conductivity
	public static final char LLG_K_CMD_HWID_LTCG = 'D';
	public static final char LLG_K_CMD_HWID_RL = 'R';
	public static final char LLG_K_CMD_HWID_LLJ = 'J';
	public static final char LLG_K_CMD_HWID_LTCJ = 'C';
	public static final char LLG_K_CMD_HWID_LEVELVENT = 'W';
	/**
	 * For example, "XD" pairs with LLG_K_CMD_HWID_LTCG ('D'), the case where K_cmd_param goes on
	 * to read a calibration date.
	 */
	public static final String LLG_K_CMD_HWID_L5JR = "XJ";  
	public static final String LLG_K_CMD_HWID_L5RL = "XR";  
	public static final String LLG_K_CMD_HWID_L5LTC= "XD";   
	public static final String LLG_K_CMD_HWID_L5LT= "XS"; 
	public static final String LLG_K_CMD_HWID_L5AVENT= "XV"; 
	public static final String LLG_K_CMD_HWID_L5LVENT= "XW";       

	/**
	 * These are not final, so any code can change them, and LL_func.Info_FLASH_param uses them to
	 * size its arrays.
	 */
	public static int FH_MODEL_NUMBER_LENGTH = 8;
	public static int CAL_CONSTANT_LENGTH = 230;
	public static int FH_S_VERSIOM_LENGTH = 2;


	/** return the 5-series password in string hex format */
	public static String L5Password(DataLogger params){
		String sPW;
		// Each case sets a different hex string with a "0x" prefix, and the default branch covers
		// any other logger type, including ones that are not 5-series.
		switch(params.getLoggerType()){
		case LTC_5: 
			sPW="0x8E94F7F7";
			break;
		case LT_JR_5: 
			sPW="0x19D24985";
			break;
		case RAINLOGGER_5: 
			sPW="0xFA91C5FD";
			break;
		case AQUAVENT_5: 
			sPW="0xB41D3112";
			break;
		case LEVELVENT_5: 
			sPW="0x3E8DB87C";
			break;
		default:
			sPW="0xABDBA8A7";
			break;
		}
		return sPW;
	}
}
