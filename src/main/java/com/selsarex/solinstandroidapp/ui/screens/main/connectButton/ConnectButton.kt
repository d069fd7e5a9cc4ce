/*
 * Draws the connect button from a ConnectButtonViewModel, whose label and visible LiveData set its
 * text and whether it appears at all. The width follows the main activity's window size class, and
 * clicks go straight to the view model's onClick. A preview renders it with a fresh view model.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.connectButton

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.SelsarexApp

@Composable
fun ConnectButton(vm: ConnectButtonViewModel) {
    // Until the LiveData holds a value, the button reads "Connect" and is shown.
    val label = vm.label.observeAsState("Connect")
    val visible = vm.visible.observeAsState(true)
    // Size is taken from the window of SelsarexApp.mainActivity.
    val widthSizeClass = calculateWindowSizeClass(SelsarexApp.mainActivity).widthSizeClass
    // Any width class other than Compact counts as expanded, so Medium windows also get the
    // half-width button (0.5f), and Compact ones get full width (1f).
    val isExpandedScreen = widthSizeClass != WindowWidthSizeClass.Compact

    // When hidden, nothing is emitted, so the column takes no space in the layout.
    if (visible.value) {
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            Button(
                onClick = vm.onClick,
                modifier = Modifier
                    .fillMaxWidth(if (isExpandedScreen) .5f else 1f)
                    .padding(15.dp),
            ) {
                Text (label.value)
            }
        }
    }
}

@ExperimentalMaterial3Api
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun ConnectButtonPreview() {
    Surface(modifier = Modifier.fillMaxSize()) {
        ConnectButton(ConnectButtonViewModel())
    }
}
