/*
 * Navigation destination that shows the calibration screen with the app-wide calibrationVM.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.calibration.CalibrationScreen

internal object CalibrateRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Reads calibrationVM at each composition, so it gets whatever instance
        // CalibrationStartRoute last assigned.
        CalibrationScreen(SelsarexApp.viewModels.calibrationVM)
    }
}
