/*
 * Reads values one char at a time from a fixed char array through one cursor, pos, which every
 * method shares and advances. A read past the end returns 0 instead of failing. Integers are read
 * big-endian. The text readers parse signed decimals and date stamps of up to 19 non-letter chars,
 * and UnGet steps back one char.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class ByteStreamReader {
	char buf[];
	int pos, len;
	
	public ByteStreamReader(char[] b) {
		buf = b;
		pos = 0;
		len = b.length;
	}
	
	int GetByte() {
		if (pos < len) {
			return buf[pos++];
		}
		else
			return 0;
	}
	char GetChar() {
		return (char)GetByte(); 
	}
	
	int Get3() {
		// Java evaluates the operands from left to right, so the first char read becomes the
		// highest byte; the values 1, 2, 3 give 66051.
		return (GetByte()<<8|GetByte())<<8|GetByte();
	}
	int Get4() {
		return (Get3()<<8)|GetByte();	
	}
	float GetFloatStr() {
		return GetFloatStr(true);
	}
	float GetFloatStr(boolean unit) {
		float val = 0f;
		
		StringBuilder str = new StringBuilder();
		
		char c = ' ';
		// i counts the chars scanned, so the search stops at len even though reads there return 0.
		int i = pos;
		
		// skip forward to the sign that starts the number
		while (i < len) {
			c = GetChar();
			if (c=='+'||c=='-')
				break;
			i++;
		}
		
		if (c=='+'||c=='-'){
			str.append(c);
			c = GetChar();
			while (Character.isDigit(c)) {
				str.append(c);
				c = GetChar();
			}
			if (c=='.') {
				str.append(c);
				c = GetChar();
			}
			while (Character.isDigit(c)) {
				str.append(c);
				c = GetChar();
			}
			
			try {
				val = Float.parseFloat(str.toString());
			} catch (NumberFormatException e) {
				// A sign with no digits, such as a hyphen in text, reads as 0.
			}
			
			// skip the unit text that follows the value
			if (unit)
				while(Character.isLetter(c)||Character.isSpaceChar(c))
					c = GetChar();
			// Steps back over the char that ended the number or the unit, so the next read starts
			// on it.
			UnGet();
		}
		
		return val;
	}
	
	Date GetDateStr() {
		
		
		char c;
		int k = 0;
		SimpleDateFormat df;
		Date dt;
		
		df =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		StringBuilder s = new StringBuilder();
	    c = GetChar();
		
		while (!Character.isLetter(c) && k < 19) {
		  s.append(c);
		  
		  c = GetChar();
		  k++;
		}
	
		try {
				dt = df.parse(s.toString());
		} catch (ParseException e) {
				// GregorianCalendar months count from zero, so this fallback date is 1 February
				// 1970.
				dt = (new GregorianCalendar(1970,1,1,0,0)).getTime();
		}
		
		return dt;
	}
	String GetDateString() {
		char c;
		int k = 0;

		StringBuilder sb = new StringBuilder();
		c = GetChar();
		while (!Character.isLetter(c) && k < 19) {
			  sb.append(c);
			  k++;
			  c = GetChar();
			}
		return sb.toString();
	}
	void UnGet() {
		if (pos > 0)
			pos--;
	}
}
