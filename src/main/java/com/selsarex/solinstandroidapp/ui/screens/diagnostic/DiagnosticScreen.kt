/*
 * Builds the diagnostic page from LiveData on DiagnosticViewModel. The connected logger type feeds
 * the list content, and two progress overlays follow the self-test flag and the previous-log load
 * progress. DiagnosticScreenMenu lays out four buttons in two rows. Each button is wired to an
 * action object built around the same view model. Only the self-test button can be disabled.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.widgets.ProgressIndicator

/**
 * The diagnostic screen: the top bar, then the sections of DiagnosticScreenLazyColumnContent for
 * the connected logger. The self-test and previous-log download progress show above the list.
 */
@Suppress("FunctionName")
@Composable
fun DiagnosticScreen(vm: DiagnosticViewModel) {
    // Kept as a State rather than unwrapped with by, and handed as-is to
    // DiagnosticScreenLazyColumnContent, which decides what to read from it.
    val connectedLoggerType = vm.connectedLoggerType.observeAsState()
    // The initial false keeps the self-test overlay hidden until the view model posts a value.
    val showDiagnosticProgress by vm.showDiagnosticProgress.observeAsState(false)
    // The -1f is what ProgressIndicator receives until the LiveData holds a value of its own.
    val loadLogsProgress by vm.loadLogsProgress.observeAsState(-1f)
    // The Scaffold's innerPadding becomes the list's contentPadding, so the first items start
    // below the top bar instead of under it.
    Scaffold(topBar = DiagnosticComposables.DiagnosticScreenLambdas.topBar) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = innerPadding,
            content = DiagnosticScreenLazyColumnContent(connectedLoggerType, vm)
        )
    }
    // Both indicators are emitted after the Scaffold, and their labels are looked up through
    // SelsarexApp.context on every recomposition.
    ProgressIndicator(showDiagnosticProgress, SelsarexApp.context.getString(R.string.running_diagnostics))
    ProgressIndicator(loadLogsProgress, SelsarexApp.context.getString(R.string.load_prev_logs))
}

/**
 * The screen's menu of logger jobs, shown while a logger is connected: run the self test, send a
 * report, load the previous logs, clear the zero offset. The calibration report is sent from the
 * LTC button further down.
 */
@Suppress("FunctionName")
@Composable
internal fun DiagnosticScreenMenu(vm: DiagnosticViewModel) {
    // The self test can run only while the logger is stopped.
    val enableDiagnostics by vm.enableDiagnostics.observeAsState(true)
    // First row: the self test takes half the width and the report button takes the rest.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // fillMaxWidth(0.5f) claims half of the row, and the 7.5dp end padding here plus 7.5dp
        // start padding on its neighbour makes a 15dp gap between the two buttons.
        Button(
            onClick = StartDiagnosticsAction(vm = vm),
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(start = 0.dp, top = 0.dp, end = 7.5.dp, bottom = 0.dp),
            enabled = enableDiagnostics,
            content = DiagnosticComposables.DiagnosticScreenLambdas.runDiagnosticsLabel
        )
        // No enabled argument, so sending a report stays clickable even while the self test is
        // disabled.
        Button(
            onClick = SendReportAction(vm = vm),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 7.5.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            content = DiagnosticComposables.DiagnosticScreenLambdas.sendReportLabel
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Here the action's invoke is passed as a function reference, whereas the first row passes
        // StartDiagnosticsAction and SendReportAction themselves as onClick.
        Button(
            onClick = LoadPreviousLogsAction(vm = vm)::invoke,
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(start = 0.dp, top = 0.dp, end = 7.5.dp, bottom = 0.dp),
            content = DiagnosticComposables.DiagnosticScreenLambdas.loadPreviousLogsLabel
        )
        // Its plain fillMaxWidth takes whatever the half-width left-hand button leaves in the row.
        Button(
            onClick = ClearZeroOffsetAction(vm = vm)::invoke,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 7.5.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            content = DiagnosticComposables.DiagnosticScreenLambdas.clearZeroOffsetLabel
        )
    }
}
