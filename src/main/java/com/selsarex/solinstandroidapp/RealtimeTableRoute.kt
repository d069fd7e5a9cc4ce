package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.realtime.RealtimeTable

// Realtime table for live measurements table.
internal object RealtimeTableRoute {
    /**
     * Reads tableVM from SelsarexApp.viewModels, so whatever that property holds is shared with any
     * other reader.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        RealtimeTable(SelsarexApp.viewModels.tableVM)
    }
}
