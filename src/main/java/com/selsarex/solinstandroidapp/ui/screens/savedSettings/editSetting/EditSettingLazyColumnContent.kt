package com.selsarex.solinstandroidapp.ui.screens.savedSettings.editSetting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel.LoggerChannel
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel.LoggerChannelViewModel
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.EventTab
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.LinearTab
import com.selsarex.solinstandroidapp.ui.widgets.CardTab
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceSwitch
import com.selsarex.solinstandroidapp.ui.widgets.TabbedCard

/**
 * Content of the edit setting page that is displayed in a LazyColumn for updating and viewing
 * saved settings data
 * @param vm the EditSettingViewModel that is updated and observed for the values in the view
 */
fun LazyListScope.EditSettingLazyColumnContent(vm: EditSettingViewModel) {
    // Items appear in the order they are added here: the two leading items, then Logging, then
    // Channels, then the trailing item.
    item { EditSettingNameAndTypeCard(vm) }
    item { EditSettingLocationAndProjectCard(vm) }
    item {
        Text(
            text = "Logging",
            modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp),
            fontSize = 18.sp,
            color = MaterialTheme.colorScheme.onBackground
        )
        // Until the logger type LiveData emits, LT_5 is used, so tab visibility is first computed
        // for that type and recomputed when the real type arrives.
        val loggerType by vm.loggerType.observeAsState(LoggerType.LT_5)
        // Tab visibility follows the logger type. Linear is hidden for Rainloggers, Event for
        // Juniors, and Schedule for both. Within Schedule, the Compressed switch is enabled only
        // for Edge loggers.
        TabbedCard(
            listOf(
                // The linear tab
                CardTab(
                    title = "Linear",
                    visible = !loggerType.isRainlogger(),
                    onSelected = { vm.linearTabAction() },
                    content = {
                        LinearTab(vm.linearVM)
                    }
                ),
                // The event tab
                CardTab(
                    title = "Event",
                    visible = !loggerType.isJunior(),
                    onSelected = { vm.eventVM.updateSettings() },
                    content = { EventTab(vm.eventVM) }
                ),
                // The schedule tab
                CardTab(
                    title = "Schedule",
                    visible = !loggerType.isRainlogger() && !loggerType.isJunior(),
                    onSelected = { SelsarexApp.viewModels.scheduleVM.updateSettings() },
                    content = {
                        PreferenceSwitch(label = "Compressed",
                            value = SelsarexApp.viewModels.scheduleVM.enableCompression,
                            data = MutableLiveData(loggerType.isEdge()),
                            onCheckedChange = { SelsarexApp.viewModels.scheduleVM.updateSettings() }
                        )

                        OutlinedButton(
                            onClick = {
                                SelsarexApp.navController.navigate("savedsettings/editsetting/schedule")
                            },
                            modifier = Modifier
                                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                                .fillMaxWidth()
                        ) {
                            ScheduleNavButtonLabel()
                        }
                    }
                ),
            ),
            selectedIndex = vm.selectedTabIndex
        )
    }
        // The text title for the channels cards
        item {
            Text(
                text = "Channels",
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 15.dp,
                    end = 20.dp,
                    bottom = 0.dp
                ),
                fontSize = 18.sp,
                color = MaterialTheme.colorScheme.onBackground,
            )
            // Observing the channel list recomposes this item when the channel view models change.
            // Until then, an empty array is the fallback.
            val channels by vm.channelVMList.observeAsState(arrayOf<LoggerChannelViewModel>())

            // Create a view of the channel's preferences given how many channels there are
            for (i in 0 until channels.size) {
                // Channel labels are 1-based, so index 0 is shown as "Channel 1".
                LoggerChannel(
                    label = "Channel ${i + 1}",
                    vm = channels[i],
                )
            }
        }

        // Added last so it always sits below the channel cards.
        item {
            EditSettingTrailingItem()
        }
    }
