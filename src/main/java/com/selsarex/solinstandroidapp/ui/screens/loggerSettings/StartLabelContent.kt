/*
 * Chooses the start label: the fixed text "Start" until the start picker holds a timestamp, then
 * startLoggerLabel's value, which recomposes this text when that state changes.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.selsarex.solinstandroidapp.ui.widgets.DateTimePickerState

internal class StartLabelContent(
    private val startDateTimePickerState: DateTimePickerState,
    private val startLoggerLabel: State<String>
) {
    @Composable
    operator fun invoke(it: RowScope) {
        Text(if (startDateTimePickerState.timestamp != null) startLoggerLabel.value else "Start")
    }
}
