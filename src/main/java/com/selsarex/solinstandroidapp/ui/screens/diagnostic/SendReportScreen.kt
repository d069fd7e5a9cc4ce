/*
 * Collects contact details for a diagnostic report and lets the user cancel or send it. Each of
 * the four text fields reads a LiveData field of DiagnosticViewModel through observeAsState. It
 * writes every edit straight back to that field's value, so the view model holds the typed text
 * and the new value redraws the field on recomposition. The two buttons only forward to the view
 * model: cancel calls goBack, and send calls exportReport with the DiagnosticReport type.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

@Composable
fun SendReportScreen(vm: DiagnosticViewModel) {

    Surface(modifier = Modifier.fillMaxSize()) {
        // All content sits in a single lazy item, so the whole form scrolls as one block when it
        // does not fit on the screen.
        LazyColumn(modifier = Modifier.background(MaterialTheme.colorScheme.background),
        ) {
            item {
                // This heading reads its text through the application context from SelsarexApp,
                // while the field labels and buttons use stringResource.
                Text(text = SelsarexApp.getContext().getString(R.string.contact_details),
                    fontSize = 18.sp,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 0.dp, top = 15.dp),
                    color = MaterialTheme.colorScheme.onBackground)

                Card(modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 0.dp, top = 15.dp)) {
                    // observeAsState yields null until the LiveData holds a value, so the field
                    // shows an empty string then. Setting value from onValueChange happens on the
                    // main thread, as LiveData.setValue requires, and the other three fields
                    // follow the same pattern.
                    OutlinedTextField(value = vm.name.observeAsState().value ?: "",
                        onValueChange = { vm.name.value = it },
                        modifier = Modifier
                            .padding(start = 15.dp, end = 15.dp, bottom = 0.dp, top = 5.dp)
                            .fillMaxWidth(),
                        label = { Text(stringResource(R.string.your_name))})
                    OutlinedTextField(value = vm.company.observeAsState().value ?: "",
                        onValueChange = { vm.company.value = it },
                        modifier = Modifier
                            .padding(start = 15.dp, end = 15.dp, bottom = 0.dp, top = 15.dp)
                            .fillMaxWidth(),
                        label = { Text(stringResource(R.string.your_company))})
                    OutlinedTextField(value = vm.phone.observeAsState().value ?: "",
                        onValueChange = { vm.phone.value = it },
                        modifier = Modifier
                            .padding(start = 15.dp, end = 15.dp, bottom = 0.dp, top = 15.dp)
                            .fillMaxWidth(),
                        label = { Text(stringResource(R.string.your_phone))})
                    OutlinedTextField(value = vm.email.observeAsState().value ?: "",
                        onValueChange = { vm.email.value = it },
                        modifier = Modifier
                            .padding(start = 15.dp, end = 15.dp, bottom = 15.dp, top = 15.dp)
                            .fillMaxWidth(),
                        label = { Text(stringResource(R.string.your_email))})
                }

                // Cancel and send share this row's width, which is the screen width less 20 dp on
                // each side.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp, bottom = 0.dp, top = 15.dp),
                    Arrangement.Start,
                    Alignment.Top,
                ) {

                    // fillMaxWidth(.5f) takes half of the row, so in a 320 dp row cancel gets 160
                    // dp. Its 7.5 dp end padding plus the send button's 7.5 dp start padding leave
                    // a 15 dp gap between the buttons.
                    Button(
                        onClick = { vm.goBack() },
                        modifier = Modifier
                            .fillMaxWidth(.5f)
                            .padding(start = 0.dp, end = 7.5.dp, bottom = 0.dp, top = 0.dp),
                    ) {
                        Text(text = stringResource(R.string.cancel), fontSize = 14.sp)
                    }

                    // fillMaxWidth fills only the width that cancel left, so in the 320 dp example
                    // send also gets 160 dp and the two buttons match.
                    Button(
                        onClick = {

                            vm.exportReport(DiagnosticViewModel.ReportType.DiagnosticReport)

                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 7.5.dp, end = 0.dp, bottom = 0.dp, top = 0.dp),
                    ) {
                        Text(text = stringResource(R.string.send_report), fontSize = 14.sp)
                    }
                }

            }
        }
    }
}
