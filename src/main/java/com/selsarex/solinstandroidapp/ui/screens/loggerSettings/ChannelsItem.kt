/*
 * Renders the "Channels" section of the logger settings screen. It shows a heading, then either
 * one LoggerChannel per channel view model held by the shared LoggerSettingViewModel or a single
 * "No Channels" card. It is invoked with a LazyItemScope, so it is emitted as an item of a lazy
 * list.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel.LoggerChannel

@ExperimentalMaterial3Api
internal class ChannelsItem(private val vm: LoggerSettingViewModel) {
    @ExperimentalMaterial3Api
    @Composable
    operator fun invoke(scope: LazyItemScope) {

        Text(
            text = "Channels",
            modifier = Modifier.padding(
                start = 20.dp,
                top = 15.dp,
                end = 20.dp,
                bottom = 0.dp
            ),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp,
        )

        // An empty logger channelList selects the placeholder card below. Any other size shows the
        // per-channel rows.
        if (vm.logger.channelList.size != 0) {
            for (i in vm.channelVMList.indices) {
                // Labels are 1-based, so index 0 becomes "Channel 1". Every row is editable only
                // while the logger's loggingStatus is STOPPED, so all rows lock together while
                // logging is in any other state.
                LoggerChannel(
                    label = "Channel ${i + 1}",
                    vm = vm.channelVMList[i],
                    enabled = vm.logger.loggingStatus == LoggingStatus.STOPPED
                )
            }
        } else {
            // Uses the same 15dp outer padding as the LoggerSettingCardItem card, so the
            // placeholder lines up with it.
            Card(
                modifier = Modifier
                    .padding(
                        start = 15.dp,
                        top = 15.dp,
                        end = 15.dp,
                        bottom = 0.dp
                    ).fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 0.dp,
                        end = 20.dp,
                        bottom = 10.dp
                    ), verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "No Channels",
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 16.sp,
                    )
                }
            }
        }
    }


}
