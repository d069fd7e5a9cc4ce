package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.calibration.CalibrationStartScreen
import com.selsarex.solinstandroidapp.ui.screens.calibration.CalibrationViewModel

/*******Calibration Screen*************************************************/
internal object CalibrationStartRoute {
    /**
     * Assigns a new CalibrationViewModel each time this screen is opened (once per back stack
     * entry, not on every recomposition), so the start screen starts from fresh calibration state.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // The assignment comes before the call so the start screen and the later calibration steps
        // get this same new instance.
        remember(it) { SelsarexApp.viewModels.calibrationVM = CalibrationViewModel() }
        CalibrationStartScreen(SelsarexApp.viewModels.calibrationVM)
    }
}
