/*
 * Draws the mail drawable as an icon described as Send for accessibility services. It is padded by
 * 9 dp and tinted with the theme's onBackground colour, like the interval icon.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.R

@Composable
fun LogFileChartSendIcon() {
    Icon(
        painter = painterResource(id = R.drawable.mail),
        contentDescription = "Send",
        modifier = Modifier.padding(9.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}
