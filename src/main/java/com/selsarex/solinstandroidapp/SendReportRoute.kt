/*
 * Navigation destination for sending or sharing a report, built on the shared diagnosticVM.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.diagnostic.SendReportScreen

/**
 * For send/share report screen
 */
internal object SendReportRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Same diagnosticVM as DiagnosticRoute, so this screen sees the state the diagnostic
        // screen left in it.
        SendReportScreen(SelsarexApp.viewModels.diagnosticVM)
    }
}
