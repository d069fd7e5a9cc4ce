/*
 * Runs one logger command per intent and reports the outcome through callbacks; IntentService runs
 * this handler on its worker thread, off the UI thread. The SendParam in the intent picks the
 * operation. Wire-protocol commands go through the static hwLTEdgelogger.sp and answer through its
 * spListener. Settings, header, type and diagnostic operations go through hwLTEdgelogger.hwp and
 * answer through hwLTEdgelogger.llCallBacks. Both objects are shared statics, so they must be set
 * up before an intent arrives. Each branch fires exactly one callback, either a success or an
 * error.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import android.app.IntentService;
import android.content.Intent;

import com.selsarex.solinstandroidapp.hwlogger.hwLTEdgelogger;
import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType;
import com.selsarex.solinstandroidapp.loggers.LoggerType;

public class SPService extends IntentService {
    public static final String NOTIFICATION = "com.selsarex.solinstapp.selsarexProtocolwithBluetooth.SPService";
    public SPService() {
        // The name is handed to IntentService, which uses it for its worker thread; queued intents
        // are handled there one after another.
        super("SPService");
    }
    /**
     * The intent must carry a SelsarexProtocol.SendParam under "spclass"; its cmd field selects the
     * branch.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Get data back from intent
        SelsarexProtocol.SendParam sendParam = (SelsarexProtocol.SendParam) intent
                .getSerializableExtra("spclass");
        // Most protocol branches share one shape. An Integer result is an error code, sent to the
        // generic callback together with the command's protocol character from getOriginalCode.
        // Any other object is the parsed reply, handed to the callback for that command letter.
        switch (sendParam.cmd) {
            case READ_DATE:
                Object object = hwLTEdgelogger.sp.eCmd(1);
                if (object instanceof Integer) {
                    // Integer.valueOf on the string form of the Integer gives back the same value,
                    // so the code reaches the callback unchanged.
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_eCmd(
                            object);
                }
                break;
            case WRITE_DATE:
                // The date carried in the SendParam is sent to the logger, and a non-Integer reply
                // goes to the f-command callback.
                object = hwLTEdgelogger.sp.fCmd(sendParam.date, 1);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_fCmd(object);
                }
                break;
            case LOGGER_INFORMATION:
                object = hwLTEdgelogger.sp.kCmd(1);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener
                            .selsarexProtocolCallBack_kCmd(object);
                }
                break;
            case LOG_FILE_INFORMATION:
                object = hwLTEdgelogger.sp.mCmd(1);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener
                            .selsarexProtocolCallBack_mCmd(object);
                }
                break;
            case USER_CALIBRATION:
                // The calibration bytes come from sendParam.data.
                object = hwLTEdgelogger.sp.oCmd(sendParam.data);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    // Any non-Integer reply here must be a CalibrationErrorType, or the cast
                    // throws ClassCastException. The callback is given SUCCESS, and the
                    // calibration outcome travels separately in errorType.
                    CalibrationErrorType errorType = (CalibrationErrorType) object;
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_oCmd(
                            Errors.ERROR.SUCCESS, errorType);
                }
                break;
            case RUN_SELF_TEST:
                object = hwLTEdgelogger.sp.zCmd();
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    // A successful self test returns the raw reply bytes, which are passed on with
                    // SUCCESS.
                    byte[] ret = (byte[]) object;
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_zCmd(
                            Errors.ERROR.SUCCESS, ret);
                }
                break;
            // The braces give this Errors.ERROR result its own block. Without them it would clash
            // with the other variables named result declared in the same switch.
            case READ_DIAGNOSTIC_MEMORY: {
                Errors.ERROR result = hwLTEdgelogger.hwp.readDiagnosticParameters();
                if (result != Errors.ERROR.SUCCESS) {
                    // A failure reports the command character, here (char) 0x06, together with the
                    // returned error.
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                                    result);
                } else {
                    hwLTEdgelogger.llCallBacks.LoggerReadReady(result);
                }
            }
                break;
            case READ_CALIBRATION_HISTORY: {
                Errors.ERROR result = hwLTEdgelogger.hwp.readCalibrationHistory();
                if (result != Errors.ERROR.SUCCESS) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            result);
                } else {
                    hwLTEdgelogger.llCallBacks.LoggerReadReady(result);
                }
            }
                break;
            case START_LOGGER:
                object = hwLTEdgelogger.sp.pCmd(sendParam.date, 1);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_pCmd(object);
                }
                break;
            case STOP_LOGGER:
                object = hwLTEdgelogger.sp.rCmd(sendParam.date, 1);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_rCmd(object);
                }
                break;
            case READ_MEMORY:
                // Both flag values issue the same cCmd read of len bytes at addr. With flag 1 the
                // download callback receives whatever cCmd returns, an Integer error code
                // included. Other flag values split errors from replies as the other branches do.
                if (sendParam.flag == 1) {
                    object = hwLTEdgelogger.sp.cCmd(sendParam.len,
                            sendParam.addr, 1);
                    hwLTEdgelogger.sp.spListener
                            .selsarexProtocolCallBack_Download(object);
                } else {
                    object = hwLTEdgelogger.sp.cCmd(sendParam.len,
                            sendParam.addr, 1);
                    if (object instanceof Integer) {
                        Integer errCode = Integer.valueOf(object + "");
                        hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                                sendParam.cmd.getOriginalCode());
                    } else {
                        hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_cCmd(object);
                    }
                }
                break;
            case WRITE_MEMORY:
                object = hwLTEdgelogger.sp.dCmd(sendParam.len, sendParam.addr,
                        sendParam.data, 1);
                if (object instanceof Integer) {
                    Integer errCode = Integer.valueOf(object + "");
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(errCode,
                            sendParam.cmd.getOriginalCode());
                } else {
                    hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack_dCmd(object);
                }
                break;
            case REAL_TIME_READING:
                // flag 1 selects the Bluetooth-device form of the real-time read.
                boolean btDevice = sendParam.flag == 1;
                object = hwLTEdgelogger.sp.aCmd(btDevice, 1);
                if (object instanceof Integer) {
                    // Any Integer reply is reported with the fixed character 'a' and code -1, not
                    // with the value cCmd returned.
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand('a', -1);
                } else {
                    hwLTEdgelogger.llCallBacks.LoggerRTReadingReady(object);
                }
                break;
            case READ_LOGGER_SETTING:
                // This int result belongs to the switch block, so the later cases assign it
                // without declaring it again. A negative value means failure.
                int result = hwLTEdgelogger.hwp.hwReadLoggerSettingsCurrent();
                if (result < 0) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            result);
                } else {
                    hwLTEdgelogger.llCallBacks.loggerSettingsReady();
                }
                break;
            case GET_LOGGER_TYPE:
                LoggerType loggertype = hwLTEdgelogger.hwp.hwGetLoggerType();
                if (loggertype == null) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            loggertype);
                } else {
                    hwLTEdgelogger.llCallBacks.loggerTypeDetected(loggertype);
                }
                break;
            case READ_GOLD_EEPROM:
                // true reads the gold EEPROM header and false, used by READ_PREVIOUS_HEADER below,
                // reads the previous header. Both report a non-negative result through
                // loggerDataHdrReady.
                result = hwLTEdgelogger.hwp.hwReadGoldEprom(true);
                if (result < 0) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            result);
                } else {
                    hwLTEdgelogger.llCallBacks.loggerDataHdrReady(result);
                }
                break;
            case READ_PREVIOUS_HEADER:
                result = hwLTEdgelogger.hwp.hwReadGoldEprom(false);
                if (result < 0) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            result);
                } else {
                    hwLTEdgelogger.llCallBacks.loggerDataHdrReady(result);
                }
                break;
            case CHANGE_LOGGER_SETTING:
                result = hwLTEdgelogger.hwp.hwChangeLoggerSettings();
                if (result < 0) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            result);
                } else {
                    hwLTEdgelogger.llCallBacks.LoggerApplySettings_Completed();
                }
                break;
            case COMPARE_READ_WRITE_BUFFER:
                // A successful buffer comparison is reported through the same
                // LoggerApplySettings_Completed callback as a settings change.
                result = hwLTEdgelogger.hwp.hwCompareReadWriteBuffers();
                if (result < 0) {
                    hwLTEdgelogger.llCallBacks.ErrorOnCommand(sendParam.cmd.getOriginalCode(),
                            result);
                } else {
                    hwLTEdgelogger.llCallBacks.LoggerApplySettings_Completed();
                }
                break;
            default:
                // Reached only by a cmd with no case above; it reports SEND_FAILED with that
                // command's character.
                hwLTEdgelogger.sp.spListener.selsarexProtocolCallBack(
                        Errors.ERROR.SEND_FAILED, sendParam.cmd.getOriginalCode());
                break;
        }
    }
}
