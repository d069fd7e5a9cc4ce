/*
 * Selection callback for the Schedule tab. It has the shared schedule view model update its
 * settings each time it runs.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel

internal class UpdateScheduleSettings(
    private val scheduleVM: ScheduleLoggingViewModel
) : () -> Unit {
    override fun invoke() {
        scheduleVM.updateSettings()
    }
}
