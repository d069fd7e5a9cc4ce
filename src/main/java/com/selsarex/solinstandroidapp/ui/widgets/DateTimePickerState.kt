/*
 * Holds an optional timestamp as observable Compose state that survives recreation through a
 * list-based saver.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue

class DateTimePickerState(private val initialTimestamp: Long?) {
    var timestamp: Long? by mutableStateOf(initialTimestamp)

    companion object {
        // Only the current timestamp is saved, and on restore it becomes the new initialTimestamp.
        val saver: Saver<DateTimePickerState, *> = listSaver(
            save = { listOf(it.timestamp) },
            restore = {
                DateTimePickerState(it[0])
            }
        )
    }
}

@Composable
fun rememberDateTimePickerState(
    initialTimestamp: Long?
): DateTimePickerState = rememberSaveable(
    initialTimestamp,
    saver = DateTimePickerState.saver
) {
    DateTimePickerState(initialTimestamp)
}
