/*
 * Draws the "Sort by" text button with its label and drop-down arrow in the theme's primary color,
 * and a click flips the caller's dropdownExpanded state.
 */
package com.selsarex.solinstandroidapp.ui.screens.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * dropdownExpanded belongs to the caller, which reads it to show or hide the menu; this class only
 * toggles it.
 */
class MainScreenTextButtonContent(
    val vm: MainScreenViewModel,
    val dropdownExpanded: MutableState<Boolean>,
    val sortByLabel: String
) {

    @Composable
    operator fun invoke() {
        TextButton(onClick = textButtonClick(vm), content = { SortButtonContent() })
    }

    /**
     * Opens or closes the sort menu drawn by MainScreenTitle; its items call vm.sortLogger.
     */
    private fun textButtonClick(vm: MainScreenViewModel): () -> Unit = {
        dropdownExpanded.value = !dropdownExpanded.value
    }

    @Composable
    private fun SortButtonContent() {
        Text(text = "Sort by: $sortByLabel", color = MaterialTheme.colorScheme.primary)
        // The arrow has no content description because the text beside it already labels the
        // button.
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}
