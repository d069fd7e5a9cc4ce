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
        info = SelsarexApp.getContext()
            .getString(R.string.temperature),
        infoLiveData = vm.temperature
    )

    InfoWithMeta(
        info = SelsarexApp.getContext()
            .getString(R.string.level),
        infoLiveData = vm.level
    )

    // connectedLoggerType.value must be non-null whenever this composes, or !! throws. The
    // conductivity row is shown only for LTC loggers.
    if(connectedLoggerType.value!!.isLTC())
        InfoWithMeta(
            info = SelsarexApp.getContext()
                .getString(R.string.conductivity),
            infoLiveData = vm.conductivity
        )

    // This leaves 15dp below the last row inside the card.
    Spacer(modifier = Modifier.height(15.dp))
}
