/*
 * Builds the main screen's lazy list: a card for the connected logger first, then one item per
 * logger in the view model. It compares the UI-held list version with the view model's version,
 * and if they match and the logger count is zero it adds no items. After adding items, it copies
 * the view model's version into the UI state, so the empty-list skip only applies once the two
 * versions agree.
 */
package com.selsarex.solinstandroidapp.ui.screens.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.ConLoggerCard
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.ConLoggerCardVM
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.LoggerCard
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.LoggerCardVM

class MainScreenLazyListContent(
    val vm: MainScreenViewModel,
    val listVersionState: MutableIntState,
    val listVersionVMState: State<Int?>,
    val loggerCountState: State<Int?>
) {

    operator fun invoke(scope: LazyListScope) {
        var listVersion: Int = readListVersion(listVersionState)
        var listVersionVM = readListVersionVM(listVersionVMState)
        // Example: UI version 3, view model version 3 and count 0 skip everything; a null or
        // differing view model version builds the list whatever the count.
        if (listVersionVM!=null && listVersion==listVersionVM) {
            val loggerCount = readLoggerCount(loggerCountState)
            if (loggerCount!=null && loggerCount==0) {
                // early exit as not to draw anything
                return
            }
        }

        val connectedLogger = SelsarexApp.connectedLogger
        if (connectedLogger.isConnected == true) {
            scope.item {
                val conLoggerCardVM = ConLoggerCardVM(connectedLogger)
                ConLoggerCard(conLoggerCardVM)
            }
        }
        vm.loggers.forEach { logger ->
            scope.item {
                // The connected logger already has its card at the top, so its matching serial is
                // skipped here; the item is still added but draws nothing.
                if (!connectedLogger.isConnected || connectedLogger.getSerialNumber() != logger.getSerialNumber()) {
                    val loggerCardVM = LoggerCardVM(logger)
                    LoggerCard(loggerCardVM)
                }
            }
        }
        listVersionVM = readListVersionVM(listVersionVMState);
        // The view model version must be non-null here, or the !! throws.
        writeListVersion(listVersionState, listVersionVM!!)
    }
}

private fun readListVersion(state: MutableIntState): Int = state.intValue

private fun readListVersionVM(state: State<Int?>): Int? = state.value

private fun readLoggerCount(state: State<Int?>): Int? = state.value

private fun writeListVersion(state: MutableIntState, value: Int) { state.intValue = value }
