/*
 * Shows the view-log-file title string in the theme's onBackground colour on one line, cutting
 * longer text with an ellipsis. It reads the string through the app-wide context that SelsarexApp
 * holds.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

@Composable
fun LogFileChartTitle() {
    Text(
        text = SelsarexApp.getContext().getString(R.string.title_view_log_file),
        color = MaterialTheme.colorScheme.onBackground,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
