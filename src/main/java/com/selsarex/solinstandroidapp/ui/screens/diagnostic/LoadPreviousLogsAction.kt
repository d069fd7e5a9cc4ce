/*
 * Invoking this object calls the view model's loadPreviousLogs, so it can be used as a callback.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

class LoadPreviousLogsAction(private val vm: DiagnosticViewModel) {

    operator fun invoke() {
        vm.loadPreviousLogs()
    }
}
