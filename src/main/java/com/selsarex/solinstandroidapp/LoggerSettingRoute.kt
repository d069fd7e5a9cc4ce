/*
 * Navigation destination for the logger settings screen, which gets two view models from the
 * app-wide holder.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.LoggerSettingScreen

/**
 * For logging settings Screen
 */
internal object LoggerSettingRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // LoggerSettingScheduleRoute passes this same scheduleLoggingVM, so both screens work on
        // one schedule view model.
        LoggerSettingScreen(
            loggerVM = SelsarexApp.viewModels.loggerSettingVM,
            scheduleVM = SelsarexApp.viewModels.scheduleLoggingVM
        )
    }
}
