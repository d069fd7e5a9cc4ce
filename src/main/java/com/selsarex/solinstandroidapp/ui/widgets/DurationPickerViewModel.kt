/*
 * Holds a duration picker's state: a whole number from 0 to 99 entered as text, a time unit chosen
 * from a dropdown, and an error flag, each exposed as a read-only StateFlow seeded from the
 * constructor's LLRate. Text, dropdown and edit-finish events all lead to updateTime, which builds
 * an LLRate and passes it to onValueChange, or raises the error when the time is empty. A Modifier
 * extension lets a field react to Back before the soft keyboard handles it.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreInterceptKeyBeforeSoftKeyboard
import androidx.lifecycle.ViewModel
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import com.selsarex.solinstandroidapp.loggers.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.ceil

class DurationPickerViewModel(
    value: LLRate,
    val loggerType: LoggerType,
    val sampleMode: SampleModeType,
    val onValueSubmit: () -> Unit = {},
    val onValueChange: (LLRate) -> Unit = {}
) : ViewModel() {
    private var _time = MutableStateFlow<Long?>(90 * 1000L)
    private val _timeLabel = MutableStateFlow<String>("")
    private val _timeUnit = MutableStateFlow<TimeUnit>(TimeUnit.MINUTES)
    private val _durationPickerError = MutableStateFlow<Boolean>(false)

    val time = _time.asStateFlow()
    val timeLabel = _timeLabel.asStateFlow()
    val timeUnit = _timeUnit.asStateFlow()
    val durationPickerError = _durationPickerError.asStateFlow()

    init {
        _time.value = value.time
        _timeLabel.value = _time.value?.toString() ?: ""
        _timeUnit.value = value.unit
        _durationPickerError.value = false
    }

    // Empty input clears the time and flags an error. Text that isn't an integer, or is below 0
    // or above 99, is ignored, so time and label keep their old values.
    val onTextFieldChange: (String) -> Unit = { it ->
        if (it == "") {
            _time.value = null
            _timeLabel.value = ""

            updateTime()
        } else {
            val value = it.toIntOrNull()
            if (value != null && value in 0..99) {
                _time.value = it.toLong()
                _timeLabel.value = it

                updateTime()
            }
        }
    }

    private fun updateTime() {
        if (_time.value != null) {

            // A time of 0 is raised to 1 and the label is rewritten to match, so a typed 0 never
            // reaches onValueChange as 0.
            if (_time.value?.toInt() == 0) {
                _time.value = 1
                _timeLabel.value = "1"
            }

            var rate = LLRate(
                _time.value!!,
                _timeUnit.value
            )

            // For HALF and EIGHTH the rate is rebuilt from the unit's ms divided by 10 and rounded
            // up, and the typed time does not enter it; an ms of 125 would give 12.5, then 13.
            if (_timeUnit.value == TimeUnit.HALF || _timeUnit.value == TimeUnit.EIGHTH) {
                LLRate(
                    ceil((_timeUnit.value.ms.toFloat()/ 10f)).toLong()
                ).let{
                    rate = it
                }
            }
            _durationPickerError.value = false
            onValueChange(rate)
        } else {
            // With no time, onValueChange is not called, so the caller keeps the last rate it
            // received.
            _durationPickerError.value = true
        }
    }

    // onEditFinish runs first so that an LTC logger switched to seconds with a time of 1 is raised
    // to 2 before the rate goes out; when that happens, updateTime runs twice and onValueChange
    // receives the same rate twice.
    val onDropdownChange = { it: DropdownItem<TimeUnit> ->
        _timeUnit.value = it.value

        onEditFinish()

        updateTime()
    }

    // For LTC loggers in seconds, a time below 2 becomes 2; other units and logger types keep the
    // value as typed.
    val onEditFinish = {
        if (_time.value != null && loggerType.isLTC()) {
            if (_time.value!! < 2 && _timeUnit.value == TimeUnit.SECONDS) {
                _time.value = 2
                _timeLabel.value = "2"

                updateTime()
            }
        }
    }
}

fun Modifier.onKeyBoardDismiss(
    handleOnBackPressed: () -> Unit
): Modifier {
    return this.onPreInterceptKeyBeforeSoftKeyboard {
        val keyCode = it.key
        if (keyCode == Key.Back) {
            handleOnBackPressed()
        }
        // Only Back is consumed; every other key reaches the field. A press and its release can
        // each fire the callback.
        keyCode == Key.Back
    }
}
