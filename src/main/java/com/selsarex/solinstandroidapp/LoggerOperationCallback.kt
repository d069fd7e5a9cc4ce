/*
 * Defines a listener interface for logger events in which every method has an empty default body,
 * so an implementer overrides only the events it needs.
 */
package com.selsarex.solinstandroidapp

import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol

interface LoggerOperationCallback {
    fun loggerConnect() {}
    fun loggerStarted() {}
    fun loggerStopped() {}
    fun loggerDownloadComplete() {}
    fun loggerDownloadProgress(percent: Int) {}
    /**
     * The error argument is nullable, so any override must handle a null value.
     */
    fun loggerCalibrationComplete(error: CalibrationErrorType?) {}
    fun loggerCommunicationError() {}
    fun loggerTimeSynchronized() {}
    fun loggerSelfTestComplete() {}
    fun loggerApplySettingsComplete() {}
    fun loggerReadCalibrationHistory() {}
    fun loggerReadDiagnostic() {}
    fun loggerDisconnect() {}
    fun loggerRealTimeReadingUpdated(dataSample: SelsarexProtocol.DataSample) {}
}
