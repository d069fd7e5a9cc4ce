/*
 * Navigation destination that shows CalibrationSelectSolnScreen with the shared calibrationVM.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.calibration.CalibrationSelectSolnScreen

internal object CalibrationSelectSolnRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Same calibrationVM property as CalibrateRoute, so both screens use one instance until
        // CalibrationStartRoute replaces it.
        CalibrationSelectSolnScreen(SelsarexApp.viewModels.calibrationVM)
    }
}
