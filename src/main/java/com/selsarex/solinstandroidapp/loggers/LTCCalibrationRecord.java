/*
 * Holds one calibration record decoded from a 64-byte slot: a date, then float constants, 16-bit
 * references and 24-bit readings, three of each, or four for EDGE_LTC and LTC_5 loggers. The
 * constructor sizes the arrays from the logger type, and updateCalibrationRecord fills them in
 * place.
 */
package com.selsarex.solinstandroidapp.loggers;

import com.selsarex.solinstandroidapp.hwlogger.MemoryMap;

import java.util.Date;

/**
 * Storage class for calibration record
 *
 */
public class LTCCalibrationRecord {

	private final float[] kConstant;
	private final short[] reference;
	private final int[] readings;
	private Date calibrationDate;
	private int numKConstants = 3;
		
	public LTCCalibrationRecord(LoggerType loggerType) {
		if(loggerType == LoggerType.EDGE_LTC || loggerType == LoggerType.LTC_5) {
			numKConstants = 4;
		}
		
		kConstant = new float[numKConstants];
		reference = new short[numKConstants];
		readings = new int[numKConstants];
	}
	
	public boolean updateCalibrationRecord(byte[] data) {
		// Four zero bytes where the date sits mark an empty slot and leave the record untouched.
		if(data[0] != 0x00 || data[1] != 0x00 || data[2] != 0x00|| data[3] != 0x00) {
			calibrationDate = MemoryMap.getDate(data, 0); 		
			
			for(int current = 0; current < numKConstants; current++) {
				kConstant[current] = MemoryMap.get32bitBinaryToFloat(data, 4 + current * 4);
			}
			
			for(int current = 0; current < numKConstants; current++) {
				reference[current] = MemoryMap.get16bitBinaryToInt(data,4 + 4 * numKConstants + current * 2);
			}
			
			// readings start after room for four references
			for(int current = 0; current < numKConstants; current++) {
				// With four constants, references start at 20 and readings at 20 + 8 = 28, so
				// reading 2 sits at 34.
				readings[current] = MemoryMap.get24bitBinaryToInt(data,4 + 4 * numKConstants + 8 + current * 3);
			}
			
			return true;
		}
		
		return false;
	}

	public Date getCalibrationDate() {
		return calibrationDate;
	}

	public int getNumKConstants() {
		return numKConstants;
	}

	public int[] getReadings() {
		return readings;
	}

	public short[] getReference() {
		return reference;
	}

	public float[] getkConstant() {
		return kConstant;
	}
}
