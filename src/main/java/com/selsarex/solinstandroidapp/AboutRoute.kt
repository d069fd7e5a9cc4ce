/*
 * Navigation destination that renders the about screen; it takes no view model and ignores the
 * back-stack entry.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.about.AboutScreen

/**
 * For about Us Screen
 */
internal object AboutRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        AboutScreen()
    }
}
