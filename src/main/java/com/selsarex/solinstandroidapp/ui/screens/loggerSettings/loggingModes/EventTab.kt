/*
 * Shows the event-mode logging settings for the logger held by an EventVM and writes each edit
 * back through that view model. Loggers that are not rain loggers get a channel dropdown, a
 * numeric threshold field labelled with the channel's unit and a rate picker. Rain loggers get
 * only a continuous-mode switch. Each handler first updates the view model's LiveData or rate,
 * then calls updateSettings, which copies those values into the logger.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.widgets.DropdownTDropdownItem
import com.selsarex.solinstandroidapp.ui.widgets.DurationPicker
import com.selsarex.solinstandroidapp.ui.widgets.DurationPickerViewModel
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceSwitch

@Composable
fun EventTab(
    vm: EventVM
) {
    // Rain loggers skip channel, threshold and rate entirely, so for them updateSettings only
    // changes the sample and buffer modes.
    if (!vm.logger.loggerType.isRainlogger()) {
        val items by vm.items.observeAsState(listOf())
        val thresholdUnit by vm.thresholdUnit.observeAsState()
        val eventThreshold by vm.eventThreshold.observeAsState()
        // Read directly rather than observed, so the enabled flags below reflect the status only
        // as of the last recomposition; editing is allowed only when it is STOPPED.
        val loggingStatus = vm.logger.loggingStatus

        // Use channel
        DropdownTDropdownItem(
            items,
            MutableLiveData(items.find { it.value.channelType == vm.selectedChannel.value }),
            loggingStatus == LoggingStatus.STOPPED,
            Modifier.padding(horizontal = 20.dp, vertical = 5.dp),
            { selected ->
                vm.selectedChannel.value = selected.value.channelType
                // The unit follows the newly selected channel, so the threshold field's trailing
                // text switches to that channel's unit.
                vm.thresholdUnit.value = selected.value.unit
                vm.updateSettings()
            }, "Use Channel", false
        )

        // Event Threshold
        OutlinedTextField(
            value = eventThreshold.toString(),
            onValueChange = {
                if (it.toDoubleOrNull() != null) {
                    // Text that does not parse as a Double is ignored. For example, typing "-" or
                    // "1.5x" keeps the previous threshold, and the field shows that stored number
                    // again.
                    vm.eventThreshold.value = it.toDouble()
                    vm.updateSettings()
                }
            },
            enabled = loggingStatus == LoggingStatus.STOPPED,
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 5.dp)
                .fillMaxWidth(),
            label = {
                Text("Event Threshold")
            },
            trailingIcon = {
                Text(thresholdUnit.toString(), fontSize = 20.sp)
            }
        )

        // Rate
        DurationPicker(
            "Rate",
            loggingStatus == LoggingStatus.STOPPED,
            DurationPickerViewModel(vm.sampleRate, vm.logger.loggerType, vm.logger.sampleMode, onValueChange = vm.onValueChange)
        )

        Spacer(Modifier.height(15.dp))
    } else {
        // The switch edits continuousMode. updateSettings maps it to CONTINUOUS_MODE only for rain
        // loggers, which are the only ones that reach this branch.
        PreferenceSwitch("Continuous", vm.continuousMode) {
            vm.updateSettings()
        }
    }
}

@Preview
@Composable
private fun EventTabPreview() {
    Surface(modifier = Modifier.fillMaxWidth()) {

    }
}
