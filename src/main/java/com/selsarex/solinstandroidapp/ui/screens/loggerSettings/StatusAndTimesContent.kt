/*
 * Supplies the body of the status card: a centred status label, then the last start and stop
 * times, then a 15 dp spacer.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.widgets.WideInfoWithMeta

/**
 * The status label and the time rows read state during composition, so the card recomposes when
 * the status or the view model values change.
 */
fun StatusAndTimesContent(vm: LoggerSettingViewModel, status: State<LoggingStatus>): @Composable (ColumnScope.() -> Unit) = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // This spacer and the one after the text share the row's free width equally, which centres
        // the label horizontally.
        Spacer(modifier = Modifier.weight(1f))

        // If status holds null, the label falls back to the STOPPED text and colour, so it always
        // has something to show.
        Text(
            modifier = Modifier
                .padding(0.dp, 15.dp, 0.dp, 5.dp),
            text = (status.value ?: LoggingStatus.STOPPED).text,
            color = (status.value ?: LoggingStatus.STOPPED).color,
            fontSize = 18.sp
        )

        // Matching weight of 1f: with equal weights, the label stays centred whatever its text
        // length.
        Spacer(modifier = Modifier.weight(1f))
    }

    WideInfoWithMeta(label = "Last Start", value = vm.lastStart)

    WideInfoWithMeta(label = "Last Stop", value = vm.lastStop)

    Spacer(modifier = Modifier.height(15.dp))
}
