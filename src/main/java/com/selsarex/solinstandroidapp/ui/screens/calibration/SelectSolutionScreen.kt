/*
 * Builds the calibration screen where the user sets a temperature coefficient and picks the
 * calibration solutions before moving on. Every value shown comes from the CalibrationViewModel.
 * The coefficient field reads vm.tempCoefficient and writes back only edits that parse as a
 * number. Toggling any of the four solution checks posts false to vm.showError. The error text is
 * drawn whenever vm.showError is true, and the Next button runs vm.selectSolutions as is.
 */
package com.selsarex.solinstandroidapp.ui.screens.calibration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceCheck

@Composable
fun CalibrationSelectSolnScreen(vm: CalibrationViewModel) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The two equal weights on either side share any spare row width, so the title
                // sits between them.
                Spacer(Modifier.weight(1f))
                Text(
                    "Calibration Parameters",
                    modifier = Modifier
                        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 15.dp),
                    color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp
                )
                Spacer(Modifier.weight(1f))
            }

            // Without an initial value, the state is null until the LiveData has a value, and
            // toString then puts the text null in the field.
            val tempCoefficient = vm.tempCoefficient.observeAsState().value.toString()
            val colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onBackground,
                unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.onBackground,
                focusedLabelColor = MaterialTheme.colorScheme.primary,
                unfocusedLabelColor = MaterialTheme.colorScheme.onBackground
            )
            // Edits are not kept as typed. Text that does not parse, such as an empty field or
            // "abc", is dropped and the old value stays. Parsed text comes back as
            // Double.toString, so typing "1." shows "1.0".
            OutlinedTextField(
                value = tempCoefficient,
                onValueChange = {
                    if( it.toDoubleOrNull() != null )
                        vm.tempCoefficient.value = (it.toDouble())
                },
                modifier = Modifier
                    .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 5.dp)
                    .fillMaxWidth(),
                label = { Text("Current Temperature Coefficient") },
                trailingIcon = { Text("Temperature Coefficient") },
                colors = colors
            )


            // Solution selection card
            Card(
                modifier = Modifier
                    .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp)
                    .fillMaxWidth()
            ) {
                // Each check is bound to its own view model field, and any toggle hides the error.
                // postValue applies false on the main thread later, not right away.
                PreferenceCheck(
                    "1413 μS Solution",
                    vm.soln1413,
                    onCheckedChange = { vm.showError.postValue(false) }
                )
                PreferenceCheck(
                    "5000 μS Solution",
                    vm.soln5000,
                    onCheckedChange = { vm.showError.postValue(false) }
                )
                PreferenceCheck(
                    "12880 μS Solution",
                    vm.soln12880,
                    onCheckedChange = { vm.showError.postValue(false) }
                )
                PreferenceCheck(
                    "80000 μS Solution",
                    vm.soln80000,
                    onCheckedChange = { vm.showError.postValue(false) }
                )

            }

            // The false default keeps the message hidden until vm.showError gets a value.
            val showError by vm.showError.observeAsState(false)

            // Display error message
            if (showError) {
                // The message comes from string resources through the app-wide context from
                // SelsarexApp rather than the composition's own context.
                Text(
                    SelsarexApp.getContext()
                        .getString(R.string.please_select_one_solution),
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 15.dp),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 16.sp
                )

            }

            // The Surface's fillMaxSize passes a full-height minimum to the Column, so this
            // weighted spacer takes the leftover height and keeps the Next button at the bottom.
            Spacer(Modifier.weight(1f))

            // Next button
            Button(
                onClick = vm.selectSolutions,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                content = { Text("NEXT") }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewCalibrationSelectSolnScreen() {
    // The preview builds a fresh view model with no arguments, so it shows whatever defaults that
    // model's fields start with.
    CalibrationSelectSolnScreen(CalibrationViewModel())
}
