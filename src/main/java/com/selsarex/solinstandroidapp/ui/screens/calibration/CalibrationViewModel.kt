/*
 * Runs a conductivity calibration screen for the connected logger, exposing LiveData that the UI
 * observes and lambdas that it calls. The user ticks standard solutions, then selectSolutions
 * builds a Calibrator from them and navigates to the calibrate route. After that,
 * onCalibrationStart runs one solution at a time, and readings, success and failure come back
 * through callbacks that update the UI with postValue, which can be called from a background
 * thread. A separate factory-reset path registers this view model as the logger callback and
 * reports its result with toasts.
 */
package com.selsarex.solinstandroidapp.ui.screens.calibration

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType
import com.selsarex.solinstandroidapp.loggers.CalibrationSolutionType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.model.Calibrator
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol

class CalibrationViewModel : ViewModel(), LoggerOperationCallback {

    /**
     * Fetched once when the view model is built; the reset, the channel units and the callback
     * registration all use this instance.
     */
    val logger: RealTimeLogger = SelsarexApp.getConnectedLogger()
    private lateinit var calibrator: Calibrator

    val tempCoefficient = MutableLiveData(2.0)
    val soln1413 = MutableLiveData(false)
    val soln5000 = MutableLiveData(false)
    val soln12880 = MutableLiveData(false)
    val soln80000 = MutableLiveData(false)

    val showError = MutableLiveData(false)
    val errorMessage = MutableLiveData("")

    /**
     * The label also acts as state: onCalibrationStart advances to the next solution only when it
     * reads exactly "Next Solution".
     */
    val buttonLabel = MutableLiveData("Start")
    val buttonEnabled = MutableLiveData(true)
    val cancelLabel = MutableLiveData("Cancel")

    val progress = MutableLiveData(0.0f)

    val solnType = MutableLiveData("unknown")
    val temperature = MutableLiveData("-")
    val conductivity = MutableLiveData("-")
    val solnCond = MutableLiveData("-")

    /**
     * Registering before the restore lets loggerCalibrationComplete receive the result.
     */
    val resetCalibration: () -> Unit = {
        logger.registerLoggerCallBack(this)
        logger.restoreFactoryCalibration()
    }

    val selectSolutions: () -> Unit = {
        if (soln1413.value == false && soln5000.value == false &&
            soln12880.value == false && soln80000.value == false
        ) {
            // With nothing ticked, the error flag is raised and the screen stays put.
            showError.value = true
        } else {
            // The list order is fixed whatever order the boxes were ticked in; ticking 80000 and
            // then 1413 gives [SOLUTION1413, SOLUTION80000], so 1413 is calibrated first.
            val selectedSolutions = ArrayList<CalibrationSolutionType>()
            if (soln1413.value == true) {
                selectedSolutions.add(CalibrationSolutionType.SOLUTION1413)
            }
            if (soln5000.value == true) {
                selectedSolutions.add(CalibrationSolutionType.SOLUTION5000)
            }
            if (soln12880.value == true) {
                selectedSolutions.add(CalibrationSolutionType.SOLUTION12880)
            }
            if (soln80000.value == true) {
                selectedSolutions.add(CalibrationSolutionType.SOLUTION80000)
            }
            // This is the only place calibrator is assigned; starting calibration before this runs
            // throws because it is lateinit. A calibrator made by an earlier NEXT stops listening.
            if (::calibrator.isInitialized) logger.unRegisterLoggerCallBack(calibrator)
            calibrator = Calibrator(selectedSolutions, tempCoefficient.value!!)
            // Shows the first solution before calibration starts.
            solnType.value = selectedSolutions[0].toString()

            SelsarexApp.navController.navigate("calibration/calibrate")
        }
    }

    // Replaced once calibration finishes or fails fatally, so the button leads back to the main screen
    var onCalibrationStart = {
        if (buttonLabel.value == "Next Solution") {
            // After a "Continue" failure the label differs, so the same solution is run again
            // instead of advancing.
            calibrator.incrementCalibrationIndex()
        }
        calibrator.startCalibration(
            onRealtimeReading = onRealtimeReading,
            onSuccess = calibrationSuccessCallback,
            onFail = calibrationFailureCallback
        )
        buttonEnabled.value = false
        errorMessage.value = ""
        solnType.value = calibrator.selectedSolution.toString()
    }

    private val onRealtimeReading: (SelsarexProtocol.DataSample?) -> Unit = { sample ->
        if (sample != null) {
            // Each reading adds 0.1, so 4 readings show 0.4 and 10 readings reach 1.0.
            progress.postValue((calibrator.totalReadings * 0.1).toFloat())
            // Temperature comes from sample index 0 and uses channel 1's unit, while conductivity
            // comes from index 2 and uses channel 2's unit.
            temperature.postValue(sample.values[0].toString(3, true) + " " + logger.getChannel(1).unit)
            conductivity.postValue(sample.values[2].toString(3, true) + " " + logger.getChannel(2).unit)
            // Shows the calibrator's adjusted standard value with three decimals.
            solnCond.postValue("%.3f".format(calibrator.adjustedStandard) + " " + LoggerUnits.USPCM)
        }
    }

    /**
     * Compares the index of the solution that just finished with the list size. With two
     * solutions, index 0 gives next 1 ≠ 2, so the label becomes "Next Solution"; index 1 gives 2
     * == 2, so the start action is swapped to navigate to the main screen.
     */
    private val calibrationSuccessCallback: () -> Unit = {
        progress.postValue(1.0f)
        buttonEnabled.postValue(true)
        buttonLabel.postValue("Calibration Complete")
        val nextSolutionIndex = calibrator.selectedSolutionIndex + 1
        if (nextSolutionIndex == calibrator.selectedSolutions.size) {
            buttonLabel.postValue("Calibration Complete")
            onCalibrationStart = {
                SelsarexApp.navController.navigate("mainscreen")
            }
        } else {
            buttonEnabled.postValue(true)
            buttonLabel.postValue("Next Solution")
        }
    }

    /**
     * An error of 20 or more is fatal: the button is disabled and the start action leads home.
     * Below 5 shows the checklist, and 5 up to under 20 shows the dirty-probe warning; for
     * example, 12 gives the second message. Both non-fatal cases relabel the button "Continue",
     * which retries the same solution.
     */
    private val calibrationFailureCallback: (Double) -> Unit = { error ->
        if (error >= 20) {
            buttonEnabled.postValue(false)
            cancelLabel.postValue("Ok")
            errorMessage.postValue("Calibration software indicates that this unit is unacceptable for user calibrations.\nPlease contact Selsarex for further support.")
            onCalibrationStart = {
                SelsarexApp.navController.navigate("mainscreen")
            }
        } else if (error < 5) {
            buttonEnabled.postValue(true)
            buttonLabel.postValue("Continue")
            errorMessage.postValue(
                "One or more calibration requirements have not been met.\n" +
                    "Please confirm the following:\n" +
                    "- You have cleaned the probe with DI water\n" +
                    "- The LTC sensor is clean\n" +
                    "- You are using the correct calibration solution\n" +
                    "- You have rinsed your LTC Levelogger with fresh solution\n" +
                    "- No air bubbles are present on the sensor pins during the calibration\n" +
                    "- The solution is between 10 deg C and 30 deg C during\n" +
                    "calibration\n" +
                    "- The solution has thermally equlibrated for 2-3 minutes\n" +
                    "Do you want to proceed with calibration?"
            )
        } else {
            buttonEnabled.postValue(true)
            buttonLabel.postValue("Continue")
            errorMessage.postValue(
                "Calibration is still not within acceptance range. " +
                    "This indicates that the probe may still be dirty or " +
                    "damaged.\nConductivity readings after this next user calibration may not" +
                    " meet factory standards for accuracy.\nDo you want to proceed with calibration?"
            )
        }
    }

    /**
     * Only resetCalibration registers this view model, so this reports the factory restore. Toasts
     * go through the activity's UI thread because the callback thread is not fixed. On failure the
     * view model stays registered.
     */
    override fun loggerCalibrationComplete(error: CalibrationErrorType?) {
        if (error == CalibrationErrorType.CalibrationSuccess) {
            SelsarexApp.mainActivity.runOnUiThread {
                Toast.makeText(
                    SelsarexApp.getContext(),
                    R.string.calibration_constants_restored,
                    Toast.LENGTH_LONG
                ).show()
            }
            logger.unRegisterLoggerCallBack(this)
        } else {
            SelsarexApp.mainActivity.runOnUiThread {
                Toast.makeText(
                    SelsarexApp.getContext(),
                    R.string.fail_calibration_constants_restored,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Only shows a toast and changes no LiveData, so button state and labels stay as they were.
     */
    override fun loggerCommunicationError() {
        SelsarexApp.mainActivity.runOnUiThread {
            Toast.makeText(SelsarexApp.getContext(), R.string.err_communication_error, Toast.LENGTH_LONG).show()
        }
    }
}
