/*
 * Chooses the stop label: the fixed text "Stop" until the stop picker holds a timestamp, then
 * stopLoggerLabel's value, which recomposes this text when that state changes.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.selsarex.solinstandroidapp.ui.widgets.DateTimePickerState

internal class StopLabelContent(
    private val stopDateTimePickerState: DateTimePickerState,
    private val stopLoggerLabel: State<String>
) {
    @Composable
    operator fun invoke(it: RowScope) {
        Text(if (stopDateTimePickerState.timestamp != null) stopLoggerLabel.value else "Stop")
    }
}
