/*
 * Backs the list of a logger's stored files, with delete-by-swipe and opening a file for viewing.
 * A left swipe stages a file and raises the confirmation flag. deleteLog then removes the staged
 * file from both the logger's list and the app database and refreshes logCount. openLog loads a
 * file into a new DataLogger built from this one, registers a view model for it and navigates to
 * the chart route.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLFile
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.LogFileViewModel

class LogFileListViewModel(
    val logger: DataLogger
): ViewModel() {
    var fileToDelete: LLFile? = null
    val logCount = MutableLiveData(logger.fileList.size)
    val showDeleteConfirmation = MutableLiveData(false)
    /**
     * Does nothing unless a swipe has staged a file.
     */
    val deleteLog = {
        fileToDelete?.let {
            logger.fileList.remove(it)
            SelsarexApp.getDB().deleteFile(it)
            // logCount is a snapshot of the list size, so it is reset after each removal;
            // assigning value requires the main thread.
            logCount.value = logger.fileList.size
            // Clearing the staged file makes a repeated call a no-op.
            fileToDelete = null
        }
    }
    /**
     * The file view model is registered before navigate is called.
     */
    val openLog = { file: LLFile ->
        // The file is loaded into a copy of the logger for viewing.
        val fileLogger = DataLogger(logger)
        SelsarexApp.getDB().loadFileIntoDataLogger(file, fileLogger)
        SelsarexApp.viewModels.setFileVM(
            LogFileViewModel(fileLogger)
        )
        SelsarexApp.navController.navigate(
            "mainscreen/viewlogs/chart"
        )
    }

    fun onLeftSwipe(file: LLFile) {
        fileToDelete = file
        showDeleteConfirmation.value = true
    }
}
