/*
 * Renders the schedule-logging settings screen from a ScheduleLoggingViewModel that holds all of
 * its state. The schedule list, the remaining-log text, its error flag and the total-time text
 * come from the view model's LiveData and are observed as Compose state, so the screen redraws
 * when they change. The logger status decides whether the cards, the Repeat switch and the add and
 * clear buttons accept input. A list area fills the free height, with a card for each schedule or
 * an empty-state message, above a divider and a footer of texts, the switch and two round buttons.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceSwitch

@Composable
fun ScheduleLogging(vm: ScheduleLoggingViewModel) {
    // Editing is allowed only while the logger status is exactly STOPPED. Any other status
    // disables every card, the Repeat switch and both buttons, so schedules can't be changed while
    // logging is under way.
    val enabled =
        vm.logger.loggingStatus == LoggingStatus.STOPPED
    Surface(
        modifier =
        Modifier
            .fillMaxSize()
            .background(
                color =
                MaterialTheme.colorScheme.background
            ),
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The initial value uses a non-null assertion, so the view model must already hold
                // a list in scheduleList before the first composition, or this throws a
                // NullPointerException.
                val scheduleList by
                    vm.scheduleList.observeAsState(
                        vm.scheduleList.value!!
                    )
                // An empty list takes the placeholder branch. Any other size draws the cards.
                if (scheduleList.size != 0) {
                    // weight(1f) gives the list all height left over after the divider and footer,
                    // so the footer stays at the bottom however many schedules there are.
                    LazyColumn(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(
                            MaterialTheme.colorScheme.background
                        ), content = {
                        item {
                            // All cards are emitted inside one lazy item. Each card gets its
                            // schedule entry, read back by index, and the shared enabled flag.
                            scheduleList.forEachIndexed { index, _ ->
                                ScheduleLoggingCard(vm, scheduleList[index], enabled)
                            }
                        }
                        item {
                            // A second item follows the cards, with 10 dp bottom padding below the
                            // last card.
                            Spacer(modifier = Modifier
                                .weight(1f)
                                .padding(bottom = 10.dp))
                        }

                    })

                }else{
                    // The placeholder column has the same weight as the list, so the footer sits
                    // at the same place whether or not schedules exist.
                    Column(
                        modifier =
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(
                                MaterialTheme.colorScheme.background
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This spacer and the one after the text have equal weights and split the
                        // free height evenly. With 300 dp free, each takes 150 dp, so the message
                        // sits centred vertically.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(text = "Schedule is Empty",
                            modifier = Modifier.fillMaxWidth(),
                            color =
                            MaterialTheme.colorScheme.outlineVariant,
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.weight(1f))

                    }
                }
                // The divider is inset 20 dp on both sides, the same as the footer texts, and has
                // no vertical padding.
                Divider(modifier = Modifier.padding(
                    horizontal = 20.dp,
                    vertical = 0.dp
                )
                )
                // IntrinsicSize.Min makes the row as tall as its taller column, so the weighted
                // spacers inside both columns have a fixed height to share and can centre their
                // contents.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top

                ) {
                    Column(
                        modifier =
                        Modifier
                            .weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {

                            Spacer(modifier = Modifier.weight(1f))
                            // These three observeAsState calls take no initial value, so each
                            // starts from its LiveData's current value, which may be null.
                            val totalTime =
                                vm.totalTimeString.observeAsState()
                            val remainingLog =
                                vm.remainingLogString.observeAsState()
                            val remainingError =
                                vm.remainingLogError.observeAsState()

                            // The non-null assertion needs remainingLogString to be set before
                            // composition. The colour is outline only when the error flag is
                            // exactly false; true or an unset (null) flag both give the error
                            // colour.
                            Text(
                                text = remainingLog.value!!,
                                modifier =
                                Modifier
                                    .padding(
                                        start = 20.dp,
                                        top = 20.dp,
                                        end = 20.dp,
                                        bottom = 0.dp
                                    ),
                                color = if(remainingError.value == false) {
                                    MaterialTheme.colorScheme.outline }
                                else{
                                    MaterialTheme.colorScheme.error},
                                fontSize = 17.sp
                            )

                            // totalTimeString must also be set before composition because of the
                            // non-null assertion. It always uses the outline colour.
                            Text(
                                text = totalTime.value!!,
                                modifier =
                                Modifier
                                    .padding(
                                        start = 20.dp,
                                        top = 5.dp,
                                        end = 20.dp,
                                        bottom = 0.dp
                                    ),
                                color =
                                MaterialTheme.colorScheme.outline,
                                fontSize = 17.sp
                            )
                        // A new MutableLiveData wrapping the current enabled flag is built on each
                        // recomposition and passed to the switch, so the switch follows the latest
                        // logger status.
                        val data = MutableLiveData(enabled)
                        // The switch is labelled Repeat and bound to vm.repeat. Its trailing
                        // lambda forwards to vm.updateSettings, so the view model decides how a
                        // change is applied.
                        PreferenceSwitch(
                            "Repeat",
                            vm.repeat,
                            data
                        ) { vm.updateSettings() }
                            Spacer(modifier = Modifier.weight(1f))
                    }
                    // No weight here, so the button column takes only its content width and the
                    // text column gets the rest of the row.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ){
                        Spacer(modifier= Modifier.weight(1f))
                        // vm.addSchedule is passed as the click handler itself, not called, so it
                        // has to be a function-typed property. With zero content padding, the Add
                        // icon fills the 48 dp circle.
                        OutlinedButton(
                            onClick = vm.addSchedule,
                            modifier =
                            Modifier
                                .padding(15.dp)
                                .size(48.dp),
                            enabled = enabled,
                            shape =
                            CircleShape,
                            colors =
                            ButtonDefaults.buttonColors(
                                containerColor =
                                MaterialTheme
                                    .colorScheme
                                    .secondaryContainer,
                                contentColor =
                                MaterialTheme
                                    .colorScheme
                                    .onSecondaryContainer
                            ),
                            contentPadding =
                            PaddingValues(0.dp),
                            content = {
                                Icon(
                                    Icons.Default.Add,
                                    contentDescription = Icons.Default.Add.name
                                )
                            }
                        )

                        // Only horizontal padding is used here. The 15 dp bottom padding on the
                        // add button provides the gap between the two circles. Content padding of
                        // 9 dp draws the delete icon smaller than the Add icon.
                        OutlinedButton(
                            onClick = vm.clearSchedules,
                            modifier =
                            Modifier
                                .padding(
                                    horizontal = 15.dp,
                                    vertical = 0.dp
                                )
                                .size(48.dp),
                            enabled = enabled,
                            shape =
                            CircleShape,
                            colors =
                            ButtonDefaults.buttonColors(
                                containerColor =
                                MaterialTheme
                                    .colorScheme
                                    .secondaryContainer,
                                contentColor =
                                MaterialTheme
                                    .colorScheme
                                    .onSecondaryContainer
                            ),
                            contentPadding =
                            PaddingValues(9.dp),
                            content = {
                                Icon(
                                    Icons
                                        .Default
                                        .DeleteOutline,
                                    contentDescription =
                                    Icons
                                        .Default
                                        .DeleteOutline
                                        .name
                                )
                            }
                        )

                    // Together with the weighted spacer above the add button, these keep the
                    // buttons vertically centred while leaving at least 15 dp below them.
                    Spacer(modifier = Modifier.height(15.dp))
                    Spacer(modifier = Modifier.weight(1f))
                }
                }
            }
        })
}

/**
 * The preview builds a view model from its no-argument constructor. It renders only if that
 * constructor fills scheduleList, remainingLogString and totalTimeString, which are read with
 * non-null assertions.
 */
@Composable
@Preview
private fun ScheduleLoggingPreview() {
    ScheduleLogging(vm = ScheduleLoggingViewModel())
}
