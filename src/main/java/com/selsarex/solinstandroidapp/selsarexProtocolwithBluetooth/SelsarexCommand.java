/*
 * Builds one binary request frame for the logger and checks the reply as it arrives. The
 * constructor fills txBuffer once and precomputes the expected reply BCC and reply length. sendTo
 * then waits while parseReply, fed with received chunks from elsewhere, appends them to rxBuffer
 * and validates them byte by byte. sendTo returns null, so results are read afterwards from
 * getError and the rx accessors.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public class SelsarexCommand extends ProtocolCommand {
	
	protected byte txBuffer[] = new byte[1024];
	
	protected byte rxBuffer[] = new byte[1024];
	
	protected int rxSize = 0;

	protected int txSize;
	
	private int cmdSize;
	
	private int expectedBCC;

	private int BCC = 0;
	
	private int CRC = 0;
	
	protected int parseIndex = 0;
	
	private Errors.ERROR error = Errors.ERROR.SUCCESS;
	
	private int rxTimeout;

	private String cmdName;

	public SelsarexCommand(Logger delegate, char cmd, int addr, byte[] data, int timeout) {
		cmdName = String.valueOf(cmd);
		rxTimeout = timeout;
		if(data == null) {
			data = new byte[0];
		}
		
		// The 'v' payload is reframed first, so getRXSize and the CRC both see the framed form.
		if(cmd == 'v') {
			data = formatVCmdData(data);
		}
		
		cmdSize = delegate.getRXSize(cmd, data);
		
		// Addresses above 0xFF switch the letter to upper case and use a three-byte address;
		// otherwise the letter is lower case with a one-byte address. '[' and ']' have no case, so
		// they always take one byte.
		if(addr > 0xFF) {
			cmd = Character.toUpperCase(cmd);
		}
		else {
			cmd = Character.toLowerCase(cmd);
		}
		
		txBuffer[0] = 0x00;
		
		txBuffer[1] = (byte) cmd;
		
		txSize = 2;
		
		if(Character.isLowerCase(cmd) ||(cmd == '[' || cmd == ']')) {
			AddInteger(addr, 1);
		}
		else {
			AddInteger(addr, 3);
		}
			
		System.arraycopy(data, 0, txBuffer, txSize, data.length);
		
		txSize += data.length;
		
		// The CRC covers the 0x00 lead byte, the command, the address and the data, and is
		// appended MSB first. For example, 'e' at address 1 with no data gives 00 65 01 plus two
		// CRC bytes, so txSize is 5.
		int crc = GenerateCRC16(txBuffer, txSize);
		
		AddInteger(crc, 2);
		
		// The reply's first byte must equal the low 8 bits of the sum of every sent byte, CRC
		// included.
		expectedBCC = GenerateBCC(txBuffer, txSize);
		
	}

	/**
	 * Strips trailing CR and LF bytes, keeps at most 254, prefixes the count plus one and appends
	 * 0x0A 0x0D. For example, AB followed by CR LF becomes 3, 'A', 'B', 0x0A, 0x0D.
	 */
	private byte[] formatVCmdData(byte[] data) {
		int lastByte = data.length;
		while(lastByte > 0 && ((data[lastByte - 1] == 0x0D) || (data[lastByte - 1] == 0x0A))) {
			lastByte--;
		}
		int bytesWritten = Math.min(lastByte, 0xFE);
		byte[] newData = new byte[bytesWritten + 3];
		newData[0] = (byte) (bytesWritten + 1);
		System.arraycopy(data, 0, newData, 1, bytesWritten);
		newData[newData.length - 2] = 0x0A;
		newData[newData.length - 1] = 0x0D;
		return newData;
	}

	public String getCommandName() {
		return cmdName;
	}

	public char[] getTxBuffer() {
		
		char[] cmdBytes = new char[txSize];
		for(int i = 0; i < txSize; i++) {
			cmdBytes[i] = (char) (txBuffer[i] & 0xFF);
		}
		return cmdBytes;
		
	}

	public char[] getRxBuffer() {
		
		char[] rxBytes = new char[rxSize];
		for(int i = 0; i < rxSize; i++) {
			rxBytes[i] = (char) (rxBuffer[i] & 0xFF);
		}
		return rxBytes;
	}	
	
	public char[] getRxData() {
		
		if(rxSize < 3) {
			return new char[0];
		}
		// The leading BCC byte and the two trailing CRC bytes are dropped, leaving only the data.
		int cmdByteCount = 3;
		int rxDataSize = rxSize - cmdByteCount;
		
		char[] rxData = new char[rxDataSize];
		
		System.arraycopy(getRxBuffer(), 1, rxData, 0, rxDataSize);
		
		return rxData;
		
	}

	@Override
	public Errors.ERROR getError() {
		return error;
	}
	
	private void initParse() {
		parseIndex = 0;
		rxSize = 0;
		BCC = 0;
		CRC = 0;
		error = Errors.ERROR.SUCCESS;
	}

	public String sendTo() {
		initParse();
		long timeout = System.currentTimeMillis() + rxTimeout;
		try {
			// Waits up to rxTimeout ms, polling every 10 ms, for any received bytes. If none
			// arrive, the error is LOGGER_COM_TIME_OUT.
			while(rxSize == 0 && System.currentTimeMillis() < timeout) {
				Thread.sleep(10);
			}
			
			if(rxSize == 0) {
				error = Errors.ERROR.LOGGER_COM_TIME_OUT;
			}
		} catch (InterruptedException e) {
			System.err.println(e.getMessage());
		}
		
		// Then allows 350 ms more for the full cmdSize bytes; parseReply may enlarge cmdSize for
		// 'v' and 'g'.
		timeout = System.currentTimeMillis() + 350;
		try {
			while(rxSize < cmdSize && System.currentTimeMillis() < timeout) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			System.err.println(e.getMessage());
		}
		// Some bytes but fewer than expected is a truncated reply.
		if(error == Errors.ERROR.SUCCESS && rxSize < cmdSize) {
			error = Errors.ERROR.INVALID_DATA;
		}
		
		return null;
	}
	
	/**
	 * Returns the next received byte as 0 to 255, or -1 once every received byte has been
	 * consumed.
	 */
	private int GetChar() {
	    int tempCHAR;

	    if (parseIndex < rxSize) {
	    	tempCHAR = rxBuffer[parseIndex++];
	    	if(tempCHAR < 0) {
	    		tempCHAR += 256;
	    	}
	    	return tempCHAR;
	    }
	   return -1;
	}

	@Override
	public boolean parseReply(byte[] buffer, int size) {
		// Chunks are appended, so parsing resumes at parseIndex from one call to the next.
		System.arraycopy(buffer, 0, rxBuffer, rxSize, size);
		rxSize += size;
		
		while(parseIndex < rxSize) {
			if(parseIndex == 0) {
				/* BCC */
				BCC = GetChar();
				// A BCC mismatch is recorded, but parsing continues; only a CRC error or extra
				// bytes make the method return false.
				if(BCC != expectedBCC) {
					error = Errors.ERROR.BCC_ERROR;
				}
			}
			else if(parseIndex == 1 && txBuffer[1] == 'v') {
				// The reply's second byte is a length. A length of 3 gives cmdSize 8, with bytes 2
				// to 5 as data and bytes 6 and 7 as the CRC.
				cmdSize = GetChar() + 5;
			}
			else if(parseIndex == 1 && txBuffer[1] == 'g') {
				// The second byte counts three-byte items: a count of 2 gives cmdSize 10.
				cmdSize = GetChar() * 3 + 4;
			}
			else if(parseIndex < cmdSize - 2) {
				/* Data */
				GetChar();
			}
			else if(parseIndex == cmdSize - 2) {
				/* MSB of CRC */
				CRC = GetChar();
			}
			else if(parseIndex == cmdSize - 1) {
				CRC = (CRC << 8) | GetChar();
				// The reply CRC covers everything before its own two bytes, the BCC byte included.
				int checkCRC = GenerateCRC16(rxBuffer, rxSize - 2);
				if(CRC != checkCRC) {
					error = Errors.ERROR.CRC_ERROR;
					return false;
				}
			}
			else {
				error = Errors.ERROR.LOGGER_COM_ERROR;
				return false;
			}
		}
		return true;
	}

	/* Block Check Character (= checksum)
	 * Sum the first length bytes and keep the low 8bits of the sum.
	 */
    private static int GenerateBCC(byte[] data, int length) {
	    int I, BCC;
	    
	    BCC = I = 0;
	   
	    while(I < length) {
	    	int ch = data[I];
	    	if(ch < 0) {
	    		ch += 256;
	    	}
	        BCC += ch;
	        I++;
	    }
	    
	    BCC &= 0xFF;
	    
	    return BCC;
	}
	
	/*****************************************************************************/
	/* Cyclical Redundancy Check
	 *	x^16 + x^15 + x^2 + 1 CRC 16
	 */
    private static int GenerateCRC16(byte[] data, int length) {
	    int I, J, temp, CRC;
	    
	    I = CRC = 0;
	    
	    while(I < length) {
	        temp = data[I++];
	        if(temp < 0) {
	        	temp += 256;
	        }
	        CRC = CRC ^ temp;
	        J = 0;
	        while(J < 8) {
	            if((CRC & 0x01) != 0) {
	                // 0xA001 is the bit-reversed form of that polynomial. Processing LSB first
	                // from a zero start keeps the result within 16 bits.
	                CRC = (CRC >> 1) ^ 0xA001;
	            }
	            else CRC = CRC >> 1;
	            J++;
	        }
	    }
	    
	    return CRC;
	}
	
	private void AddInteger(int val, int len) {
		// Writes val big-endian into the next len bytes and advances txSize. A len outside 1 to 4
		// writes nothing.
		if(len == 4) {
			txBuffer[txSize] = (byte) ((val >> 24) & 0xFF);
		    txBuffer[txSize + 1] = (byte) ((val >> 16) & 0xFF);
		    txBuffer[txSize + 2] = (byte) ((val >> 8) & 0xFF);
		    txSize+=4;
		    txBuffer[txSize - 1] = (byte) (val & 0xFF);
		}
		else if(len == 3) {
			txBuffer[txSize] = (byte) ((val >> 16) & 0xFF);
		    txBuffer[txSize + 1] = (byte) ((val >> 8) & 0xFF);
		    txSize+=3;
		    txBuffer[txSize - 1] = (byte) (val & 0xFF);
		}
		else if(len == 2) {
			txBuffer[txSize] = (byte) ((val >> 8) & 0xFF);
		    txSize+=2;
		    txBuffer[txSize - 1] = (byte) (val & 0xFF);
		}
		else if(len == 1) {
		    txBuffer[txSize++] = (byte) (val & 0xFF);
		}
	}

}
