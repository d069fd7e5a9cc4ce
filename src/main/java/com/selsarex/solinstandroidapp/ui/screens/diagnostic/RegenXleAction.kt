/*
 * Invoking this object calls the view model's regenXLE, so it can be used as a callback.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

class RegenXleAction(private val vm: DiagnosticViewModel) {
    operator fun invoke() {
        vm.regenXLE()
    }
}
