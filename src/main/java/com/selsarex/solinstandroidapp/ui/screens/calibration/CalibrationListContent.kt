/*
 * Builds the calibration screen as the rows of a lazy list: a title, then progress, readings and
 * error items, then a row holding a cancel button and a start button. The class is a function from
 * LazyListScope to Unit, so it can be passed where list content is expected. Every item except the
 * title reads its state from the one CalibrationViewModel it is given.
 */
package com.selsarex.solinstandroidapp.ui.screens.calibration

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.SelsarexApp

internal class CalibrationListContent(private val vm: CalibrationViewModel) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {

        listScope.item {
            Title()
        }

        listScope.item {
            CalibrationProgressItem(vm = vm)
        }

        listScope.item {
            CalibrationReadingsItem(vm = vm)
        }

        listScope.item {
            CalibrationErrorItem(vm = vm)
        }

        listScope.item {

            // Each state shows its initial value until the view model's LiveData emits, then
            // follows it.
            val buttonLabel = vm.buttonLabel.observeAsState(initial = "Start")
            val buttonEnabled = vm.buttonEnabled.observeAsState(initial = true)
            val cancelLabel = vm.cancelLabel.observeAsState(initial = "Cancel")

            Row(modifier = Modifier.fillMaxWidth()){
                // Cancel navigates to "mainscreen" through the app-wide navController and does not
                // call the view model.
                OutlinedButton(
                    onClick = {
                        SelsarexApp.navController.navigate("mainscreen")
                    },
                    modifier = Modifier
                        .padding(start = 20.dp, end = 10.dp, top = 15.dp, bottom = 10.dp)
                        .weight(1f),
                    content = {
                        Text(text = cancelLabel.value)
                    }
                )

                // Both buttons use weight 1f, so they split the row width equally, with mirrored
                // outer padding.
                Button(
                    onClick = vm.onCalibrationStart,
                    modifier = Modifier
                        .padding(start = 10.dp, end = 20.dp, top = 15.dp, bottom = 10.dp)
                        .weight(1f),
                    enabled = buttonEnabled.value!!,
                    content = { Text(text = buttonLabel.value) }
                )
            }
        }
    }
}
