/*
 * Builds the main settings card for a logger from LiveData exposed by LoggerSettingViewModel. It
 * shows a centred logs-used line and, unless the view model is read-only, scheduled start and stop
 * pickers plus Start and Stop logger buttons. Each value is read through observeAsState, so a
 * LiveData emission triggers recomposition. Clicks and picker openings call lambdas taken directly
 * from the view model. The picker states are remembered here and handed both to the pickers and to
 * the button label content, so each picker and its button share one state object. In read-only
 * mode only the logs-used line and a bottom spacer are drawn.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.ui.widgets.DateTimePicker
import com.selsarex.solinstandroidapp.ui.widgets.rememberDateTimePickerState

internal class LoggerSettingCardItem(private val vm: LoggerSettingViewModel) {
    @ExperimentalMaterial3Api
    @Composable
    operator fun invoke(scope: LazyItemScope) {

        Card(modifier = Modifier.padding(
            start = 15.dp,
            top = 15.dp,
            end = 15.dp,
            bottom = 0.dp
        ).fillMaxWidth()) {
            // Logs used
            vm.logsUsed.observeAsState().value?.let {
                // Nothing is shown until logsUsed holds a non-null value. The two weight(1f)
                // spacers split the leftover width equally, which centres the text in the card.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = it,
                        modifier = Modifier.padding(
                            start = 20.dp,
                            top = 15.dp,
                            end = 20.dp,
                            bottom = 0.dp
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 18.sp,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }
            }

            if (!vm.readOnly) {
                // Both flags are unwrapped with !! below. Both scheduled-time LiveData must
                // therefore already hold a value at first composition, or the picker call throws a
                // NullPointerException.
                val startTimeEnabled = vm.scheduledStartTimeEnabled.observeAsState().value
                val stopTimeEnabled  = vm.scheduledStopTimeEnabled.observeAsState().value

                // Remember the DateTimePickerState for each picker.
                val startTimePickerState = rememberDateTimePickerState(null)
                // Both states are remembered whenever this branch composes, even when the stop
                // picker below is hidden, because the Stop button label still receives
                // stopTimePickerState.
                val stopTimePickerState  = rememberDateTimePickerState(null)
                // Scheduled Start Time
                val startModifier = Modifier.padding(
                    start = 0.dp,
                    top = 5.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ).fillMaxWidth()
                DateTimePicker(
                    onOpenDateTimePicker = vm.updateStartTime,
                    modifier = startModifier,
                    label = "Scheduled Start Time",
                    enabled = startTimeEnabled!!,
                    dateTimePickerState = startTimePickerState
                )
                // The stop-time picker is left out for rainlogger, junior and gold logger types.
                // Only the scheduled start time can be set for them.
                if (!vm.logger.loggerType.isRainlogger() && !vm.logger.loggerType.isJunior() && !vm.logger.loggerType.isGold()) {
                    // Scheduled Stop Time
                    val stopModifier = Modifier.padding(
                        start = 0.dp,
                        top = 5.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ).fillMaxWidth()
                    DateTimePicker(
                        onOpenDateTimePicker = vm.updateStopTime,
                        modifier = stopModifier,
                        label = "Scheduled Stop Time",
                        enabled = stopTimeEnabled!!,
                        dateTimePickerState = stopTimePickerState
                    )
                }

                Spacer(
                    modifier = Modifier
                        .height(15.dp)
                )

                // Start and Stop logger button
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The enabled values must be non-null when first read, since the buttons use
                    // !!. The labels start as "Start" and "Stop" until their LiveData emits.
                    val startLoggerButtonEnable = vm.startLoggerEnabled.observeAsState().value
                    val stopLoggerButtonEnable  = vm.stopLoggerEnabled.observeAsState().value
                    // Unlike the enabled flags, the labels use observeAsState with an initial
                    // value. They are passed on as State objects rather than unwrapped, so the
                    // label content reads the current text itself.
                    val startLoggerLabel = vm.startLoggerLabel.observeAsState("Start")
                    val stopLoggerLabel  = vm.stopLoggerLabel.observeAsState("Stop")

                    // Both buttons take weight(1f), so each gets half the row. Their inner 10dp
                    // paddings add up to a 20dp gap, which matches the 20dp outer margins.
                    OutlinedButton(
                        onClick = vm.startLogger,
                        modifier = Modifier.weight(1f)
                            .padding(
                                start = 20.dp,
                                top = 0.dp,
                                end = 10.dp,
                                bottom = 15.dp
                            ),
                        enabled = startLoggerButtonEnable!!,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary)
                    ) {
                        // StartLabelContent is built from the start picker state and the label
                        // state. It is then invoked with this button's RowScope as receiver, which
                        // places its content inside the button.
                        StartLabelContent(startTimePickerState, startLoggerLabel)(this)
                    }

                    OutlinedButton(
                        onClick = vm.stopLogger,
                        modifier = Modifier.weight(1f)
                            .padding(
                                start = 10.dp,
                                top = 0.dp,
                                end = 20.dp,
                                bottom = 15.dp
                            ),
                        enabled = stopLoggerButtonEnable!!,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary)
                    ) {
                        // Mirrors the Start button, pairing the stop picker state with the stop
                        // label.
                        StopLabelContent(stopTimePickerState, stopLoggerLabel)(this)
                    }
                }
            }else{
                // Read-only mode keeps only this 15dp spacer. It gives the logs-used line the same
                // bottom gap that the editable layout leaves before its buttons.
                Spacer(
                    modifier = Modifier
                        .height(15.dp)
                )
            }

        }

    }


}
