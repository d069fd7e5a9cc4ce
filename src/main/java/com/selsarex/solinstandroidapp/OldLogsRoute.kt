/*
 * Navigation destination that shows the old logs screen with oldLogsVM from the app-wide holder,
 * ignoring the back-stack entry.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.main.oldLogs.OldLogs

/**
 * For old logs page Screen.
 */
internal object OldLogsRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        OldLogs(vm = SelsarexApp.viewModels.oldLogsVM)
    }
}
