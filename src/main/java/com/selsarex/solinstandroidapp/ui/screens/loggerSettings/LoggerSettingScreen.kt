/*
 * Builds the logger settings page as a LazyColumn whose items come from LoggerSettingListContent.
 * The logging status is observed once here and passed down as a State, so the item wrappers share
 * one source. Most *Item wrappers call a card factory that returns a LazyItemScope lambda and run
 * it at once with their own scope. Cards use 15dp outer padding with none at the bottom.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components.BasicCardInfo
import com.selsarex.solinstandroidapp.ui.widgets.ProgressIndicator

/**
 * The logger settings page: the list built by LoggerSettingListContent, with a progress overlay
 * while the logger is being started or stopped.
 */
@Composable
fun LoggerSettingScreen(loggerVM: LoggerSettingViewModel, scheduleVM: ScheduleLoggingViewModel) {
    // Seeded with the logger's current loggingStatus, so the first frame shows the real status
    // before the LiveData emits.
    val status = loggerVM.status.observeAsState(loggerVM.logger.loggingStatus)
    val showLoading by loggerVM.showLoading.observeAsState(false)

    // The label is read from loggerVM.loadingLabel at composition, and the overlay is shown only
    // while showLoading is true.
    ProgressIndicator(showLoading, loggerVM.loadingLabel)

    // The theme background colour fills the whole page behind the cards.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        content = LoggerSettingListContent(loggerVM, status, scheduleVM)
    )
}

// The logger's own card: location, files, status, battery, image, serial, model and firmware.
@Composable
fun LazyItemScope.LoggerInfoItem(vm: LoggerSettingViewModel) {
    // With no bottom padding, the gap between stacked cards comes from the next card's 15dp top
    // padding.
    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        BasicCardInfo(vm.logger)
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * StatusAndTimesCard returns a lambda on LazyItemScope, and invoking it with this runs its content
 * in the caller's item scope.
 */
@Composable
fun LazyItemScope.StatusAndTimesItem(vm: LoggerSettingViewModel, status: State<LoggingStatus>) {
    StatusAndTimesCard(vm, status)(this)
}

/**
 * Same pattern as above: build the card lambda, then run it in this item's scope.
 */
@Composable
fun LazyItemScope.LocationProjectItem(vm: LoggerSettingViewModel, status: State<LoggingStatus>) {
    LocationProjectCard(vm, status)(this)
}

/**
 * Passes the schedule view model through to LoggingSectionContent along with the shared status
 * State.
 */
@Composable
fun LazyItemScope.LoggingSectionItem(
    vm: LoggerSettingViewModel,
    status: State<LoggingStatus>,
    scheduleVM: ScheduleLoggingViewModel
) {
    LoggingSectionContent(vm, status, scheduleVM)(this)
}

/**
 * The opt-in is needed because ChannelsItem uses experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.ChannelsSectionItem(vm: LoggerSettingViewModel) {
    ChannelsItem(vm)(this)
}

/**
 * Wraps LoggerSettingCardItem under the name StartStopItem, using the same build-then-invoke
 * pattern.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.StartStopItem(vm: LoggerSettingViewModel) {
    LoggerSettingCardItem(vm)(this)
}

// Leaves room below the last card.
@Composable
fun BottomSpacerItem() {
    Spacer(modifier = Modifier.height(20.dp))
}

@Composable
fun SyncTimeButtonContent() {
    Text("Sync Time")
}
