/*
 * Navigation destination that shows the saved settings screen with settingsVM from the app-wide
 * holder.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.savedSettings.SavedSettingsScreen

/**
 * For the Saved settings Screen
 */
internal object SavedSettingsRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Editing a single setting uses a separate editSettingsVM property.
        SavedSettingsScreen(SelsarexApp.viewModels.settingsVM)
    }
}
