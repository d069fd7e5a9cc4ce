/*
 * Shows one logging schedule as a swipeable card with two duration pickers, one for the repeat
 * interval and one for how long each run lasts. Each picker gets a view model built from the
 * schedule's current value and the logger's type and sample mode. Edits go back through the screen
 * view model together with this schedule, and a swipe removes the schedule.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syleren.swipeableactioncard.SwipeableActionCard
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LLSchedule
import com.selsarex.solinstandroidapp.ui.widgets.DurationPicker
import com.selsarex.solinstandroidapp.ui.widgets.DurationPickerViewModel

/**
 * The view model holds the logger and the edit callbacks, while the schedule says which entry this
 * card edits and shows; enabled is passed unchanged to both pickers.
 */
@Composable
fun ScheduleLoggingCard(
    vm: ScheduleLoggingViewModel,
    schedule: LLSchedule,
    enabled: Boolean = true
) {
    SwipeableActionCard(
        actions = {
            Card {
                Spacer(modifier = Modifier.height(5.dp))
                // The label joins two string resources, the interval text and then the plural
                // text, in that order.
                DurationPicker(
                    SelsarexApp.getContext().getString(R.string.interval) +
                            SelsarexApp.getContext().getString(R.string.plural),
                    enabled,
                    DurationPickerViewModel(
                        schedule.interval,
                        vm.logger.loggerType,
                        vm.logger.sampleMode
                    ) { vm.onIntervalChange(it, schedule) }
                )
                // Unlike the interval picker, this view model is also given the view model's
                // onDurationEditDone, so it has an extra handler when a duration edit is finished.
                DurationPicker(
                    SelsarexApp.getContext().getString(R.string.duration),
                    enabled,
                    DurationPickerViewModel(
                        schedule.duration,
                        vm.logger.loggerType,
                        vm.logger.sampleMode,
                        vm.onDurationEditDone
                    ) { vm.onDurationChange(it, schedule) }
                )
                // The bottom gap is 15 dp and the top gap is 5 dp, so the pickers sit nearer the
                // top edge of the card.
                Spacer(modifier = Modifier.height(15.dp))
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp, 15.dp, 15.dp, 0.dp),
        {
        },
        // Swiping the card away deletes this schedule
        onSwipe = { vm.removeSchedule(schedule) },
    )
}

@Preview
@Composable
fun ScheduleLoggingCardPreview() {
    Surface {

    }
}
