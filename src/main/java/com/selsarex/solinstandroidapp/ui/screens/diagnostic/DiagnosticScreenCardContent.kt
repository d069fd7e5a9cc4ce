/*
 * Fills the connected logger's card with values read straight from DiagnosticViewModel properties,
 * not observed LiveData. A top row puts two large figures side by side, and four labelled rows
 * follow in a fixed order. Every label is fetched from string resources through
 * SelsarexApp.getContext() each time the card recomposes.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.widgets.BasicInfo
import com.selsarex.solinstandroidapp.ui.widgets.BigStat

/**
 * The connected logger's card: battery voltage and charge as large figures, then its serial
 * numbers, model and firmware.
 */
@Suppress("FunctionName")
@Composable
internal fun DiagnosticScreenCardContent(vm: DiagnosticViewModel) {
    // SpaceEvenly splits the free width equally around the two figures, and the 5dp side padding
    // keeps them off the card edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 5.dp, top = 15.dp, end = 5.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Voltage comes first and charge second, so they read left to right in that order.
        BigStat(SelsarexApp.getContext().getString(R.string.battery_voltage), vm.battVoltage)
        BigStat(SelsarexApp.getContext().getString(R.string.charge_level), vm.battEnergy)
    }

    // The rows stack in the order written: logger serial, Bluetooth serial, model, then firmware.
    BasicInfo(SelsarexApp.getContext().getString(R.string.logger_serial_number), vm.loggerSerial)
    BasicInfo(SelsarexApp.getContext().getString(R.string.bt_serial_number), vm.btSerial)
    BasicInfo(SelsarexApp.getContext().getString(R.string.model_number), vm.modelNumber)
    BasicInfo(SelsarexApp.getContext().getString(R.string.firmware_version), vm.firmwareVersion)

    // This leaves 15dp below the last row inside the card.
    Spacer(modifier = Modifier.height(15.dp))
}
