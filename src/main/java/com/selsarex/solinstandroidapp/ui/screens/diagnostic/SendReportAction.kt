/*
 * Returns a callback that asks the view model to send a report when it is invoked.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
internal fun SendReportAction(vm: DiagnosticViewModel): () -> Unit {
    return { vm.sendReport() }
}
