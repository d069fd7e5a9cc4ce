/*
 * Runs a conductivity calibration on the connected real-time logger, one solution from
 * selectedSolutions at a time. startCalibration polls the logger on the main looper, and each
 * reading comes back through loggerRealTimeReadingUpdated, which adjusts the solution's standard
 * for temperature and checks the reading. Once readings settle, or after ten are taken, it stops
 * polling and reports success or failure. On success it sends the raw conductivity as a set point
 * and stores a coefficient ratio, and the caller moves on with incrementCalibrationIndex and a new
 * startCalibration. After the last solution succeeds, loggerCalibrationComplete writes the stored
 * coefficients.
 */
package com.selsarex.solinstandroidapp.model

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType
import com.selsarex.solinstandroidapp.loggers.CalibrationSolutionType
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol.DataSample
import kotlin.math.abs
import kotlin.math.roundToInt

class Calibrator(
    val selectedSolutions: List<CalibrationSolutionType>,
    private val tempCoefficient: Double
) : LoggerOperationCallback {
    val logger: RealTimeLogger = SelsarexApp.getConnectedLogger()

    /**
     * Percent tolerances tried in turn. Each failure on a solution widens the limit to the next
     * entry, and incrementCalibrationIndex resets it to the first.
     */
    private val toleranceArray = doubleArrayOf(2.0, 5.0, 20.0)

    var selectedSolutionIndex = 0
    var selectedSolution: CalibrationSolutionType = selectedSolutions[selectedSolutionIndex]
    /**
     * Channel 1 holds the unit of the temperature in values[0]; both pairs give one range, since
     * 10 to 30 degrees C is 50 to 86 degrees F.
     */
    private val maxCalibrationTemp =
        if (logger.getChannel(1).unit == LoggerUnits.DEGC) 30.0 else 86.0
    private val minCalibrationTemp =
        if (logger.getChannel(1).unit == LoggerUnits.DEGC) 10.0 else 50.0

    private var toleranceIndex = 0
    private var calibrationTolerance = toleranceArray[toleranceIndex]
    var adjustedStandard = 0.0

    private var lastConductivityReading = 0.0
    private var isRunning = false
    private var coefficientsProgrammed = false
    /**
     * Counts back-to-back readings within 0.5% of the previous one, and resets to 0 on any jump.
     */
    private var consistentReadings = 0
    var totalReadings = 0

    /**
     * One slot per solution, filled in by saveCoefficient; any slot never written is sent to the
     * logger as 1.0.
     */
    private val calibrationCoefficients = if (logger.loggerType != LoggerType.GOLD_LTC_JR) {
        FloatArray(4) { 1.0f }
    } else {
        FloatArray(3) { 1.0f }
    }

    private var timerHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Asks for one reading, then posts itself again after the logger's minimum sample period
     * rounded to whole seconds, so 2.0 gives 2000 ms.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            logger.getLoggerReading(true)
            timerHandler.postDelayed(this, (logger.loggerType.minimumSampleRateInSecond().roundToInt() * 1000).toLong())
        }
    }

    var onRealtimeReading: ((DataSample) -> Unit) = {}
    var onSuccessCallback: (() -> Unit) = {}
    var onFailureCallback: ((Double) -> Unit) = {}

    init {
        logger.registerLoggerCallBack(this)
    }

    /**
     * Does nothing when the last solution is already selected. It does not start polling.
     */
    fun incrementCalibrationIndex() {
        if (selectedSolutionIndex + 1 < selectedSolutions.size) {
            selectedSolutionIndex++
            toleranceIndex = 0
            calibrationTolerance = toleranceArray[toleranceIndex]
        }
    }

    /**
     * Clears the counters for the chosen solution but leaves toleranceIndex alone, so a retry
     * after a failure uses the wider tolerance.
     */
    fun startCalibration(
        index: Int = selectedSolutionIndex,
        onRealtimeReading: ((DataSample) -> Unit) = {},
        onSuccess: () -> Unit = {},
        onFail: (Double) -> Unit = {}
    ) {
        selectedSolutionIndex = index
        selectedSolution = selectedSolutions[selectedSolutionIndex]
        lastConductivityReading = 0.0
        consistentReadings = 0
        totalReadings = 0

        onSuccessCallback = onSuccess
        onFailureCallback = onFail
        this.onRealtimeReading = onRealtimeReading

        startCalibration()
    }

    /**
     * The isRunning guard stops a second call from posting a second runnable, which would double
     * the polling.
     */
    private fun startCalibration() {
        if (!isRunning) {
            isRunning = true
            timerHandler.post(timerRunnable)
        }
    }

    private fun stopCalibration() {
        if (isRunning) {
            isRunning = false
            timerHandler.removeCallbacks(timerRunnable)
        }
    }

    /**
     * Sensor and temperature errors return before the counters change, so rejected samples count
     * toward neither limit.
     */
    private fun verifyReading(dataSample: DataSample): CalibrationErrorType {
        if (dataSample.sampleNum < 3) {
            return CalibrationErrorType.CalibrationSensorError
        }

        val tempReading = dataSample.values[0].toDouble()
        var conductivityReading = if (logger.getChannel(2).unit == LoggerUnits.MSPCM) {
            dataSample.values[2].toDouble() * 1000
        } else {
            dataSample.values[2].toDouble()
        }

        if (tempReading > maxCalibrationTemp || tempReading < minCalibrationTemp) {
            return CalibrationErrorType.CalibrationTemperatureError
        }

        // For example, a previous reading of 1000 allows a drift of 5, so 1004 counts as
        // consistent. The first reading is compared against 0 and so resets the count unless it is
        // itself 0.
        if (abs(conductivityReading - lastConductivityReading) > lastConductivityReading * 0.005) {
            // Not consistent with the previous readings
            consistentReadings = 0
        } else {
            ++consistentReadings // Increment consistent readings
        }

        lastConductivityReading = conductivityReading

        totalReadings++ // Increment total readings

        return if ((abs(conductivityReading - adjustedStandard) / adjustedStandard) * 100 >= calibrationTolerance) {
            CalibrationErrorType.CalibrationSolutionError
        } else {
            CalibrationErrorType.CalibrationSuccess
        }

    }


    /**
     * Sends the low 24 bits of raw conductivity big-endian after a zero byte. The first argument
     * is true only for the first solution.
     */
    private fun calibrateLoggerWithSample(dataSample: DataSample): CalibrationErrorType {
        if (dataSample.numRaw < 3) {
            return CalibrationErrorType.CalibrationSensorFailError
        }
        val setPoint = byteArrayOf(
            0,
            ((dataSample.rawReadings[2] shr 16) and 0xFF).toByte(),
            ((dataSample.rawReadings[2] shr 8) and 0xFF).toByte(), (dataSample.rawReadings[2] and 0xFF).toByte()
        )
        logger.calibrateSetPoint(
            selectedSolutionIndex == 0,
            adjustedStandard.roundToInt(),
            setPoint
        )
        return CalibrationErrorType.CalibrationSuccess
    }

    /**
     * Stores standard over reading, so a standard of 1413 against a reading of 1400 gives about
     * 1.0093. EDGE_LTC and LTC_5 fill slots in reverse order; other types store at the solution's
     * value and skip SOLUTION80000.
     */
    private fun saveCoefficient(dataSample: DataSample) {
        if (dataSample.sampleNum < 3) {
            return
        }

        val conductivityReading = if (logger.getChannel(2).unit == LoggerUnits.MSPCM) {
            dataSample.values[2].toDouble() * 1000
        } else {
            dataSample.values[2].toDouble()
        }

        if (logger.loggerType === LoggerType.EDGE_LTC
            || logger.loggerType === LoggerType.LTC_5) {
            calibrationCoefficients[3 - selectedSolution.value] =
                (adjustedStandard / conductivityReading).toFloat()
        } else {
            if (selectedSolution != CalibrationSolutionType.SOLUTION80000) {
                calibrationCoefficients[selectedSolution.value] =
                    (adjustedStandard / conductivityReading).toFloat()
            }

        }
    }

    override fun loggerRealTimeReadingUpdated(dataSample: DataSample) {
        // Compensates the nominal conductivity for temperature, in degrees C (a Fahrenheit reading
        // is converted first). With coefficient 2.0 at 20 degrees, (2.0*(20-25)+100)/100 = 0.9 of
        // the nominal value.
        val temperature = LoggerUnits.convert(dataSample.values[0].toDouble(), logger.getChannel(1).unit, LoggerUnits.DEGC)
        adjustedStandard =
            (((tempCoefficient * (temperature - 25.0)).plus(
                100.0
            )) / 100.0) * selectedSolution.conductivity

        val calibrationVerification = verifyReading(dataSample)

        onRealtimeReading.invoke(dataSample)

        // No decision is made until there are three consistent readings or ten in total. Sensor
        // and temperature errors even then neither stop polling nor call back.
        if ((consistentReadings >= 3) || (totalReadings >= 10)) {
            if (calibrationVerification == CalibrationErrorType.CalibrationSuccess
                || calibrationVerification == CalibrationErrorType.CalibrationSolutionError
            ) {
                Log.d("Calibration", "Stopped")
                stopCalibration()
            }

            if (calibrationVerification == CalibrationErrorType.CalibrationSuccess) {
                Log.d("Calibration", "Success")
                // The set point is sent before the coefficient is saved. The return value is not
                // checked.
                calibrateLoggerWithSample(dataSample)
                saveCoefficient(dataSample)
                onSuccessCallback.invoke()
            } else if (calibrationVerification == CalibrationErrorType.CalibrationSolutionError) {
                Log.d("Calibration", "Failed")
                // Reports the tolerance that was just missed, then widens it. After 20% the index
                // runs past the end and the tolerance stays at 20.
                onFailureCallback.invoke(calibrationTolerance)

                toleranceIndex++
                if (toleranceIndex < toleranceArray.size) {
                    calibrationTolerance = toleranceArray[toleranceIndex]
                }
            }
        }
    }

    override fun loggerCalibrationComplete(calibrationErrorType: CalibrationErrorType?) {
        // Coefficients are written once, after the last solution reports success. The logger's
        // Success reply to that write ends the run: the calibrator then leaves the callback list
        // (from the main looper, since the list is being walked now).
        if (calibrationErrorType == CalibrationErrorType.CalibrationSuccess &&
            selectedSolutionIndex + 1 == selectedSolutions.size
        ) {
            if (coefficientsProgrammed) {
                timerHandler.post { logger.unRegisterLoggerCallBack(this) }
            } else {
                coefficientsProgrammed = true
                logger.programCalibrationCofficients(calibrationCoefficients)
            }
        }
    }

    /**
     * Only polling stops and no callback fires. isRunning is cleared, so startCalibration can
     * restart.
     */
    override fun loggerCommunicationError() {
        stopCalibration()
    }
}
