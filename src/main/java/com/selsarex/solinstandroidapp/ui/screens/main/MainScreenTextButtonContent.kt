package com.selsarex.solinstandroidapp.ui.screens.main

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class MainScreenTextButtonContent(val vm: MainScreenViewModel) {

    @Composable
    operator fun invoke() {
        // textButtonClick(vm) runs at each recomposition; its result is the click handler.
        TextButton(onClick = textButtonClick(vm), content = { onClick() })
    }
}
