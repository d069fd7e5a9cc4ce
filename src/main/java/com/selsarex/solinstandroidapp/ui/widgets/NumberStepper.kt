/*
 * Provides two stepper fields for a number, each an outlined text field with a minus button on the
 * left and a plus button on the right, optionally followed by a unit label. The first version
 * keeps no value of its own: it shows the text and error flag that the view model exposes as flows
 * and passes every button press, typed change and end of editing back to the view model. The
 * second version keeps the value and its text in remembered local state, steps by 0.001 and
 * reports each new number through a callback. A preview renders the local version.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import java.util.Locale

/**
 * The field, its label and both buttons are disabled together by enabled, and the error flag from
 * the view model changes the border and label colours.
 */
@Composable
fun NumberStepper(
    vm: NumberStepperViewModel,
    label: String,
    units: LoggerUnits? = null,
    enabled: Boolean = true,
) {
    // Both flows are collected only while the lifecycle is at least STARTED, and each emission
    // recomposes the field with the new text or error state.
    val valueText by vm.valueLabel.collectAsStateWithLifecycle()
    val numberStepperError by vm.numberStepperError.collectAsStateWithLifecycle()
    val localFocusManager = LocalFocusManager.current

    val isError = numberStepperError

    // Define dynamic border colors
    val focusedBorderColor =
        if (isError) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.primary.copy(
            alpha = ContentAlpha.high
        )
    // In error state the same colour is used whether or not the field has focus; otherwise the
    // unfocused border is onSurface at disabled alpha.
    val unfocusedBorderColor =
        if (isError) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onSurface.copy(
            alpha = ContentAlpha.disabled
        )
    // Only the two border colours are replaced; all other field colours keep the Material 3
    // defaults.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = focusedBorderColor,
        unfocusedBorderColor = unfocusedBorderColor
    )

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each button clears focus before calling the view model, so the onFocusChanged handler
        // below can call onEditFinish for any edit in progress.
        OutlinedTextField(
            enabled = enabled,
            label = {
                Text(
                    text = label,
                    color = if (isError) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onSurfaceVariant
                )
            },
            leadingIcon = {
                IconButton(
                    enabled = enabled,
                    onClick = {
                        localFocusManager.clearFocus()
                        vm.onMinusButtonClick()
                    },
                ) {
                    Icon(
                        imageVector = Icons.Filled.Remove,
                        contentDescription = stringResource(R.string.lowerDescription)
                    )
                }
            },
            trailingIcon = {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The unit text is placed inside the trailing slot ahead of the plus button
                    // and is left out when units is null.
                    units?.let { unit ->
                        Text(
                            text = unit.str
                        )
                    }
                    IconButton(
                        enabled = enabled,
                        onClick = {
                            localFocusManager.clearFocus()
                            vm.onPlusButtonClick()
                        },
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = stringResource(R.string.raiseDescription)
                        )
                    }
                }
            },
            value = valueText,
            onValueChange = vm.onTextFieldChange,
            modifier = Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp)
                .weight(1f)
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused) {
                        // This also runs when a button or a keyboard dismiss clears focus.
                        vm.onEditFinish()
                    }
                }.onKeyBoardDismiss {
                    localFocusManager.clearFocus()
                    // After clearFocus has already gone through the focus handler, onEditFinish is
                    // called again here, so one dismiss can reach the view model twice.
                    vm.onEditFinish()
                },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
            colors = colors
        )
    }
}

/**
 * A self-contained stepper with no error state and no enabled flag, whose keyboard is Decimal
 * rather than Number.
 */
@Composable
fun NumberStepper(
    label: String,
    initValue: Double = 0.0,
    units: LoggerUnits? = null,
    onOffsetChanged: (Double) -> Unit = {},

    ) {

    // The value is kept locally and initValue is read only on first composition; a later initValue
    // from the caller is ignored. The field shows the text as typed; the buttons show the new value
    // with three decimals.
    val offsetValue = remember { mutableDoubleStateOf(initValue) }
    val offsetText = remember { mutableStateOf(String.format(Locale.US, "%.3f", initValue)) }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A button press changes the stored double, rewrites the text with three decimals and
        // reports the unrounded double. For example, 60.0 with minus becomes 59.999 and "59.999".
        // Repeated 0.001 steps can pick up binary rounding in the reported value even though the
        // text stays at three decimals.
        OutlinedTextField(
            label = {
                Text(
                    text = label,
                )
            },
            leadingIcon = {
                IconButton(
                    onClick = {
                        offsetValue.doubleValue = offsetValue.doubleValue.minus(0.001)
                        offsetText.value = String.format(Locale.US, "%.3f", offsetValue.doubleValue)
                        onOffsetChanged(offsetValue.doubleValue)
                    },
                ) {
                    Icon(
                        imageVector = Icons.Filled.Remove, contentDescription = "decrement offset"
                    )
                }
            },
            trailingIcon = {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    units?.let { unit ->
                        Text(
                            text = unit.str
                        )
                    }
                    // Mirrors the minus button with +0.001, so from 59.999 the value goes back to
                    // about 60.0 and the text to "60.000".
                    IconButton(
                        onClick = {
                            offsetValue.doubleValue = offsetValue.doubleValue.plus(0.001)
                            offsetText.value = String.format(Locale.US, "%.3f", offsetValue.doubleValue)
                            onOffsetChanged(offsetValue.doubleValue)
                        },
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Add, contentDescription = "increment offset"
                        )
                    }
                }
            },
            value = offsetText.value,
            onValueChange = {
                offsetText.value = it
                val enteredValue = it.toDoubleOrNull()
                if (enteredValue != null) {
                    // Text that does not parse, such as "" or "-", is shown but not passed on, so
                    // the previous number stays.
                    offsetValue.doubleValue = enteredValue
                    // Typed text is not reformatted: "1.5" stays "1.5" and reports 1.5, and only
                    // the next button press turns it into "1.501".
                    onOffsetChanged(offsetValue.doubleValue)
                }
            },
            modifier = Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp)
                .weight(1f),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal
            )
        )
    }
}

/**
 * Renders the local-state overload starting at 60.0 with the CM unit label and an empty callback.
 */
@Preview(
    "number stepper preview",
    showBackground = true
)
@Composable
private fun NumberStepperPreview() {
    // Surface gives the preview a background and full width, so the weighted field fills the row.
    Surface(
        modifier = Modifier.fillMaxWidth(), content = {
            NumberStepper(
                label = "Example",
                initValue = 60.0,
                units = LoggerUnits.CM,
                onOffsetChanged = {},
            )
        }
    )
}
