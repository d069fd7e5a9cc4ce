/*
 * Composes the Schedule tab body. A Compressed switch is bound to the schedule view model's
 * enableCompression, and toggling it makes that view model update its settings. A button below
 * opens the schedule editor through OpenScheduleSettings.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceSwitch

internal class ScheduleTabContent(
    private val scheduleVM: ScheduleLoggingViewModel,
    private val vm: LoggerSettingViewModel
) {
    @Composable
    operator fun invoke() {
        PreferenceSwitch(
            "Compressed",
            scheduleVM.enableCompression,
            MutableLiveData(vm.logger.loggerType.isEdge()),
            ToggleCompressionChanged(scheduleVM)
        )
        OutlinedButton(
            onClick = OpenScheduleSettings,
            modifier = Modifier
                .padding(20.dp, 10.dp, 20.dp, 10.dp)
                .fillMaxWidth(),
            content = { Text("Edit schedule") }
        )
    }
}
