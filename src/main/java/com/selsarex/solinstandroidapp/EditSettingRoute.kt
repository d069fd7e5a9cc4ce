package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.savedSettings.editSetting.EditSettingScreen

/**
 * For the Edit Settings Screen
 */
internal object EditSettingRoute {
    /**
     * Takes editSettingsVM from the app-wide SelsarexApp.viewModels holder, so its state is not
     * tied to this back-stack entry.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        EditSettingScreen(SelsarexApp.viewModels.editSettingsVM)
    }
}
