/*
 * Backs the logger settings screen by exposing a DataLogger's identity, status, memory use,
 * location and channels as LiveData and by sending it start, stop and time-sync commands. Without
 * a connected logger it runs read-only on a supplied or selected logger; otherwise it drives the
 * connected real-time logger. User actions change button states and labels right away on the main
 * thread, using the scheduled start and stop dates. The logger then reports back through the
 * LoggerOperationCallback methods, which refresh status, dates and log counts with postValue. A
 * shared companion Timer refreshes the clock text once a second.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel.LoggerChannelViewModel
import java.text.DateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * readOnly defaults to true exactly when the connected logger reports it is not connected,
 * evaluated once at construction.
 */
class LoggerSettingViewModel(viewLogger: DataLogger? = null,
                             val readOnly: Boolean = !SelsarexApp.getConnectedLogger().isConnected)
                            : ViewModel(), LoggerOperationCallback
{
    private val rtLogger: RealTimeLogger = SelsarexApp.getConnectedLogger()
    // viewLogger is used only in read-only mode; when writable, the connected real-time logger is
    // always the target.
    val logger: DataLogger = if(readOnly) (viewLogger ?: SelsarexApp.getSelectedLogger() ) else rtLogger
    var loadingLabel: String = ""
    val showLoading :MutableLiveData<Boolean> = MutableLiveData(false)

    //data point logger
    val image: Int = logger.loggerType.image
    val serial: String = logger.getSerialNumberString()
    val model: String = logger.getPrettyModelNumber()
    val firmware: String = logger.getFwVersionString()
    val battery: Int = logger.batteryLevel
    val location: MutableLiveData<String> = MutableLiveData(logger.location)
    val project: MutableLiveData<String> = MutableLiveData(logger.projectID)
    val status: MutableLiveData<LoggingStatus> = MutableLiveData(logger.loggingStatus)
    val lastStart: MutableLiveData<String> = MutableLiveData(
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(logger.startDate))
    // Shows "-" while a run is active and the stored stop date is not after the last start, since
    // that stop date belongs to an earlier run.
    val lastStop: MutableLiveData<String> = MutableLiveData(
        if(logger.loggingStatus == LoggingStatus.STOPPED || logger.stopDate.after(logger.startDate))
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(logger.stopDate) else "-"
    )
    val logsUsed: MutableLiveData<String> = MutableLiveData(logsUsedString())
    val startLoggerEnabled: MutableLiveData<Boolean> =
        MutableLiveData(logger.loggingStatus == LoggingStatus.STOPPED)
    val startLoggerLabel: MutableLiveData<String> =
        MutableLiveData("Start")
    val stopLoggerEnabled: MutableLiveData<Boolean> =
        MutableLiveData(logger.loggingStatus == LoggingStatus.LOGGING ||
                logger.loggingStatus == LoggingStatus.WAIT_FOR_START )
    val stopLoggerLabel: MutableLiveData<String> =
        MutableLiveData("Stop")
    private val _futureStartDate: MutableLiveData<Date> = MutableLiveData<Date>()
    private val _futureStopDate: MutableLiveData<Date> = MutableLiveData<Date>()
    val scheduledStartTimeEnabled: MutableLiveData<Boolean> =
        MutableLiveData(logger.loggingStatus == LoggingStatus.STOPPED)
    val scheduledStopTimeEnabled: MutableLiveData<Boolean> =
        MutableLiveData(logger.loggingStatus == LoggingStatus.LOGGING ||
                logger.loggingStatus == LoggingStatus.WAIT_FOR_START)

    //channels
    val channelVMList: Array<LoggerChannelViewModel> = Array(logger.channelList.size) {
        LoggerChannelViewModel(logger.channelList[it], logger.loggerType, readOnly)
    }

    //time
    val displayTime: MutableLiveData<String> = MutableLiveData(
        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd h:mm:ss a"))
    )
    // Timer runs on its own thread, so the tick is moved to the main activity's UI thread before
    // setValue is called on displayTime.
    private val task = object : TimerTask() {
        override fun run() {
            SelsarexApp.mainActivity.runOnUiThread(
                Runnable {
                    updateUITime()
                }
            )
        }
    }

    val futureStartDate: LiveData<Date>
        get() = _futureStartDate
    val futureStopDate: LiveData<Date>
        get() = _futureStopDate
    // Puts the controls back into the stopped layout unless a stop date later than now is
    // scheduled.
    private fun updateLabelsAndButtons(){
        val now = Date()

        if(_futureStopDate.value == null || !_futureStopDate.value!!.after(now)){
            stopLoggerEnabled.value = false
            startLoggerEnabled.value = true
            scheduledStartTimeEnabled.value = true
            scheduledStopTimeEnabled.value = false
        }

    }

    // A future start unlocks the stop picker, and the label says whether a stop is also pending.
    // For example, start at now+1h with stop at now+2h gives "Future Start/Stop"; a start at or
    // before now reverts to "Start" and locks the stop picker.
    val updateStartTime = fun(it : Date){
        _futureStartDate.value = it
        val now = Date()
        if(it.after(now)){
            scheduledStopTimeEnabled.value = true
            if(_futureStopDate.value != null && _futureStopDate.value!!.after(now)){
                startLoggerLabel.value = "Future Start/Stop"
            }
            else {
                startLoggerLabel.value = "Future Start"
            }
        }
        else {
            startLoggerLabel.value = "Start"
            scheduledStopTimeEnabled.value = false
        }
    }

    // The label is reset to "Stop" first so that picking a past date clears an earlier "Future
    // Stop". With a past stop but a start still in the future, the start label falls back to
    // "Future Start".
    val updateStopTime = fun(it : Date){
        _futureStopDate.value = it
        stopLoggerLabel.value = "Stop"
        if(it.after(Date())){
            if (logger.loggingStatus == LoggingStatus.STOPPED){
                startLoggerLabel.value = "Future Start/Stop"
            }
            stopLoggerLabel.value = "Future Stop"
        }
        else {
            val startDate = _futureStartDate.value
            if(startDate != null && startDate.after(Date())){
                startLoggerLabel.value = "Future Start"
            }
        }
    }

    // Updates the LiveData for the UI and the in-memory logger field together so they stay in
    // step.
    fun onLocationChange(value: String){
        location.value = value
        logger.location = value
    }

    fun onProjectChange(value: String){
        project.value = value
        logger.projectID = value
    }

    fun updateUITime() {
        displayTime.value = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd h:mm:ss a"))
    }

    fun syncLoggerTime(){
        logger.synLoggerTime()
    }

    // Buttons switch to the running layout before the logger confirms, and loggerStarted later
    // hides the loading state. The stop date is copied to the logger only when start is in the
    // future and stop follows it. For example, start at now+10min with stop at now+5min leaves
    // logger.stopDate unchanged. Without a chosen start date, logging starts now.
    val startLogger: () -> Unit = {
        startLoggerEnabled.value = false
        stopLoggerEnabled.value = true
        loadingLabel = "Starting Logger"
        showLoading.value = true
        scheduledStartTimeEnabled.value = false
        scheduledStopTimeEnabled.value = true

        if(_futureStartDate.value != null && _futureStartDate.value!!.after(Date()) &&
            _futureStopDate.value != null && _futureStopDate.value!!.after(_futureStartDate.value)){
            logger.stopDate = _futureStopDate.value!!
        }

        logger.startLogger(_futureStartDate.value ?: Date())
    }

    // With a stop still scheduled in the future, the buttons keep their running layout until that
    // time; otherwise they flip to the stopped layout at once. The stop time sent is the scheduled
    // one, or now.
    val stopLogger: () -> Unit = {
        val now = Date()
        if(_futureStopDate.value == null || !_futureStopDate.value!!.after(now)){
            stopLoggerEnabled.value = false
            startLoggerEnabled.value = true
            scheduledStartTimeEnabled.value = true
            scheduledStopTimeEnabled.value = false
        }
        loadingLabel = "Stopping Logger"
        showLoading.value = true
        logger.stopLogger(_futureStopDate.value ?: Date())
    }

    // postValue lets these callbacks update LiveData from any thread.
    override fun loggerStarted() {
        showLoading.postValue(false)
        stopLoggerEnabled.postValue(true)
        updateLoggingStatus()
        updateLogsUsed()
    }

    // Start stays disabled while a future stop is pending, because the logger is still running
    // until then.
    override fun loggerStopped() {
        showLoading.postValue(false)
        if(_futureStopDate.value == null || !_futureStopDate.value!!.after(Date())){
            startLoggerEnabled.postValue(true)
        }
        updateLoggingStatus()
        updateLogsUsed()
    }

    override fun loggerTimeSynchronized() {
        SelsarexApp.mainActivity.runOnUiThread {
            val toast = Toast.makeText(
                    SelsarexApp.getContext(),
                    SelsarexApp.getContext().getString(R.string.msg_time_synchronized),
                    Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    // Hides the loading indicator as well, so a failed start or stop does not leave the screen
    // blocked.
    override fun loggerCommunicationError() {
        SelsarexApp.mainActivity.runOnUiThread{
            val toast = Toast.makeText(
                    SelsarexApp.getContext(),
                    SelsarexApp.getContext().getString(R.string.err_communication_error),
                    Toast.LENGTH_SHORT)
            toast.show()
        }
        showLoading.postValue(false)
    }

    // Applies the same "-" rule for the last stop as the initial value of lastStop.
    private fun updateLoggingStatus(){
        status.postValue(logger.loggingStatus)
        lastStart.postValue(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(logger.startDate))
        lastStop.postValue(
            if(logger.loggingStatus == LoggingStatus.STOPPED || logger.stopDate.after(logger.startDate))
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(logger.stopDate) else "-")
    }

    private fun updateLogsUsed(){
        logsUsed.postValue(logsUsedString())
    }

    // Compressed sample modes report the count plus free memory rounded to a whole percent; for
    // example, 120 logs with 37.6 percent free gives "120 Logs Used, 38% Free". Other modes show
    // the count against getMaxNumLog(), and read-only mode shows only the count.
    private fun logsUsedString(): String {
        val logCount = logger.numLog.toString()
        return if(!readOnly){
            when(logger.sampleMode){
                SampleModeType.LINEAR_COMPRESSED,
                SampleModeType.SCHEDULE_COMPRESSED -> {
                    "$logCount Logs Used, ${"%.0f".format(
                        logger.freeMemInPercent)}% Free"
                }
                else -> "$logCount of ${logger.getMaxNumLog()} Logs Used"
            }
        }
        else{
            logCount + " Logs Used"
        }
    }

    // Maps the sample mode to a tab: linear modes to 0, event to 1, schedule modes to 2. As a when
    // expression it must cover every SampleModeType.
    val selectedTabIndex : MutableLiveData<Int> = run {
        MutableLiveData(
            when(logger.sampleMode){
                SampleModeType.LINEAR,
                SampleModeType.LINEAR_COMPRESSED -> 0
                SampleModeType.EVENT -> 1
                SampleModeType.SCHEDULE,
                SampleModeType.SCHEDULE_COMPRESSED -> 2
            }
        )
    }

    // Formats the magnitude to four decimals with a hemisphere suffix, so -33.86 becomes "33.8600
    // °S"; zero counts as north, and longitude zero likewise counts as east.
    val latitude: MutableLiveData<String> = MutableLiveData(
        "${"%.4f".format(abs(logger.latitude))} ${if(logger.latitude < 0.0) "\u00B0S" else "\u00B0N"}")
    val longitude: MutableLiveData<String> = MutableLiveData(
        "${"%.4f".format(abs(logger.longitude))} ${if(logger.longitude < 0.0) "\u00B0W" else "\u00B0E"}")


    // Runs after every property above is initialised, so task and the LiveData exist before the
    // callback is registered and the timer's first tick fires with no delay.
    init {
        logger.registerLoggerCallBack(this)
        // Only the newest view model's clock ticks: the timer of the one it replaces ends here.
        timer?.cancel()
        timer = Timer().apply { scheduleAtFixedRate(task, 0, 1000) }
        updateLogsUsed()
    }

    private companion object {
        /**
         * Held in the companion, so a single timer is shared by every instance of this class.
         */
        var timer: Timer? = null
    }
}
