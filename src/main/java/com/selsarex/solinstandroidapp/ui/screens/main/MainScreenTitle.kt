package com.selsarex.solinstandroidapp.ui.screens.main

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selsarex.solinstandroidapp.loggers.LoggerListSortType

/**
 * The main screen's title: a button showing the current sort type that opens a menu of every
 * LoggerListSortType; choosing one re-sorts the logger list.
 */
@Composable
fun MainScreenTitle(
    dropdownExpanded: MutableState<Boolean>,
    sortByLabel: String,
    vm: MainScreenViewModel
) {
    Box {
        MainScreenTextButtonContent(vm, dropdownExpanded, sortByLabel).invoke()
        DropdownMenu(
            expanded = dropdownExpanded.value,
            onDismissRequest = { dropdownExpanded.value = false }
        ) {
            LoggerListSortType.entries.forEach { sortType ->
                DropdownMenuItem(
                    text = { Text(sortType.toString()) },
                    onClick = {
                        dropdownExpanded.value = false
                        vm.sortLogger(sortType)
                    }
                )
            }
        }
    }
}
