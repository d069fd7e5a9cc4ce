/*
 * Renders one checkbox row for a generic item. The row keeps its own checked flag, which is seeded
 * once from the caller's value, and it reports each toggle through a callback.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun <T> CheckboxOption(
    item: CheckboxItem<T>,
    modifier: Modifier = Modifier,
    checkedState: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
) {
    // remember has no key, so checkedState only seeds the flag on first composition; a later,
    // different checkedState is ignored while this call stays composed.
    val state = remember { mutableStateOf(checkedState) }
    Row(
        modifier = modifier.padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Checkbox(
            checked = state.value,
            onCheckedChange = {
                onCheckedChange(it)
                state.value = it
            },
            modifier = modifier.size(40.dp)
        )
        // Only the item's label is read here, never its value.
        Text(
            text = item.label,
            fontSize = 18.sp
        )
    }
}

@Preview
@Composable
private fun CheckboxOptionPreview() {
    val state = remember {
        mutableStateOf(true)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
    }
}
