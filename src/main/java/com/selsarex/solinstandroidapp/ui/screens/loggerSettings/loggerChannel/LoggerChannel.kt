/*
 * Draws one logger channel's settings card with a centred title, a description field and a unit
 * picker, followed by up to three number steppers for the channel's parameters. All state lives in
 * the LoggerChannelViewModel passed in. Typing writes channelDescription, choosing a unit writes
 * selectedUnit, and stepper edits go to the view model's change callbacks. How many steppers
 * appear depends on the size of the channel's paramList.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.loggers.LLChannel
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import com.selsarex.solinstandroidapp.ui.widgets.DropdownItem
import com.selsarex.solinstandroidapp.ui.widgets.DropdownT
import com.selsarex.solinstandroidapp.ui.widgets.NumberStepper
import com.selsarex.solinstandroidapp.ui.widgets.NumberStepperViewModel
import utility.round

/**
 * When enabled is false, the text field, the dropdown and the first stepper are disabled, but the
 * altitude and density steppers are not given this flag.
 */
@Composable
fun LoggerChannel(label: String, enabled: Boolean = true, vm: LoggerChannelViewModel) {

    Card(modifier = Modifier
        .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 0.dp)
        .fillMaxWidth()) {
        Row (modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // Two spacers of equal weight on either side of the title split the free width evenly,
            // which centres the label.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier.padding(start = 0.dp, top = 15.dp, end = 0.dp, bottom = 0.dp),
                text = label,
                fontSize = 20.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        Row (modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // The value uses !!, so channelDescription must already hold a non-null string on
            // first composition or this throws a NullPointerException. readOnly comes from the
            // view model and is separate from enabled.
            OutlinedTextField(
                modifier = Modifier
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp)
                    .weight(1f),
                value = vm.channelDescription.observeAsState().value!!,
                onValueChange = {
                    vm.channelDescription.value = it
                },
                enabled = enabled,
                readOnly = vm.readOnly,
                label = { Text("Description") },
                maxLines = 1,
            )

            // Each unit in unitList is paired with its str text for display, and the chosen item's
            // value is written back to selectedUnit.
            val unitItems = vm.unitList.map {
                DropdownItem<LoggerUnits>(it, it.str)
            }

            DropdownT(
                modifier = Modifier
                    .padding(start = 0.dp, top = 10.dp, end = 20.dp, bottom = 0.dp)
                    .width(90.dp),
                items = unitItems,
                label = "Unit",
                onValueChange = {
                    vm.selectedUnit.value = it.value
                },
                selectedValue = vm.selectedUnit,
                enabled = enabled
            )
        }

        // observeAsState makes the offset and altitude unit labels recompose whenever these
        // LiveData values change.
        val levelOffsetUnit = vm.levelOffsetUnit.observeAsState()
        val altitudeOffsetUnit = vm.altitudeOffsetUnit.observeAsState()
        // remember keeps the channel object from the first composition at this call site, and the
        // first stepper reads its value from it.
        val rememberedChannel = remember { mutableStateOf(vm.channel) }

        // Each stepper is shown only when paramList reaches that index, so a list of size 2 shows
        // the offset and altitude steppers but not density.
        if (vm.channel.paramList.size >= 1) {
            // The value is rounded to 3 decimals for display, and underscores in the description
            // become spaces, so "a_b" is shown as "a b".
            NumberStepper(
                NumberStepperViewModel(
                    value = round(rememberedChannel.value.paramList[0].value, 3),
                    onValueChange = vm.onOffsetChanged,
                ),
                label = vm.channel.paramList[0].desc.replace("_", " "),
                units = levelOffsetUnit.value,
                enabled = enabled
            )
        }
        if (vm.channel.paramList.size >= 2) {
            // This uses the positional form of NumberStepper: label, value, unit and change
            // callback.
            NumberStepper(
                "Altitude",
                vm.channel.paramList[1].value,
                altitudeOffsetUnit.value,
                vm.onAltitudeChanged
            )
        }
        if (vm.channel.paramList.size >= 3) {
            NumberStepper(
                "Density",
                vm.channel.paramList[2].value,
                vm.channel.paramList[2].unit,
                vm.onDensityChanged
            )
        }
        // Adds bottom padding inside the card after the last stepper.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Preview
@Composable
private fun LoggerChannelPreview() {
    Surface(modifier = Modifier.fillMaxWidth()) {
        // The preview builds its model from a default LLChannel, so the number of steppers shown
        // depends on that channel's default paramList.
        val model = LoggerChannelViewModel(LLChannel())
        LoggerChannel(
            label = "Channel 1",
            vm = model
        )
    }
}
