/*
 * Builds the opening calibration screen: a Scaffold with a back-navigating top bar, an explanatory
 * card, and a row with Reset and Calibrate buttons. The pieces live in top-level composable lambda
 * values that the screen passes into slots, so the screen function only arranges them. Reset hands
 * its click straight to the view model's resetCalibration. Calibrate moves the app-wide
 * SelsarexApp.navController to the route "calibration/select". The title and card heading look up
 * string resources through SelsarexApp.getContext() while composing, so that context must be
 * available before this screen is shown.
 */
package com.selsarex.solinstandroidapp.ui.screens.calibration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * First calibration screen. Explains calibration and allows user to reset calibration data.
 * @param vm ViewModel
 */
@Composable
fun CalibrationStartScreen(vm: CalibrationViewModel) {
    // innerPadding is not applied as a modifier; a Spacer of its top padding height pushes the
    // content below the top bar instead. The two weighted Spacers then split the leftover height
    // 0.8 to 1. With 180 dp spare, about 80 dp go above the card and 100 dp below it, so the card
    // sits a little above the middle of the space between the bar and the buttons. Both buttons
    // have weight 1f, so they get equal widths. Their mirrored 20/10 dp paddings leave a 20 dp gap
    // between them.
    Scaffold(
        topBar = topBarWithBackNavToMenuCalibration,
        content = { innerPadding ->

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    Spacer(
                        modifier = Modifier.height(
                            innerPadding.calculateTopPadding()
                        )
                    )
                    Spacer(modifier = Modifier.weight(0.8f))
                    Card(
                        modifier = Modifier
                            .padding(
                                start = 15.dp, top = 15.dp, end = 15.dp, bottom = 0.dp
                            )
                            .fillMaxWidth(),
                        content = cardCalibration
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        content = {
                            OutlinedButton(
                                onClick = vm.resetCalibration,
                                modifier = Modifier
                                    .padding(
                                        start = 20.dp, top = 15.dp, end = 10.dp, bottom = 10.dp
                                    )
                                    .weight(1f),
                                content = buttonResetCalibration,
                            )
                            Button(
                                onClick = { SelsarexApp.navController.navigate("calibration/select") },
                                modifier = Modifier
                                    .padding(
                                        start = 10.dp, top = 15.dp, end = 20.dp, bottom = 10.dp
                                    )
                                    .weight(1f),
                                content = buttonCalibrationCalibrate,
                            )
                        },
                    )
                }
            )
        },
    )
}

/**
 * Calibration top bar; the arrow goes back to the screen the calibration was opened from.
 */
val topBarWithBackNavToMenuCalibration: @Composable () -> Unit = {
    CenterAlignedTopAppBar(
        title = {
            Text(
                SelsarexApp.getContext().getString(R.string.calibration),
                color = MaterialTheme.colorScheme.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        navigationIcon = {
            IconButton(onClick = { SelsarexApp.navController.popBackStack() }) {
                // popBackStack removes the current destination, returning to whatever screen
                // opened the calibration. The "Back" content description gives the icon-only
                // button a label for accessibility services.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.inverseSurface
        )
    )
}

/**
 * What calibration does and what the two buttons below the card lead to.
 */
val cardCalibration: @Composable ColumnScope.() -> Unit = {
    Text(
        SelsarexApp.getContext().getString(R.string.conductivity_calibration),
        modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 5.dp),
        fontSize = 20.sp
    )
    Text(
        "Calibrate the conductivity sensor of the connected LTC logger with one or more standard " +
            "solutions. Rinse the sensor and place it in the first solution before you start; " +
            "the solution should be between 10 and 30 deg C.\n" +
            "Reset restores the factory calibration constants.",
        modifier = Modifier.padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 15.dp),
        fontSize = 16.sp
    )
}

/**
 * Label slot for the Reset OutlinedButton; it takes a RowScope receiver because the Material3
 * button content parameter is a RowScope lambda.
 */
val buttonResetCalibration: @Composable RowScope.() -> Unit = {
    Text("Reset")
}

/**
 * Label slot for the Button that navigates to "calibration/select"; like the Reset label, it must
 * be a RowScope lambda to fit the button content parameter.
 */
val buttonCalibrationCalibrate: @Composable RowScope.() -> Unit = {
    Text("Calibrate")
}

/**
 * The preview builds a CalibrationViewModel with no arguments. The screen still calls
 * SelsarexApp.getContext() while composing, so the preview renders only if that call returns a
 * usable context.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewCalibrationStartScreen() {
    CalibrationStartScreen(CalibrationViewModel())
}
