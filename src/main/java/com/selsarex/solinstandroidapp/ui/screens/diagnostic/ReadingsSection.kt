/*
 * Draws the titled Readings block of the diagnostic screen: a heading text followed by a
 * full-width card holding ReadingsCardContent. The view model and logger-type state are not read
 * here, only passed down.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType

@Composable
@Suppress("FunctionName")
fun ReadingsSection(
    vm: DiagnosticViewModel,
    connectedLoggerType: State<LoggerType?>
) {
    // The heading's 20 dp side insets against the card's 15 dp place the title 5 dp inward of the
    // card edge.
    Text(
        modifier = Modifier.padding(20.dp, 15.dp, 20.dp, 0.dp),
        text = SelsarexApp.getContext().getString(R.string.readings),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 18.sp
    )

    // The card has no bottom padding, so the gap to whatever follows comes from that next item's
    // own top padding.
    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        ReadingsCardContent(vm, connectedLoggerType)
    }
}
