/*
 * Builds the rows of the logger settings screen as lazy list content. An instance is passed
 * wherever a LazyListScope lambda is expected. Each call adds a fixed sequence of items and hands
 * the same logger view model and status state to the item composables. The logging section also
 * gets the schedule view model. Whether vm.readOnly is set decides which middle item appears: a
 * clock display with a sync button, or a latitude and longitude card. A bottom spacer always
 * closes the list.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel
import com.selsarex.solinstandroidapp.ui.widgets.InfoWithMeta

class LoggerSettingListContent(

    private val vm: LoggerSettingViewModel,
    private val status: State<LoggingStatus>,
    private val scheduleVM: ScheduleLoggingViewModel

) : Function1<LazyListScope, Unit> {

    /**
     * Each item call registers one unkeyed entry, so entries appear in the order of these calls
     * and the list tells them apart only by position.
     */
    override fun invoke(lazyColumn: LazyListScope) {

        lazyColumn.item {
            LoggerInfoItem(vm)
        }

        lazyColumn.item {
            StatusAndTimesItem(vm, status)
        }

        lazyColumn.item {
            LocationProjectItem(vm, status)
        }

        lazyColumn.item {
            LoggingSectionItem(vm, status, scheduleVM)
        }

        lazyColumn.item {
            ChannelsSectionItem(vm)
        }

        lazyColumn.item {
            StartStopItem(vm)
        }

        // readOnly is read once per invoke and not observed, so this branch and the one below
        // exclude each other, and each pass adds exactly one of the two items.
        if (!vm.readOnly) {

            // The clock text and the sync button share one item, so they always scroll and show
            // together.
            lazyColumn.item {

                // Observing the LiveData inside this item limits recomposition to this item when
                // the logger time text changes.
                val displayTime by vm.displayTime.observeAsState()

                // The two equal-weight spacers split the free width between them, which centres
                // the time text.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    //--- left padding ---//
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = displayTime!!,
                        modifier = Modifier.padding(20.dp, 20.dp, 20.dp, 15.dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 18.sp
                    )
                    //--- right padding ---//
                    Spacer(modifier = Modifier.weight(1f))
                }

                //----  sync time button ----//
                Button(
                    onClick = {
                        vm.syncLoggerTime()
                    },
                    modifier = Modifier.fillMaxWidth().padding(20.dp, 0.dp, 20.dp, 5.dp),
                    content = { SyncTimeButtonContent() }
                )
            }
        }

        if (vm.readOnly) {
            // Latitude and longitude are shown as two labelled rows inside one card.
            lazyColumn.item {

                //---- Geographic Location ---//
                Text(
                    text = "Geographic Location",
                    modifier = Modifier.padding(20.dp, 15.dp, 20.dp, 0.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp
                )

                //---- Card ----//
                Card(
                    modifier = Modifier.padding(15.dp, 15.dp, 15.dp, 0.dp).fillMaxWidth()
                ) {

                    //--- Latitude ---//
                    InfoWithMeta("Latitude", vm.latitude)

                    //--- Longitude ---//
                    InfoWithMeta("Longitude", vm.longitude)

                    // Adds inner space below the last row so the card does not end flush with the
                    // longitude text.
                    Spacer(modifier = Modifier.height(15.dp))
                }
            }
        }

        // This is added after both branches, so the list ends with the bottom spacer whichever
        // mode is active.
        lazyColumn.item {
            BottomSpacerItem()
        }

    }
}
