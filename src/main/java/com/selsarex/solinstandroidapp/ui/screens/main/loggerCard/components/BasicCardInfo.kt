/*
 * Renders the summary header of a logger card from one DataLogger in three stacked rows: a top row
 * with the location, a round badge, a status label and a battery gauge; a centred logger image;
 * and a bottom row with serial, model and firmware strings. Every value is read from the logger's
 * fields and getters while composing, plus the app-wide connectedLogger for the status, so this
 * code keeps no state of its own.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.ui.widgets.BatteryIndicator

/**
 * Takes the logger whose values are shown; any change to them appears only when this function
 * composes again.
 */
@Composable
// It reads the logger's plain fields, so it must run whenever its card recomposes.
@NonSkippableComposable
fun BasicCardInfo(
    logger: DataLogger
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A location that is empty or only whitespace drops this Text, so the badge moves to
            // the row start without the 8dp gap.
            if (!logger.location.isBlank()) {
                Text(
                    text = logger.location,
                    Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Serial numbers above 9900000 get the outline container colour; all others get the
            // tertiary container colours.
            Card(
                shape = CircleShape,
                modifier = Modifier
                    .padding(start = 0.dp, top = 1.dp, end = 0.dp, bottom = 0.dp),
                colors = if (logger.getSerialNumber() > 9900000) {
                    CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.outline,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        contentColor = MaterialTheme.colorScheme.onTertiaryContainer,
                    )
                }
            ) {
                // The badge shows how many entries logger.fileList holds, so three files show "3"
                // and an empty list shows "0".
                Text(
                    text = logger.fileList.size.toString(),
                    Modifier
                        .padding(start = 7.dp, top = 2.dp, end = 7.dp, bottom = 3.dp),
                    fontSize = 16.sp
                )
            }
            // The status text and colour are read from SelsarexApp.connectedLogger, not from this
            // card's logger, and appear only while this logger reports isConnected. Otherwise the
            // text is empty, so the fallback colour draws nothing.
            Text(
                text = if (logger.isConnected) {
                    // connectedLogger is only reached when this logger's isConnected is true, here
                    // and again for the colour below.
                    SelsarexApp.connectedLogger.loggingStatus.text
                } else {
                    ""
                },
                Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 5.dp, top = 2.dp, end = 0.dp, bottom = 3.dp),
                color = if (logger.isConnected) {
                    SelsarexApp.connectedLogger.loggingStatus.color
                } else {
                    MaterialTheme.colorScheme.primary
                }
            )
            // A weight(1f) spacer takes all width left in the row, which pushes the battery gauge
            // to the end edge.
            Spacer(Modifier.weight(1f))
            // A new MutableLiveData holding the current batteryLevel is built on each composition,
            // and this code sets its value only when it is created, so a new level is seen only
            // when this function runs again.
            BatteryIndicator(
                value = MutableLiveData(logger.batteryLevel),
                modifier = Modifier.padding(start = 0.dp, top = 3.dp, end = 0.dp, bottom = 0.dp),
            )

        }
        // Spacers of equal weight on both sides split the free width evenly, which centres the
        // image.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(Modifier.weight(1f))
            // The drawable comes from loggerType.image, so each logger type picks its own picture.
            Image(
                painter = painterResource(logger.loggerType.image),
                contentDescription = "Logger",
                modifier = Modifier
                    .padding(start = 7.dp, top = 10.dp, end = 7.dp, bottom = 15.dp)
            )
            Spacer(Modifier.weight(1f))
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The serial string starts at the left edge, 7dp in from the card side.
            Text(
                text = logger.getSerialNumberString(),
                Modifier.padding(start = 7.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp
            )
            // This spacer separates the serial on the start side from the model and firmware,
            // which stay together at the end edge.
            Spacer(Modifier.weight(1f))
            Text(
                text = logger.getPrettyModelNumber(),
                Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp
            )
            // The firmware text takes 7dp end padding, matching the serial's start inset so the
            // row is balanced.
            Text(
                text = logger.getFwVersionString(),
                Modifier.padding(start = 10.dp, top = 0.dp, end = 7.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * Previews the card of a default DataLogger through the ColumnScope preview in
 * BasicCardInfoPreview.kt.
 */
@Preview(showBackground = true)
@Composable
private fun BasicCardInfoPreview() {
    Card {
        // The Card content lambda runs with ColumnScope as its receiver, and the explicit this
        // means only an extension on that scope can match, not this private function with no
        // receiver, so the call does not recurse.
        this.BasicCardInfoPreview()
    }
}
