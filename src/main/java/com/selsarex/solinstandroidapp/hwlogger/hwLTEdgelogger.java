/*
 * Connects the app to a Selsarex water logger through the shared SelsarexProtocol object `sp`.
 * Request methods queue a service with `sp.SendService`, and the replies come back in the
 * `selsarexProtocolCallBack_*` methods, which pass them on to the registered LoggerUpdateCallBack.
 * Blocking helpers use `kCmd`, `mCmd`, `cCmd` and `dCmd` to move a settings header between the
 * logger and `mHWSettingsbuf`, using MemoryMap offsets. They decode that header into the
 * DataLogger held in `mReturnLogger`, or encode it back out. Downloads run on a hwThreadDownload
 * thread: each block of up to 256 bytes is requested, and the thread polls until the download
 * callback has written it to a pipe. `registerLoggerCallback` must run first, because callbacks
 * and downloads go through the static `hwp` and `llCallBacks` it sets, and those are shared by all
 * instances.
 */
package com.selsarex.solinstandroidapp.hwlogger;

import android.util.Log;

import com.selsarex.solinstandroidapp.SelsarexApp;
import com.selsarex.solinstandroidapp.loggers.BufferType;
import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType;
import com.selsarex.solinstandroidapp.loggers.DataLogger;
import com.selsarex.solinstandroidapp.loggers.LLChannel;
import com.selsarex.solinstandroidapp.loggers.LLChannelParam;
import com.selsarex.solinstandroidapp.loggers.LLParamType;
import com.selsarex.solinstandroidapp.loggers.LLRate;
import com.selsarex.solinstandroidapp.loggers.LLSchedule;
import com.selsarex.solinstandroidapp.loggers.LTCCalibrationHistory;
import com.selsarex.solinstandroidapp.loggers.LoggerChannelType;
import com.selsarex.solinstandroidapp.loggers.LoggerType;
import com.selsarex.solinstandroidapp.loggers.LoggerUnits;
import com.selsarex.solinstandroidapp.loggers.LoggingStatus;
import com.selsarex.solinstandroidapp.loggers.SampleModeType;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Errors;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.K_cmd_param;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.M_cmd_param;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol.Cdata;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol.DataSample;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocolOperation;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Utility;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.selsarexProtocolInterface;

import java.io.FileInputStream;
import java.io.PipedOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class hwLTEdgelogger implements selsarexProtocolInterface {
    /**
     * Upper bound on schedule entries decoded from a header; getLogSchFromSettingsBuf clamps a
     * larger count byte to 30.
     */
    private static final int LT_NG_MAX_SCHEDULE = 30;
    /**
     * Instance last passed to registerLoggerCallback. The download callback and the memory loop
     * reach FileError, DownloadCallBackDone and loggerDataBuffer through it, so they act on the
     * registered instance even when called on another one.
     */
    public static hwLTEdgelogger hwp;
    /**
     * Protocol object shared by every instance; each constructor call reloads it from
     * SelsarexApp.sp.
     */
    public static SelsarexProtocol sp;
    /**
     * Last successful k reply. While it is set, hwReadSettingsfromBuffer takes battery current,
     * voltage and versions from it instead of the battery byte in the header.
     */
    public K_cmd_param k_par = null;
    /**
     * Last successful m reply. GetLogInfo with logid 0 reads the log start address and line count
     * from it without sending a new m command, so an earlier m reply must already have filled it.
     */
    public M_cmd_param m_par = null;
    /**
     * Receiver of every result and error. It is static, so the most recent registration serves all
     * instances.
     */
    public static LoggerUpdateCallBack llCallBacks;
    /**
     * DataLogger that header bytes are decoded into and encoded from. Each request method sets it
     * before sending its service, so the reply has a target.
     */
    protected static DataLogger mReturnLogger;
    LoggerHWStateType mLoggerState;
    protected LoggerType mLType = LoggerType.LTC_5;
    /**
     * Offsets and sizes are fixed by the type given to the constructor. Its mMemoryMapSize is also
     * the stride between non-L5 headers and the size of every header read or write.
     */
    protected MemoryMap mMMap;            // Memory Mapping for different loggers
    // Binary array to hold settings header read from logger
    protected byte mHWSettingsbuf[];
    /**
     * Pipe that download blocks are appended to; hwDownloadData sets it on hwp.
     */
    protected PipedOutputStream loggerDataBuffer = null;
    /**
     * Timer and task for periodic real-time readings. A non-null rtrTask is what isRTRunning
     * reports as running.
     */
    private Timer rtrTimer = null;
    private TimerTask rtrTask = null;
    /**
     * Set to 1 by hwThreadDownload.cancel. The block loop, hwWaitForService and the thread's final
     * report each check it.
     */
    private int DownloadCancel = 0;
    private hwThreadDownload hwThreadDownloadPointer = null;
    /**
     * Handshake with the download callback. It is reset to 0 before each READ_MEMORY request and
     * set to 1 by every reply, which releases hwWaitForService.
     */
    public int DownloadCallBackDone = 0;
    /**
     * Failures seen for the current block. Any non-zero value makes hwReadLoggerMemory stop with
     * -6.
     */
    public int FileError;
    /**
     * Static progress counters. Progress is TotalBytesRead * 100 / TotalBytesRequested, so 512 of
     * 2048 bytes reports 25.
     */
    public static int TotalBytesRequested;
    public static int TotalBytesRead;
    /**
     * Reference value for batteryPercent: a battery value of 1400 gives 100 percent and 700 gives
     * 50.
     */
    protected float maxBattery = 1400.0F;
    /**
     * Log start and end addresses decoded from the header. They stay on this instance for
     * freeMemPercent rather than going to the logger.
     */
    protected int datStartAddr = 0;
    protected int datEndAddr = 0;
    /**
     * Compression block count (at most 511) and the block lengths, both filled by
     * hwReadCompressParams.
     */
    public int CompBlockNum;
    public int CompBlocksLen[];

    /**
     * Only the instance whose logger registers its callback (registerLoggerCallback) becomes the
     * receiver of all protocol callbacks and the static hwp.
     */
    public hwLTEdgelogger(LoggerType loggerType) {
        super();

        sp = SelsarexApp.sp;
        mMMap = new MemoryMap(loggerType);
        // Sized to the full memory map so the read and write helpers can move a whole header in
        // one call.
        mHWSettingsbuf = new byte[mMMap.mMemoryMapSize];
        mLType = loggerType;
    }


    /**
     * Only queues the request; the answer arrives later through a protocol callback.
     */
    public void hwLoggerStatus() {
        sp.SendService(SelsarexProtocolOperation.LOG_FILE_INFORMATION);
    }

    public int hwStartBTServer() {
        return sp.startBTServer();
    }

    public void hwDisconnectLogger() {
        sp.hwDisconnect();
    }

    /**
     * The returned true only means the request was queued; the type itself arrives asynchronously.
     */
    public boolean hwLoggerType() {
        sp.SendService(SelsarexProtocolOperation.GET_LOGGER_TYPE);
        return true;
    }

    /**
     * Stores rl before sending so the reply handling has a logger to decode into; swapping the two
     * lines would leave the reply without its target.
     */
    public boolean hwLoggerActiveDataHeader(DataLogger rl) {
        mReturnLogger = rl;
        sp.SendService(SelsarexProtocolOperation.READ_GOLD_EEPROM);
        return true;
    }

    /**
     * Same pattern as hwLoggerActiveDataHeader, but asks for the previous header.
     */
    public boolean hwLoggerPreviousDataHeader(DataLogger rl) {
        mReturnLogger = rl;
        sp.SendService(SelsarexProtocolOperation.READ_PREVIOUS_HEADER);
        return true;
    }

    /**
     * Sets the logger whose values are to be written before the setting-change service is queued.
     */
    public boolean hwLoggerApplySettings(DataLogger rl) {
        mReturnLogger = rl;
        sp.SendService(SelsarexProtocolOperation.CHANGE_LOGGER_SETTING);

        return true;
    }

    /**
     * A start value of 1 (re)starts periodic requests: it cancels any earlier task and timer so
     * only one timer runs, then schedules a new one. Any other value stops the timer and clears
     * rtrTask, so isRTRunning turns false.
     */
    public boolean hwLoggerRealTimeReadings(int start, long period) {
        if (start == 1) {
            if (rtrTask != null) {
                rtrTask.cancel();
            }
            if (rtrTimer != null) {
                rtrTimer.cancel();
                rtrTimer.purge();
            }
            // new timer
            rtrTimer = new Timer();
            rtrTask = new RealTimeReadingsTask();
            // A delay of 0 sends the first request immediately; Timer rejects a period that is
            // zero or negative.
            rtrTimer.scheduleAtFixedRate(rtrTask, 0, period);
        } else {
            Log.d("Real Time Readings", "Cancel Real Time Readings");
            if (rtrTimer != null) {
                rtrTimer.cancel();
                rtrTimer.purge();
            }
            if (rtrTask != null) {
                rtrTask.cancel();
                rtrTask = null;
            }
        }
        return true;
    }

    /**
     * Returns true at once, and the result comes later through LoggerDL_Completed or
     * ErrorOnCommand with code 16. mcmd is the log id used for the memory read, while log_st is
     * only echoed back on completion. The buffer is stored on hwp, so registration must come
     * first.
     */
    public boolean hwDownloadData(int StartAddr, int EndAddr, int log_st, PipedOutputStream buffer, int mcmd) {

        // Clears a cancel left by an earlier download, which would otherwise stop this one before
        // its first block.
        DownloadCancel = 0;
        hwp.loggerDataBuffer = buffer;
        hwThreadDownloadPointer = new hwThreadDownload(StartAddr, EndAddr, log_st, mcmd);
        hwThreadDownloadPointer.start();
        return true;
    }

    /**
     * Raises the cancel flag, then spins until the thread ends. Both the block loop and
     * hwWaitForService check the flag, so the thread leaves after at most one more sleep step.
     * Clearing the pointer makes a second call return at once.
     */
    public void cancelDownload() {
        if (hwThreadDownloadPointer == null) {
            return;
        }
        hwThreadDownloadPointer.cancel();
        while (hwThreadDownloadPointer.isAlive()) ;
        hwThreadDownloadPointer = null;
    }

    public void hwLoggerStart(java.util.Date startTime) {
        sp.SendService(SelsarexProtocolOperation.START_LOGGER, startTime);
    }

    public void hwLoggerStop(java.util.Date stopTime) {
        sp.SendService(SelsarexProtocolOperation.STOP_LOGGER, stopTime);
    }

    public void hwLoggerSetTime(java.util.Date loggerTime) {
        sp.SendService(SelsarexProtocolOperation.WRITE_DATE, loggerTime);
    }

    public void hwLoggerGetTime() {
        sp.SendService(SelsarexProtocolOperation.READ_DATE);
    }

    /**
     * The boolean is sent to the protocol as 1 or 0.
     */
    public void hwLoggerGetRealTimeReadings(boolean ignoreFlash) {
        sp.SendService(SelsarexProtocolOperation.REAL_TIME_READING, ignoreFlash ? 1 : 0);
    }

    public void hwLoggerRestoreFactoryCalibration() {
        sp.restoreCalibrationCommand();
    }

    public void hwLoggerCalibrateAtSetPoint(boolean waitForStabilization, int channel, byte[] calibrationValue) {
        sp.calibrationCommand(waitForStabilization, channel, calibrationValue);
    }

    public void hwLoggerProgramCoefficient(float[] paramValue) {
        sp.programCalibrationConstantCommand(paramValue);
    }

    /**
     * Uses the registered callback object as the target logger, so it must also be a DataLogger or
     * the cast throws ClassCastException.
     */
    public void hwLoggerReadDiagnosticMemory() {
        mReturnLogger = (DataLogger) llCallBacks;
        sp.SendService(SelsarexProtocolOperation.READ_DIAGNOSTIC_MEMORY);
    }

    /**
     * Same cast requirement as hwLoggerReadDiagnosticMemory.
     */
    public void hwLoggerReadCalibrationHistory() {
        mReturnLogger = (DataLogger) llCallBacks;
        sp.SendService(SelsarexProtocolOperation.READ_CALIBRATION_HISTORY);
    }

    public void hwLoggerStartSelfTest() {
        sp.SendService(SelsarexProtocolOperation.RUN_SELF_TEST);
    }

    /**
     * Sets the target logger, then queues the read of the logger settings.
     */
    public boolean hwLoggerSettings(DataLogger rl) {
        mReturnLogger = rl;
        sp.SendService(SelsarexProtocolOperation.READ_LOGGER_SETTING);
        return true;
    }

    /****************Selsarex Protocol Call Backs Begin*****************/
    public void selsarexProtocolCallBack(Object object, char command) {
        // Generic failure path: forwards the command letter and the failure object unchanged.
        llCallBacks.ErrorOnCommand(command, object);
    }

    public void selsarexProtocolCallBack_mCmd(Object object) {
        // pst_status 1 maps to LOGGING, 2 to WAIT_FOR_START, and any other value stays STOPPED.
        // The reply is cached in m_par for later use by GetLogInfo. A non-M_cmd_param reply is
        // reported with sp.error under 'm'.
        LoggingStatus loggerStatus = LoggingStatus.STOPPED;

        if (object instanceof M_cmd_param) {
            m_par = (M_cmd_param) object;
            if (m_par.pst_status == 1) {
                loggerStatus = LoggingStatus.LOGGING;
            }
            if (m_par.pst_status == 2) {
                loggerStatus = LoggingStatus.WAIT_FOR_START;
            }

            if (llCallBacks != null) {
                llCallBacks.LoggerStatusReady(loggerStatus, m_par.pst_Log_St_Addr, m_par.pst_Log_ED_Addr, m_par);
            }
        } else {
            llCallBacks.ErrorOnCommand('m', sp.error);
        }

    }

    public void selsarexProtocolCallBack_kCmd(Object object) {
        if (object instanceof K_cmd_param) {
            // A successful k reply is only cached; no callback is raised for it.
            k_par = (K_cmd_param) object;
        } else {
            llCallBacks.ErrorOnCommand('k', sp.error);
        }
    }

    public void selsarexProtocolCallBack_aCmd(Object object) {
        if (object instanceof DataSample) {
            llCallBacks.LoggerSampleReady(object);
        } else {
            llCallBacks.ErrorOnCommand('a', sp.error);
        }

    }

    /**
     * Only Errors.ERROR replies are acted on; any other object is dropped without a callback.
     * SUCCESS becomes loggerStarted, and every other error becomes an 'p' error.
     */
    public void selsarexProtocolCallBack_pCmd(Object object) {
        if (object instanceof Errors.ERROR) {
            Errors.ERROR error = (Errors.ERROR) object;
            if (error == Errors.ERROR.SUCCESS) {
                llCallBacks.loggerStarted();
            } else {
                llCallBacks.ErrorOnCommand('p', error);
            }
        }
    }

    /**
     * Same pattern as the p handler: SUCCESS becomes LoggerStopped, anything else an 'r' error.
     */
    public void selsarexProtocolCallBack_rCmd(Object object) {
        if (object instanceof Errors.ERROR) {
            Errors.ERROR error = (Errors.ERROR) object;
            if (error == Errors.ERROR.SUCCESS) {
                llCallBacks.LoggerStopped();
            } else {
                llCallBacks.ErrorOnCommand('r', error);
            }
        }

    }

    /**
     * Same pattern: SUCCESS reports the time write as completed, anything else is an 'f' error.
     */
    public void selsarexProtocolCallBack_fCmd(Object object) {
        if (object instanceof Errors.ERROR) {
            Errors.ERROR error = (Errors.ERROR) object;
            if (error == Errors.ERROR.SUCCESS) {
                llCallBacks.LoggerWriteTime_Completed();
            } else {
                llCallBacks.ErrorOnCommand('f', error);
            }
        }

    }

    /**
     * A Date reply is the logger clock; any other reply reports sp.error under 'e'.
     */
    public void selsarexProtocolCallBack_eCmd(Object date) {
        if (date instanceof java.util.Date) {
            llCallBacks.LoggerTimeReady((java.util.Date) date);
        } else {
            llCallBacks.ErrorOnCommand('e', sp.error);
        }
    }

    public void selsarexProtocolCallBack_cCmd(Object object) {
        if (object instanceof Cdata) {
            llCallBacks.LoggerReadReady(object);
        } else {
            llCallBacks.ErrorOnCommand('c', sp.error);
        }
    }

    /**
     * On success the SUCCESS value itself is passed as the write result.
     */
    public void selsarexProtocolCallBack_dCmd(Object object) {
        if (object instanceof Errors.ERROR) {
            Errors.ERROR error = (Errors.ERROR) object;

            if (error == Errors.ERROR.SUCCESS) {
                llCallBacks.LoggerWriteReady(object);
            } else {
                llCallBacks.ErrorOnCommand('d', error);
            }
        }
    }

    /**
     * Runs once per READ_MEMORY reply. A Cdata block is appended to the pipe and progress is
     * reported. A failed pipe write, or an Integer reply, counts as a file error. The flag is set
     * last, so the waiting thread sees FileError already updated when it wakes.
     */
    public void selsarexProtocolCallBack_Download(Object object) {
        if (object instanceof Cdata) {
            Cdata cdata = (Cdata) object;
            if (hwp.loggerDataBuffer != null) {
                try {
                    hwp.loggerDataBuffer.write(cdata.data, 0, cdata.length);
                    TotalBytesRead += cdata.length;
                    int progress = TotalBytesRead * 100 / TotalBytesRequested;
                    llCallBacks.LoggerDL_Data_Progress(progress);
                } catch (Exception e) {
                    Log.d("Download Exception", e.getMessage());
                    Log.d("Download Exception", String.format("%d", cdata.length));
                    hwp.FileError++;
                }
            }
        }
        if (object instanceof Integer) {
            Log.d("Download error",String.format("%d",(Integer)object));
            hwp.FileError++;
        }

        hwp.DownloadCallBackDone = 1;
    }

    /**
     * Calibration result is forwarded only on SUCCESS; otherwise the error is reported under 'o'.
     */
    public void selsarexProtocolCallBack_oCmd(Errors.ERROR error,CalibrationErrorType result) {
        if(error==Errors.ERROR.SUCCESS){
            llCallBacks.LoggerCalibrationCompleted(result);
        }else{
            llCallBacks.ErrorOnCommand('o',error);
        }
    }

    /**
     * Self-test bytes are forwarded only on SUCCESS; otherwise the error is reported under 'z'.
     */
    public void selsarexProtocolCallBack_zCmd(Errors.ERROR error,byte[] result) {
        if(error==Errors.ERROR.SUCCESS){
            llCallBacks.LoggerSelfTestCompleted(result);
        }else{
            llCallBacks.ErrorOnCommand('z',error);
        }
    }

    /****************Selsarex Protocol Call Backs End*****************/

    protected double freeMemPercent() {

        SampleModeType type;
        double retval;
        // Reads from mReturnLogger, so a target logger must be set before this runs.
        LoggerType lType = mReturnLogger.getLoggerType();
        int eempromStartAddress = lType.eempromStartAddress();
        int eempromEndAddress = lType.eempromEndAddress();
        int linearLogSize = lType.linearLogSize();

        type = mReturnLogger.getSampleMode();
        int numLog = mReturnLogger.getNumLog();
        // Event mode returns the remaining share of the maximum count. For example, max 1000 and
        // numLog 250 gives 75.
        if (type == SampleModeType.EVENT) {
            retval = ((mReturnLogger.getMaxNumLog() - numLog) * 100.0) / mReturnLogger.getMaxNumLog();
        } else if (type == SampleModeType.LINEAR_COMPRESSED || type == SampleModeType.SCHEDULE_COMPRESSED) {
            double time;
            // Compressed modes estimate a ratio of used bytes to uncompressed bytes. The used span
            // is measured only once there are more than 1000 logs; below that a fixed ratio of 0.4
            // is assumed.
            if (numLog > 1000) {
                double blocks;
                // When start is below end the used span is contiguous. Otherwise it wraps: end
                // minus the memory start plus 1, plus the memory end minus start plus 1. With
                // memory 0..999, start 900 and end 99, that is 100 + 100 = 200. Equal addresses
                // also take the wrap branch.
                if (datStartAddr < datEndAddr) {
                    blocks = datEndAddr - datStartAddr + 1;
                } else {
                    blocks = datEndAddr - eempromStartAddress + 1 + (eempromEndAddress - datStartAddr + 1);
                }
                time = blocks / (numLog * linearLogSize);
            } else {
                time = 0.4;
            }

            // Capacity is taken as 40000 / time records. Example: numLog 2000 and time 0.5 give a
            // capacity of 80000, 2.5 percent used, and 97.5 returned.
            double tPerc = (numLog * 100.0) / (40000 / time);
            retval = 100 - tPerc;
        } else {
            retval = ((mReturnLogger.getMaxNumLog() - numLog) * 100.0) / mReturnLogger.getMaxNumLog();
        }

        return retval;
    }

    protected void hwReadSettingsfromBuffer() {

        int intval;
        float floatval;
        LLRate sampleInterval;
        // Without a target logger nothing is decoded, and callers carry on as if it had been.
        if (mReturnLogger == null) {
            return;
        }

        // The type comes from the target logger and may be changed to a barometric type further
        // down.
        mLType = mReturnLogger.getLoggerType();
        intval = MemoryMap.get24bitBinaryToInt(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.sn));
        mReturnLogger.setSerialNumber(intval);

        String logger_loc = MemoryMap.getString(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.location),
                mMMap.size(MemoryMapAddressType.location));
        mReturnLogger.setLocation(logger_loc);

        // A cached k reply supplies the electrical values; without one, the battery level comes
        // from the header byte.
        if (k_par != null) {
            mReturnLogger.setBatteryLevelFromCurrent(k_par.Current);
            mReturnLogger.setHwVersion(k_par.HW_Ver);
            mReturnLogger.setFwVersion(k_par.SW_Ver);
            mReturnLogger.setCurrent(k_par.Current);
            mReturnLogger.setVoltage(k_par.Voltage);
        } else {
            int batt = mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.battery)] & 0xff;
            mReturnLogger.setBatteryLevel(batt);
        }
        // Rain types get a fixed model string instead of the header field.
        if (mLType == LoggerType.EDGE_RAINLOGGER ||
                mLType == LoggerType.RAINLOGGER_5) {
            mReturnLogger.setModelNumber("RAINLOGR");
        } else {
            String model = MemoryMap.getString(mHWSettingsbuf,
                    mMMap.addr(MemoryMapAddressType.modelNumber),
                    mMMap.size(MemoryMapAddressType.modelNumber));
            mReturnLogger.setModelNumber(model);
        }

        // A model containing "M1.5" switches the type: LT_5 and BAROLOGGER_5 become BAROLOGGER_5,
        // and any other type becomes EDGE_BAROLOGGER. Both mLType and the logger are updated
        // before the channel setup below reads them.
        if(mReturnLogger.getModelNumber().trim().contains("M1.5")) {
            if (mLType == LoggerType.LT_5 || mLType == LoggerType.BAROLOGGER_5){
                mLType = LoggerType.BAROLOGGER_5;
            }else{
                mLType = LoggerType.EDGE_BAROLOGGER;
            }
            mReturnLogger.setLoggerType(mLType);
        }

        String projectID = MemoryMap.getString(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.projectID),
                mMMap.size(MemoryMapAddressType.projectID));
        mReturnLogger.setProjectID(projectID);

        // Latitude and longitude are decoded only when this map defines those fields, that is,
        // when their size is above zero.
        if (mMMap.size(MemoryMapAddressType.latitude) > 0) {
            floatval = MemoryMap.get24bitFloat(mHWSettingsbuf,
                    mMMap.addr(MemoryMapAddressType.latitude));
            mReturnLogger.setLatitude(floatval);
        }
        if (mMMap.size(MemoryMapAddressType.longtitude) > 0) {
            intval = MemoryMap.get32bitBinaryToInt(mHWSettingsbuf,
                    mMMap.addr(MemoryMapAddressType.longtitude));
            mReturnLogger.setLongitude(intval);
        }

        intval = mHWSettingsbuf[mMMap
                .addr(MemoryMapAddressType.sampleMode)] & 0xff;
        // The byte is used directly as an enum ordinal, so it must be a valid index into
        // SampleModeType; otherwise the array access throws.
        mReturnLogger.setSampleMode(SampleModeType.values()[intval]);

        intval = MemoryMap.get32bitBinaryToInt(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.sampleRate));
        sampleInterval = new LLRate(intval);
        mReturnLogger.setSampleRate(sampleInterval);

        intval = mHWSettingsbuf[mMMap
                .addr(MemoryMapAddressType.bufferMode)] & 0xff;
        mReturnLogger.setBufferMode(BufferType.values()[intval]);

        Date date = MemoryMap.getDate(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.startTime));
        mReturnLogger.setStartDate(date);
        date = MemoryMap.getDate(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.stopTime));
        mReturnLogger.setStopDate(date);

        if (mMMap.size(MemoryMapAddressType.fixedStartTime) > 0) {
            date = MemoryMap.getDate(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.fixedStartTime));
            mReturnLogger.setFixedStartDate(date);
        }
        // These log addresses are kept for freeMemPercent, which runs at the end of this method.
        datStartAddr = MemoryMap.get24bitBinaryToInt(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.logStartAddr));
        datEndAddr = MemoryMap.get24bitBinaryToInt(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.logEndAddr));

        intval = MemoryMap.get32bitBinaryToInt(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.numLog));
        mReturnLogger.setNumLog(intval);

        // default value for repeat in case it is not supported
        mReturnLogger.setRepeatSchedule(false);
        // Repeat is enabled only when the field exists and its byte is exactly 1.
        if ((mMMap.size(MemoryMapAddressType.schRepeatMode) > 0) &&
                (mHWSettingsbuf[mMMap
                        .addr(MemoryMapAddressType.schRepeatMode)] == 1)) {
            mReturnLogger.setRepeatSchedule(true);
        }

        // Rain types ignore the header and are forced to the RAINFALL event channel and EVENT
        // mode.
        if (mLType == LoggerType.EDGE_RAINLOGGER ||
                mLType == LoggerType.RAINLOGGER_5) {
            mReturnLogger.setEventChannel(LoggerChannelType.RAINFALL);
            // forced according to firmware
            mReturnLogger.setSampleMode(SampleModeType.EVENT);
        } else {
            // Event channel byte 0 means temperature and 2 means conductivity; any other value
            // falls back to level.
            if (mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.eventCh)] == 0) {
                mReturnLogger.setEventChannel(LoggerChannelType.TEMPERATURE);
            } else if (mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.eventCh)] == 2) {
                mReturnLogger.setEventChannel(LoggerChannelType.CONDUCTIVITY);
            } else {
                mReturnLogger.setEventChannel(LoggerChannelType.LEVEL);
            }
        }
        floatval = MemoryMap.get24bitFloat(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.eventThreshold));
        mReturnLogger.setEventThreshold(floatval);

        // The schedule is decoded before the channels. The channel list is cleared first so that
        // decoding again does not add duplicate channels.
        getLogSchFromSettingsBuf();
        mReturnLogger.clearChannels();
        LLChannel channel;
        // Channels are added in the order level (or rain), temperature, conductivity. Those
        // indexes 0, 1 and 2 are what hwWriteSettingsToBuffer reads back. The channel count comes
        // from the possibly updated type.
        int numChannels = mLType.numChannels();
        if (numChannels > 0) {
            if (mLType == LoggerType.EDGE_RAINLOGGER ||
                    mLType == LoggerType.RAINLOGGER_5) {
                // Rainfall Channel
                channel = AddChannel(MemoryMapAddressType.chRainID,
                        MemoryMapAddressType.chRainUnit,
                        MemoryMapAddressType.chRainDecimalPlace,
                        LoggerChannelType.RAINFALL);
                AddChannelParameters(LLParamType.RAIN_CAL_CONSTANT,
                        channel, MemoryMapAddressType.rainCalConst);
            } else {
                channel = AddChannel(MemoryMapAddressType.chLevelID,
                        MemoryMapAddressType.chLevelUnit,
                        MemoryMapAddressType.chLevelDecimalPlace,
                        LoggerChannelType.LEVEL);

                // Barometric types get no OFFSET parameter, so their level channel has an empty
                // parameter list.
                if (mLType == LoggerType.EDGE_BAROLOGGER || mLType == LoggerType.BAROLOGGER_5) {
                    // for baro loggers, do not use offset parameter
                } else{
                    // Offset Parameter
                    AddChannelParameters(LLParamType.OFFSET, channel,
                            MemoryMapAddressType.offset);
                }
            }
        }

        // Temperature Channel
        if (numChannels > 1) {
            AddChannel(MemoryMapAddressType.chTempID,
                    MemoryMapAddressType.chTempUnit,
                    MemoryMapAddressType.chTempDecimalPlace,
                    LoggerChannelType.TEMPERATURE);
        }
        // Conductivity Channel
        if (numChannels > 2) {
            AddChannel(MemoryMapAddressType.chCondID,
                    MemoryMapAddressType.chCondUnit,
                    MemoryMapAddressType.chCondDecimalPlace,
                    LoggerChannelType.CONDUCTIVITY);
        }
        // Must come after numLog and the log addresses have been decoded above, because
        // freeMemPercent reads them.
        mReturnLogger.setFreeMemInPercent(freeMemPercent());

        mReturnLogger.setDefaultDPforAllChannel();

    }

    /**
     * Builds one channel from three map fields: description string, unit string looked up through
     * LoggerUnits.get, and a decimal-place byte read as 0..255. The channel is appended to the
     * target logger and returned so the caller can attach parameters.
     */
    public LLChannel AddChannel(MemoryMapAddressType chvalue,
                                MemoryMapAddressType unitType, MemoryMapAddressType dplacesType,
                                LoggerChannelType type) {

        int dplaces;
        String idString;
        LoggerUnits unit;

        LLChannel ch = new LLChannel();
        idString = MemoryMap.getString(mHWSettingsbuf,
                mMMap.addr(chvalue), mMMap.size(chvalue));

        ch.setDescription(idString);

        idString = MemoryMap.getUnitString(mHWSettingsbuf,
                mMMap.addr(unitType), mMMap.size(unitType));
        unit = LoggerUnits.get(idString);
        ch.setUnit(unit);

        dplaces = mHWSettingsbuf[mMMap
                .addr(dplacesType)] & 0xff;
        ch.setDecimalPrecision(dplaces);

        ch.setChannelType(type);
        mReturnLogger.addChannel(ch);

        return ch;
    }

    /**
     * Reads a 24-bit float from the given field, converts it using the channel's unit (so the unit
     * must already be set, as AddChannel does), and appends the parameter to the channel.
     */
    public LLChannelParam AddChannelParameters(LLParamType type, LLChannel ch, MemoryMapAddressType addrType) {
        LLChannelParam param = new LLChannelParam();
        double value = MemoryMap.get24bitFloat(
                mHWSettingsbuf,
                mMMap.addr(addrType));
        param.setParamType(type.toString());
        param.getParameterFromMemoryMap(value, ch.getUnit());
        ch.getParamList().add(param);
        return param;
    }

    /**
     * Decodes the schedule table. Each entry is a raw interval followed by a duration stored in
     * seconds, which is converted to raw time. The count byte is signed, so a value above 127
     * reads as negative and adds no entries; counts above 30 are clamped.
     */
    protected void getLogSchFromSettingsBuf() {
        int numSchedule;
        int humanIntervalRaw, humanDuration, schAddr;

        numSchedule = mHWSettingsbuf[mMMap
                .addr(MemoryMapAddressType.numSchedule)];
        schAddr = mMMap.addr(MemoryMapAddressType.schInterval);
        if (numSchedule > LT_NG_MAX_SCHEDULE) {
            numSchedule = LT_NG_MAX_SCHEDULE;
        }
        mReturnLogger.clearSchedule();
        // Each schedule entry is an interval followed by a duration in seconds
        for (int i = 0; i < numSchedule; i++) {
            humanIntervalRaw = MemoryMap.get32bitBinaryToInt(
                    mHWSettingsbuf, schAddr);
            schAddr += mMMap.size(MemoryMapAddressType.schInterval);

            humanDuration = MemoryMap.get32bitBinaryToInt(
                    mHWSettingsbuf, schAddr);

            humanDuration = LLRate.Companion.fromSecondsToRawTimeInt(humanDuration);
            schAddr += mMMap.size(MemoryMapAddressType.schDuration);

            mReturnLogger.addSchedule(humanIntervalRaw, humanDuration);
        }
    }

    /**
     * Blocking sequence: refresh the k reply, read the header at index, decode it, then read the
     * extra (compression) data. Returns -1 if the k reply fails, -2 if the header read fails, -3
     * if the extra read fails, and 0 on success. Decoding happens even if the extra read later
     * fails.
     */
    public int hwReadLoggerSettings(int index) {
        int status;
        Object object = sp.kCmd(1);
        if (!(object instanceof K_cmd_param)) {
            return -1;
        }
        k_par = (K_cmd_param) object;
        status = hwReadHeader(index);

        if (status < 0) {
            return -2;
        }

        hwReadSettingsfromBuffer();

        status = hwReadExtra();

        if (status < 0) {
            return -3;
        }

        return 0;
    }

    public int hwReadHeader(int index) {
        int status, amount;
        int addr;

        amount = mMMap.mMemoryMapSize;

        // Non-L5 headers sit back to back, so a map size of 512 and index 3 give address 1536.
        addr = index * amount;

        // L5 uses settings headers - not series headers
        if (mLType.isL5()) {
            // For L5 the index is already an absolute address, such as the fixed value returned by
            // hwGetActiveHeader.
            addr = index;
        }

        status = hwReadBuffer(addr, amount, mHWSettingsbuf);
        if (status < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Non-L5 types read the compression block table; L5 types return 0 without reading.
     */
    public int hwReadExtra() {// Compression parameters, not used by L5
        if (!mLType.isL5()) {
            int status = hwReadCompressParams();
            if (status < 0) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Reads amount bytes in 256-byte chunks, then a remainder chunk. Example: 600 bytes are read
     * as 256 at start, 256 at start+256, and 88 at start+512. The buffer must hold amount bytes.
     * Returns -1 if a full chunk fails and -2 if the remainder fails.
     */
    public int hwReadBuffer(int start, int amount, byte[] buffer) {
        Cdata cdata;
        int i, blocks, blockLen;
        blocks = amount / 256;             // Blocks needed to read
        blockLen = amount % 256;           // Remainder block size
        int index = 0;

        for (i = 0; i < blocks; i++) {
            Object object = sp.cCmd(256, start, 1);
            if (!(object instanceof Cdata)) {
                return -1;
            }
            cdata = (Cdata) object;
            System.arraycopy(cdata.data, 0, buffer, index,
                    cdata.length);
            start += 256;
            index += 256;
        }
        if (blockLen > 0) {
            Object object = sp.cCmd(blockLen, start, 1);
            if (!(object instanceof Cdata)) {
                return -2;
            }
            cdata = (Cdata) object;
            System.arraycopy(cdata.data, 0, buffer, index,
                    cdata.length);
        }
        return 0;
    }

    public int hwWriteHeader(int index) {
        int status;
        int addr;

        addr = index * mMMap.mMemoryMapSize;

        // L5 uses settings headers - not series headers
        if (mLType.isL5()) {
            // L5 writes to the settingsHeader field address instead of the index-based slot.
            addr = mMMap.addr(MemoryMapAddressType.settingsHeader);
        }
        status = hwWriteBuffer(addr, mMMap.mMemoryMapSize);
        if (status < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Writes amount bytes in the same 256-byte chunking as hwReadBuffer. The data is always taken
     * from mHWSettingsbuf starting at offset 0, whatever start is. An Integer reply marks a failed
     * chunk: -1 for a full chunk, -2 for the remainder.
     */
    public int hwWriteBuffer(int start, int amount) {
        Object object;
        int i, blocks, blockLen;
        blocks = (amount / 256);         // Blocks needed to write
        blockLen = (amount % 256);       // Remainder block size
        int index = 0;

        for (i = 0; i < blocks; i++) {
            byte[] buffer = new byte[256];
            System.arraycopy(mHWSettingsbuf, index, buffer, 0, 256);
            object = sp.dCmd(256, start, buffer, 1);
            if (object instanceof Integer) {
                return -1;
            }

            start += 256;
            index += 256;
        }

        if (blockLen > 0) {
            byte[] buffer = new byte[blockLen];
            System.arraycopy(mHWSettingsbuf, index, buffer, 0, blockLen);
            object = sp.dCmd(blockLen, start, buffer, 1);
            if (object instanceof Integer) {
                return -2;
            }
        }

        return 0;
    }

    /**
     * L5 types return a fixed address chosen by dlOldLogs, without contacting the logger. Other
     * types read pvs_Hdr_ID. With type 1, non-Edge types step to the next of 16 headers. With type
     * 0, Edge types step forward only when stopped. Examples: 7 gives 8, and 15 wraps to 0. Every
     * other combination returns pvs_Hdr_ID unchanged.
     */
    public int hwGetActiveHeader(int type) {
        Object object;
        int headerID;

        if (getType().isL5()) {
            if (SelsarexApp.dlOldLogs) {
                return 0x400000;
            } else {
                return 0xFF880;
            }
        }

        object = sp.mCmd(1);
        if (!(object instanceof M_cmd_param)) {
            return -1;
        }
        m_par = (M_cmd_param) object;
        headerID = m_par.pvs_Hdr_ID;

        if ((getType() != LoggerType.EDGE_BAROLOGGER)
                && (getType() != LoggerType.EDGE_LT)
                && (getType() != LoggerType.EDGE_JR)
                && (getType() != LoggerType.EDGE_LTC)
                && (getType() != LoggerType.EDGE_RAINLOGGER)
                && (getType() != LoggerType.EDGE_AQUAVENT)
                && (getType() != LoggerType.EDGE_LEVELVENT)) {
            if (type == 1) {
                // Start Header
                if (headerID < 15) {
                    return ++headerID;
                }
                return 0;// return to first header
            }
        } else {
            // Edge loggers
            if (type == 0) {//Check for the Active Header
                //If Stopped, Active Header Increments by +1
                if (m_par.pst_status == LoggingStatus.STOPPED.getValue()) {
                    if (m_par.pvs_Hdr_ID < 15) {
                        return ++headerID;
                    }
                    return 0;// return to first header
                }//If logging, Active Header equals to the current header
            }
        }

        return headerID;
    }

    /**
     * Edge types step back one header, wrapping 0 to 15; other types return pvs_Hdr_ID as it is.
     * m_par is refreshed along the way.
     */
    public int hwGetPreviousHeader() {
        Object object;
        int header;

        object = sp.mCmd(1);
        if (!(object instanceof M_cmd_param)) {
            return -1;
        }
        m_par = (M_cmd_param) object;
        header = m_par.pvs_Hdr_ID;

        if (getType().isEdge()) {
            if (m_par.pvs_Hdr_ID > 0) {
                --header;
            } else {
                header = 15;
            }
        }

        return header;
    }

    /**
     * Sends a stop dated at the epoch, then confirms with an m reply that the status is 0. Returns
     * -1 if the stop fails, the m read fails, or the logger still reports a non-zero status.
     */
    public int hwStopLogger() {
        Object object;
        int firmwareStatus;
        object = sp.rCmd(new java.util.Date(0), 1);
        if (object instanceof Integer) {
            return -1;
        }
        object = sp.mCmd(1);
        if (!(object instanceof M_cmd_param)) {
            return -1;
        }
        firmwareStatus = ((M_cmd_param) object).pst_status;
        if (firmwareStatus != 0) {
            return -1;
        }
        return 0;
    }

    // Copies memory map into eight bit read write buffers to be written to
    // logger, caller must have the r/w buffers allocated to contain the map
    // size
    public int hwWriteSettingsToBuffer() {
        int i;
        LLSchedule schedule;
        int col, addr;
        float floatval;

        // Default decimal places are applied first so the precision bytes written below are
        // already set.
        mReturnLogger.setDefaultDPforAllChannel();

        // Only the fields the user edits are overwritten. Bytes such as the serial number, log
        // addresses and log count keep whatever the buffer already holds, so it must first be
        // loaded from the logger, as hwChangeLoggerSettings does.
        MemoryMap.setString(mReturnLogger.getLocation(), mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.location),
                mMMap.size(MemoryMapAddressType.location));

        MemoryMap.setString(mReturnLogger.getProjectID(), mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.projectID),
                mMMap.size(MemoryMapAddressType.projectID));

        MemoryMap.set24bitFloat(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.latitude),
                (float) mReturnLogger.getLatitude());

        MemoryMap.intTo32bitBinary(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.longtitude),
                (int) mReturnLogger.getLongitude());

        MemoryMap.intTo32bitBinary(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.sampleRate),
                (int) mReturnLogger.getSampleRate().getRawTime());

        mHWSettingsbuf[mMMap
                .addr(MemoryMapAddressType.sampleMode)] = (byte) mReturnLogger
                .getSampleMode().getValue();

        mHWSettingsbuf[mMMap
                .addr(MemoryMapAddressType.bufferMode)] = (byte) mReturnLogger
                .getBufferMode().getValue();

        if (mReturnLogger.getRepeatSchedule()) {
            mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.schRepeatMode)] = 1;
        } else {
            mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.schRepeatMode)] = 0;
        }

        // The firmware's index for the event channel depends on the logger type, so mLType is
        // passed in.
        mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.eventCh)] = (byte) mReturnLogger
                .getEventChannel().getFirmwareChannelIndex(mLType);

        MemoryMap.set24bitFloat(mHWSettingsbuf,
                mMMap.addr(MemoryMapAddressType.eventThreshold),
                (float) mReturnLogger.getEventThreshold());

        // Copy schedule intervals and durations
        int numSchedule = mReturnLogger.getSchedule().size();
        // The count is truncated to a byte and, unlike the decode side, is not clamped to 30.
        mHWSettingsbuf[mMMap
                .addr(MemoryMapAddressType.numSchedule)] = (byte) numSchedule;
        // Entries are laid out as interval then duration, each col bytes wide. With col 4, entry 0
        // uses addr and addr+4, and entry 1 starts at addr+8.
        addr = mMMap.addr(MemoryMapAddressType.schInterval);
        col = mMMap.size(MemoryMapAddressType.schInterval);

        List<LLSchedule> schedules = mReturnLogger.getSchedule();
        for (i = 0; i < numSchedule; i++) {
            schedule = schedules.get(i);

            MemoryMap.intTo32bitBinary(mHWSettingsbuf, addr,
                    (int) schedule.getInterval().getRawTime());

            // The duration is converted back to seconds, the inverse of the conversion in
            // getLogSchFromSettingsBuf.
            MemoryMap.intTo32bitBinary(mHWSettingsbuf, addr
                            + col,
                    (int) (schedule.getDuration().fromRawTimeToSeconds()));

            addr += (2 * col);
        }
        LLChannel ch;
        int numchannels = mReturnLogger.getChannelList().size();

        // Level Ch
        if (numchannels > 0) {
            ch = mReturnLogger.getChannel(0);

            // For rain types parameter 0 is written as its plain value. The level branch instead
            // converts parameters 0, 1 and 2 (offset, altitude, density) through
            // parameterValueForMemoryMap.
            if (mLType == LoggerType.EDGE_RAINLOGGER
                    || mLType == LoggerType.RAINLOGGER_5) {
                // Rain Ch
                MemoryMap.setString(ch.getDescription(),
                        mHWSettingsbuf,
                        mMMap.addr(MemoryMapAddressType.chRainID),
                        mMMap.size(MemoryMapAddressType.chRainID));
                MemoryMap.setString(ch.getUnit().getStr(),
                        mHWSettingsbuf,
                        mMMap.addr(MemoryMapAddressType.chRainUnit),
                        mMMap.size(MemoryMapAddressType.chRainUnit));
                mHWSettingsbuf[mMMap
                        .addr(MemoryMapAddressType.chRainDecimalPlace)] = (byte) ch
                        .getDecimalPrecision();

                if (ch.getParam(0) != null) {
                    MemoryMap.set24bitFloat(mHWSettingsbuf,
                            mMMap.addr(MemoryMapAddressType.rainCalConst),
                            (float) ch.getParam(0).getValue());
                }

            } else {
                // Level Ch
                MemoryMap.setString(ch.getDescription(),
                        mHWSettingsbuf,
                        mMMap.addr(MemoryMapAddressType.chLevelID),
                        mMMap.size(MemoryMapAddressType.chLevelID));
                MemoryMap.setString(ch.getUnit().getStr(),
                        mHWSettingsbuf,
                        mMMap.addr(MemoryMapAddressType.chLevelUnit),
                        mMMap.size(MemoryMapAddressType.chLevelUnit));
                mHWSettingsbuf[mMMap
                        .addr(MemoryMapAddressType.chLevelDecimalPlace)] = (byte) ch
                        .getDecimalPrecision();

                // Offset Parameter
                if (ch.getParam(0) != null) {
                    floatval = (float) ch.getParam(0)
                            .parameterValueForMemoryMap();
                    MemoryMap.set24bitFloat(mHWSettingsbuf,
                            mMMap.addr(MemoryMapAddressType.offset), floatval);
                }

                // Altitude Parameter
                if (ch.getParam(1) != null) {
                    floatval = (float) ch.getParam(1)
                            .parameterValueForMemoryMap();
                    MemoryMap.set24bitFloat(mHWSettingsbuf,
                            mMMap.addr(MemoryMapAddressType.altitude), floatval);
                }

                // Density Parameter
                if (ch.getParam(2) != null) {
                    floatval = (float) ch.getParam(2)
                            .parameterValueForMemoryMap();
                    MemoryMap.set24bitFloat(mHWSettingsbuf,
                            mMMap.addr(MemoryMapAddressType.density), floatval);
                }

            }
        }

        // Temp Ch
        if (numchannels > 1) {
            // Temperature and conductivity units are written with setUnitString, whereas the level
            // and rain units use setString.
            ch = mReturnLogger.getChannel(1);
            MemoryMap
                    .setString(ch.getDescription(), mHWSettingsbuf, mMMap
                                    .addr(MemoryMapAddressType.chTempID), mMMap
                                    .size(MemoryMapAddressType.chTempID));
            MemoryMap.setUnitString(ch.getUnit().getStr(), mHWSettingsbuf,
                    mMMap.addr(MemoryMapAddressType.chTempUnit),
                    mMMap.size(MemoryMapAddressType.chTempUnit));
            mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.chTempDecimalPlace)] = (byte) ch
                    .getDecimalPrecision();
        }

        // Cond Ch
        if (numchannels > 2) {
            ch = mReturnLogger.getChannel(2);
            MemoryMap
                    .setString(ch.getDescription(), mHWSettingsbuf, mMMap
                                    .addr(MemoryMapAddressType.chCondID), mMMap
                                    .size(MemoryMapAddressType.chCondID));
            MemoryMap.setUnitString(ch.getUnit().getStr(), mHWSettingsbuf,
                    mMMap.addr(MemoryMapAddressType.chCondUnit),
                    mMMap.size(MemoryMapAddressType.chCondUnit));
            mHWSettingsbuf[mMMap
                    .addr(MemoryMapAddressType.chCondDecimalPlace)] = (byte) ch
                    .getDecimalPrecision();
        }

        // Always returns 0, so the failure checks on this method in its callers never trigger.
        return 0;
    }



    /**
     * Refreshes k_par and maps the ID character, hardware version and firmware version to a type.
     * Hardware version below 3 means Gold and 3 or above means Edge. 'D', 'V' and 'W' ignore the
     * version, and 'X' uses the two-character ID. Unsupported combinations, unknown IDs, or a
     * failed k reply return null.
     */
    public LoggerType hwGetLoggerType() {
        LoggerType type = null;
        Object object = sp.kCmd(1);
        if (object instanceof K_cmd_param) {
            k_par = (K_cmd_param) object;

            char logger_ID = k_par.Logger_ID;
            String logger5_ID = k_par.Logger5_ID;
            int version_ID = k_par.HW_Ver;
            float maxcontrol_ver = k_par.SW_Ver;

            if ((logger_ID == 'O') && (version_ID < 3)) {
                // Regular L-Loggers Gold Series, 0x4f
                type = null;
            } else if ((logger_ID == 'E') && (version_ID < 3)) {
                // Regular L-Loggers Gold Series, 0x45
                type = null;
            } else if ((logger_ID == 'C') && (version_ID < 3)) {
                // LTC-JR Loggers Gold Series, 0x43
                type = LoggerType.GOLD_LTC_JR;
            } else if ((logger_ID == 'S') && (version_ID < 3)) {
                // LT Loggers Gold Series, 0x53
                type = hwCheckBaro(LoggerType.GOLD_LT);
            } else if ((logger_ID == 'J') && (version_ID < 3)) {
                // LT-JR Loggers Gold Series, 0x4a
                type = LoggerType.GOLD_JR;
            } else if ((logger_ID == 'R') && (version_ID < 3)
                    && (maxcontrol_ver < 2.00)) {
                // Rain Logger Gold Series version 1
                // Not Supported
                type = null;
            } else if ((logger_ID == 'R') && (version_ID < 3)
                    && (maxcontrol_ver >= 2.00)) {
                // Rain Logger Gold Series version 2
                type = LoggerType.GOLD_RAINLOGGER;
            } else if ((logger_ID == 'O') && (version_ID >= 3)) {
                // New Edge Loggers, 0x4f
                type = null;
            } else if ((logger_ID == 'E') && (version_ID >= 3)) {
                // New Edge Loggers, 0x45
                type = null;
            } else if (logger_ID == 'D') {
                // LTC Logger 4th Generation, 0x44
                type = LoggerType.EDGE_LTC;
            } else if ((logger_ID == 'C') && (version_ID >= 3)) {
                // LTC-JR Logger 4th Generation, 0x43
                type = null;
            } else if ((logger_ID == 'S') && (version_ID >= 3)) {
                // LT Logger 4th Generation, 0x53
                type = hwCheckBaro(LoggerType.EDGE_LT);
            } else if ((logger_ID == 'J') && (version_ID >= 3)) {
                // LT-JR Logger 4th Generation, 0x4a
                type = LoggerType.EDGE_JR;
            } else if ((logger_ID == 'R') && (version_ID >= 3)) {
                // Rain Logger 4th Generation, 0x52
                type = LoggerType.EDGE_RAINLOGGER;
            } else if (logger_ID == 'V') {
                // Aqua Vent Logger, 0x56
                type = LoggerType.EDGE_AQUAVENT;
            } else if (logger_ID == 'W') {
                // Level Vent Logger, 0x57
                type = LoggerType.EDGE_LEVELVENT;
            } else if (logger_ID == 'X') {// New 5th Gen
                // Logger5_ID must be non-null when the ID is 'X'. Any 'X' code not listed here
                // yields null.
                if (logger5_ID.equals("XS")) // Level Logger, 0x58 0x53
                {
                    type = LoggerType.LT_5;
                } else if (logger5_ID.equals("XD")) // Conductivity Logger,
                // 0x58 0x44
                {
                    type = LoggerType.LTC_5;
                } else if (logger5_ID.equals("XJ")) // Junior Logger, 0x58 0x4A
                {
                    type = LoggerType.LT_JR_5;
                } else if (logger5_ID.equals("XW")) // Level Vent Logger,
                // 0x58 0x57
                {
                    type = LoggerType.LEVELVENT_5;
                } else if (logger5_ID.equals("XV")) // Aqua Vent Logger,
                // 0x58 0x56
                {
                    type = LoggerType.AQUAVENT_5;
                } else if (logger5_ID.equals("XR")) // Rain Logger, 0x58 0x52
                {
                    type = LoggerType.RAINLOGGER_5;
                }
            }
        }
        return type;
    }

    /**
     * Reads 7 bytes at a model field whose address depends on the type (EDGE_LT uses the first
     * address) and looks for "M1.5". If found, EDGE_LT becomes EDGE_BAROLOGGER, LT_5 becomes
     * BAROLOGGER_5, and any other type becomes GOLD_BAROLOGGER. A failed read returns the type
     * unchanged.
     */
    public LoggerType hwCheckBaro(LoggerType type) {
        int addr;
        if (type == LoggerType.EDGE_LT) {
            addr = 0x2a;
        } else {
            addr = 0x33;
        }

        Object object = sp.cCmd(7, addr, 1);
        if (!(object instanceof Cdata)) {
            return type;
        }

        Cdata cdata = (Cdata) object;
        // Uses the platform default charset; the bytes only need to contain the ASCII marker.
        String modelID = new String(cdata.data);
        if (modelID.contains("M1.5")) {
            if (type == LoggerType.EDGE_LT) {
                type = LoggerType.EDGE_BAROLOGGER;
            } else if (type == LoggerType.LT_5) {
                type = LoggerType.BAROLOGGER_5;
            } else {
                type = LoggerType.GOLD_BAROLOGGER;
            }

        }
        return type;
    }

    /**
     * Picks the active header (type 1) or the previous header, refreshes the logger type, reads
     * one whole header into mHWSettingsbuf and decodes it. L5 types use a fixed address instead of
     * header * size. Returns -1 if the header lookup fails, -2 if the read fails, 0 otherwise.
     */
    public int hwReadGoldEprom(Boolean active) {
        int lifeLogAddr;
        int status;
        int header;

        if (active) {
            // Active Header
            header = hwGetActiveHeader(1);
        } else {
            // Previous Header
            header = hwGetPreviousHeader();
        }
        if (header < 0) {
            return -1;
        }

        LoggerType loggerType = hwGetLoggerType();

        // The header size comes from the map built in the constructor, not from the freshly read
        // type.
        int size = mMMap.mMemoryMapSize;
        lifeLogAddr = header * size;

        // L5 EEPROM
        if (loggerType.isL5()) {
            if (SelsarexApp.dlOldLogs) {
                lifeLogAddr = 0x400000;
            } else {
                lifeLogAddr = 0xFF880;
            }
        }

        status = hwReadBuffer(lifeLogAddr, size, mHWSettingsbuf);
        if (status < 0) {
            return -2;
        }

        hwReadSettingsfromBuffer();

        return 0;

    }

    /**
     * Resolves the active header with type 0 semantics, then does the full settings read. Returns
     * -1 if the header lookup fails, -2 if the read fails.
     */
    public int hwReadLoggerSettingsCurrent() {
        int status;
        int index = hwGetActiveHeader(0);
        if (index < 0) {
            return -1;
        }
        status = hwReadLoggerSettings(index);
        if (status < 0) {
            return -2;
        }
        return 0;
    }

    /**
     * The order matters: stop the logger, find the active header, read it so untouched bytes are
     * kept, overlay the edited fields, write the header back, then run hwWriteExtra. Each failing
     * step has its own code from -2 to -6.
     */
    public int hwChangeLoggerSettings() {
        int status, index;

        status = hwStopLogger();
        if (status < 0) {
            return -2;
        }
        index = hwGetActiveHeader(0);
        if (index < 0) {
            return -3;
        }
        status = hwReadHeader(index);
        if (status < 0) {
            return -4;
        }
        status = hwWriteSettingsToBuffer();
        if (status < 0) {
            return -5;
        }
        status = hwWriteHeader(index);
        if (status < 0) {
            return -6;
        }
        return hwWriteExtra();
    }

    public boolean isRTRunning() {

        return (rtrTask != null);
    }

    /**
     * Reads a block from minTemperatureAddress through 4 bytes past lifeLogCount, so a minimum
     * address of 100 and lifeLogCount of 134 give 38 bytes. It holds four 24-bit extremes at
     * offsets 0, 3, 6 and 9. L5 adds four dates at 12 to 24 and the total at 34; other types have
     * the total at 18. Rain loggers read only a 3-byte total at lifeLogCount.
     */
    public Errors.ERROR readDiagnosticParameters() {
        byte[] temp;
        int addr;
        int len;

        addr = mLType.minTemperatureAddress();

        len = mLType.lifeLogCount();
        len += 4;
        len = len - addr;

        // allocate memory to store the diagnostic parameters
        temp = new byte[len];

        if (mLType.isRainlogger()) {
            int eempromEndAddr = mLType.lifeLogCount();
            byte[] total = new byte[3];
            if (hwReadBuffer(eempromEndAddr, 3, total) < 0) {
                return Errors.ERROR.LOGGER_COM_TIME_OUT;
            } else {
                mReturnLogger.setTotalDataLog(
                        MemoryMap.get24bitBinaryToInt(total, 0));
            }
        } else {
            if (hwReadBuffer(addr, len, temp) < 0) {
                return Errors.ERROR.LOGGER_COM_TIME_OUT;
            }

            if (mReturnLogger != null) {
                mReturnLogger.setMinLoggerTemperature(MemoryMap
                        .get24bitFloat(temp, 0));
                mReturnLogger.setMaxLoggerTemperature(MemoryMap
                        .get24bitFloat(temp, 3));
                mReturnLogger.setMaxLoggerPressure(MemoryMap.get24bitFloat(
                        temp, 6));
                mReturnLogger.setMaxLoggerConductivity(MemoryMap
                        .get24bitFloat(temp, 9));

                if (getType().isL5()) { // new L5 Loggers
                    mReturnLogger.setMinTempDate(MemoryMap.getDate(temp, 12));
                    mReturnLogger.setMaxTempDate(MemoryMap.getDate(temp, 16));
                    mReturnLogger
                            .setMaxPressureDate(MemoryMap.getDate(temp, 20));
                    mReturnLogger.setMaxConductivityDate(MemoryMap.getDate(
                            temp, 24));
                    mReturnLogger.setTotalDataLog(MemoryMap
                            .get24bitBinaryToInt(temp, 34));
                } else {
                    mReturnLogger.setTotalDataLog(MemoryMap
                            .get24bitBinaryToInt(temp, 18));
                }
            }
        }
        return Errors.ERROR.SUCCESS;
    }

    /**
     * Reads a fixed 1024 bytes from the type's calibration history address, decodes them with
     * LTCCalibrationHistory and stores the result on the target logger.
     */
    public Errors.ERROR readCalibrationHistory() {
        int addr = mLType.calibrationHistoryAddress();

        // allocate memory to store the calibration history
        byte[] calibHist = new byte[1024];

        if (hwReadBuffer(addr, calibHist.length, calibHist) < 0) {
            return Errors.ERROR.LOGGER_COM_TIME_OUT;
        }

        LTCCalibrationHistory history = new LTCCalibrationHistory(mLType);
        history.updateCalibrationHistory(calibHist);
        mReturnLogger.setCalibrationHistory(history);
        return Errors.ERROR.SUCCESS;
    }

    /**
     * Runs on the download thread and reads fileStartAddr..fileEndAddr inclusive, block by block.
     * Both addresses must lie in [som, eom). It returns -7 when there is no log info, -1 when som
     * is negative, -2 for a range outside those bounds, -6 after a failed block, and 0 when
     * finished or cancelled.
     */
    public int hwReadLoggerMemory(int fileStartAddr, int fileEndAddr, int logid) {
        LogInfo logInfo;
        int StartAddr = fileStartAddr;
        int EndAddr = fileEndAddr;
        int start, end;
        int i;
        int count;
        int line_size;
        int wrapped = 0;    // the read position has passed the end of memory
        int toStart = 0;    // continue at start of memory after this block
        int toEnd = 0;      // continue at end address after this block
        int ret = 0;

        logInfo = GetLogInfo(logid);

        if (logInfo == null) {
            return -7;
        }

        if (logInfo.som < 0) {
            return -1;
        }

        start = StartAddr;
        end = EndAddr;
        if ((start < logInfo.som) || (end < logInfo.som)
                || (start >= logInfo.eom) || (end >= logInfo.eom)) {
            return -2;
        }

        // Requested byte count for progress reporting; end is the last byte read. Example with
        // wrap: som 100, eom 1000, start 900, end 200 gives (1000 - 900) + (200 - 100 + 1) = 201.
        if (StartAddr > EndAddr) {
            count = (logInfo.eom - StartAddr);
            count += (EndAddr - logInfo.som + 1);
            TotalBytesRequested = count;
        } else {
            count = EndAddr - StartAddr + 1;
            TotalBytesRequested = count;
        }

        i = start;
        line_size = 256;
        // Reads the log in blocks of at most 256 bytes until the block that ends at end is read.
        // Example without wrap: start 0x1000, end 0x1250 reads 256 bytes at 0x1000, 256 at 0x1100,
        // then 0x1250 - 0x1200 + 1 = 81 bytes at 0x1200, which sets toEnd and ends the loop. With
        // end 0x1200, the last block is the one byte at 0x1200.
        while (toEnd == 0) {
            if (DownloadCancel != 0) {
                break;
            }

            // Non-wrapping range: full blocks until fewer than 256 bytes remain up to end.
            if (start <= end) {
                if (i + 256 <= end) {
                    line_size = 256;
                    toEnd = 0;
                } else {
                    line_size = end - i + 1;
                    toEnd = 1;
                }
            } else if (start > end) {
                // circular memory: read up to eom, then continue from som
                if (i + 256 > logInfo.eom) {
                    // Wrapping range: read up to eom, jump to som, then continue to end. With som
                    // 100, eom 1000, start 900 and end 200, the first block is 100 bytes at 900.
                    // Then a 101-byte block at 100 sets toEnd, for 201 bytes in total.
                    line_size = logInfo.eom - i;
                    wrapped = 1;
                    toStart = 1;
                } else if (i + 256 <= end || wrapped != 1) {
                    line_size = 256;
                    toStart = 0;
                } else {
                    line_size = end - i + 1;
                    toStart = 0;
                    toEnd = 1;
                }
            }
            // The flags are cleared on hwp before each request so the wait below blocks until this
            // block's own reply.
            hwp.FileError = 0;
            hwp.DownloadCallBackDone = 0;
            sp.SendService(SelsarexProtocolOperation.READ_MEMORY,
                    line_size, i, 1);
            hwWaitForService();

            if (hwp.FileError > 0) {
                ret = -6;
                break;
            }

            // These Gold types get an extra 3 ms pause after each block; an interruption of the
            // pause is ignored.
            if (mLType == LoggerType.GOLD_BAROLOGGER
                    || mLType == LoggerType.GOLD_LT
                    || mLType == LoggerType.GOLD_JR
                    || mLType == LoggerType.GOLD_LTC_JR) {
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {

                }
            }

            // toStart and toEnd override the normal advance. toEnd is set only on the final block,
            // which ends the loop.
            i = i + line_size;
            if (toStart == 1) {
                i = logInfo.som;
            }
            if (toEnd == 1) {
                i = EndAddr;
            }
        }
        return ret;
    }

    /**
     * Polls every 1 ms until the download callback sets the flag or the download is cancelled. It
     * has no time limit of its own, so only a reply or a cancel ends the wait.
     */
    public void hwWaitForService() {
        do {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
            }
        } while ((hwp.DownloadCallBackDone != 1) && (DownloadCancel != 1));
    }

    /**
     * Opens an app-private file and counts its bytes in 256-byte reads; a 600-byte file is read as
     * 256, 256 and 88. Returns -1 if the file cannot be opened. A read error stops the count at
     * the bytes read so far.
     */
    public int hwReadFile(String filepath) {

        FileInputStream rptfp;
        int count;
        int bytesread;
        int readamt;

        readamt = 256;

        bytesread = 0;
        count = 0;

        byte[] readdatabuf;

        readdatabuf = new byte[256];

        try {
            rptfp = SelsarexApp.getContext().openFileInput(filepath);
        } catch (Exception e) {
            return -1;
        }
        try {
            while (count >= 0) {
                count = rptfp.read(readdatabuf, 0, readamt);
                if (count > -1) {
                    bytesread = bytesread + count;
                }
            }
        } catch (Exception e) {
        }
        try {
            rptfp.close();
        } catch (Exception e) {
        }
        return bytesread;
    }

    /**
     * Writes nothing and returns 0; it is the final step of hwChangeLoggerSettings.
     */
    public int hwWriteExtra() {
        return 0;
    }

    /**
     * Reads a 1024-byte table from one of two addresses (EDGE_LTC or any other type). The first
     * value is the block count, clamped to 511, followed by one length per block at offsets 2, 4
     * and so on. The last offset read is 2 + 510 * 2 = 1022.
     */
    public int hwReadCompressParams() {
        byte[] buff;
        int saddr;
        buff = new byte[1024];

        if (mLType == LoggerType.EDGE_LTC) {
            saddr = 0x3E838;
            if (hwReadBuffer(saddr, 1024, buff) < 0) {
                return -1;
            }
        } else {
            saddr = 0x3DC80;
            if (hwReadBuffer(saddr, 1024, buff) < 0) {
                return -1;
            }
        }
        CompBlockNum = Utility.byteToInt(buff, 0);
        if (CompBlockNum > 511) {
            CompBlockNum = 511;
        }

        CompBlocksLen = new int[CompBlockNum];

        for (int i = 0; i < CompBlockNum; i++) {
            CompBlocksLen[i] = Utility.byteToInt(buff, 2 + (i * 2));
        }

        return 0;
    }

    /**
     * Runs on the Timer thread; each tick queues a real-time reading with argument 0, the same as
     * hwLoggerGetRealTimeReadings(false).
     */
    private class RealTimeReadingsTask extends TimerTask {
        @Override
        public void run() {
            Log.d("Real Time Readings", "Real Time Readings");
            sp.SendService(SelsarexProtocolOperation.REAL_TIME_READING, 0);
        }
    }

    /**
     * Download worker. Its constructor resets TotalBytesRead, and run reads memory using mcmd as
     * the log id. Unless cancelled, it then reports either ErrorOnCommand with character code 16
     * and the negative result, or LoggerDL_Completed with logid.
     */
    public class hwThreadDownload extends Thread {
        int StartAddr, EndAddr, logid, mcmd;
        String filename;
        int ret = 0;

        public hwThreadDownload(int StartAddr, int EndAddr, int logid, int mcmd) {
            super();
            this.StartAddr = StartAddr;
            this.EndAddr = EndAddr;
            this.logid = logid;
            this.mcmd = mcmd;
            TotalBytesRead = 0;
        }

        public void run() {
            ret = hwReadLoggerMemory(StartAddr, EndAddr, mcmd);
            if (DownloadCancel == 0) {
                if (ret < 0) {
                    llCallBacks.ErrorOnCommand((char) 16, ret);
                } else {
                    llCallBacks.LoggerDL_Completed(logid);
                }
            }
        }

        public void cancel() {
            DownloadCancel = 1;
        }
    }

    /**
     * Reads a 3-byte start address, a 3-byte end address and a 4-byte log count from three fixed
     * addresses. BigInteger reads each as signed big-endian, so a first byte of 0x80 or more gives
     * a negative value. Any failed read returns {-2}, which callers detect by its length of 1.
     */
    public int[] hwLogAddress() {

        int logAddress, endAddress;
        int numLogs;

        //Logger Address
        int addr = 0x400068;
        Cdata cdata;

        Object object = sp.cCmd(3, addr, 1);

        if (!(object instanceof Cdata)) {
            Log.d("comm", "Error reading start address!");
            return new int[]{-2};
        }

        cdata = (Cdata) object;
        logAddress = new BigInteger(cdata.data).intValue();

        //Logger End Address
        addr = 0x40006B;
        object = sp.cCmd(3, addr, 1);

        if (!(object instanceof Cdata)) {
            Log.d("comm", "Error reading end address!");
            return new int[]{-2};
        }

        cdata = (Cdata) object;
        endAddress = new BigInteger(cdata.data).intValue();

        //Number of logs
        addr = 0x40006E;
        object = sp.cCmd(4, addr, 1);

        if (!(object instanceof Cdata)) {
            Log.d("comm", "Error reading num logs!");
            return new int[]{-2};
        }

        cdata = (Cdata) object;
        numLogs = new BigInteger(cdata.data).intValue();


        return new int[]{logAddress, endAddress, numLogs};
    }

    /**
     * For logid 0 it uses the cached m_par and the target logger's sample mode; any other logid
     * triggers a fresh ReadLogInfo. With dlOldLogs, the start comes from hwLogAddress and som/eom
     * are fixed; otherwise som/eom come from the type. Returns null when there is no target
     * logger, a read fails, or reclen stays negative.
     */
    public LogInfo GetLogInfo(int logid) {
        LogInfo logInfo = new LogInfo();

        if (logid == 0) {

            if (mReturnLogger == null) {
                return null;
            }

            logInfo.saddr = m_par.pst_Log_St_Addr;
            logInfo.lines = m_par.pst_Log_line;

            // Old logs
            if (SelsarexApp.dlOldLogs) {
                int[] hiddenLogs = hwLogAddress();
                if (hiddenLogs.length < 3) {
                    return null;
                }
                logInfo.saddr = hiddenLogs[0] + 0x400000;
                logInfo.lines = hiddenLogs[2];
                logInfo.som = 0x4001EB;
                logInfo.eom = 0x4DC3A9;
            }

            logInfo.sammode = mReturnLogger.getSampleMode();

        } else {
            if (ReadLogInfo(logInfo) < 0) {
                return null;

            }
        }
        // Only LINEAR_COMPRESSED uses the compressed record limit; every other non-event mode,
        // including SCHEDULE_COMPRESSED, uses maxNumberOfLogs.
        if (logInfo.sammode == SampleModeType.EVENT) {
            logInfo.reclen = mLType.eventLogSize();
            logInfo.maxrec = mLType.maxNumberOfEventLogs();
        } else {
            logInfo.reclen = mLType.linearLogSize();
            if (logInfo.sammode == SampleModeType.LINEAR_COMPRESSED) {
                logInfo.maxrec = mLType.maxNumberofCompressedLogs();
            } else {
                logInfo.maxrec = mLType.maxNumberOfLogs();
            }
        }

        if (!SelsarexApp.dlOldLogs) {
            logInfo.som = mLType.eempromStartAddress();
            logInfo.eom = mLType.eempromEndAddress();
        }

        if (logInfo.reclen < 0) {
            return null;
        }

        return logInfo;
    }

    /**
     * Maps a sample number to its address in circular memory. x whole records fit between saddr
     * and eom, and l is the part of the straddling record that continues at som. Example: som 0,
     * eom 1000, saddr 900, reclen 30 give x=3 and l=20. Sample 2 maps to 960 and sample 4 to 20.
     * Numbers below 0 or above lines return -2.
     */
    public int SampleNumberToAddress(int no, int logid) {
        int x, y, l;
        int a, b;
        LogInfo logInfo;

        logInfo = GetLogInfo(logid);
        if (logInfo == null) {
            return -1;
        }
        if ((no < 0) || (no > logInfo.lines)) {
            return -2;
        }
        x = (logInfo.eom - logInfo.saddr) / logInfo.reclen;
        y = (logInfo.eom - logInfo.saddr) % logInfo.reclen;
        l = logInfo.reclen - y;

        if (no > x) {
            no = no - x - 1;
            a = logInfo.som + l;
            b = logInfo.reclen;
        } else {
            a = logInfo.saddr;
            b = logInfo.reclen;
        }

        return (a + no * b);

    }

    /**
     * Refreshes m_par and fills the start address and line count, using hidden-log addresses when
     * dlOldLogs is set. It then reads one sample-mode byte from the previous header's slot and
     * uses that byte as an enum ordinal. Returns -1 if the m reply fails and -2 if a read fails.
     */
    public int ReadLogInfo(LogInfo info) {
        Object object;

        object = sp.mCmd(1);
        if (!(object instanceof M_cmd_param)) {
            return -1;
        }

        m_par = (M_cmd_param) object;
        info.saddr = m_par.pst_Log_St_Addr;
        info.lines = m_par.pst_Log_line;

        // Old logs
        if (SelsarexApp.dlOldLogs) {
            int[] hiddenLogs = hwLogAddress();
            if (hiddenLogs.length < 3) {
                return -2;
            }
            info.saddr = hiddenLogs[0] + 0x400000;
            info.lines = hiddenLogs[2];
        }

        int addr = mMMap.addr(MemoryMapAddressType.sampleMode) +
                (m_par.pvs_Hdr_ID * mMMap.mMemoryMapSize);

        object = sp.cCmd(1, addr, 1);
        if (!(object instanceof Cdata)) {
            return -2;
        }
        Cdata cdata = (Cdata) object;
        info.sammode = SampleModeType.values()[cdata.data[0]];

        return 0;
    }

    public LoggerType getType() {
        return mLType;
    }

    public DataLogger getReturnLogger() {
        return mReturnLogger;
    }

    /**
     * Makes this instance the static hwp and the protocol's callback receiver. It must run before
     * any download or reply handling that goes through hwp or llCallBacks.
     */
    public void registerLoggerCallback(LoggerUpdateCallBack callBack) {
        llCallBacks = callBack;
        hwp = this;
        sp.registerSelsarexProtocolInterface(this);
    }


    /**
     * Round-trip check. It confirms the connected type matches, stops the logger, reads and
     * decodes the header, then re-encodes it over a copy and counts the differing bytes. 0 means
     * encoding reproduces the logger's header. The copy needs a map size of at most 1024 bytes.
     */
    public int hwCompareReadWriteBuffers() {
        byte[] templateBuf = new byte[1024];
        LoggerType connectedType;
        int startIndex;
        int diffCount = 0;
        int status;

        // Check the connected logger type.
        connectedType = hwGetLoggerType();
        if (connectedType != mLType) {
            return -1;
        }

        // Stop the logger.
        status = hwStopLogger();
        if (status < 0) {
            return -2;
        }

        // Read active index.
        startIndex = hwGetActiveHeader(1);
        if (startIndex < 0) {
            return -3;
        }

        // Read the logger header.
        status = hwReadHeader(startIndex);
        if (status < 0) {
            return -4;
        }
        hwReadSettingsfromBuffer();

        // Make a backup of logger header.
        System.arraycopy(mHWSettingsbuf, 0, templateBuf, 0,
                mHWSettingsbuf.length);

        // Convert the buffer for writing to logger.
        status = hwWriteSettingsToBuffer();
        if (status < 0) {
            return -5;
        }

        // Compare the template with read-write buffer.
        for (int i = 0; i < mHWSettingsbuf.length; i++) {
            if (mHWSettingsbuf[i] != templateBuf[i]) {
                diffCount++;
            }
        }

        return diffCount;
    }

    /**
     * Scales a raw battery value against maxBattery; 350 gives 25 percent.
     */
    protected float batteryPercent(float battery) {
        return (battery * 100) / maxBattery;
    }

    /**
     * Log layout used by downloads. som and eom bound the log memory, with eom exclusive in
     * hwReadLoggerMemory. saddr is where the log starts, lines its sample count, and reclen its
     * record size; reclen -1 means unset, and GetLogInfo rejects it.
     */
    public class LogInfo {
        public int som = 0;
        public int eom = 0;
        public int reclen = -1;
        public int maxrec = 0;
        public int saddr = 0;
        public SampleModeType sammode = SampleModeType.LINEAR;
        public int lines = 0;
    }
}
