@file:JvmName("DurationPickerViewModelKt")

package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreInterceptKeyBeforeSoftKeyboard

fun Modifier.onKeyBoardDismiss(
    handleOnBackPressed: () -> Unit
): Modifier {
    return this.onPreInterceptKeyBeforeSoftKeyboard {
        val keyCode = it.key
        if (keyCode == Key.Back) {
            handleOnBackPressed()
        }
        // Only Back is consumed; every other key reaches the field. A press and its release can
        // each fire the callback.
        keyCode == Key.Back
    }
}
