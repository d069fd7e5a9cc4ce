/*
 * Handles a click on a connected logger's card by selecting the logger with the same serial number
 * from SelsarexApp.loggers and giving the file list a new view model for it. ConLoggerCard sets
 * widthSizeClass on each composition, before any click can arrive.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileListViewModel

class ConLoggerCardVM(
    override val logger: RealTimeLogger
) : LoggerCardVM(logger) {

    /**
     * If no logger in the collection has this serial number, the click does nothing.
     */
    override val onClick: () -> Unit = {
        SelsarexApp.loggers.firstOrNull { it.getSerialNumber() == this.logger.getSerialNumber() }?.let {
            SelsarexApp.loggers.useLogger(it)

            SelsarexApp.viewModels.fileListVM = LogFileListViewModel(it)

            // If the screen width is compact, then navigate to the fileList screen also
            if (widthSizeClass == WindowWidthSizeClass.Compact)
                SelsarexApp.navController.navigate("mainscreen/viewlogs")
        }
    }
}
