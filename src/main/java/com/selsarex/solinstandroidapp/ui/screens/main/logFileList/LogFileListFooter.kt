package com.selsarex.solinstandroidapp.ui.screens.main.logFileList

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * Composable bodies of LogFileList kept as singletons.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
internal object LogFileListFooter {
    /**
     * This lambda reads SelsarexApp.mainActivity, which must be set before this list item composes.
     */
    internal val compactWidthSpacer: @Composable LazyItemScope.() -> Unit = {
        // Extra spacing below the list on compact-width screens
        if (calculateWindowSizeClass(SelsarexApp.mainActivity).widthSizeClass == WindowWidthSizeClass.Compact) {
            // Medium and Expanded widths add nothing here, so the item takes no height.
            Spacer(Modifier.height(15.dp))
        }
    }
}
