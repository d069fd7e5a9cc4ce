/*
 * Provides generic Compose exposed-dropdown fields that keep their selection in LiveData. Two
 * wrappers observe the caller's LiveData and pass the shown text to DropdownTString in a fresh
 * string LiveData. One wrapper holds the whole selected item and the other holds only its value.
 * DropdownTString draws the read-only field and the menu. On a click it posts the item's label and
 * calls the wrapper's callback, which posts the item or its value back to the caller before
 * calling the caller's onValueChange.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData

@Composable
fun <T> DropdownTDropdownItem(
    items: List<DropdownItem<T>>,
    selectedItem: MutableLiveData<DropdownItem<T>>,
    enabled: Boolean = true,
    modifier: Modifier = Modifier.padding(20.0.dp),
    onValueChange: (DropdownItem<T>) -> Unit = {},
    label: String = "",
    showArrow: Boolean = true,

    ){
    // The !! requires selectedItem to hold an item before the first composition; an empty LiveData
    // throws here.
    val selected = selectedItem.observeAsState()
    // A new string LiveData is built on every recomposition from the current label, so the shown
    // text follows selectedItem rather than only the label posted by a click.
    DropdownTString(
        items,
        MutableLiveData(selected.value!!.label),
        enabled,
        modifier,
        {
            // postValue delivers the update later on the main thread, so onValueChange runs before
            // observers see the new item.
            selectedItem.postValue(it)

            onValueChange(it)
        },
        label = label,
        showArrow=showArrow,

        )
}
@Composable
fun <T> DropdownT(items: List<DropdownItem<T>>,
                  selectedValue: MutableLiveData<T>,
                  enabled: Boolean=true,
                  modifier: Modifier=Modifier.padding(20.0.dp),
                  onValueChange: (DropdownItem<T>) -> Unit ={},
                  label:String ="",
                  showArrow:Boolean=true,
){

    // The field shows the value's toString(), not the matching item's label, so the two agree only
    // when they are the same string.
    val selected = selectedValue.observeAsState()
    DropdownTString(
        items,
        MutableLiveData(selected.value.toString()),
        enabled,
        modifier,
        {
            // Only the item's value is stored; the whole item reaches the caller through
            // onValueChange.
            selectedValue.postValue(it.value)

            onValueChange(it)
        },
        label = label,
        showArrow=showArrow,
    )
}
@Composable
fun <T> DropdownTString(items: List<DropdownItem<T>>,
                  selectedLabel: MutableLiveData<String>,
                  enabled: Boolean=true,
                  modifier: Modifier=Modifier.padding(20.0.dp),
                  onValueChange: (DropdownItem<T>) -> Unit ={},
                  label:String ="",
                  showArrow:Boolean=true,

) {
    // Whether the menu is open, kept across recompositions.
    var expanded by remember {
        mutableStateOf(false)
    }

    // Set when the menu is dismissed with an empty label, and cleared by any selection.
    var error by remember {
        mutableStateOf(false)
    }
    // Reads as the empty string until the LiveData has a value, which is what the dismiss check
    // tests.
    val selected = selectedLabel.observeAsState("")

    Column(modifier = Modifier) {
        // onExpandedChange ignores taps while enabled is false, so a disabled field never opens
        // its menu.
        ExposedDropdownMenuBox(
            modifier = modifier,
            expanded = expanded,
            onExpandedChange = {
                if (enabled) expanded = !expanded
            },
        ) {
            // Because onValueChange does nothing, the text changes only through the LiveData, and
            // the non-editable anchor type lets a tap open the menu instead of the keyboard.
            OutlinedTextField(
                value = selected.value,
                onValueChange = { },
                modifier = Modifier
                    .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
                    .fillMaxWidth(),
                enabled = enabled,
                readOnly = true,
                label = { Text(label) },
                trailingIcon = if (showArrow) {
                    { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }
                } else {
                    null
                },
                isError = error,
            )
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = {
                    // Closing without a selection marks the field as erroneous
                    error = selected.value.isEmpty()
                    expanded = false
                }
            ) {
                // Each item gets one row; an empty list gives an empty menu.
                items.forEach { item ->
                    DropdownMenuItem(
                        text = { Text(item.label) },
                        onClick = {
                            selectedLabel.postValue(item.label)
                            onValueChange(item)
                            error = false
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}


@Composable
@Preview
private fun DropdownPreview() {
    Surface(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()) {
        // Shows the closed field with no items and an empty label.
        DropdownTString<String>(
            items = emptyList(),
            selectedLabel = MutableLiveData(""),
        )
    }
}
