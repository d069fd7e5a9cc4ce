/*
 * Shows "No Matching Settings" in the current MaterialTheme's outlineVariant color, so the tint
 * follows theme changes; it needs no layout scope.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun NoMatchingSettingsText() {
    Text(
        text = "No Matching Settings",
        color = MaterialTheme.colorScheme.outlineVariant
    )
}
