/*
 * Handles the action buttons on a real-time logger's card. Each action first selects the matching
 * list entry by serial number, then navigates or starts a logger operation. Full and append
 * downloads disable the download button and set progressBar to 0. The logger reports back through
 * the registered callback methods, which update the progress and restore the idle state when the
 * download is complete.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.BufferType
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.model.GPS
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.LoggerSettingViewModel
import com.selsarex.solinstandroidapp.ui.screens.main.oldLogs.OldLogsViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class CardButtonsVM(val logger: RealTimeLogger): ViewModel(), LoggerOperationCallback {

    var settingsList: List<DataLogger> = emptyList()
    /**
     * A value of -1 means no download is running; otherwise it is the fraction done, from 0 to 1.
     */
    val progressBar = MutableLiveData(-1f)
    val logDownloadBtnEnabled = MutableLiveData(true)

    init {
        // Registering here lets the logger's progress and completion calls reach this view model.
        logger.registerLoggerCallBack(this)
    }

    val onAllDataClick = {
        useThisLogger()
        SelsarexApp.dlOldLogs = false
        logDownloadBtnEnabled.value = false
        progressBar.value = 0f
        GPS.getLocation { l ->
            if (l != null) {
                logger.latitude = l.latitude
                logger.longitude = l.longitude
            } else {
                logger.latitude = 0.0
                logger.longitude = 0.0
            }
            logger.downloadAllDataFromLogger(SelsarexApp.getDownloadLogger())
        }
    }

    val onRealtimeClick = {
        useThisLogger()

        SelsarexApp.navController.navigate("rt/chart")
    }

    val onDiagnosticClick = {
        useThisLogger()
        SelsarexApp.navController.navigate("diagnostic")
    }

    val onLoggerSettingClick = {
        useThisLogger()
        SelsarexApp.viewModels.loggerSettingVM = LoggerSettingViewModel()
        SelsarexApp.navController.navigate("loggersetting")
    }

    val onLoadSettingClick = {
        useThisLogger()
        settingsList = SelsarexApp.getDB().getSavedSettings()
            .filter { it.loggerType == logger.loggerType }
    }

    val loadSetting = { setting: DataLogger ->
        this.useThisLogger()
        logger.applyDefaultSettingsFromLogger(setting)
    }

    val onOldLogsClick = {
        useThisLogger()
        val l = SelsarexApp.getLoggers()
            .firstOrNull {
                it.getSerialNumber() == logger.getSerialNumber()
            }
            ?: SelsarexApp.getConnectedLogger()

        SelsarexApp.viewModels.oldLogsVM = OldLogsViewModel(l)

        SelsarexApp.navController.navigate("mainscreen/oldlogs")
    }

    val onAppendDataClick = append@{
        useThisLogger()
        val l = SelsarexApp.getSelectedLogger()
        // With no stored file there is nothing to append to, so all the data is downloaded. A
        // logger copied into the list has index 0 before it has any file.
        if (l.activeFileIndex !in l.fileList.indices) return@append onAllDataClick()
        logDownloadBtnEnabled.value = false
        progressBar.value = 0f
        val lf = l.fileList[l.activeFileIndex]
        SelsarexApp.getDownloadLogger().importDate = lf.importDate
        var numLog = lf.numLog
        // If fewer timestamps are held in memory than the file's record count, the last timestamp
        // comes from the database; otherwise it is the in-memory entry at numLog - 1.
        val lastDt = if (l.dataTimeStamp.size < numLog) {
            SelsarexApp.getDB().getLastDataTimestamp(l)!!
        } else {
            l.dataTimeStamp[numLog - 1]
        }
        // The count is corrected only for a continuous-mode logger that is still logging and whose
        // last stored sample is after its start date.
        if (logger.loggingStatus == LoggingStatus.LOGGING && logger.bufferMode == BufferType.CONTINUOUS_MODE &&
            lastDt > logger.startDate
        ) {
            var currTime = Date()
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val formattedTime = df.format(lastDt)
            df.timeZone = TimeZone.getDefault()
            // If parsing fails, currTime stays at the current time, so diff comes out near zero
            // and numLog is left unchanged.
            try {
                currTime = df.parse(formattedTime)!!
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Gives the seconds between lastDt and now.
            var diff = Date().time - currTime.time
            diff /= 1000

            // Reduce the record count by the samples logged after the last stored timestamp
            if (diff > 0) {
                val seconds = logger.sampleRate.seconds
                // For a whole-second rate the sample count is diff / seconds, so 30 s at 5 s gives
                // 6, and numLog 100 becomes 94. For a sub-second rate it is diff times (100 /
                // rawTime).
                val samples = if (seconds <= 0) {
                    diff.toDouble() * (100 / logger.sampleRate.rawTime)
                } else {
                    diff / seconds
                }
                // Any fractional sample count is truncated toward zero.
                numLog -= samples.toLong().toInt()
            }
        }
        logger.appendDataFromLogger(SelsarexApp.getDownloadLogger(), numLog, lastDt)
    }

    val onCalibrationClick = {
        useThisLogger()
        SelsarexApp.navController.navigate("calibration/splash")
    }

    val onZeroBarometricClick = {
        useThisLogger()
        logger.writeZeroOffset(SelsarexApp.mainActivity)
    }

    private fun useThisLogger() {
        // Passes null when no listed logger has this serial number.
        SelsarexApp.getLoggers().useLogger(
            SelsarexApp.getLoggers().firstOrNull {
                it.getSerialNumber() == logger.getSerialNumber()
            }
        )
    }

    override fun loggerDownloadProgress(percent: Int) {
        // Turns 0–100 into 0–1; postValue can be called from any thread.
        progressBar.postValue(percent / 100f)
    }

    override fun loggerDownloadComplete() {
        // The main screen iterates the logger list, which useThisLogger can re-sort.
        SelsarexApp.mainActivity.runOnUiThread { useThisLogger() }
        // Puts the button and the progress bar back to their idle state.
        logDownloadBtnEnabled.postValue(true)
        progressBar.postValue(-1f)
    }
}
