/*
 * Holds the main screen's observable state and reacts to logger events. On creation it registers
 * itself as the connected logger's callback and fires the connect button's click. After that,
 * logger events bump listVersion and refresh loggerCount. Deleting takes two steps: a swipe stages
 * deleteAction, and it runs only on confirmation.
 */
package com.selsarex.solinstandroidapp.ui.screens.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.screens.main.connectButton.ConnectButtonViewModel
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileListViewModel
import com.selsarex.solinstandroidapp.loggers.LoggerListSortType

class MainScreenViewModel: ViewModel(), LoggerOperationCallback {

    val loggers = SelsarexApp.getLoggers()
    val loggerCount = MutableLiveData(loggers.size)
    /**
     * A counter starting at 1. Each increment gives observers a new value, so the list redraws
     * even when the logger list itself is the same object.
     */
    val listVersion = MutableLiveData(1)
    val fileListVM = MutableLiveData(LogFileListViewModel(SelsarexApp.getSelectedLogger()))
    val showDeleteConfirmation = MutableLiveData(false)
    val connectButtonVM = ConnectButtonViewModel()
    val sortByLabel = MutableLiveData(SelsarexApp.getLoggers().sortType.toString())

    /**
     * A no-op until a delete is staged. It is reset after each confirm or dismiss, so the same
     * delete does not run on a later confirm.
     */
    var deleteAction = { }

    /**
     * Closes the delete dialog without deleting; the pending action is dropped.
     */
    fun dismissDeleteConfirmation() {
        showDeleteConfirmation.value = false
        deleteAction = { }
    }

    /**
     * Runs the delete a swipe staged in deleteAction, then closes the dialog.
     */
    fun deleteLoggersConfirmed() {
        deleteAction()
        dismissDeleteConfirmation()
    }

    /**
     * This runs after every property above has been set, so connectButtonVM already exists when
     * onClick is called.
     */
    init {
        SelsarexApp.getConnectedLogger().registerLoggerCallBack(this)
        // Start the connect action as soon as the screen model is created
        connectButtonVM.onClick()
    }

    fun recomposeFileList(vm: LogFileListViewModel) {
        listVersion.postValue(listVersion.value!!.plus(1))
        fileListVM.postValue(vm)
    }

    /**
     * With no argument, the current sort type is reused, so the list is sorted again in the same
     * mode.
     */
    fun sortLogger(sortMode: LoggerListSortType = loggers.sortType) {
        SelsarexApp.getLoggers().sortDataLogger(sortMode)
        sortByLabel.value = sortMode.toString()
        listVersion.value = listVersion.value!!.plus(1)
    }

    /**
     * Callback events use postValue, so they can arrive off the main thread. loggerCount is
     * re-read from the shared logger list each time.
     */
    override fun loggerConnect () {
        listVersion.postValue(listVersion.value!!.plus(1))
        loggerCount.postValue(loggers.size)
    }

    override fun loggerDisconnect () {
        listVersion.postValue(listVersion.value!!.plus(1))
        loggerCount.postValue(loggers.size)
    }

    override fun loggerCommunicationError () {
        listVersion.postValue(listVersion.value!!.plus(1))
        loggerCount.postValue(loggers.size)
    }

    override fun loggerDownloadComplete() {
        listVersion.postValue(listVersion.value!!.plus(1))
        // The logger is matched to the connected one by serial number. If nothing matches, the
        // file list is left unchanged.
        SelsarexApp.getLoggers().find { it.getSerialNumber() == SelsarexApp.getConnectedLogger().getSerialNumber() }?.let {
            SelsarexApp.viewModels.setFileListVM(LogFileListViewModel(it))
        }
    }
}
