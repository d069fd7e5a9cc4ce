/*
 * Decodes an M command reply from a ByteStreamReader in a fixed order. The header ID goes through
 * Utility.CharNum, while pst_status keeps the raw character code.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public class M_cmd_param {
	public int pvs_Log_St_Addr;
	public int pvs_Hdr_ID;
	public int pst_Log_St_Addr;
	public int pst_Log_ED_Addr;
	public int pst_Log_line;
	public int unused_mem;
	public int pst_status;
	public int st_time;
	public int sp_time;
	
	public M_cmd_param(ByteStreamReader reader){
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
