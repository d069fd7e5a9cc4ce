/*
 * Invoking this object calls the view model's clearZeroOffset, so it can be passed wherever a
 * callback is expected.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

class ClearZeroOffsetAction(private val vm: DiagnosticViewModel) {
    operator fun invoke() {
        vm.clearZeroOffset()
    }
}
