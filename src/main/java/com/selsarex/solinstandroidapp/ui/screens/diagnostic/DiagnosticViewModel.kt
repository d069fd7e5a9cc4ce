/*
 * Backs the diagnostic screen for a connected data logger. It shows the readings held in
 * LoggerData as formatted text and drives the logger's self-test, calibration-history read,
 * previous-log download, zero-offset clearing and XLE file regeneration. It also writes reports to
 * text files and shares them. Because init registers this model as the logger's callback, the
 * callbacks below finish the actions started here: sendCalibrationReport ends in exportReport, and
 * startDiagnostics' progress flag and keep-screen-on flag are cleared on self-test completion or a
 * communication error.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import android.content.Intent
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.model.LoggerData

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiagnosticViewModel(val ld: LoggerData) : ViewModel(), LoggerOperationCallback {
    /**
     * Read once at construction; if null, no callbacks are registered and clearZeroOffset fails on
     * its non-null assertion.
     */
    var logger: DataLogger? = SelsarexApp.getConnectedLogger()
    val connectedLoggerType: MutableLiveData<LoggerType?> = ld.connectedLoggerType
    val loggerSerial = ld.loggerSerial
    val btSerial = ld.btSerial
    val modelNumber = ld.modelNumber
    val firmwareVersion = ld.firmwareVersion
    /**
     * These two have no initial value until their source emits, unlike the fields below that start
     * as "Unknown".
     */
    val battVoltage = MediatorLiveData<String>()
    val battEnergy = MediatorLiveData<String>()
    val temperature = MediatorLiveData("Unknown")
    val level = MediatorLiveData("Unknown")
    val conductivity = MediatorLiveData("Unknown")
    val maxTemp = MediatorLiveData("Unknown")
    val minTemp = MediatorLiveData("Unknown")
    val maxPressure = MediatorLiveData("Unknown")
    val maxConductivity = MediatorLiveData("Unknown")
    val maxTempDate = ld.maxTempDate
    val minTempDate = ld.minTempDate
    val maxPressureDate = ld.maxPressureDate
    val maxConductivityDate = ld.maxConductivityDate
    val logCount = MediatorLiveData("Unknown")
    val enableDiagnostics = MediatorLiveData(true)
    val sendCalibrationEnabled = MutableLiveData(true)
    val regenXLEEnabled = MutableLiveData(true)
    val regenXLEText = MutableLiveData(
        SelsarexApp.getContext().getString(R.string.regen_xle)
    )

    var name = MutableLiveData("")
    var company = MutableLiveData("")
    var phone = MutableLiveData("")
    var email = MutableLiveData("")

    var showDiagnosticProgress = MutableLiveData(false)
    /**
     * -1 means no download is running; otherwise it is a fraction from 0 to 1, set by
     * loggerDownloadProgress.
     */
    var loadLogsProgress = MutableLiveData(-1f)

    init {
        logger?.registerLoggerCallBack(this)

        // Each mediator reformats whenever its source changes, e.g. 3.6 becomes "3.60 V". Units
        // are read at that moment, so a change of unit alone does not refresh the text.
        battVoltage.addSource(ld.battVoltage) {
            battVoltage.value = String.format("%.2f V", it)
        }
        battEnergy.addSource(ld.battEnergy) {
            battEnergy.value = String.format("%.0f mAh", it)
        }
        temperature.addSource(ld.temperature) {
            temperature.value = String.format("%.2f %s", it, ld.temperatureUnit.value)
        }
        level.addSource(ld.level) {
            level.value = String.format("%.2f %s", it, ld.levelUnit.value)
        }
        conductivity.addSource(ld.conductivity) {
            conductivity.value = String.format("%.2f %s", it, ld.conductivityUnit.value)
        }
        maxTemp.addSource(ld.maxTemp) {
            maxTemp.value = String.format("%.2f %s", it, LoggerUnits.DEGC.str)
        }
        minTemp.addSource(ld.minTemp) {
            minTemp.value = String.format("%.2f %s", it, LoggerUnits.DEGC.str)
        }
        // Barologgers report pressure in PSI, all other logger types in meters.
        maxPressure.addSource(ld.maxPressure) {
            maxPressure.value = String.format(
                "%.2f %s", it,
                if (ld.logger.loggerType.isBarologger()) LoggerUnits.PSI.str else LoggerUnits.METER.str
            )
        }
        maxConductivity.addSource(ld.maxConductivity) {
            maxConductivity.value = String.format("%.2f %s", it, LoggerUnits.USPCM.str)
        }
        logCount.addSource(ld.logCount) {
            logCount.value = ld.logCount.value.toString()
        }
        // Diagnostic controls are enabled only while the logger's logging status is STOPPED.
        enableDiagnostics.addSource(ld.loggingStatus) {
            enableDiagnostics.value = it == LoggingStatus.STOPPED
        }
    }

    /**
     * Builds a file name that is not yet taken, writes the chosen report into it and offers it
     * through a share chooser. For example, serial 123 with a calibration report gives
     * "123_calibration.txt", then "123_calibration_2.txt" if that already exists.
     */
    fun exportReport(reportType: ReportType) {
        val subject: String = if (reportType == ReportType.DiagnosticReport) {
            "Send Diagnostic File"
        } else {
            "Send Calibration Report"
        }
        val dir = SelsarexApp.getContext().getExternalFilesDir(null)!!
        var fileName = loggerSerial.value
        fileName += if (reportType == ReportType.DiagnosticReport) {
            ""
        } else {
            "_calibration"
        }
        val baseName = fileName
        fileName += ".txt"
        var file = File(dir, fileName)
        // Number the file until its name is not taken yet
        var i = 1
        while (file.exists()) {
            i++
            fileName = String.format("%s_%d.txt", baseName, i)
            file = File(dir, fileName)
        }

        // The file is exposed to other apps through the FileProvider authority, with read and
        // write grants added to the intent below.
        val uri = FileProvider.getUriForFile(
            SelsarexApp.getContext(),
            SelsarexApp.getContext().getString(R.string.file_provider_authority),
            file
        )

        if (reportType == ReportType.DiagnosticReport) {
            createDiagnosticReport(this, file.absolutePath)
        } else {
            createCalibrationReport(this, ld.logger.calibrationHistory, file.absolutePath)
        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, subject)

        val chooserIntent = Intent.createChooser(shareIntent, subject)
        // Only the diagnostic report returns from the screen afterwards, through goBack. The
        // calibration report passes an empty callback.
        SelsarexApp.mainActivity.launchIntent(
            chooserIntent!!, false,
            if (reportType == ReportType.DiagnosticReport) {
                { goBack() }
            } else {
                {}
            })
    }

    /**
     * The request is sent first, then progress is shown at 0; loggerDownloadProgress and
     * loggerDownloadComplete update it from there.
     */
    fun loadPreviousLogs() {
        ld.logger.downloadPreviousDataFromLogger(SelsarexApp.getDownloadLogger())
        loadLogsProgress.value = 0f
    }

    fun clearZeroOffset() {
        // Clearing the offset is followed by a fresh reading, so the displayed values reflect the
        // cleared offset.
        logger!!.clearZeroOffset(SelsarexApp.mainActivity)
        ld.logger.getLoggerReading(false)
        Toast.makeText(
            SelsarexApp.getContext(), R.string.clear_zero_offset_completed, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Disables the button and shows a busy label until every logger has been processed.
     */
    fun regenXLE() {
        regenXLEEnabled.value = false
        regenXLEText.value = SelsarexApp.getContext().getString(R.string.running_diagnostics)
        // A copy, since the list may change on the main thread while the files are rewritten.
        val loggers = ArrayList<DataLogger>(SelsarexApp.getLoggers())
        val count = loggers.size
        // All loggers are processed on an IO thread, so the busy label shows meanwhile; the
        // button is re-enabled on the main thread afterwards.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                for (i in 0 until count) {
                    val logger: DataLogger = loggers.get(i)
                    println("Dl Serial Number: " + logger.getSerialNumber() + " DL File Num: " + logger.getNumFile())
                    // Only loggers with a serial number below 9990000 and at least one file have
                    // their XLE file recreated.
                    if (logger.getSerialNumber() < 9990000 && logger.getNumFile() > 0) {
                        logger.recreateXLEFile()
                    }
                }
            }
            // This code runs after withContext returns, back on the scope's main dispatcher, so
            // setting value directly is allowed here.
            regenXLEEnabled.value = true
            regenXLEText.value = SelsarexApp.getContext().getString(R.string.regen_xle)

            Toast.makeText(
                SelsarexApp.getContext(), R.string.regen_xle_completed, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The screen stays on until loggerSelfTestComplete or loggerCommunicationError clears the
     * flag.
     */
    fun startDiagnostics() {
        showDiagnosticProgress.value = true
        ld.logger.startSelfTest()
        SelsarexApp.mainActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun sendReport() {
        SelsarexApp.navController.navigate("diagnostic/sendreport")
    }

    fun sendCalibrationReport() {
        // The button stays disabled until loggerReadCalibrationHistory or loggerCommunicationError
        // enables it again.
        sendCalibrationEnabled.value = false
        ld.logger.readCalibrationHistory()
    }

    /**
     * Empties the contact fields with postValue, so this can be called from any thread, then
     * leaves the screen.
     */
    fun goBack() {
        name.postValue("")
        company.postValue("")
        phone.postValue("")
        email.postValue("")
        SelsarexApp.navController.popBackStack()
    }

    override fun loggerSelfTestComplete() {
        showDiagnosticProgress.postValue(false)
        SelsarexApp.mainActivity.runOnUiThread {
            SelsarexApp.mainActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * The history that was requested in sendCalibrationReport has arrived, so the calibration
     * report can be exported now.
     */
    override fun loggerReadCalibrationHistory() {
        sendCalibrationEnabled.postValue(true)
        exportReport(ReportType.CalibrationReport)
    }

    /**
     * Undoes the busy states of both the self-test and the calibration request, because the failed
     * operation is not known here.
     */
    override fun loggerCommunicationError() {
        showDiagnosticProgress.postValue(false)
        sendCalibrationEnabled.postValue(true)
        SelsarexApp.mainActivity.runOnUiThread {
            SelsarexApp.mainActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun loggerDownloadProgress(percent: Int) {
        // Converts a percentage to the 0 to 1 fraction used by loadLogsProgress, e.g. 45 becomes
        // 0.45.
        loadLogsProgress.postValue(percent / 100f)
    }

    override fun loggerDownloadComplete() {
        // Going back to -1 hides the download progress.
        loadLogsProgress.postValue(-1f)
    }

    /**
     * Selects the share subject, the file name suffix, the report writer, and whether to go back
     * after sharing.
     */
    enum class ReportType {
        DiagnosticReport,
        CalibrationReport
    }
}
