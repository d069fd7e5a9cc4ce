/*
 * Lists recorded extremes from the view model, each paired with its date: maximum and minimum
 * temperature, maximum pressure and, for logger types that report isLTC, maximum conductivity. The
 * count of logs recorded follows with no date. A 15 dp spacer closes the card's bottom, matching
 * the readings card.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.ui.widgets.InfoWithMeta

@Suppress("FunctionName")
@Composable
internal fun StatisticsCardContent(
    vm: DiagnosticViewModel,
    connectedLoggerType: State<LoggerType?>
) {
    InfoWithMeta(
        label = SelsarexApp.getContext().getString(R.string.max_temperature),
        value = vm.maxTemp,
        data = vm.maxTempDate
    )

    InfoWithMeta(
        label = SelsarexApp.getContext().getString(R.string.min_temperature),
        value = vm.minTemp,
        data = vm.minTempDate
    )

    InfoWithMeta(
        label = SelsarexApp.getContext().getString(R.string.max_pressure),
        value = vm.maxPressure,
        data = vm.maxPressureDate
    )

    // Same precondition as the readings card: the logger type state must already hold a value, or
    // the non-null assertion throws; its value also decides whether this row appears.
    if (connectedLoggerType.value!!.isLTC())
        InfoWithMeta(
            label = SelsarexApp.getContext().getString(R.string.max_conductivity),
            value = vm.maxConductivity,
            data = vm.maxConductivityDate
        )

    // This row is passed no date value, unlike the extremes above it.
    InfoWithMeta(
        label = SelsarexApp.getContext()
            .getString(R.string.logs_recorded),
        value = vm.logCount
    )

    Spacer(modifier = Modifier.height(15.dp))
}
