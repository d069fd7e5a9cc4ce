/*
 * Shows the fixed label "Zero Barometric" as a Text, callable only inside a Row's content scope.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.ZeroBarometricButtonText() {
    Text(text = "Zero Barometric")
}
