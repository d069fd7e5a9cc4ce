/*
 * Navigation destination that shows the user settings screen with userSettingVM from the app-wide
 * holder.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.userSettings.UserSettingScreen

/**
 * For user Setting Screen
 */
internal object UserSettingRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // The back-stack entry is unused; no route arguments are read.
        UserSettingScreen(SelsarexApp.viewModels.userSettingVM)
    }
}
