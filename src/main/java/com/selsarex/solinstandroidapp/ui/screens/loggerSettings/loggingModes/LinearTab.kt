/*
 * Shows the linear logging-mode settings: a rate picker plus switches for continuous buffering and
 * compression, all backed by LinearVM. The picker reports each new rate through vm.onValueChange,
 * and each switch calls vm.updateSettings, so every edit goes straight to the connected logger.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.MutableLiveData

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.widgets.DurationPicker
import com.selsarex.solinstandroidapp.ui.widgets.DurationPickerViewModel
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceSwitch

@Composable
fun LinearTab(
    vm: LinearVM
) {
    // The second argument is true only while the logger is stopped, so the rate can change only
    // when logging is idle.
    DurationPicker(
        "Rate", vm.logger.loggingStatus == LoggingStatus.STOPPED, DurationPickerViewModel(
            value = vm.sampleFrequency, loggerType = vm.logger.loggerType,
            sampleMode = vm.logger.sampleMode,
            onValueChange = vm.onValueChange
        )
    )
    // Observing both LiveData values makes a toggle recompose this screen, which recomputes each
    // switch's data flag from the other's state; the !! holds because LinearVM seeds both with a
    // Boolean.
    val isContinuous = vm.continuousMode.observeAsState()
    val enableCompression = vm.enableCompression.observeAsState()

    // Continuous buffering and compression exclude each other
    PreferenceSwitch(
        label = "Continuous",
        value = vm.continuousMode, data = MutableLiveData(
            !enableCompression.value!! && vm.logger.loggingStatus == LoggingStatus.STOPPED
        ), {
            vm.updateSettings()
        }
    )
    // Stays false unless the logger type is edge and continuous mode is off.
    PreferenceSwitch(
        label = "Compressed",
        value = vm.enableCompression, data = MutableLiveData(
            !isContinuous.value!! && vm.logger.loggerType.isEdge()
        ),
        {
            vm.updateSettings()
        }
    )
}

/**
 * The preview builds a default LinearVM, so it uses whatever SelsarexApp.getConnectedLogger()
 * returns.
 */
@Preview
@Composable
private fun LinearTabPreview() {
    Surface(modifier = Modifier.fillMaxWidth()) {
        LinearTab(LinearVM())
    }
}
