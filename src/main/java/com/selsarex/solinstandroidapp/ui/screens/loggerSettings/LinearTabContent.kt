/*
 * Wraps LinearTab in a composable lambda, so the caller decides when and where the linear tab is
 * composed.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.runtime.Composable

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.LinearTab
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.LinearVM

fun LinearTabContent(linearVM: LinearVM): @Composable (() -> Unit) = {
    LinearTab(linearVM)
}
