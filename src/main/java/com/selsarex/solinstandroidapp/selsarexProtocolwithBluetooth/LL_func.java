/*
 * Holds unit label strings and plain field holders for logger replies. Of these, only M_cmd_param
 * has a constructor that reads from a ByteStreamReader; the rest just declare fields. All holders
 * are non-static inner classes, so each instance needs an enclosing LL_func instance.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public class LL_func {
	
	public static final String STR_VOLT_UNIT      = "V";
	public static final String STR_CUR_UNIT       = "mA H";
	public static final String STR_TEMP_UNIT      = "Deg C";
	public static final String STR_CUR_UNIT2      = "mAH";
	public static final String STR_TEMP_UNIT2     = "\ufffdC";
	public static final String STR_SW_VER         = "SW";
	public static final String STR_BL_VER         = "BL";
	public static final String STR_HW_VER         = "HW";
	public static final String STR_LTC_CD         = "CD";
	
	/**
	 * Base holder with a 10-character unit buffer; each subclass adds one value field of its own
	 * type.
	 */
	public class ST_Data{
		char[] Unit = new char[10];
	};
	
	public class ST_Data_Char extends ST_Data{
		char[] date_time = new char[20];
	};
	
	public class ST_Data_Float extends ST_Data{
		float f_val;
	};
	
	public class ST_Data_Int extends ST_Data{
		int i_val;
	};
	
	/**
	 * Unlike the top-level K_cmd_param, this version keeps the protocol, software version and
	 * calibration date as fixed-size char arrays, and it has no code that fills them.
	 */
	public class K_cmd_param{
		float Current;
		float Voltage;
		float Temperature;
		float SW_Ver;
		float BL_Ver;
		int HW_Ver;
		char Logger_ID;
		char[] SW_m_ver = new char[6];
		char[] Logger_proto = new char[5];
		char[] CalDate = new char[25];
	}
	
	public class LLDR_FlashInfo{
		int PW;//password(pvs_Password)
		char HW_ID;
		char HW_VER;
		int Ser;
		float SW_Ver;
		float BL_Ver;
		int info_Chksum;
		int F_Chksum;
		int BL_Chksum;
	}
	
	public class M_cmd_param{
		int pvs_Log_St_Addr;
		int pvs_Hdr_ID;
		int pst_Log_St_Addr;
		int pst_Log_ED_Addr;
		int pst_Log_line;
		int unused_mem;
		int pst_status;
		int st_time;
		int sp_time;
		
		/**
		 * Consumes the reply in the same order as the top-level M_cmd_param, so both must change
		 * together if the layout changes.
		 */
		M_cmd_param(ByteStreamReader reader){
			pvs_Log_St_Addr = reader.Get3();
			pvs_Hdr_ID = Utility.CharNum(reader.GetChar());
			pst_Log_St_Addr = reader.Get3();
			pst_Log_ED_Addr = reader.Get3();
			pst_Log_line = reader.Get3();
			unused_mem = reader.Get3();
			pst_status = reader.GetChar();
			st_time = reader.Get4();
			sp_time = reader.Get4();
		}
	}
	
	
	public class BL_param{
		public int BL_chksum;
		public float BL_ver;
	}
	
	public class time_ppm_param{
		float ppm;
		float p1;
		float p2;
		float p3;
		float Temperature;
	}
	
	public class Info_FLASH_param{
		/**
		 * The array lengths come from non-final static fields in LoggerDef, so they are read each
		 * time an instance is built, and a changed value only affects later instances.
		 */
		char[] Model_Num = new char[LoggerDef.FH_MODEL_NUMBER_LENGTH];
		char[] SW_Rev = new char[LoggerDef.FH_S_VERSIOM_LENGTH];
		char[] CalConstant = new char[LoggerDef.CAL_CONSTANT_LENGTH];
		char HW_ID;
		char HW_Rev;
		int Info_Flash_chksum;
		int Serial;
		int Password;
		int PGM_chksum;
		
		Info_FLASH_param(){}
	};
}
