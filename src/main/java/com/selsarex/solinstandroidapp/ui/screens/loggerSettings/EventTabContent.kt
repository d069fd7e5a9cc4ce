/*
 * Wraps EventTab in a composable lambda, so the caller decides when and where the event tab is
 * composed.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.runtime.Composable

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.EventTab
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.EventVM

fun EventTabContent(eventVM: EventVM): @Composable (() -> Unit) = {
    EventTab(eventVM)
}
