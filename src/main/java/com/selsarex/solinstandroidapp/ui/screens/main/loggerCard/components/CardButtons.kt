/*
 * Draws the button panel of a logger card in Compose, driven entirely by the CardButtonsVM passed
 * in. Two LiveData values from that model, the download progress and the download-enabled flag,
 * are observed as state. A change to either recomposes the panel to show or hide a progress bar
 * and to enable or disable the download buttons. Four buttons are always visible. A local toggle
 * reveals a second group: a saved-settings dropdown, old logs, append data, calibration and, for
 * vented loggers only, zero barometric. Every click is forwarded to a callback or method on the
 * model, so this file holds no logic beyond layout, visibility and enabled rules.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.theme.getSelsarexColors

/**
 * Opt-in is required because ExposedDropdownMenuBox, menuAnchor and ExposedDropdownMenuAnchorType
 * are experimental Material 3 APIs. The column stacks the progress row, the button rows and the
 * expandable section in top-down order.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardButtons(vm: CardButtonsVM) = Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // The initial value of -1 means "no transfer running": until the model posts a value of zero
    // or more, the progress row is not composed at all.
    val progress by vm.progressBar.observeAsState(-1.0f)
    // The download buttons start enabled until the model says otherwise; both All data and Append
    // data read this same flag.
    val logDownloadEnabled by vm.logDownloadBtnEnabled.observeAsState(true)
    // Any non-negative value shows the bar. The model is expected to post a fraction from 0 to 1,
    // since the bar and the percentage text both treat it that way.
    if (progress >= 0) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the bar take all the width left after the percentage text on its
            // right.
            LinearProgressIndicator(
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 20.dp,
                        bottom = 5.dp
                    )
                    .weight(1f)
                    .fillMaxWidth(),
                progress = progress
            )
            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Shows the fraction as a whole percentage; for example, 0.42 becomes 42.0 and is
                // formatted with no decimals as "42%".
                Text(
                    modifier = Modifier.padding(
                        start = 0.dp,
                        end = 20.dp,
                        top = 11.dp,
                        bottom = 0.dp
                    ),
                    text = String.format("%.0f%%", progress * 100)
                )
            }
        }
    }
    // Held only in composition with remember, not in the model, so the expanded or collapsed
    // choice survives recompositions but not the panel leaving composition.
    var btnExpanded by remember { mutableStateOf(false) }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // In each two-button row, both buttons carry weight(1f), so they split the row evenly.
        // Their 20dp outer and 5dp inner paddings leave a 10dp gap between them.
        OutlinedButton(
            modifier = Modifier
                .padding(
                    start = 20.dp,
                    end = 5.dp,
                    top = 15.dp,
                    bottom = 0.dp
                )
                .weight(1f),
            onClick = vm.onAllDataClick,
            enabled = logDownloadEnabled!!,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.getSelsarexColors().primary,
                contentColor = MaterialTheme.getSelsarexColors().onPrimary
            )
        ) {
            Text(
                text = stringResource(R.string.all_data),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
        OutlinedButton(
            modifier = Modifier
                .padding(
                    start = 5.dp,
                    end = 20.dp,
                    top = 15.dp,
                    bottom = 0.dp
                )
                .weight(1f),
            onClick = vm.onRealtimeClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.getSelsarexColors().primary,
                contentColor = MaterialTheme.getSelsarexColors().onPrimary
            )
        ) {
            Text(
                text = stringResource(R.string.realtime),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }

    }
    // Diagnostic and Settings have no enabled rule and stay clickable in every state.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButton(
            modifier = Modifier
                .padding(
                    start = 20.dp,
                    end = 5.dp,
                    top = 5.dp,
                    bottom = 0.dp
                )
                .weight(1f),
            onClick = vm.onDiagnosticClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.getSelsarexColors().primary,
                contentColor = MaterialTheme.getSelsarexColors().onPrimary
            )
        ) {
            Text(
                text = stringResource(R.string.diagnostic),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
        OutlinedButton(
            modifier = Modifier
                .padding(
                    start = 5.dp,
                    end = 20.dp,
                    top = 5.dp,
                    bottom = 0.dp
                )
                .weight(1f),
            onClick = vm.onLoggerSettingClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.getSelsarexColors().primary,
                contentColor = MaterialTheme.getSelsarexColors().onPrimary
            )
        ) {
            Text(
                text = stringResource(R.string.settings),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
    }
    // Acts as a divider with a centred toggle: two 1dp-high boxes with equal weight fill the space
    // on either side of the text button.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(start = 20.dp, top = 25.dp, end = 0.dp, bottom = 25.dp)
                .weight(1f)
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outlineVariant)
        )
        // The toggle only flips local state; the model is not told whether the extra buttons are
        // shown.
        TextButton(
            onClick = { btnExpanded = !btnExpanded }
        ) {
            Text(
                if (btnExpanded) "Less Buttons" else "More Buttons",
                color = MaterialTheme.colorScheme.outline,
                fontSize = 16.sp
            )
        }
        Box(
            modifier = Modifier
                .padding(start = 0.dp, top = 25.dp, end = 20.dp, bottom = 25.dp)
                .weight(1f)
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outlineVariant)
        )
    }
    // Everything below is composed only while expanded. Collapsing the section drops its
    // remembered state, including the dropdown's open flag.
    if (btnExpanded) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This open flag is separate from btnExpanded. It is remembered inside the conditional
            // block, so after a collapse and re-expand the menu starts closed again.
            var expanded by remember { mutableStateOf(false) }
            // The box flips expanded through onExpandedChange, and weight(1f) gives it the same
            // share of the row as the Old logs button beside it.
            ExposedDropdownMenuBox(
                expanded = expanded,
                onExpandedChange = {
                    expanded = !expanded
                },
                modifier = Modifier.weight(1f)
            ) {
                // menuAnchor ties this button to the box, so the menu is positioned under it.
                // PrimaryNotEditable marks it as a read-only anchor with no text input. The button
                // also forwards its own click to vm.onLoadSettingClick.
                OutlinedButton(
                    modifier = Modifier
                        .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
                        .padding(
                            start = 20.dp,
                            end = 5.dp,
                            top = 0.dp,
                            bottom = 0.dp
                        )
                        .fillMaxWidth(),
                    onClick = vm.onLoadSettingClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.getSelsarexColors().primary,
                        contentColor = MaterialTheme.getSelsarexColors().onPrimary
                    )
                ) {
                    Text(
                        text = stringResource(R.string.load_setting),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
                // Dismissing the menu, for example by tapping outside it, only closes the menu and
                // loads nothing.
                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = {
                        expanded = false
                    }
                ) {
                    // One item is created per saved setting, labelled with savedSettingName. A
                    // click closes the menu first and then passes that setting object to
                    // vm.loadSetting.
                    vm.settingsList.forEach { s ->
                        DropdownMenuItem(
                            text = {
                                Text(text = s.savedSettingName)
                            },
                            onClick = {
                                expanded = false
                                vm.loadSetting(s)
                            },
                            contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                        )
                    }
                    // When the list is empty, a single no-op item is shown instead, so the menu
                    // opens with a message rather than as an empty popup.
                    if (vm.settingsList.isEmpty()) {
                        DropdownMenuItem(
                            text = {
                                Text(text = stringResource(R.string.no_saved_settings_available))
                            },
                            onClick = {},
                            contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                        )
                    }
                }
            }
            // Old logs is enabled only when the logger type reports isL5(). This is read directly
            // from vm.logger while composing, not through an observed LiveData.
            OutlinedButton(
                modifier = Modifier
                    .padding(
                        start = 5.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                    .weight(1f),
                onClick = vm.onOldLogsClick,
                enabled = (vm.logger.loggerType.isL5()),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.getSelsarexColors().primary,
                    contentColor = MaterialTheme.getSelsarexColors().onPrimary
                )
            ) {
                Text(
                    text = stringResource(R.string.old_logs),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Shares the download flag with All data, so both are disabled together whenever the
            // model turns logDownloadBtnEnabled off.
            OutlinedButton(
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 5.dp,
                        top = 5.dp,
                        bottom = 0.dp
                    )
                    .weight(1f),
                onClick = vm.onAppendDataClick,
                enabled = logDownloadEnabled!!,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.getSelsarexColors().primary,
                    contentColor = MaterialTheme.getSelsarexColors().onPrimary
                )
            ) {
                Text(
                    text = stringResource(R.string.append_data),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
            // Calibration needs two conditions at once: the logger type must report isLTC() and
            // its logging status must be STOPPED. For example, an LTC logger that is still logging
            // shows the button disabled.
            OutlinedButton(
                modifier = Modifier
                    .padding(
                        start = 5.dp,
                        end = 20.dp,
                        top = 5.dp,
                        bottom = 0.dp
                    )
                    .weight(1f),
                onClick = vm.onCalibrationClick,
                enabled = (vm.logger.loggerType.isLTC() && vm.logger.loggingStatus == LoggingStatus.STOPPED),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.getSelsarexColors().primary,
                    contentColor = MaterialTheme.getSelsarexColors().onPrimary
                )
            ) {
                Text(
                    text = stringResource(R.string.calibration),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
        // This row exists only for logger types that report isVented(). For other types, nothing
        // is composed here, not even a disabled button.
        if (vm.logger.loggerType.isVented()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // As the only button in its row, it uses 20dp padding on both sides and spans the
                // full width.
                OutlinedButton(
                    modifier = Modifier
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            top = 5.dp,
                            bottom = 0.dp
                        )
                        .weight(1f),
                    onClick = vm.onZeroBarometricClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.getSelsarexColors().primary,
                        contentColor = MaterialTheme.getSelsarexColors().onPrimary
                    )
                ) {
                    Text(
                        text = stringResource(R.string.zero_barometric),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // Adds 15dp of bottom space only while the extra section is shown. The collapsed layout
        // ends at the divider row, whose own 25dp bottom padding serves as its margin.
        Spacer(Modifier.size(15.dp))
    }
}
