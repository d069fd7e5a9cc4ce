/*
 * Wraps the diagnostic card content in a full-width Material 3 card inset 15 dp on the left, top
 * and right, with no bottom padding, and passes the view model straight through.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
@Composable
internal fun DiagnosticScreenCard(vm: DiagnosticViewModel) {
    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        DiagnosticScreenCardContent(vm)
    }
}
