/*
 * Navigation destination that shows the diagnostic screen with the app-wide diagnosticVM.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.diagnostic.DiagnosticScreen

/**
 * For diagnostic screen
 */
internal object DiagnosticRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // SendReportRoute passes this same diagnosticVM property, so both screens share one view
        // model.
        DiagnosticScreen(SelsarexApp.viewModels.diagnosticVM)
    }
}
