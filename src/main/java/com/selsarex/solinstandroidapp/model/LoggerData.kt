/*
 * Mirrors the connected data logger's state into LiveData fields the UI can observe, and is kept
 * current through LoggerOperationCallback events. On construction it registers itself with the
 * logger that SelsarexApp reports, and it runs the connect path at once if that logger is already
 * connected. The connect path posts the type and logging status, asks the logger for a reading and
 * a diagnostic, and then copies the general data. Later callbacks push real-time samples, general
 * data and self-test results into the matching fields. Every write uses postValue, so callbacks
 * may arrive on any thread and observers still see the values on the main thread.
 */
package com.selsarex.solinstandroidapp.model

import androidx.lifecycle.MutableLiveData
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LoggerTest
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol

class LoggerData() : LoggerOperationCallback {
    var logger: DataLogger = SelsarexApp.getConnectedLogger()

    //region connected logger info
    val connectedLoggerType = MutableLiveData<LoggerType?>(null)
    /**
     * Stays STOPPED until loggerConnect posts the logger's own status or a start or stop callback
     * arrives.
     */
    val loggingStatus = MutableLiveData(LoggingStatus.STOPPED)
    /**
     * The "Unknown" placeholders remain until refreshGeneralData runs. That happens on a connect
     * with a positive serial number, or on loggerReadDiagnostic.
     */
    val loggerSerial = MutableLiveData("Unknown")
    val btSerial = MutableLiveData("Unknown")
    val modelNumber = MutableLiveData("Unknown")
    val firmwareVersion = MutableLiveData("Unknown")
    val battVoltage = MutableLiveData(0.0)
    val battEnergy = MutableLiveData(0.0)
    //endregion

    //region realtime readings
    val temperature = MutableLiveData(0.0)
    val level = MutableLiveData(0.0)
    val conductivity = MutableLiveData(0.0)
    /**
     * Units stay empty until the first real-time sample arrives.
     */
    val temperatureUnit = MutableLiveData("")
    val levelUnit = MutableLiveData("")
    val conductivityUnit = MutableLiveData("")
    val maxTemp = MutableLiveData(0.0)
    val minTemp = MutableLiveData(0.0)
    val maxPressure = MutableLiveData(0.0)
    val maxConductivity = MutableLiveData(0.0)
    val maxTempDate = MutableLiveData("Unknown")
    val minTempDate = MutableLiveData("Unknown")
    val maxPressureDate = MutableLiveData("Unknown")
    val maxConductivityDate = MutableLiveData("Unknown")
    val logCount = MutableLiveData(0)
    //endregion

    //region diagnostic result
    val diagBatteryVolt = MutableLiveData<Boolean?>(null)
    /**
     * A null means no result has been posted. A field stays null if the logger type's selfTest
     * list never contains the matching test.
     */
    val diagProgramMem = MutableLiveData<Boolean?>(null)
    val diagCalibrationMem = MutableLiveData<Boolean?>(null)
    val diagLoggingMem = MutableLiveData<Boolean?>(null)
    val diagBatteryCharge = MutableLiveData<Boolean?>(null)
    val diagTemperature = MutableLiveData<Boolean?>(null)
    val diagPressure = MutableLiveData<Boolean?>(null)
    val diagConductivity = MutableLiveData<Boolean?>(null)
    //endregion

    init {
        logger = SelsarexApp.getConnectedLogger()
        // Registering before the isConnected check means an already-connected logger, whose
        // connect event may have passed, still gets its state filled by the direct call below.
        logger.registerLoggerCallBack(this)
        if (logger.isConnected) {
            loggerConnect()
        }
    }

    //region private fun
    private fun refreshGeneralData() {
        loggerSerial.postValue(logger.getSerialNumber().toString())
        // Splits the selected Bluetooth list entry on '-' and newline, drops trailing empty pieces
        // and takes the third piece. For example "AB-CD-1234\n" gives [AB, CD, 1234], so "1234" is
        // posted. An empty list gives "Unknown".
        btSerial.postValue(
            if (SelsarexApp.getBTLoggerList().size > 0)
                SelsarexApp.getBTLoggerList()[SelsarexApp.getSelectedBTLogger()]
                    .split("[-\n]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2]
            else "Unknown"
        )
        modelNumber.postValue(logger.modelNumber)
        firmwareVersion.postValue(logger.getFwVersionString())
        battVoltage.postValue(logger.voltage)
        battEnergy.postValue(logger.current)
        maxTemp.postValue(logger.maxLoggerTemperature)
        minTemp.postValue(logger.minLoggerTemperature)
        maxPressure.postValue(logger.maxLoggerPressure)
        maxConductivity.postValue(logger.maxLoggerConductivity)
        maxTempDate.postValue(logger.maxTempDate)
        minTempDate.postValue(logger.minTempDate)
        maxPressureDate.postValue(logger.maxPressureDate)
        maxConductivityDate.postValue(logger.maxConductivityDate)
        logCount.postValue(logger.totalDataLog)
    }

    /**
     * Sample slot order depends on the logger type. A rain logger sends level in slot 0 and
     * temperature in slot 1, while other types send temperature first. For example, a rainlogger
     * with values [2.5, 18.0, 0.0] gives level 2.5 and temperature 18.0. Slot 2 is always
     * conductivity.
     */
    private fun refreshRTReadings(lastDataSample: SelsarexProtocol.DataSample) {
        if (logger.loggerType.isRainlogger()) {
            levelUnit.postValue(lastDataSample.units[0])
            temperatureUnit.postValue(lastDataSample.units[1])
            level.postValue(lastDataSample.values[0].toDouble())
            temperature.postValue(lastDataSample.values[1].toDouble())
        } else {
            temperatureUnit.postValue(lastDataSample.units[0])
            levelUnit.postValue(lastDataSample.units[1])
            temperature.postValue(lastDataSample.values[0].toDouble())
            level.postValue(lastDataSample.values[1].toDouble())
        }
        conductivity.postValue(lastDataSample.values[2].toDouble())
        conductivityUnit.postValue(lastDataSample.units[2])

    }

    /**
     * Pairs each test in the type's selfTest list with the result at the same index in
     * selfTestResult. Tests without a branch here are ignored. CalibrationTest is the one that
     * feeds diagConductivity.
     */
    private fun refreshDiagnostics() {
        val testList = logger.loggerType.selfTest()
        val resultList = logger.selfTestResult
        for (i in testList.indices) {
            when (testList[i]) {
                LoggerTest.BatteryVoltageTest -> {
                    diagBatteryVolt.postValue(resultList[i])
                }
                LoggerTest.ProgramMemoryTest -> {
                    diagProgramMem.postValue(resultList[i])
                }
                LoggerTest.CalibrationMemoryTest -> {
                    diagCalibrationMem.postValue(resultList[i])
                }
                LoggerTest.LoggingMemoryTest -> {
                    diagLoggingMem.postValue(resultList[i])
                }
                LoggerTest.CoulombCounterTest -> {
                    diagBatteryCharge.postValue(resultList[i])
                }
                LoggerTest.TemperatureSensorTest -> {
                    diagTemperature.postValue(resultList[i])
                }
                LoggerTest.PressureSensorTest -> {
                    diagPressure.postValue(resultList[i])
                }
                LoggerTest.CalibrationTest -> {
                    diagConductivity.postValue(resultList[i])
                }
                else -> {}
            }
        }
    }
    //endregion

    //region override fun
    override fun loggerConnect() {
        // This is re-read on each connect so the logger field follows whatever SelsarexApp reports
        // as connected now.
        logger = SelsarexApp.getConnectedLogger()
        // Only a positive serial number counts as a usable connection. Otherwise nothing is posted
        // and the fields keep their earlier values.
        if (logger.getSerialNumber() > 0) {
            connectedLoggerType.postValue(logger.loggerType)
            loggingStatus.postValue(logger.loggingStatus)
            // Requests a fresh reading and a diagnostic, then copies whatever general values the
            // logger currently holds.
            logger.getLoggerReading(false)
            logger.getLoggerDiagnostic()
            refreshGeneralData()
        }
    }

    override fun loggerDisconnect() {
        // Only the type is cleared on disconnect. Readings, serials and diagnostic flags keep
        // their last posted values.
        connectedLoggerType.postValue(null)
    }

    override fun loggerStarted() {
        loggingStatus.postValue(LoggingStatus.LOGGING)
    }

    override fun loggerStopped() {
        loggingStatus.postValue(LoggingStatus.STOPPED)
    }

    override fun loggerRealTimeReadingUpdated(lastDataSample: SelsarexProtocol.DataSample) {
        refreshRTReadings(lastDataSample)
    }

    override fun loggerReadDiagnostic() {
        // A diagnostic read refreshes the general data, not the diag fields. Those are filled only
        // by loggerSelfTestComplete.
        refreshGeneralData()
    }

    override fun loggerSelfTestComplete() {
        refreshDiagnostics()
    }
    //endregion
}
