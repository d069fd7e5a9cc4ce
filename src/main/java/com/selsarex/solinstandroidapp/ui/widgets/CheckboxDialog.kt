/*
 * Shows a modal card with an icon and title, one checkbox row per item and an apply button, and
 * reports the checked items back to the caller. Checked rows live in a CheckboxDialogState: its
 * selectedBoxes collection is read to draw each row and is changed when a row is toggled. The
 * dialog never closes itself, so the caller hides it from onDismissRequest or after
 * onConfirmClicked.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.FileExtension
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.FileFormat
import com.selsarex.solinstandroidapp.ui.theme.getSelsarexColors

/**
 * Items are typed Any, so any object can be offered. A caller may pass its own state to pre-check
 * items or keep the selection; otherwise a state is remembered from an empty list.
 */
@Composable
fun CheckboxDialog(
    onDismissRequest: () -> Unit,
    onConfirmClicked: (List<Any>) -> Unit,
    title: String,
    applyLabel: String,
    iconDescription: String,
    painter: Painter,
    items: List<Any>,
    state: CheckboxDialogState = rememberCheckboxDialogState(list = mutableListOf<Any>())
){
    // Dismissal is forwarded as is, and the selection is left untouched.
    Dialog(onDismissRequest = { onDismissRequest() }) {

        Card(
            modifier = Modifier.fillMaxWidth()
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                Row(Modifier.padding(start = 20.dp, end = 20.dp, top = 15.dp, bottom = 7.5.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,) {

                    Icon(
                        painter = painter,
                        contentDescription = iconDescription,
                        modifier = Modifier
                            .padding(end = 5.dp)
                            .size(40.dp)
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(title, modifier = Modifier, fontSize = 22.sp)
                }

                // Rows follow the order of items. On each composition a row is drawn checked when
                // selectedBoxes contains that item, so matching goes by the item's equality, not
                // by its position.
                for (i in items.indices) {
                    // Checking a row adds its item to selectedBoxes and unchecking removes it, so
                    // the selection holds exactly the items toggled on.
                    CheckboxOption(
                        item = CheckboxItem(items[i]),
                        modifier = Modifier.padding(horizontal = 12.dp),
                        checkedState = state.selectedBoxes.contains(items[i]),
                        onCheckedChange = { if (it) state.selectedBoxes.add(items[i]) else state.selectedBoxes.remove(items[i]) }
                    )
                }

                Row(modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 1.5.dp).fillMaxWidth()) {
                    Spacer(modifier = Modifier.weight(1f))

                    // For example, with two items and none checked the button is disabled.
                    // Checking one enables it, and unchecking that one disables it again.
                    val enabled = state.selectedBoxes.isNotEmpty()
                    // The click hands over state.selectedBoxes as the result, so the caller
                    // receives the items checked at that moment. Because the button is disabled
                    // while nothing is checked, a confirmation always carries at least one item.
                    OutlinedButton(
                        onClick = {
                            onConfirmClicked(state.selectedBoxes)
                        },
                        modifier = Modifier
                            .padding(end = 10.dp, bottom = 10.dp)
                            .width(100.dp),
                        enabled = enabled,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.getSelsarexColors().primary,
                            contentColor = MaterialTheme.getSelsarexColors().onPrimary,
                        )
                    ) { Text(applyLabel) }
                }
            }
        }
    }
}

/**
 * The state is keyed on list, so passing a different list starts a new state.
 * CheckboxDialogState.Saver lets rememberSaveable restore it after saved-state recreation, such as
 * a configuration change.
 */
@Composable
fun rememberCheckboxDialogState(list: MutableList<Any>) =
    rememberSaveable(list, saver = CheckboxDialogState.Saver) {
        CheckboxDialogState(list)
    }

@Composable
@Preview(showBackground = true)
private fun CheckboxDialogPreview() {
    // The preview has two FileFormat entries and no selection, so the apply button is drawn
    // disabled.
    CheckboxDialog(
        onDismissRequest = {  },
        onConfirmClicked = {},
        title = "Export as",
        applyLabel = "Export",
        iconDescription = "Export as",
        painter = painterResource(id = R.drawable.save_as),
        items = mutableListOf<Any>(
            FileFormat(
                label = "XLE (.xle)",
                extension = FileExtension.XLE
            ),
            FileFormat(
                label = "Comma Separated Values (.csv)",
                extension = FileExtension.CSV
            ),
        ),
    )
}
