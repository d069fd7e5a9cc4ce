package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileList

/**
 *  For log file list
 */
internal object LogFileListRoute {
    /**
     * The file list reads fileListVM from SelsarexApp.viewModels, so the list state is app-wide.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        LogFileList(SelsarexApp.viewModels.fileListVM)
    }
}
