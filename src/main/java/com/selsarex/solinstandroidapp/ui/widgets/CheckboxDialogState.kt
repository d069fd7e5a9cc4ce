/*
 * Keeps the checked values in a snapshot state list, so adding or removing one recomposes whatever
 * reads it.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.snapshots.SnapshotStateList

class CheckboxDialogState(checkedBoxes:List<Any>){
    var selectedBoxes: SnapshotStateList<Any> = mutableStateListOf(*checkedBoxes.toTypedArray())

    companion object {
        // The save step stores a copy of the list as the only element, and restore rebuilds the
        // state from index 0, so each value must be saveable.
        val Saver = listSaver<CheckboxDialogState, Any>(
            save = { listOf(it.selectedBoxes.toMutableList()) },
            restore = { CheckboxDialogState(checkedBoxes = it[0] as MutableList<Any>) }
        )
    }
}
