package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** A spinning indicator with its label, shown while showStarting is true. */
@Composable
fun ProgressIndicator(showStarting: Boolean, label: String) {
    if (showStarting) ProgressColumn(label) { CircularProgressIndicator() }
}

/** The progress of a job as a fraction from 0 to 1, with its label; -1 (any negative) hides it. */
@Composable
fun ProgressIndicator(progress: Float, label: String) {
    if (progress >= 0f) ProgressColumn(label) { CircularProgressIndicator(progress = { progress }) }
}

/** Shown above the screen, wherever the caller places it; it closes when the job does. */
@Composable
private fun ProgressColumn(label: String, indicator: @Composable () -> Unit) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Surface(shape = MaterialTheme.shapes.medium) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                indicator()
                Text(label, modifier = Modifier.padding(8.dp), color = MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}
