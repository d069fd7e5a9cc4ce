/*
 * Renders one labelled duration input row: a numeric text field and a unit dropdown, both driven
 * by a DurationPickerViewModel. The view model's time, label text, unit and error flows are read
 * as Compose state, and user edits go back through its callbacks. Leaving the text field calls
 * onEditFinish and then onValueSubmit. Choosing a unit calls onDropdownChange and then
 * onValueSubmit. generateDropdownItems builds the unit choices from the row label and the logger
 * type.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import com.selsarex.solinstandroidapp.loggers.TimeUnit

@Composable
fun DurationPicker(label: String, enabled: Boolean = true, vm: DurationPickerViewModel) {

    // Each flow is collected as lifecycle-aware state, so a change in the view model recomposes
    // this row.
    val time by vm.time.collectAsStateWithLifecycle()
    val timeLabel by vm.timeLabel.collectAsStateWithLifecycle()
    val timeUnit by vm.timeUnit.collectAsStateWithLifecycle()
    val error by vm.durationPickerError.collectAsStateWithLifecycle()

    Log.d("DurationPicker", "time: $time, timeLabel: $timeLabel, timeUnit: $timeUnit")

    // The text field is only usable for units other than the 1/8 s (125 ms) and 1/2 s (500 ms) intervals
    var textEnabled = timeUnit.ms != TimeUnit.EIGHTH.ms && timeUnit.ms != TimeUnit.HALF.ms

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        val items = generateDropdownItems(label, vm.loggerType , vm.sampleMode)
        // If the current unit is not offered for this label, the dropdown shows minutes instead,
        // for example when the view model holds HALF but the label is the duration label, whose
        // list has no sub-second entries.
        val selectedItem = items.find { it.value == timeUnit }
            ?: DropdownItem(TimeUnit.MINUTES, "Min(s)")
        // A fresh MutableLiveData is built from the current unit on each recomposition, so the
        // dropdown's shown selection follows the view model's timeUnit.
        var timeUnitDropdownState = MutableLiveData(selectedItem)

        // The label text switches to the onError colour while the view model reports an error.
        val color = if (error) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onSurfaceVariant

        Text(
            text = label,
            modifier = Modifier
                .padding(start = 20.dp, top = 20.dp, end = 12.dp, bottom = 20.dp),
            color = color,
            fontSize = 16.sp,
        )

        // The weighted spacer takes the free width, pushing the text field and dropdown to the end
        // of the row.
        Spacer(Modifier.weight(1f))

        val focusRequester = remember { FocusRequester() }
        val localFocusManager = LocalFocusManager.current

        // For sub-second units the field is made invisible with alpha 0 and disabled, but it keeps
        // its 55 dp width, so the dropdown does not shift.
        OutlinedTextField(
            value = timeLabel,
            onValueChange = { newValue ->
                vm.onTextFieldChange(newValue)
            },
            modifier = Modifier
                .padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 5.dp)
                .width(55.dp)
                .alpha(if (textEnabled) 1f else 0f)
                .onFocusChanged {
                    if (!it.isFocused) {
                        Log.d("onFocusChanged", "Inside isFocused")
                        vm.onEditFinish()
                        vm.onValueSubmit()
                    }
                    Log.d(
                        "onFocusChanged",
                        "Inside onFocusChanged - time: $time, timeLabel: $timeLabel, timeUnit: $timeUnit"
                    )
                }
                .focusRequester(focusRequester)
                .onKeyBoardDismiss {
                    // Clearing focus also triggers the onFocusChanged handler above, which runs
                    // onEditFinish and onValueSubmit; onEditFinish is then called here as well.
                    localFocusManager.clearFocus()
                    vm.onEditFinish()
                },
            enabled = enabled && textEnabled,
            label = { },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )

        DropdownTDropdownItem(
            items,
            timeUnitDropdownState,
            enabled,
            Modifier
                .padding(start = 10.dp, top = 5.dp, end = 20.dp, bottom = 5.dp)
                .width(130.dp),
            {
                // The unit is changed before submitting, so onValueSubmit sees the new unit.
                vm.onDropdownChange(it)
                vm.onValueSubmit()
                textEnabled = timeUnit.ms != TimeUnit.EIGHTH.ms && timeUnit.ms != TimeUnit.HALF.ms
            },
            "Unit",
        )
    }
}

/**
 * Generate dropdown items for the given label
 * @param label
 */
fun generateDropdownItems(
    label: String,
    loggerType: LoggerType,
    sampleMode: SampleModeType
): List<DropdownItem<TimeUnit>> {
    val items = mutableListOf<DropdownItem<TimeUnit>>()
    val interval =
        SelsarexApp.getContext().getString(R.string.interval) + SelsarexApp.getContext()
            .getString(R.string.plural)
    val duration = SelsarexApp.getContext().getString(R.string.duration)
    // The interval label is matched as the interval string followed by the plural string. Only the
    // duration and interval labels get weeks and days. For example, with label equal to the
    // duration string the list is Weeks, Days, Hours, Minutes, Seconds.
    if (label == duration || label == interval) {
        items.add(DropdownItem(TimeUnit.WEEKS, SelsarexApp.getContext().getString(R.string.week)))
        items.add(DropdownItem(TimeUnit.DAYS, SelsarexApp.getContext().getString(R.string.day)))
    }
    items.add(DropdownItem(TimeUnit.HOURS, SelsarexApp.getContext().getString(R.string.hour)))
    items.add(DropdownItem(TimeUnit.MINUTES, SelsarexApp.getContext().getString(R.string.minute)))
    items.add(DropdownItem(TimeUnit.SECONDS, SelsarexApp.getContext().getString(R.string.second)))
    // Other labels get the sub-second units, except on LTC loggers. The 1/8 s entry is also
    // withheld from Junior and Gold loggers, so an LTC logger ends with Hours, Minutes, Seconds
    // only.
    if (label != duration && label != interval) {
        if (!loggerType.isLTC()) {
            items.add(DropdownItem(TimeUnit.HALF, "1/2 Sec"))
            if (!loggerType.isJunior() && !loggerType.isGold())
                items.add(DropdownItem(TimeUnit.EIGHTH, "1/8 Sec"))
        }
    }

    return items
}

/**
 * The preview shows only an empty full-size Surface; it does not render the picker.
 */
@Preview(showBackground = true)
@Composable
private fun DurationPickerPreview() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        content = {
        },
    )
}
