/*
 * Holds a channel's id, unit, decimal places and an array of parameter records, and starts from
 * the defaults in LoadDefSettings. SetNumParam replaces the array with n empty slots, and assign
 * copies another instance's fields and array entries into this one.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public class ChSettings {
	String id;
	String Unit;

	ch_param param[];
	int dp, NumParam;
	
	final String DFT_ID = "";
	final String DFT_UNIT = "m";
	final int DFT_DP = 0;
	final int DFT_NUM_PARAM = 0;
	
	class ch_param
	{
		String Desc;
		String Unit;
		double max,min;
		double value;
		int dp;
	}	
	ChSettings()
	{
		param = null;
		NumParam = 0;
		LoadDefSettings();
	}
	
	final void LoadDefSettings()
	{
		id = DFT_ID;
		Unit = DFT_UNIT;
		dp = DFT_DP;
		SetNumParam(DFT_NUM_PARAM);
	}
	void SetNumParam(int n)
	{
		if (param != null)
		{
			param = null;
			NumParam = 0;		
		}
		
		if (n>0)
		{
			NumParam = n;
			param = new ch_param[n];
		}				
	}
	void assign(ChSettings s)
	{
		this.id = s.id;
		this.Unit = s.Unit;
		this.dp = s.dp;
		
		this.SetNumParam(s.NumParam);	
		// System.arraycopy copies references, so both objects then share the same ch_param
		// elements.
		if (s.NumParam > 0)
			System.arraycopy (s.param,0,this.param,0,s.NumParam);
	}
}
