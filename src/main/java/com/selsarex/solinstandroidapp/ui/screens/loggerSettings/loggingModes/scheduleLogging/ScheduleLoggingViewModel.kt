/*
 * Holds an editable view of the connected logger's schedule list, repeat flag and compression flag
 * as LiveData, and writes them back to the logger after every edit. Each edit lambda changes the
 * list or a schedule inside it, then calls onScheduleChange, which recomputes the total time and
 * log count and pushes the settings to the logger. Mediators turn those totals into display
 * strings. Only add, remove and clear replace the list value; interval and duration edits change
 * schedule objects in place.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging

import android.widget.Toast
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.BufferType
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.LLSchedule
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import com.selsarex.solinstandroidapp.loggers.TimeUnit

class ScheduleLoggingViewModel(
    val logger: DataLogger = SelsarexApp.getConnectedLogger()
) : ViewModel() {
    var scheduleList = MutableLiveData(logger.schedule)
    val repeat = MutableLiveData(logger.repeatSchedule)
    val enableCompression = MutableLiveData(logger.sampleMode == SampleModeType.SCHEDULE_COMPRESSED)

    private val totalTime = MutableLiveData(LLRate(0, TimeUnit.SECONDS))
    private val totalLogs = MutableLiveData(0L)

    val totalTimeString = MediatorLiveData<String>("Scheduled Time Unknown")
    val remainingLogString = MediatorLiveData<String>("Remaining Logs Unknown")
    val remainingLogError = MutableLiveData(false)

    val addSchedule = {
        // A new list is set, so observers see the change.
        scheduleList.value = (scheduleList.value!! + LLSchedule()).toMutableList()
        onScheduleChange()
    }

    /**
     * Refuses to remove the last schedule and shows a toast on the main activity's UI thread
     * instead. The filter drops every entry equal to the given schedule, not just the first.
     */
    val removeSchedule: (schedule: LLSchedule) -> Unit = { schedule: LLSchedule ->
        if(scheduleList.value!!.size == 1) {
            SelsarexApp.mainActivity.runOnUiThread{
                val toast = Toast.makeText(SelsarexApp.getContext(), SelsarexApp.getContext().getString(R.string.err_schedule_empty), Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            scheduleList.value = scheduleList.value!!.filter { it != schedule }.toMutableList()
            onScheduleChange()
        }
    }

    val clearSchedules = {
        scheduleList.value = mutableListOf(LLSchedule())
        onScheduleChange()
    }

    /**
     * Raising the interval above the duration pulls the duration up to match. For example,
     * interval 10 s with duration 5 s leaves both at 10 s.
     */
    val onIntervalChange: (time: LLRate, schedule: LLSchedule) -> Unit = { time: LLRate, schedule: LLSchedule ->
        schedule.interval = time
        if(schedule.interval.rawTime > schedule.duration.rawTime) {
            schedule.duration = schedule.interval
        }
        onScheduleChange()
    }

    /**
     * No clamp here, so while editing, a duration can briefly be shorter than its interval until
     * onDurationEditDone runs.
     */
    val onDurationChange: (time: LLRate, schedule: LLSchedule) -> Unit = { time: LLRate, schedule: LLSchedule ->
        schedule.duration = time
        onScheduleChange()
    }

    /**
     * map is used only for its side effect. The settings are rewritten only if at least one
     * duration was raised.
     */
    val onDurationEditDone = {
        var dirty = false
        scheduleList.value?.map { schedule ->
            if(schedule.interval.rawTime > schedule.duration.rawTime) {
                schedule.duration = schedule.interval
                dirty = true
            }
        }

        if(dirty) {
            onScheduleChange()
        }
    }

    init {
        totalTimeString.addSource(totalTime) { rate: LLRate ->
            totalTimeString.value = rate.toString()
        }
        remainingLogString.addSource(totalLogs) {
            // The count goes negative when the schedule needs more logs than maxScheduleLog, and
            // the error flag is set in that case.
            remainingLogString.value = "${logger.maxScheduleLog - it} Logs Remaining"
            remainingLogError.value = it > logger.maxScheduleLog
        }
        calculateTotalLogs()
        calculateTotalTime()
    }

    private fun calculateTotalTime() {
        var time: Long = 0
        scheduleList.value!!.forEach {
            time += it.duration.rawTime
        }

        totalTime.value = LLRate(time)
    }

    /**
     * Each run of consecutive non-pause schedules adds one starting log. Each non-pause schedule
     * then adds duration/interval, rounded down. Intervals strictly between 0.1 and 0.5 s are
     * counted as 0.125 s, and intervals of 0.1 s or less add nothing. Example: interval 2 s with
     * duration 10 s gives 1 + 5 = 6; interval 0.25 s with duration 1 s gives 1 + 8 = 9.
     */
    private fun calculateTotalLogs() {
        var logs: Long = 0
        var inActiveRun = false
        scheduleList.value!!.forEach {
            if(it.interval.isPause()) {
                // the next active schedule after a pause counts one extra log again
                inActiveRun = false
                return@forEach
            }
            if(!inActiveRun) {
                logs += 1
                inActiveRun = true
            }
            val duration = it.duration.seconds
            var interval = it.interval.seconds

            if((interval > 0.1) && (interval < 0.5)) {
                interval = 0.125
            }

            if(interval > 0.1) {
                logs += (duration / interval).toLong()
            }
        }
        totalLogs.value = logs
    }

    /**
     * The buffer mode is always forced to SLATE_MODE. Null repeat or list values throw here.
     */
    fun updateSettings() {
        logger.sampleMode = if(enableCompression.value == true) { SampleModeType.SCHEDULE_COMPRESSED } else { SampleModeType.SCHEDULE }
        logger.bufferMode = BufferType.SLATE_MODE
        logger.repeatSchedule = repeat.value!!
        logger.schedule = scheduleList.value!!
    }

    /**
     * The totals are refreshed before the settings are pushed to the logger.
     */
    fun onScheduleChange() {
        calculateTotalLogs()
        calculateTotalTime()
        updateSettings()
    }
}
