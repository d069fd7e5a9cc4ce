/*
 * Keeps a decimal stepper's number, its displayed text and an error flag as StateFlows, seeded
 * from the constructor value. Typed text is normalized by dropping commas and toggling the sign on
 * a trailing minus or a second dot, then parsed. A valid number is stored and sent to
 * onValueChange; anything else clears the value and sets the error. The plus and minus buttons
 * step by 0.001 and report the new value, while onEditFinish only reformats to three decimals
 * without calling onValueChange.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import utility.round
import java.util.Locale

class NumberStepperViewModel(
    value: Double = 0.0,
    val onValueChange: (Double) -> Unit = {}
) : ViewModel() {

    private var _value = MutableStateFlow<Double?>(0.0)
    private val _valueLabel = MutableStateFlow<String>("")
    private val _numberStepperError = MutableStateFlow<Boolean>(false)

    val value = _value.asStateFlow()
    val valueLabel = _valueLabel.asStateFlow()
    val numberStepperError = _numberStepperError.asStateFlow()

    private var lastInput = ""

    init {
        _value.value = value
        _valueLabel.value = _value.value?.toString() ?: ""
        _numberStepperError.value = false
    }

    val onTextFieldChange: (String) -> Unit = { it ->
        Log.d("CHPARAM",it)

        lastInput = it

        Log.d("MAN PARAM", lastInput)

        var input = it.trim().replace(",", "")

        // A trailing minus or a second dot toggles the sign and drops the last character
        var flipSign = false

        if (input.endsWith("-") && input.length > 1) {
            // "12-" becomes "-12" and "-12-" becomes "12"; a lone "-" is not flipped and then
            // fails to parse.
            flipSign = true
        } else {
            var numberOfDots = 0;

            for (character in input) {
                if (character == '.') {
                    numberOfDots++;
                }
            }

            // "1.5." has two dots and becomes "-1.5", while "-1.5." becomes "1.5".
            if (numberOfDots >= 2) {
                flipSign = true
            }
        }

        if (flipSign) {
            input = if (input.startsWith("-"))
                input.substring(1, (input.length - 1))
            else
                "-" + input.substring(0, (input.length - 1))
        }

        if (input != "" && input.toDoubleOrNull() != null) {

            input.toDoubleOrNull().let { parsed ->

                parsed?.let {
                    _value.value = it
                    // The label takes the normalized text rather than the raw input, so after
                    // typing "12-" the field shows "-12".
                    _valueLabel.value = input
                    _numberStepperError.value = false
                    onValueChange(_value.value!!)
                }
            }
        } else {
            _value.value = null
            _valueLabel.value = ""
            _numberStepperError.value = true
        }
    }

    val onEditFinish = {
        if (!_numberStepperError.value) {
            // This runs only when the last text parsed, so the value is non-null here; Locale.US
            // keeps a dot as the decimal separator, turning 2.5 into "2.500".
            _value.value = round(_value.value!!, 3)
            _valueLabel.value = String.format(Locale.US, "%.3f",  _value.value)
            _numberStepperError.value = false
        }
    }

    val onPlusButtonClick = {
        if (_value.value == null) {
            // A cleared field counts as 0, so pressing plus after emptying the field yields 0.001.
            _value.value = 0.0
        }

        _value.value = _value.value!! + 0.001

        _valueLabel.value = String.format(Locale.US, "%.3f", _value.value)
        _numberStepperError.value = false
        onValueChange(_value.value!!)
    }

    val onMinusButtonClick = {
        if (_value.value == null) {
            _value.value = 0.0
        }

        _value.value = _value.value!! - 0.001

        _valueLabel.value = String.format(Locale.US, "%.3f", _value.value)
        _numberStepperError.value = false
        onValueChange(_value.value!!)
    }
}
