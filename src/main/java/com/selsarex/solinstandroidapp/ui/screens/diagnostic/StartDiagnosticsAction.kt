/*
 * Returns a callback that starts diagnostics on the view model only when invoked, not during
 * composition.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
internal fun StartDiagnosticsAction(vm: DiagnosticViewModel): () -> Unit {
    return { vm.startDiagnostics() }
}
