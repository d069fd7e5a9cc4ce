/*
 * Renders an outlined button whose text is the label, followed by the chosen moment once
 * dateTimePickerState holds a timestamp. A tap chains two platform dialogs. The date dialog opens
 * first, and only its callback opens the time dialog. Both start from a Calendar set to the stored
 * timestamp, or to now when there is none. Confirming the time writes the epoch milliseconds to
 * the state and then passes the same moment to onOpenDateTimePicker.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * A button showing the label and the chosen date and time. Tapping it asks for a date, then a time;
 * the result is kept in dateTimePickerState and handed to onOpenDateTimePicker.
 */
@Composable
fun DateTimePicker(
    onOpenDateTimePicker: (Date) -> Unit,
    modifier: Modifier = Modifier,
    label: String,
    enabled: Boolean = true,
    dateTimePickerState: DateTimePickerState
) {
    // Read here during composition, because the onClick lambda runs outside composition, where a
    // CompositionLocal cannot be read.
    val context = LocalContext.current
    // Null until a time has been chosen; otherwise the locale's medium date with a short time.
    val chosen = dateTimePickerState.timestamp?.let {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it))
    }
    OutlinedButton(
        onClick = {
            val calendar = Calendar.getInstance()
            dateTimePickerState.timestamp?.let { calendar.timeInMillis = it }
            DatePickerDialog(context, { _, year, month, day ->
                calendar.set(year, month, day)
                TimePickerDialog(context, { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    // Seconds and milliseconds are zeroed, so the stored value is a whole minute:
                    // picking 09:30 gives 09:30:00.000, not 09:30 plus the seconds of now.
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    // The state is written before the callback runs, so the callback already finds
                    // the new timestamp in it.
                    dateTimePickerState.timestamp = calendar.timeInMillis
                    onOpenDateTimePicker(calendar.time)
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        },
        modifier = modifier,
        enabled = enabled
    ) {
        Text(if (chosen == null) label else "$label: $chosen")
    }
}
