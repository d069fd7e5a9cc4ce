/*
 * Navigation destination that shows ScheduleLogging with scheduleLoggingVM, the view model the
 * logger settings screen also gets.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLogging

/**
 * For schedule logging Screen
 */
internal object LoggerSettingScheduleRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Uses scheduleLoggingVM, not the scheduleVM that EditSettingScheduleRoute passes to the
        // same composable.
        ScheduleLogging(SelsarexApp.viewModels.scheduleLoggingVM)
    }
}
