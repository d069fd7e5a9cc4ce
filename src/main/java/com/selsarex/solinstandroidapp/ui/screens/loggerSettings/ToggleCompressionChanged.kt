/*
 * Callback for the Compressed switch that has the schedule view model update its settings. The
 * Boolean it receives is not read.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel

internal class ToggleCompressionChanged(
    private val scheduleVM: ScheduleLoggingViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        scheduleVM.updateSettings()
    }
}
