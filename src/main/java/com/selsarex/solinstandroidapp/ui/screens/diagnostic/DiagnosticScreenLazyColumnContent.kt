/*
 * Builds the diagnostic screen's lazy list as a function over LazyListScope, so an instance can be
 * passed wherever LazyColumn content is expected. When a logger type is known and the view model's
 * logger reports a positive serial number and a live connection, it adds the info card, the menu,
 * the readings and statistics sections (non-rainloggers only) and the diagnostic items, in that
 * order. A miscellaneous item is always appended last. That item repeats the connection check
 * inside its composable body, so its type-specific buttons follow the state when the item
 * composes.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType

/**
 * UNCHECKED_CAST covers the cast of connectedLoggerType to State<LoggerType> passed to
 * DiagnosticScreenItems, which depends on the null check that guards that block.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class DiagnosticScreenLazyColumnContent(
    private val connectedLoggerType: State<LoggerType?>,
    private val vm: DiagnosticViewModel
):
    (LazyListScope) -> Unit
{
    // Which items exist is decided from the values read when this runs. For example, a connected
    // rainlogger gives four items (card, menu, diagnostic items, miscellaneous), a connected
    // non-rainlogger gives six, and no connection gives only the miscellaneous item.
    override fun invoke(lazyColumn: LazyListScope)
    {
        // If we are currently connected to a logger show logger information
        if(connectedLoggerType.value != null && vm.ld.logger.getSerialNumber() > 0 &&
            vm.ld.logger.isConnected)
        {
            lazyColumn.item {
                DiagnosticScreenCard(vm = vm)
            }
            lazyColumn.item {
                DiagnosticScreenMenu(vm = vm)
            }
            // The non-null assertion relies on the check above. The readings and statistics items
            // are added only when the connected type is not a rainlogger.
            if(!connectedLoggerType.value!!.isRainlogger())
            {
                lazyColumn.item {
                    ReadingsSection(vm = vm, connectedLoggerType = connectedLoggerType)
                }
                lazyColumn.item {
                    StatisticsSection(vm = vm, connectedLoggerType = connectedLoggerType)
                }
            }
            lazyColumn.item {
                // DiagnosticScreenItems returns a value that is called with this item's scope as
                // its argument, so its content composes inside this single list item.
                DiagnosticScreenItems(vm = vm, connectedLoggerType = connectedLoggerType as State<LoggerType>)(this)
            }
        }
        // Added whatever the connection state, so the regeneration button further down is
        // reachable even with no logger connected.
        lazyColumn.item {
            Text(
                text = SelsarexApp.getContext().getString(R.string.pref_miscellaneous),
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 15.dp,
                    end = 20.dp,
                    bottom = 5.dp
                ),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Same three conditions as the outer check, evaluated again during this item's
            // composition, so the non-null assertions below rely on this check and not the earlier
            // one.
            if(connectedLoggerType.value != null && vm.ld.logger.getSerialNumber() > 0 &&
                vm.ld.logger.isConnected)
            {
                if(connectedLoggerType.value!!.isLTC())
                {
                    // observeAsState is called with no initial value, and enabled asserts
                    // non-null, so vm.sendCalibrationEnabled must already hold a value when an LTC
                    // logger is shown.
                    val sendCalibrationEnabled by vm.sendCalibrationEnabled.observeAsState()
                    Button(
                        onClick = SendCalibrationReportAction(vm = vm)::invoke,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 20.dp,
                                top = 0.dp,
                                end = 20.dp,
                                bottom = 5.dp
                            ),
                        enabled = sendCalibrationEnabled!!
                    ){
                        DiagnosticComposables.DiagnosticScreenLambdas.sendCalibrationReportLabel(this)
                    }
                }
                // Shown for every connected type except L5, so it can appear alongside the
                // calibration button.
                if(!connectedLoggerType.value!!.isL5())
                {
                    Button(
                        onClick = LoadPreviousLogsAction(vm = vm)::invoke,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 20.dp,
                                top = 0.dp,
                                end = 20.dp,
                                bottom = 5.dp
                            ),
                        enabled = false
                    ){
                        DiagnosticComposables.DiagnosticScreenLambdas.loadPreviousLogsLabel(this)
                    }
                }
                // Shown only for vented types. It is independent of the two checks above, so
                // several of these buttons can appear together.
                if(connectedLoggerType.value!!.isVented())
                {
                    Button(
                        onClick = ClearZeroOffsetAction(vm = vm)::invoke,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 20.dp,
                                top = 0.dp,
                                end = 20.dp,
                                bottom = 5.dp
                            ),
                        enabled = false
                    ){
                        DiagnosticComposables.DiagnosticScreenLambdas.clearZeroOffsetLabel(this)
                    }
                }
            }
            // Same precondition as the calibration button: regenXLEEnabled must already hold a
            // value, because enabled asserts it non-null.
            val regenXLEEnabled by vm.regenXLEEnabled.observeAsState()
            // This is kept as a State rather than delegated, so RegenXleButtonContent reads the
            // text itself.
            val regenXLEText = vm.regenXLEText.observeAsState()
            Button(
                onClick = RegenXleAction(vm = vm)::invoke,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 20.dp,
                        top = 0.dp,
                        end = 20.dp,
                        bottom = 5.dp
                    ),
                enabled = regenXLEEnabled!!
            ) {
                // Runs the label content with the RegenXleButtonContent instance as receiver. That
                // instance holds the regenXLEText State and reads its value when it composes.
                with(RegenXleButtonContent(regenXLEText)) { invoke() }
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
