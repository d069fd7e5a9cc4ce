package com.selsarex.solinstandroidapp.loggers;

import java.util.Date;

import utility.UTCTimeZoneDate;

/**
 * This class refers to HW logger datalog file properties
 *
 */
public class LLFile {
	/**
	 * Plain property holder for an imported datalog file.
	 */
	private String location;
	private int sn;
	private Date startDate;
	private Date importDate;
	private int numLog;
	private String outputFileName;

	/**
	 * startDate stays null until set; importDate defaults to UTCTimeZoneDate.UTCTimeZoneNow() at
	 * construction.
	 */
	public LLFile() {
		location = "";
		sn = 0;
		importDate = UTCTimeZoneDate.UTCTimeZoneNow();
		numLog = 0;
		outputFileName = "";
	}

	public Date getImportDate() {
		return importDate;
	}

	public String getLocation() {
		return location;
	}

	public int getNumLog() {
		return numLog;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public int getSn() {
		return sn;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setImportDate(Date importDate) {
		this.importDate = importDate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNumLog(int numLog) {
		this.numLog = numLog;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * The text a log file list shows: the name the file was saved under, or, for a file that was
	 * never saved (the imported samples), its location and start date.
	 */
	@Override
	public String toString() {
		if (outputFileName != null && !outputFileName.isEmpty()) {
			return new java.io.File(outputFileName).getName();
		}
		return location + " " + new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(startDate);
	}
}
