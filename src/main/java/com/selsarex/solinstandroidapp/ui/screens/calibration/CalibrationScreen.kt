/*
 * Builds the calibration screen from items that all read the same CalibrationViewModel.
 * CalibrationScreen hands its LazyColumn the item builder returned by CalibrationListContent. The
 * item composables here watch the view model's LiveData with observeAsState, so each one
 * recomposes on its own when a value changes. Until a LiveData emits, each item shows a fixed
 * default.
 */
package com.selsarex.solinstandroidapp.ui.screens.calibration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.widgets.InfoWithMeta

/**
 * The calibration run: the solution being calibrated with its progress, the live readings, any
 * error, and the Cancel / Start buttons of CalibrationListContent.
 */
@Composable
fun CalibrationScreen(vm: CalibrationViewModel) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // LazyColumn's content is a LazyListScope lambda, so CalibrationListContent(vm) is called
        // here and must return that builder. The items are not placed directly.
        LazyColumn(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            content = CalibrationListContent(vm)
        )
    }
}

@Composable
internal fun Title() {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights on both sides centre the title in the row.
        Spacer(Modifier.weight(1f))
        Text(
            "Calibration",
            modifier = Modifier
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 15.dp),
            color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp
        )
        Spacer(Modifier.weight(1f))
    }
}

/**
 * The solution now being calibrated and how far its readings have got.
 */
@Composable
internal fun CalibrationProgressItem(vm: CalibrationViewModel) {
    // Until these emit, the card shows "unknown" as the solution and an empty bar.
    val solnType by vm.solnType.observeAsState("unknown")
    val progress by vm.progress.observeAsState(0.0f)
    Card(
        modifier = Modifier
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp)
            .fillMaxWidth()
    ) {
        Text(
            "Solution: $solnType",
            modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 5.dp),
            fontSize = 18.sp
        )
        // progress is a fraction from 0 to 1, so 0.5 fills half the bar. It is passed as a lambda
        // and read when the bar draws.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 15.dp)
                .fillMaxWidth()
        )
    }
}

/**
 * The latest real-time reading and the solution's conductivity at that temperature.
 */
@Composable
internal fun CalibrationReadingsItem(vm: CalibrationViewModel) {
    Card(
        modifier = Modifier
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp)
            .fillMaxWidth()
    ) {
        // The label is looked up from the app context's resources on each composition. The value
        // is passed to InfoWithMeta unchanged.
        InfoWithMeta(
            label = SelsarexApp.getContext().getString(R.string.temperature),
            value = vm.temperature
        )
        InfoWithMeta(
            label = SelsarexApp.getContext().getString(R.string.conductivity),
            value = vm.conductivity
        )
        // Unlike the two labels above, this one is literal text, not a resource.
        InfoWithMeta(
            label = "Solution Conductivity",
            value = vm.solnCond
        )
        // Gives space inside the card below the last reading.
        Spacer(modifier = Modifier.height(15.dp))
    }
}

/**
 * The message of the last failed step; nothing while it is empty.
 */
@Composable
internal fun CalibrationErrorItem(vm: CalibrationViewModel) {
    // The empty default hides the item before the first emission. Setting the message back to
    // empty hides it again.
    val errorMessage by vm.errorMessage.observeAsState("")
    if (errorMessage.isNotEmpty()) {
        Text(
            errorMessage,
            modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp),
            color = MaterialTheme.colorScheme.error,
            fontSize = 16.sp
        )
    }
}
