/*
 * Calibrates a logger's zero offset and reads it back. prepareToWriteZero queues a write of seven
 * zero bytes to the offset record, registers this object for logger callbacks and requests a
 * reading. While writingZero is set, the first value of each real-time sample is checked, and one
 * within ±0.3 is stored by writeZeroSetting with the current timestamp. readZeroSetting reads the
 * same seven bytes, caches the offset and returns the timestamp as a local Date.
 */
package com.selsarex.solinstandroidapp.loggers;

import android.app.Activity;
import android.widget.Toast;

import com.selsarex.solinstandroidapp.LoggerOperationCallback;
import com.selsarex.solinstandroidapp.SelsarexApp;
import com.selsarex.solinstandroidapp.hwlogger.Float24;
import com.selsarex.solinstandroidapp.hwlogger.MemoryMap;
import com.selsarex.solinstandroidapp.hwlogger.hwLTEdgelogger;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocolOperation;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import utility.Convert;

public class ZeroOffset implements LoggerOperationCallback {


    private DataLogger logger;
    private Activity activity;

    Date zeroDate = new Date();
    double zeroOffset = 0;
    /**
     * Preset address, used only for L5 loggers; for other types each read or write method first
     * overwrites it with the active header start plus 472.
     */
    int zeroOffsetAddress = 1047137;

    /**
     * Static gate for loggerRealTimeReadingUpdated: samples are ignored unless it is true. It is
     * cleared when a write starts or a sample is out of range, so a single sample ends the
     * attempt.
     */
    public static boolean writingZero = false;


    public ZeroOffset(Activity activity){
        this.logger = SelsarexApp.getConnectedLogger();
        this.activity = activity;
    }

   private int getStartAddress(){
        // Start address of active header 0 from the hardware layer; the offset record sits 472
        // past it.
        return hwLTEdgelogger.hwp.hwGetActiveHeader(0);
    }
    /**
     * Writes seven zero bytes at zeroOffsetAddress. A zero timestamp is what readZeroSetting
     * reports as null. The write is queued to SPService like every other command (callers run on
     * the UI thread), so a failure reaches the callbacks as ErrorOnCommand; returns 0.
     */
    public int clearZeroOffset(){
        byte[]data = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        if(this.logger != null && !this.logger.getlType().isL5()) {
            zeroOffsetAddress = getStartAddress() +472;
        }
        hwLTEdgelogger.sp.SendService(SelsarexProtocolOperation.WRITE_MEMORY, 7, zeroOffsetAddress, data);
        return  0;
    }
    /**
     * The offset is cleared before a reading is requested: SPService runs the clear first.
     */
    public void prepareToWriteZero(){
        if (clearZeroOffset()<0) return;

        if(this.logger != null) {
            // Registering before requesting the reading lets that reading reach
            // loggerRealTimeReadingUpdated.
            this.logger.registerLoggerCallBack(this);
            this.logger.getLoggerReading(false);
        }

    }


    public void writeZeroSetting(double zeroToWrite){
        // Cleared first so samples that arrive during the write do not start another one.
        writingZero = false;
        if(!this.logger.getlType().isL5()) {
            zeroOffsetAddress = getStartAddress() +472;
        }

        // Seconds since the epoch are truncated to int and become the record's first bytes through
        // a hex string; for example 0x5F5E1000 gives "5f5e1000", then bytes 5F 5E 10 00.
        long timesec = System.currentTimeMillis()/1000L;
        // the no of seconds since January 1, 1970 UTC
        String hex=Integer.toHexString((int)timesec);
        // converts the decimal to Hex
        byte[] barry = hexStringToByteArray(hex);
        Float24 zeroOffsetFloat24 = Float24.RealTo24(zeroToWrite);

        byte[] zeroOffsetbarry = zeroOffsetFloat24.getBytes();


        // Record layout: timestamp bytes first, then the Float24 bytes, which readZeroSetting
        // reads back from offset 4.
        byte[] saveZeroBuffer = new byte[barry.length + zeroOffsetbarry.length];
        System.arraycopy(barry, 0, saveZeroBuffer, 0, barry.length);
        System.arraycopy(zeroOffsetbarry, 0, saveZeroBuffer, barry.length, zeroOffsetbarry.length);
        Object o = hwLTEdgelogger.sp.dCmd(7, zeroOffsetAddress, saveZeroBuffer, 1);

        // An Integer result from dCmd counts as failure and any other object as success. Toasts go
        // through runOnUiThread so they show on the UI thread whichever thread called.
        if (o instanceof Integer) {
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "Zero Offset Calibration Failed!", Toast.LENGTH_LONG).show();
            });
        } else {
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "Zero Offset Calibrated!", Toast.LENGTH_LONG).show();
            });
        }

     }

    /**
     * Returns the stored timestamp as a Date. Returns null when the read fails or the timestamp is
     * zero. Also caches zeroOffset from the Float24 starting at offset 4.
     */
    public Date readZeroSetting(){
        // local time zone offset in seconds
        int timeOffsetSecond = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;


        if(!this.logger.getlType().isL5()) {
            zeroOffsetAddress = getStartAddress() +472;
        }
        // Reads the seven-byte record; any result other than Cdata is treated as a failed read.
        Object o = hwLTEdgelogger.sp.cCmd(7, zeroOffsetAddress,1);

        if(!(o instanceof SelsarexProtocol.Cdata)){
            return null;
        }

        else{
            SelsarexProtocol.Cdata zeroRead = (SelsarexProtocol.Cdata)o;
            long value = 0;
            value = MemoryMap.get32bitBinaryToInt(zeroRead.data, 0);
            // value is in seconds which need to convert to Date and time

            Float24 dataValue = new Float24(Arrays.copyOfRange(zeroRead.data, 4, zeroRead.data.length));
            zeroOffset = dataValue.toDouble();

            if (value!= 0) {
                // The local offset is subtracted before localDateFromUTC: at UTC+1,
                // timeOffsetSecond is 3600, so a stored 1000000 is passed as 996400.
                zeroDate = Convert.localDateFromUTC(value-timeOffsetSecond);
            }
            else{
                zeroDate = null;
            }

        }
        return zeroDate;
    }
    @Override
    public void loggerConnect() {

    }

    @Override
    public void loggerDisconnect() {

    }

    @Override
    public void loggerStarted() {

    }

    @Override
    public void loggerCommunicationError() {

    }


    @Override
    public void loggerRealTimeReadingUpdated(SelsarexProtocol.DataSample sample){
        if(logger != null && writingZero){
            Float24[] values = sample.values;
            // Except on rain loggers, channel 1 is moved to index 0, the value checked below; the
            // swap changes sample.values itself.
            if(!logger.getLoggerType().isRainlogger()) {
                // Swap the first two channel values
                Float24 temp = values[0];
                values[0] = values[1];
                values[1] = temp;
            }
            float[] tempValues = new float[values.length];
            for (int a = 0; a < values.length; a++) {
                double eachSample = values[a].toDouble();

                tempValues[a] = (float)eachSample;
            }
            float RealTime24 = tempValues[0];

            // Only readings within ±0.3 are written: 0.25 is stored as the offset, while 0.31 ends
            // the attempt without writing.
            if ((RealTime24 > 0.3) || (RealTime24 < -0.3)){
                writingZero = false;
            }
            else{
                writeZeroSetting(RealTime24);
            }
        }
    }

    @Override
    public void loggerStopped() {

    }

    @Override
    public void loggerReadDiagnostic() {

    }

    @Override
    public void loggerApplySettingsComplete() {

    }

    @Override
    public void loggerDownloadProgress(int progress) {

    }

    @Override
    public void loggerDownloadComplete() {

    }

    @Override
    public void loggerSelfTestComplete() {

    }

    @Override
    public void loggerTimeSynchronized() {

    }

    @Override
    public void loggerCalibrationComplete(CalibrationErrorType calibrationErrorType) {

    }

    @Override
    public void loggerReadCalibrationHistory() {

    }

     /**
      * Each pair of hex digits becomes one byte, high digit first: "0a1f" gives {0x0A, 0x1F}.
      */
     public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
