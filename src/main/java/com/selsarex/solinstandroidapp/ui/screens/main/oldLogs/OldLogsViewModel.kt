/*
 * Downloads the user-selected old log files from the connected logger one at a time, and sends the
 * delete-all command sequence. The chain runs through downloadOldLogs, which sends the current
 * file name, waits for a GPS fix and then starts the transfer. The logger callback
 * loggerDownloadComplete advances idx and calls downloadOldLogs again until the list is used up.
 * logPercent carries progress as a fraction from 0 to 1, with -1 meaning no download is running.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.oldLogs

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.model.GPS
import com.selsarex.solinstandroidapp.model.OldFileCollection
import com.selsarex.solinstandroidapp.model.OldLogFile
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.LoggerDef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class OldLogsViewModel(val logger: DataLogger) : ViewModel(), LoggerOperationCallback {
    val oldLogList = OldFileCollection(logger)
    val showDeleteConfirmation = MutableLiveData(false)
    /**
     * A new list filtered when a download starts, so selection changes made during the batch do
     * not alter it.
     */
    var selectedList = listOf<OldLogFile>()
    var idx = 0
    val logPercent = MutableLiveData(-1f)
    val listVersion = MutableLiveData(1)

    val onDownloadLogs: () -> Unit = {
        selectedList = oldLogList.filter { it.isSelected().value == true }
        idx = 0
        downloadOldLogs()
    }

    val onDeleteAll: () -> Unit = {
        showDeleteConfirmation.value = true
    }

    val deleteAllOldLogs: () -> Unit = {
        logger.sendTextCmd("Password: " + LoggerDef.L5Password(logger))
        logger.sendTextCmd("Delete All")
        logger.sendTextCmd("Password: 0xFFFFFFF")
        SelsarexApp.navController.navigate("mainscreen")

    }

    init {
        SelsarexApp.getConnectedLogger().registerLoggerCallBack(this)
    }

    private fun downloadOldLogs() {
        if (idx < selectedList.size) {
            val oldLog = selectedList[idx]

            // Preparing a Looper twice on one thread throws, so this runs only when the current
            // thread has none.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }

            val filename = "Filename: \"" + oldLog.fileName + "\""
            logger.sendTextCmd(filename)

            GPS.getLocation { location ->
                location?.let {
                    logger.latitude = it.latitude
                    logger.longitude = it.longitude
                } ?: run {
                    // Without a fix, coordinates are reset to 0.0 instead of keeping the previous
                    // file's values.
                    logger.latitude = 0.0
                    logger.longitude = 0.0
                }

                SelsarexApp.dlOldLogs = true
                logPercent.postValue(0f)
                logger.downloadAllDataFromLogger(SelsarexApp.getDownloadLogger())
            }
        } else {
            // All selected logs downloaded: clear the selection and refresh the list
            viewModelScope.launch(Dispatchers.IO) {
                oldLogList.contentLock.withLock {
                    oldLogList.forEach { log ->
                        log.isSelected().postValue(false)
                    }
                }
                // Bumping the version after deselecting everything lets observers redraw the list.
                listVersion.postValue(listVersion.value!! + 1)
            }
        }
    }


    fun selectOldLog(file: OldLogFile) {
        // A null value becomes false, like true does; only false becomes true.
        file.isSelected().value = file.isSelected().value == false
    }

    override fun loggerDownloadProgress(percent: Int) {
        // For example, 45 percent is posted as 0.45.
        logPercent.postValue(percent / 100f)
    }

    override fun loggerDownloadComplete() {
        logPercent.postValue(-1f)
        // Once idx reaches selectedList.size, the next call takes the cleanup branch.
        idx++
        downloadOldLogs()
    }

}
