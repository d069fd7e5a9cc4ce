/*
 * Navigation destination that shows the log file table with fileVM from the app-wide holder.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.LogFileTable

/**
 *  For log file table
 */
internal object LogFileTableRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // fileVM is a separate property from the fileListVM that the log file list uses.
        LogFileTable(SelsarexApp.viewModels.fileVM)
    }
}
