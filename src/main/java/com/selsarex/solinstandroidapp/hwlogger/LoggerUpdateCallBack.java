/*
 * Lists the notifications that logger hardware code delivers to a listener. They cover self-test,
 * calibration, samples, real-time readings, parameter reads and writes, time, start and stop,
 * status, and download progress and completion. Connection changes and command errors are reported
 * here as well. Every method is abstract with no default, so an implementing class must define all
 * twenty. Several results arrive as plain Object and must be cast by the receiver.
 */
package com.selsarex.solinstandroidapp.hwlogger;

import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType;
import com.selsarex.solinstandroidapp.loggers.LoggerType;
import com.selsarex.solinstandroidapp.loggers.LoggingStatus;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.M_cmd_param;

import java.util.Date;

public interface LoggerUpdateCallBack {
	public abstract void LoggerSelfTestCompleted(byte[] arST);
	public abstract void LoggerApplySettings_Completed();
	public abstract void LoggerCalibrationCompleted(CalibrationErrorType errorType);
	public abstract void LoggerSampleReady(Object arSample);
	public abstract void LoggerRTReadingReady(Object R_rt_data);
	public abstract void LoggerReadReady(Object R_param);
	public abstract void LoggerWriteReady(Object parameter);
	public abstract void LoggerTimeReady(Date date);
	public abstract void LoggerWriteTime_Completed();
	public abstract void loggerDataHdrReady(int index);
	public abstract void loggerTypeDetected(LoggerType loggerType);
	public abstract void loggerSettingsReady();
	public abstract void loggerStarted();
	public abstract void LoggerStopped();
	/**
	 * Besides the logging status, this passes the start and stop addresses of the log and the
	 * command parameter.
	 */
	public abstract void LoggerStatusReady(LoggingStatus loggingStatus,  int logStartAddr, int logStopAddr, M_cmd_param r_param);
	public abstract void LoggerDL_Completed(int logId);
	public abstract void LoggerDeviceDisconnected();
	public abstract void LoggerDeviceConnected();
	public abstract void LoggerDL_Data_Progress(int progress);
	/**
	 * Reports the failing command by its character, together with an error object of unspecified
	 * type.
	 */
	public abstract void ErrorOnCommand(char commandRead, Object theErr);

}
