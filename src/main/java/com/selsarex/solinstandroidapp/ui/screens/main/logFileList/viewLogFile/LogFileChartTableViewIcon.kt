/*
 * Draws the datatable drawable as an icon described as Table View for accessibility services. Its
 * 10 dp padding is one more than the send and interval icons, and its tint is the theme's
 * onBackground colour.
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
fun LogFileChartTableViewIcon() {
    Icon(
        painter = painterResource(id = R.drawable.datatable),
        contentDescription = "Table View",
        modifier = Modifier.padding(10.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}
