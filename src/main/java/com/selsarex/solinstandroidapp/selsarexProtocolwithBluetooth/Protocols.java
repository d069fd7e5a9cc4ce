/*
 * Transport contract for logger commands. Callers send a command with an int parameter or a byte
 * payload, then read the reply as chars, bytes or a string. Error state, delays and retry count
 * are set and read here. setLogger takes the Logger whose table supplies command arguments, reply
 * timeouts and reply sizes.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public interface Protocols {

	/**
	 * Returns RX data buffer
	 */
	public abstract char[] GetRxBuffer();
	/**
	 * Returns TX data buffer 
	 */
	public abstract char[] GetTxBuffer();
	/**
	 * The second overload also carries a byte payload along with the parameter.
	 */
	public abstract int SendCommand(char cmd, int data);
	public abstract int SendCommand(char command, int parameter, byte[] data);
	public abstract char[] GetData();    
	public abstract byte[] GetByteData();
	
	public abstract Errors.ERROR GetError();
	public abstract String GetProtocolName();
	public abstract int GetTxDelay();

	public abstract void    SetTxDelay (int txdelay);
    public abstract void    SetRxDelay (int rxdelay);
    public abstract void    SetRetryCount(int retry);
    
    
	public abstract int GetRxDelay();
	public abstract int GetRetryCount();
	public abstract String GetDataString();
	
	public abstract void SetError(Errors.ERROR inErr);

	/**
	 * Computes the CRC16 checksum
	 */
	int GenerateCRC16(byte[] data,int end);
	
	/**
	 * Like each member of an interface, this and the checksum helpers are implicitly public and
	 * abstract, even without the modifiers.
	 */
	int ParseCommand(byte[] data,int end);
	
	public abstract void setLogger(Logger logger);
	
	
	int GenerateBCC(byte[] data,int end);
	
	byte[] IntToByte(int data,int size);

	
}
