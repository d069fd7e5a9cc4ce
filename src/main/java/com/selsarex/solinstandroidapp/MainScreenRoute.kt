package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.main.MainScreen

/**
 * For Main page Screen.
 */
internal object MainScreenRoute {
    /**
     * The main screen takes mainScreenVM from SelsarexApp.viewModels, so its state outlives this
     * back-stack entry.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        MainScreen(SelsarexApp.viewModels.mainScreenVM)
    }
}
