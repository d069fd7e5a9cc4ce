/*
 * Shows one log file as a chart screen. The top bar has a share action, an interval action for
 * rainloggers only, and a table action; the scrolling body holds a chart fragment inside an
 * AndroidView. Dialog flags, the interval and the title are observed from LogFileViewModel, so
 * flipping them in the view model recomposes the screen and shows or hides the interval picker and
 * the share-format dialog. The chart fragment is added when the AndroidView factory builds its
 * container, and later interval changes redraw the bar chart through the update block.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.charts.LoggerLineChart
import com.selsarex.solinstandroidapp.ui.charts.RainloggerBarChart
import com.selsarex.solinstandroidapp.ui.widgets.CheckboxDialog
import com.selsarex.solinstandroidapp.ui.widgets.DurationPicker
import com.selsarex.solinstandroidapp.ui.widgets.DurationPickerViewModel
import com.selsarex.solinstandroidapp.ui.widgets.rememberCheckboxDialogState
import com.selsarex.solinstandroidapp.loggers.LLRate

/**
 * The fragmentManager passed in receives the chart fragment and is later searched by tag to reach
 * it again, so both steps use the same manager.
 */
@Composable
fun LogFileChart(
    vm: LogFileViewModel,
    fragmentManager: FragmentManager
) {
    // false is the value used until the LiveData delivers, so both dialogs start hidden.
    val showFileTypeDialog by vm.showFileTypeDialog.observeAsState(false)
    val showIntervalDialog by vm.showIntervalDialog.observeAsState(false)
    // LLRate(100L) is the value read before the interval flow emits; the update block below also
    // reads it, so the first chart pass sees this value.
    val interval by vm.interval.collectAsStateWithLifecycle(LLRate(100L))
    val title by vm.title.collectAsStateWithLifecycle("")

    if (showIntervalDialog) {
        // The dismiss handler is the same callback the top-bar interval button uses.
        Dialog(onDismissRequest = vm.showHideIntervalDialog) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                // A new DurationPickerViewModel is built on every recomposition of this dialog
                // from the current interval, logger type and sample mode; each edit is passed to
                // vm.onIntervalChange, and the label joins two string resources.
                DurationPicker(
                    label = SelsarexApp.getContext().getString(R.string.interval) +
                            SelsarexApp.getContext().getString(R.string.plural),
                    vm = DurationPickerViewModel(
                        value = interval,
                        loggerType = vm.logger.loggerType,
                        sampleMode = vm.logger.sampleMode,
                        onValueChange = vm.onIntervalChange
                    )
                )
                Spacer(modifier = Modifier.height(5.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weighted spacer takes up the free width, pushing the OK button to the
                    // right edge with a 15 dp margin after it.
                    Spacer(modifier = Modifier.weight(1f))
                    // onIntervalSubmit runs before the dialog flag is flipped, so the submit sees
                    // the last value the picker reported.
                    TextButton(
                        onClick = { vm.onIntervalSubmit();vm.showHideIntervalDialog() }
                    ) {
                        Text(text = stringResource(id = R.string.ok))
                    }
                    Spacer(modifier = Modifier.width(15.dp))
                }
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }

    if (showFileTypeDialog) {
        // Serial numbers above 9990000 are treated as sample log files that may not be exported;
        // the toast is shown and the dialog flag is flipped straight back instead of opening the
        // format choice.
        if (vm.logger.sn > 9990000) {
            Toast.makeText(
                SelsarexApp.getContext(),
                "Cannot export sample log file!",
                Toast.LENGTH_SHORT
            ).show()
            vm.showHideFileTypeDialog()

        } else {
            // The format items and list are rebuilt on each recomposition while the dialog is
            // open.
            val xle = FileFormat("XLE (.xle)", FileExtension.XLE)
            val csv = FileFormat("Comma Separated Values (.csv)", FileExtension.CSV)
            val fileFormatList = mutableListOf(xle, csv)
            // XLE starts checked. The cast to FileFormat in onConfirmClicked holds because
            // fileFormatList holds only FileFormat items.
            CheckboxDialog(
                title = "Share as",
                iconDescription = "Share",
                applyLabel = "Share as",
                painter = painterResource(id = R.drawable.save_as),
                onConfirmClicked = {
                    vm.exportFile(it.map { format -> format as FileFormat })
                    vm.showHideFileTypeDialog()
                },
                onDismissRequest = vm.showHideFileTypeDialog,
                state = rememberCheckboxDialogState(mutableListOf(xle)),
                items = fileFormatList
            )
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    LogFileChartTitle()
                },
                navigationIcon = SelsarexApp.navigationDrawer.menuButton,
                actions = {
                    // Save File
                    IconButton(onClick = vm.showHideFileTypeDialog) {
                        LogFileChartSendIcon()
                    }
                    // Interval
                    if (vm.logger.loggerType.isRainlogger()) {
                        IconButton(
                            onClick = vm.showHideIntervalDialog
                        ) {
                            LogFileChartIntervalIcon()
                        }
                    }
                    IconButton(onClick = vm.showTable) {
                        LogFileChartTableViewIcon()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.inverseSurface
                )
            )
        },
        // This always sets background of scaffold regardless contentColor
        containerColor = MaterialTheme.colorScheme.background
    ) { contentPadding ->
        LazyColumn(
            contentPadding = contentPadding,
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                Text(text = title)
                // The chart is a Fragment, so it is hosted by a plain FrameLayout inside
                // AndroidView and the item takes 96% of the list's size.
                AndroidView(
                    factory = { context ->
                        FrameLayout(context).apply {
                            // A generated id is needed because the fragment transaction attaches
                            // the fragment to its container by view id.
                            id = ViewCompat.generateViewId()
                            // The title is set when the container is built, and the Text above
                            // shows it once the view model's title flow emits.
                            vm.setTitle()
                            fragmentManager.beginTransaction().apply {
                                if (vm.logger.loggerType.isRainlogger()) {
                                    // This tag must match the findFragmentByTag lookup in update;
                                    // the line chart's "chart" tag is not looked up, so update
                                    // returns early for non-rainloggers.
                                    add(
                                        id,
                                        RainloggerBarChart(vm, vm.logger),
                                        "rainloggerBarChart"
                                    )
                                } else {
                                    add(
                                        id,
                                        LoggerLineChart(vm.logger),
                                        "chart"
                                    )
                                }
                                // commit schedules the transaction rather than running it at once.
                                commit()
                            }
                        }
                    },
                    modifier = Modifier
                        .fillParentMaxSize(.96f),
                    update = { frameLayout ->
                        // Update runs again when the interval state read here changes, so it is
                        // read before the chart lookup, which finds nothing on the first run
                        // (the fragment is added by an asynchronous commit).
                        val newInterval = interval
                        val chart = fragmentManager.findFragmentByTag("rainloggerBarChart")
                            ?: return@AndroidView
                        (chart as RainloggerBarChart).apply {
                            // The bars are recomputed for the new interval before the graph is
                            // reloaded, so the reload draws the new bars.
                            computeNewRainloggerBars(newInterval)
                            loadRainloggerGraph()
                        }
                    }
                )
            }
        }
    }
}
