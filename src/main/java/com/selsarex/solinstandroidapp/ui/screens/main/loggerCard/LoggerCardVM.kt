/*
 * A view model for one logger's card on the main screen. A click selects the logger and puts new
 * file-list and settings view models into the shared holder. A right swipe opens the settings
 * screen for this logger. A left swipe only hands deleteLogger to the main screen view model and
 * raises its delete confirmation flag.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.LoggerSettingViewModel
import com.selsarex.solinstandroidapp.ui.screens.main.MainScreenViewModel
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileListViewModel

open class LoggerCardVM(open val logger: DataLogger): ViewModel() {

    val vm: MainScreenViewModel = SelsarexApp.viewModels.mainScreenVM
    /**
     * Starts as Compact and is expected to be set from the screen's window size; onClick navigates
     * to the log view only while it is Compact.
     */
    var widthSizeClass = WindowWidthSizeClass.Compact

    open val onClick = {
        SelsarexApp.getLoggers().useLogger(logger)
        SelsarexApp.viewModels.fileListVM = LogFileListViewModel(logger)
        SelsarexApp.viewModels.loggerSettingVM = LoggerSettingViewModel()

        if (widthSizeClass == WindowWidthSizeClass.Compact) {
            SelsarexApp.navController.navigate("mainscreen/viewlogs")
        }
    }

    val onRightSwipe = {
        vm.loggers.useLogger(logger)
        SelsarexApp.viewModels.loggerSettingVM = LoggerSettingViewModel(logger, true)
        SelsarexApp.navController.navigate("loggersetting")
    }

    val onLeftSwipe = {
        vm.deleteAction = deleteLogger
        vm.showDeleteConfirmation.value = true
    }

    /**
     * Runs only when something calls the stored vm.deleteAction. It removes the logger, posts the
     * new count and bumps listVersion so observers redraw; the !! needs listVersion to already
     * hold a value. It then deletes the stored header by serial number and selects the first
     * remaining logger, or null when the list is now empty.
     */
    private val deleteLogger = {
        vm.loggers.remove(logger)
        vm.loggerCount.postValue(SelsarexApp.getLoggers().size)
        vm.listVersion.postValue(vm.listVersion.value!!.plus(1))
        SelsarexApp.getDB().deleteHeader(logger.getSerialNumber())
        vm.loggers.useLogger(SelsarexApp.getLoggers().firstOrNull())
    }
}
