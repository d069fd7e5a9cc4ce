/*
 * Decodes the fields of a K command reply from a ByteStreamReader in a fixed order: five float
 * fields, the hardware version, two skipped characters and the logger ID character, then a tail
 * that depends on the ID. The read order must match the reply layout, because each reader call
 * consumes input.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import java.util.Date;
import java.util.GregorianCalendar;

public class K_cmd_param {
	public float Current;
	public float Voltage;
	public float Temperature;
	public float SW_Ver;
	public float BL_Ver;
	public int HW_Ver;
	public String Logger5_ID;
	public char Logger_proto;
	public char Logger_ID;
	public Date CalDate;
	
	public K_cmd_param(ByteStreamReader reader){
		Current = reader.GetFloatStr();
		Voltage = reader.GetFloatStr();
		Temperature = reader.GetFloatStr();
		SW_Ver = reader.GetFloatStr();
		BL_Ver = reader.GetFloatStr();
		HW_Ver = (int)reader.GetFloatStr(false);
		reader.GetChar();
		reader.GetChar();
		Logger_ID = reader.GetChar();
		// 5-series loggers report a two character ID starting with 'X'
		if(Logger_ID == 'X'){
			char proto = reader.GetChar();
			Logger5_ID = String.valueOf(Logger_ID) + proto;
			if(proto == LoggerDef.LLG_K_CMD_HWID_LTCG){
				reader.GetChar();
				CalDate = reader.GetDateStr();
			}
		}else if(Logger_ID == LoggerDef.LLG_K_CMD_HWID_LTCJ){
			reader.GetChar();
			CalDate = reader.GetDateStr();
		}else{
			CalDate = new GregorianCalendar(1970, 1, 1, 0, 0).getTime();
		}
	}
}
