/*
 * Renders the Logging heading and, while the logger is connected, a tabbed card with Linear, Event
 * and Schedule tabs. Each tab pairs a selection callback with a content composable, and both are
 * built on the same view model. The selection callback has that mode's view model update its
 * settings. The Linear and Event view models are remembered here. The schedule view model comes
 * from outside and is also shared with ScheduleTabContent. The card's selected tab comes from
 * vm.selectedTabIndex.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.EventVM
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.LinearVM
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel
import com.selsarex.solinstandroidapp.ui.widgets.CardTab
import com.selsarex.solinstandroidapp.ui.widgets.TabbedCard

internal class LoggingSectionContent(
    private val vm: LoggerSettingViewModel,
    private val status: State<LoggingStatus>,
    private val scheduleVM: ScheduleLoggingViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Text(
            text = "Logging",
            modifier = Modifier.padding(20.dp, 15.dp, 20.dp, 0.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp
        )

        // Nothing below the heading is composed while vm.logger.isConnected is false, so the
        // remembered view models are not created either.
        if (vm.logger.isConnected) {
            // Each tab's click handler and content share the same view model
            val linearVM = remember { LinearVM() }
            // These view models are kept across recompositions of this section.
            val eventVM = remember { EventVM() }
            // The second argument of each tab comes from the logger type: it is false for Linear
            // on a Rainlogger, false for Event on a Junior, and false for Schedule on either. The
            // third argument is true only while status is STOPPED. Reading status.value here makes
            // the card recompose when the logging status changes.
            TabbedCard(
                arrayOf(
                    CardTab(
                        "Linear",
                        vm.logger.loggerType.isRainlogger().not(),
                        status.value == LoggingStatus.STOPPED,
                        onSelected = UpdateLinearSettings(linearVM),
                        content = LinearTabContent(linearVM)
                    ),
                    CardTab(
                        "Event",
                        vm.logger.loggerType.isJunior().not(),
                        status.value == LoggingStatus.STOPPED,
                        onSelected = UpdateEventSettings(eventVM),
                        content = EventTabContent(eventVM)
                    ),
                    CardTab(
                        "Schedule",
                        vm.logger.loggerType.isRainlogger().not() && vm.logger.loggerType.isJunior().not(),
                        status.value == LoggingStatus.STOPPED,
                        onSelected = UpdateScheduleSettings(scheduleVM),
                        content = { ScheduleTabContent(scheduleVM, vm)() },
                    )
                ).toList(),
                vm.selectedTabIndex
            )
        }
    }
}
