/*
 * Draws the titled Statistics block: a heading and a full-width card containing
 * StatisticsCardContent, with the same paddings and font size as ReadingsSection.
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
import com.selsarex.solinstandroidapp.loggers.LoggerType

@Composable
@Suppress("FunctionName")
fun StatisticsSection(
    vm: DiagnosticViewModel,
    connectedLoggerType: State<LoggerType?>
) {
    Text(
        modifier = Modifier.padding(20.dp, 15.dp, 20.dp, 0.dp),
        text = "Statistics",
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 18.sp
    )

    // Insets match the other diagnostic cards: 15 dp on three sides and none at the bottom.
    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        StatisticsCardContent(vm, connectedLoggerType)
    }
}
