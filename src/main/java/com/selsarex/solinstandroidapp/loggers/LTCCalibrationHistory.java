/*
 * Splits a raw calibration area into up to 16 records of 64 bytes each, keeps the ones that hold
 * data, and orders them from oldest to newest calibration date.
 */
package com.selsarex.solinstandroidapp.loggers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class to keep record of LTC calibration history and
 * update/read from records
 */
public class LTCCalibrationHistory {

	public final int maximumNumberOfRecord = 16;
	public final int calibrationRecordLength = 64;
	
	private ArrayList<LTCCalibrationRecord> calibrationRecords;
	private final LoggerType loggerType;
	
	public LTCCalibrationHistory(LoggerType loggerType) {
		this.loggerType = loggerType;
	}
	
	public void updateCalibrationHistory(byte[] data) {
		calibrationRecords = new ArrayList<LTCCalibrationRecord>(); 
		
		for(int current = 0; current < maximumNumberOfRecord; current++) {
			LTCCalibrationRecord record = new LTCCalibrationRecord(loggerType);
			
			// Each slot is bytes current*64 up to (current+1)*64, so slot 3 covers 192..255;
			// records whose first four bytes are zero are rejected.
			if(record.updateCalibrationRecord(Arrays.copyOfRange(data, current * calibrationRecordLength, (current+1) * calibrationRecordLength))) {
				calibrationRecords.add(record);
			}
		}
		
		calibrationRecords.sort((o1, o2) -> {
			if(o1.getCalibrationDate().before(o2.getCalibrationDate())) {
				return -1;
			} else if(o1.getCalibrationDate() == o2.getCalibrationDate()) {
				return 0;
			}
			
			return 1;
		});
	}
	
	/**
	 * Null until updateCalibrationHistory has run.
	 */
	public ArrayList<LTCCalibrationRecord> getCalibrationRecords(){
		return calibrationRecords;
	}	
}
