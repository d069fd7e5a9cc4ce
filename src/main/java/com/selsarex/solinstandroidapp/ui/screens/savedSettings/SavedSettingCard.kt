/*
 * Renders one saved logger setting as a tappable card row: a cog icon, the setting's name above
 * its project ID, and a chevron pushed to the right edge. Tapping anywhere on the card calls
 * onClick, which does nothing unless the caller supplies a handler.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.loggers.DataLogger

@Composable
fun SavedSettingCard(
    setting: DataLogger,
    onClick: () -> Unit = {}
) {
    // The card has 15dp padding on the top and sides but none at the bottom, so stacked cards are
    // spaced apart only by each card's own top padding.
    Card(
        onClick = onClick,
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painterResource(R.drawable.cog),
                contentDescription = "Cog",
                modifier = Modifier
                    .padding(20.dp)
                    .height(24.dp)
            )
            // The name is shown at 20sp above the project ID at 12sp, and 10dp of vertical padding
            // lowers the text block from the card's top edge.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(0.dp, 10.dp)
            ) {
                Text(setting.savedSettingName, fontSize = 20.sp)
                Text(setting.projectID, fontSize = 12.sp)
            }
            // A weight of 1f takes all the width the Row has left over, so the chevron stays at
            // the trailing edge whatever the length of the text.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painterResource(R.drawable.chevron_right),
                contentDescription = "Chevron",
                modifier = Modifier
                    .padding(24.dp)
                    .height(16.dp)
            )
        }
    }
}



@Preview(showBackground = true)
@Composable
fun SavedSettingCardPreview() {
    Surface(modifier = Modifier.fillMaxWidth()) {
        
    }
}
