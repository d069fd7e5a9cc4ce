/*
 * Composes the diagnostics section of a lazy list. It shows a heading, then one DiagnosticItem per
 * check, each fed by a LiveData<Boolean> from vm.ld, then a row with Refresh and Regen XLE
 * buttons. Which checks appear depends on the logger type in connectedLoggerType, which is read
 * during composition, so the rows are recomposed when that state changes. Refresh calls
 * vm.startDiagnostics and is enabled according to vm.enableDiagnostics.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.ui.widgets.DiagnosticItem

/**
 * The suppression covers the casts below, which turn each vm.ld diagnostic field into the
 * LiveData<Boolean> that DiagnosticItem takes.
 */
@Suppress("UNCHECKED_CAST")
class DiagnosticScreenItems(private val vm: DiagnosticViewModel,
                            private val connectedLoggerType: State<LoggerType>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Labels here and below are looked up through SelsarexApp.context rather than a
        // composition-local context.
        Text( text = SelsarexApp.context.getString(R.string.diagnostics),
            modifier = Modifier.padding(
                start = 20.dp,
                top = 15.dp,
                end = 20.dp,
                bottom = 5.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp)
        // The battery voltage and program memory rows are shown for every logger type.
        DiagnosticItem(SelsarexApp.context.getString(R.string.battery_voltage),R.drawable.battery_charge, vm.ld.diagBatteryVolt as LiveData<Boolean>)
        DiagnosticItem(SelsarexApp.context.getString(R.string.program_memory), R.drawable.terminal, vm.ld.diagProgramMem as LiveData<Boolean>)
        // Rain loggers get no calibration memory row.
        if (!connectedLoggerType.value.isRainlogger()){
            DiagnosticItem(SelsarexApp.context.getString(R.string.calibration_memory),R.drawable.calibration, vm.ld.diagCalibrationMem as LiveData<Boolean>)
        }
        DiagnosticItem(SelsarexApp.context.getString(R.string.logging_memory),R.drawable.log, vm.ld.diagLoggingMem as LiveData<Boolean>)
        // The battery charge status row appears only for L5 loggers.
        if (connectedLoggerType.value.isL5()){
            DiagnosticItem(SelsarexApp.context.getString(R.string.battery_charge_status),R.drawable.charger, vm.ld.diagBatteryCharge as LiveData<Boolean>)
        }
        // Temperature and pressure rows are also hidden for rain loggers; the remaining rows keep
        // the same relative order.
        if (!connectedLoggerType.value.isRainlogger()){
            DiagnosticItem(SelsarexApp.context.getString(R.string.temperature_sensor),R.drawable.temperature, vm.ld.diagTemperature as LiveData<Boolean>)
            DiagnosticItem(SelsarexApp.context.getString(R.string.pressure_sensor),R.drawable.pressure, vm.ld.diagPressure as LiveData<Boolean>)
        }
        // The conductivity calibration row is listed only for LTC loggers.
        if (connectedLoggerType.value.isLTC()){
            DiagnosticItem(SelsarexApp.context.getString(R.string.conductivity_calibration),R.drawable.conductivity, vm.ld.diagConductivity as LiveData<Boolean>)
        }
        // The row's side padding matches the heading's 20dp insets, so the buttons line up with
        // it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 20.dp,
                    top = 15.dp,
                    end = 20.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Without an initial value, observeAsState yields null until the LiveData holds a
            // value; the Refresh button treats that null as enabled.
            val enableDiagnostics = vm.enableDiagnostics.observeAsState()
            // This button takes half the row width, and its 7.5dp end padding plus the next
            // button's 7.5dp start padding leaves a 15dp gap.
            Button(
                onClick = { vm.startDiagnostics() },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 7.5.dp,
                        bottom = 0.dp
                    ),
                enabled = enableDiagnostics.value ?: true,
            ) {
                Text(SelsarexApp.context.getString(R.string.refresh))
            }
            // This button fills whatever width the first button leaves.
            Button(
                onClick = {vm.regenXLE()},
                modifier = Modifier.fillMaxWidth()
                    .padding(
                        start = 7.5.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                enabled = false
            ) {
                Text(SelsarexApp.context.getString(R.string.regen_xle))
            }
        }
    }
}
