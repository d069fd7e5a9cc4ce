/*
 * Lists the current temperature and level readings from the view model, and adds the conductivity
 * reading only when the connected logger type reports isLTC. A 15 dp spacer then pads the bottom
 * of the card. Labels come from string resources through the application context.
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
internal fun ReadingsCardContent(
    vm: DiagnosticViewModel,
    connectedLoggerType: State<LoggerType?>
) {
    InfoWithMeta(
        label = SelsarexApp.getContext()
            .getString(R.string.temperature),
        value = vm.temperature
    )

    InfoWithMeta(
        label = SelsarexApp.getContext()
            .getString(R.string.level),
        value = vm.level
    )

    // Reading the state's value here shows or hides the conductivity row on recomposition when the
    // type changes; a null type throws, so a logger type must be set before this composes.
    if(connectedLoggerType.value!!.isLTC())
        InfoWithMeta(
            label = SelsarexApp.getContext()
                .getString(R.string.conductivity),
            value = vm.conductivity
        )

    // Keeps the last row off the card's bottom edge, since the enclosing card has no bottom
    // padding.
    Spacer(modifier = Modifier.height(15.dp))
}
