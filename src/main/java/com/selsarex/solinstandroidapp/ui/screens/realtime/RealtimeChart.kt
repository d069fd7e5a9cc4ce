/*
 * Draws the real-time data screen: a top bar with start/stop, interval-options and table buttons
 * above one full-height list item that hosts a chart fragment. Logging, starting and option flags
 * come from the RealtimeViewModel's LiveData, so the screen recomposes when they change. User
 * actions go back through vm callbacks or by writing vm.showOptions directly. The options dialog
 * edits vm.interval through a DurationPicker and vm.offset through a NumberStepper. The chart
 * fragment is added in the AndroidView factory and removed on release, so the passed
 * FragmentManager owns its lifetime.
 */
package com.selsarex.solinstandroidapp.ui.screens.realtime

import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.charts.RealtimeLineChart
import com.selsarex.solinstandroidapp.ui.charts.RealtimeRainloggerBarChart
import com.selsarex.solinstandroidapp.ui.widgets.DurationPicker
import com.selsarex.solinstandroidapp.ui.widgets.DurationPickerViewModel
import com.selsarex.solinstandroidapp.ui.widgets.NumberStepper
import com.selsarex.solinstandroidapp.ui.widgets.NumberStepperViewModel
import com.selsarex.solinstandroidapp.ui.widgets.ProgressIndicator

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RealtimeChart(vm: RealtimeViewModel, fragmentManager: FragmentManager)
{
    // Drives the top bar icon: play while idle, stop while logging; false is used until the
    // LiveData first delivers.
    val isLogging by vm.isLogging.observeAsState(false)
    val showStarting by vm.showStarting.observeAsState(false)
    // Shown as a progress overlay while the view model reports that real-time logging is starting.
    ProgressIndicator(showStarting, SelsarexApp.context.getString(R.string.StartingRealTime))
    val showOptions by vm.showOptions.observeAsState(false)
    val enableOptions by vm.enableOptions.observeAsState(true)
    // The dialog exists only while showOptions is true, so closing it means setting that LiveData
    // to false, either by dismissing outside or by the Close button.
    if (showOptions)
    {
        Dialog(onDismissRequest = { vm.showOptions.value = false })
        {
            Card(modifier = Modifier.fillMaxWidth())
            {
                Spacer(Modifier.height(10.dp))
                // Built again on each recomposition of the card, so it starts from the current
                // vm.interval; changes reach the view model through vm.onValueChange.
                val durPickerVM = DurationPickerViewModel(vm.interval,
                                                          vm.logger.loggerType,
                                                          vm.logger.sampleMode,
                                                          onValueChange = vm.onValueChange)
                DurationPicker("Rate",
                               true,
                               durPickerVM)
                // The stepper starts at vm.offset and writes each new value straight back to it.
                val stepperVM = NumberStepperViewModel(vm.offset,
                { vm.offset = it })
                // The label comes from the first parameter of the first channel with underscores
                // shown as spaces, so the logger is expected to have at least one channel with at
                // least one parameter.
                NumberStepper(stepperVM,
                              vm.logger.channelList[0].paramList[0].desc.replace("_", " "),
                              vm.logger.getChannel(0).unit,
                              true)
                Spacer(Modifier.height(5.dp))
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                   )
                {
                    // The weighted spacer takes the free width, pushing the Close button to the
                    // right edge with 15 dp after it.
                    Spacer(Modifier.weight(1f))
                    TextButton(onClick = { vm.showOptions.value = false },
                               content = { Text("Close") })
                    Spacer(Modifier.width(15.dp))
                }
                Spacer(Modifier.height(10.dp))
            }
        }
    }
    if (enableOptions == true)
        print("Enable Options")
    Scaffold(topBar =
        {
            TopAppBar(
                title =
                {
                    Text(text = "Real Time Data")
                },
                navigationIcon = SelsarexApp.navigationDrawer.menuButton,
                actions =
                {
                    IconButton(onClick = { vm.onStartStop() })
                    {
                        // The same button starts or stops logging; the view model decides which
                        // from its own state.
                        Icon(painterResource(if (isLogging) R.drawable.stop else R.drawable.play),
                             "Start/Stop",
                             modifier = Modifier.padding(10.dp),
                             tint = MaterialTheme.colorScheme.onBackground)
                    }
                    IconButton(onClick = vm.showHideOptions,
                               enabled = vm.enableOptions.value!!)
                    {
                        // Tinted dark grey while options are disabled so the greyed look matches
                        // the button's enabled flag read from vm.enableOptions.
                        Icon(painterResource(R.drawable.timer),
                             "Interval",
                             modifier = Modifier.padding(9.dp),
                             tint = if (vm.enableOptions.value!!) MaterialTheme.colorScheme.onBackground else Color.DarkGray)
                    }
                    IconButton(onClick =
                               {
                                   SelsarexApp.navController.navigate("rt/table")
                               })
                    {
                        // Loaded as an ImageVector from the vector drawable, unlike the other two
                        // icons, which use painterResource.
                        val imgVector = ImageVector.vectorResource(R.drawable.table)
                        Icon(imgVector,
                             "Table",
                             modifier = Modifier.padding(10.dp),
                             tint = MaterialTheme.colorScheme.onBackground)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseSurface))
        })
    { innerPadding ->
        LazyColumn(modifier = Modifier.fillMaxSize(),
                   contentPadding = innerPadding)
        {
            // A single item that fills the list's visible size, so the chart takes the whole area
            // below the top bar.
            item()
            {
                // Hosts the chart fragment inside a plain container view
                AndroidView(factory =
                            {
                                val fragmentContainer = FrameLayout(it)
                                fragmentContainer.id = ViewCompat.generateViewId()
                                val transaction = fragmentManager.beginTransaction()
                                if (SelsarexApp.connectedLogger.loggerType.isRainlogger())
                                    transaction.add(fragmentContainer.id, RealtimeRainloggerBarChart(vm.interval.fromRawTimeToSeconds().toInt()), "realtimeRainloggerBarChart")
                                else
                                    transaction.add(fragmentContainer.id, RealtimeLineChart(), "chart")
                                transaction.commit()
                                fragmentContainer
                            },
                            modifier = Modifier.fillParentMaxSize(),
                            // The chart leaves with its container, so a later visit adds the only one
                            onRelease = { container ->
                                fragmentManager.findFragmentById(container.id)?.let {
                                    // Allows the removal even after the host has saved its state,
                                    // which can happen when the view is released while the screen
                                    // is being torn down.
                                    fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                                }
                            })
            }
        }
    }
}
