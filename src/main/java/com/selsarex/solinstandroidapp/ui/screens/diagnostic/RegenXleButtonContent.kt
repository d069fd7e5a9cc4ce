/*
 * Renders the Regen XLE button label inside a row, taking the text from a nullable String state.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RegenXleButtonContent(private val regenXleText: State<String?>) {
    @Composable
    operator fun RowScope.invoke() {
        // The state must hold a non-null string when this composes, or !! throws.
        Text(regenXleText.value!!)
    }
}
