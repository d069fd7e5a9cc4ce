package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLogging

/**
 * For the Schedule Logging Screen
 */
internal object EditSettingScheduleRoute {
    /**
     * Passes scheduleVM, a different property from the scheduleLoggingVM that the logger settings
     * screen and LoggerSettingScheduleRoute share.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        ScheduleLogging(
            vm = SelsarexApp.viewModels.scheduleVM
        )
    }
}
