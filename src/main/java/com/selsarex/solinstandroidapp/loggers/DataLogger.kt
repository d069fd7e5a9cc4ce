/*
 * Holds one logger's settings, channel layout and sampled data, and drives a hardware session
 * through a hwLTEdgelogger or hwLTGoldLogger held in connectLogger. Each public operation stores
 * an operationType and sends a first command, usually hwLoggerType(). The hardware object answers
 * through the LoggerUpdateCallBack overrides, and each of them reads operationType to pick the
 * next command, so one operation is a chain of steps such as type, settings, status or time, then
 * data. Downloads fill a separate DataLogger (downloadLogger) through a converter thread that
 * reads a pipe, and the result is saved through SelsarexApp.getDB(). Registered
 * LoggerOperationCallback listeners hear about every outcome.
 */
package com.selsarex.solinstandroidapp.loggers

import android.app.Activity
import android.util.Log
import androidx.preference.PreferenceManager
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.LoggerOperationType
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.db.CsvFile
import com.selsarex.solinstandroidapp.db.LoggerFile
import com.selsarex.solinstandroidapp.db.XleFile
import com.selsarex.solinstandroidapp.hwlogger.Float24
import com.selsarex.solinstandroidapp.hwlogger.LoggerUpdateCallBack
import com.selsarex.solinstandroidapp.hwlogger.hwLTEdgelogger
import com.selsarex.solinstandroidapp.hwlogger.hwLTGoldLogger
import com.selsarex.solinstandroidapp.loggers.nullobj.NullChannel
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.M_cmd_param
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.TextCommand
import java.io.File
import java.io.PipedOutputStream
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import utility.Convert
import utility.UTCTimeZoneDate
import kotlin.math.roundToInt

/**
 * Implements LoggerUpdateCallBack so the hardware object can call back into it. The hardware
 * object is registered through registerLoggerCallback(this) in initHardwareInterface and
 * loggerTypeDetected. The constructors create connectLogger without registering it.
 */
open class DataLogger : LoggerUpdateCallBack {
    /* Variables */
    lateinit var selfTestResult: BooleanArray
    /**
     * lateinit, so reading it before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var calibrationHistory: LTCCalibrationHistory
    var location: String
    var sn: Int
    /**
     * The setter caps values above 100 but passes others through unchanged. For example, 120 is
     * stored as 100, while -5 stays -5.
     */
    var batteryLevel: Int = 100
        set(battery) {
            field = if (battery > 100) {
                100
            } else {
                battery
            }
        }
    var loggerType: LoggerType
    var isConnected: Boolean
    var modelNumber: String
    var projectID: String
    var sampleRate: LLRate
    var sampleMode: SampleModeType
    var bufferMode: BufferType
    var startDate: Date
    var stopDate: Date
    var importDate: Date
    var lastUsed: Date
    var outputFileName: String
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var eventChannel: LoggerChannelType
    var eventThreshold: Double
    /**
     * Record count. Full downloads ask the converter for records up to the download logger's
     * numLog - 1, and canAppendData compares it between a stored file and the live logger.
     */
    var numLog: Int = 0
    var fwVersion: Double = 0.0
    var hwVersion: Double = 0.0
    var schedule: MutableList<LLSchedule>
    var repeatSchedule: Boolean = false
    var fixedStartDate: Date
    var channelList: MutableList<LLChannel>
    var loggingStatus: LoggingStatus = LoggingStatus.STOPPED
        @Synchronized get() = field
        @Synchronized set(newValue) {
            field = newValue
        }

    var totalDataLog: Int = 0
    var minLoggerTemperature: Double = 0.0
    /**
     * Set only through setMinTempDate(Date), which formats the date with dtFormat. The same holds
     * for the other *Date strings below.
     */
    var minTempDate: String = ""
    private set
    var maxLoggerTemperature: Double = 0.0
    var maxTempDate: String = ""
    private set
    var maxLoggerPressure: Double = 0.0
    var maxPressureDate: String = ""
    private set
    var maxLoggerConductivity: Double = 0.0
    var maxConductivityDate: String = ""
    private set
    var freeMemInPercent: Double = 0.0
    var voltage: Double = 0.0
    var current: Double = 0.0

    /**
     * Timestamps run parallel to ch1Data to ch3Data by index, and saveRealTimeData reads
     * ch1Data[idx] for each timestamp index. The synchronized accessors guard only the reference
     * swap, not changes made to the list's contents.
     */
    @get:Synchronized
    @set:Synchronized
    var dataTimeStamp: MutableList<Date>
    @get:Synchronized
    @set:Synchronized
    var ch1Data: MutableList<Float24>
    @get:Synchronized
    @set:Synchronized
    var ch2Data: MutableList<Float24>
    @get:Synchronized
    @set:Synchronized
    var ch3Data: MutableList<Float24>

    /**
     * Assigning a new index asks the DB to load that file's settings into this logger. Assigning
     * the current value returns early, so the constructor's assignment of -1 never reads fileList.
     */
    var activeFileIndex: Int = -1
        set(activeFileIndex) {
            if (field == activeFileIndex) return
            // An index at or past the end of fileList only records the number and loads nothing.
            // For example, the copy constructor sets 0 while fileList is still empty.
            if (activeFileIndex < fileList.size) {
                val f = fileList[activeFileIndex]
                SelsarexApp.getDB().loadFileIntoDataLogger(f, this)
            }
            field = activeFileIndex
        }
    /**
     * Listeners get notified in registration order, and each notify loop walks this list by index.
     */
    private var callbackList = ArrayList<LoggerOperationCallback>()
    /**
     * Replaced in loggerTypeDetected by a hwLTEdgelogger or hwLTGoldLogger that matches the
     * detected type. loggerDataHdrReady reads its m_par addresses to plan a download.
     */
    private var connectLogger: hwLTEdgelogger
    /**
     * Created again for each download in loggerDataHdrReady. Because RLEdgeDataConverter,
     * RainloggerDataConverter and LTGoldDataConverter are all stored here, each of them is an
     * LTEdgeDataConverter subtype.
     */
    private var convertor: LTEdgeDataConverter? = null
    /**
     * The DataLogger that receives a download. For settings-only operations, it holds a fresh
     * DataLogger(lType) that loggerTypeDetected passes to hwLoggerSettings. It is cleared to null
     * when an operation finishes.
     */
    private var downloadLogger: DataLogger? = null
    /**
     * The write end of the pipe whose read end the converter consumes. It is closed in
     * LoggerDL_Completed and in ErrorOnCommand.
     */
    private var loggerDataBuffer: PipedOutputStream? = null
    /**
     * The current step-machine state. Every callback branches on it, and most completions reset it
     * to LOGGER_IDLE.
     */
    private var operationType: LoggerOperationType
    var fileList: MutableList<LLFile>

    @get:Synchronized
    @set:Synchronized
    var loggerTime: Date
    /**
     * Kept from startRealTimeReading until a callback starts the stream with rawTime * 10.
     */
    private var realTimeSampleRate: LLRate
    /**
     * -1 means no download is running. It is set to 0 when a download starts and updated by
     * LoggerDL_Data_Progress. LoggerTimeReady treats >= 0 as a download in progress.
     */
    var downloadPCT: Int = -1
    private set
    var savedSettingName: String
    /**
     * SimpleDateFormat formats in the device's default time zone. The fixed US locale keeps month
     * names in English.
     */
    private var dtFormat: SimpleDateFormat
    /**
     * First record index for the converter and for hwDownloadData. It is 0 for full and
     * previous-log downloads, and logID for appends.
     */
    private var appendStartLog = 0
    /**
     * Last stored timestamp, passed to the converter only for DOWNLOAD_APPEND.
     */
    private var appendLogTimeStamp: Date? = null
    val maxScheduleLog = 40000


    /* Constructor */
    constructor() : this(LoggerType.LT_5)

    /**
     * Calls this(), which runs the whole LoggerType.LT_5 constructor, including SelsarexApp string
     * lookups and default channels, before the fields are overwritten. schedule, channelList and
     * the data lists are assigned by reference, so both loggers share the same list objects.
     * fileList, listeners and connectLogger are not copied.
     */
    constructor(logger: DataLogger) : this() {
        location = logger.location
        sn = logger.sn
        batteryLevel = logger.batteryLevel
        loggerType = logger.loggerType
        isConnected = logger.isConnected
        modelNumber = logger.modelNumber
        projectID = logger.projectID
        sampleRate = logger.sampleRate
        sampleMode = logger.sampleMode
        bufferMode = logger.bufferMode
        startDate = logger.startDate
        stopDate = logger.stopDate
        importDate = logger.importDate
        lastUsed = logger.lastUsed
        outputFileName = logger.outputFileName
        longitude = logger.longitude
        latitude = logger.latitude
        this.eventChannel = logger.eventChannel
        this.eventThreshold = logger.eventThreshold
        this.numLog = logger.numLog
        this.fwVersion = logger.fwVersion
        this.hwVersion = logger.hwVersion
        this.schedule = logger.schedule
        this.repeatSchedule = logger.repeatSchedule
        this.fixedStartDate = logger.fixedStartDate
        this.channelList = logger.channelList
        this.loggingStatus = logger.loggingStatus
        this.dataTimeStamp = logger.dataTimeStamp
        this.ch1Data = logger.ch1Data
        this.ch2Data = logger.ch2Data
        this.ch3Data = logger.ch3Data
        // fileList is still empty here, so the setter records 0 without loading anything.
        activeFileIndex = 0
    }

    /**
     * Uses the shared dtFormat pattern "MMM dd, yyyy HH:mm:ss" in the device time zone.
     */
    private fun getStringfromDate(inputDate: Date) : String{
        return this.dtFormat.format(inputDate)
    }

    fun setMinTempDate(minTempDate: Date) {
        this.minTempDate = getStringfromDate(minTempDate)
    }

    fun setMaxTempDate(maxTempDate: Date){
        this.maxTempDate = getStringfromDate(maxTempDate)
    }

    fun setMaxPressureDate(maxPressureDate: Date) {
        this.maxPressureDate = getStringfromDate(maxPressureDate)
    }

    fun setMaxConductivityDate(maxConductivityDate: Date) {
        this.maxConductivityDate = getStringfromDate(maxConductivityDate)
    }

    /**
     * Copies the list into an array while holding the lock, so the caller gets a snapshot that
     * later additions won't change.
     */
    @Synchronized
    fun getDataTimeStampArray(): Array<Date> {
        return this.dataTimeStamp.toTypedArray()
    }

    /**
     * Each nullable field from the stored file falls back to a default. For example, a missing
     * battery level becomes 0 and a missing sample rate becomes LLRate(500L).
     */
    @Synchronized
    fun loadFromFile(file: LoggerFile) {
        batteryLevel = file.batteryLevel ?: 0
        bufferMode = BufferType.get(file.bufferMode ?: 0) ?: BufferType.SLATE_MODE
        stopDate = file.stopTime ?: UTCTimeZoneDate.UTCTimeZoneNow()
        eventChannel = LoggerChannelType.get(file.eventChannel ?: 0) ?: LoggerChannelType.LEVEL
        eventThreshold = file.eventThreshold?.toDouble() ?: 1.0
        fixedStartDate = file.fixedStartTime ?: UTCTimeZoneDate.UTCTimeZoneNow()
        fwVersion = file.fwVersion?.toDouble() ?: 1.0
        importDate = file.importTime ?: UTCTimeZoneDate.UTCTimeZoneNow()
        latitude = file.latitude?.toDouble() ?: 1.0
        location = file.location ?: ""
        longitude = file.longitude?.toDouble() ?: 1.0
        modelNumber = file.modelNumber ?: "M10"
        numLog = file.numLog ?: 1
        outputFileName = file.outputFilePath ?: ""
        projectID = file.projectId ?: ""
        repeatSchedule = file.repeatSchedule
        // If SampleModeType.get returns null for an unknown code, the !! throws
        // NullPointerException, and loading stops part-way with earlier fields already changed.
        sampleMode = SampleModeType.get(file.sampleMode ?: 0)!!
        sampleRate = LLRate(file.sampleRate ?: 500L)
        startDate = file.startTime ?: UTCTimeZoneDate.UTCTimeZoneNow()
        // Replaces channelList with a new list object, so a logger that shared the old list
        // through the copy constructor keeps the old channels.
        channelList = getChannelList(file)
        // Cleared first so the default entry added by the constructor doesn't stay in front of the
        // file's intervals, which are then appended in file order.
        schedule.clear()
        // Schedule
        file.scheduleIntervalList.forEach {
            addSchedule(it.sampleRate, it.duration)
        }
    }

    /**
     * Builds one LLChannel per stored channel setting, with its parameters in stored order.
     * channelType is not set here. setChannelTypes can assign it afterwards from loggerType.
     */
    private fun getChannelList(file: LoggerFile): MutableList<LLChannel> {
        val channelList : MutableList<LLChannel> = ArrayList()
        file.channelSettingsList.forEach {
            val ch = LLChannel()
            ch.description = it.identification
            ch.decimalPrecision = it.numDecimalPlaces ?: 0
            ch.unit = LoggerUnits.get(it.unit)
            it.channelParametersList.forEach{it2 ->
                val par = LLChannelParam()
                par.setParamType(it2.desc)
                // Goes through Float, so the stored value keeps only float precision. For example,
                // 0.1 becomes 0.10000000149011612.
                par.value = it2.value.toFloat().toDouble()
                par.unit = LoggerUnits.get(it2.unit)
                ch.paramList.add(par)
            }
            channelList.add(ch)
        }
        return channelList
    }

    /**
     * Any index other than 0 or 1, including -1 or 5, returns ch3Data.
     */
    @Synchronized
    fun getChannelData(i: Int) : MutableList<Float24> {
        return when(i){
            0 -> ch1Data
            1 -> ch2Data
            else -> ch3Data
        }
    }

    /**
     * Converts each Float24 into a primitive double at the same position. An empty list gives an
     * empty array.
     */
    @Synchronized
    fun unBoxDoubleList(list : List<Float24>) : DoubleArray{
        val returnList = DoubleArray(list.size)
        for((idx, elem) in list.withIndex()) {
            returnList[idx] = elem.toDouble()
        }
        return returnList
    }

    @Synchronized
    fun getCh1DataArray(): DoubleArray {
        return unBoxDoubleList(ch1Data)
    }

    @Synchronized
    fun getCh2DataArray(): DoubleArray {
        return unBoxDoubleList(ch2Data)
    }

    @Synchronized
    fun getCh3DataArray(): DoubleArray {
        return unBoxDoubleList(ch3Data)
    }

    /**
     * Asks the hardware object only while connected. Otherwise it returns false without touching
     * connectLogger.
     */
    fun isRTRunning(): Boolean {
        return if (isConnected) {
            connectLogger.isRTRunning()
        } else {
            false
        }
    }

    /**
     * Decides whether new records from the connected logger can extend this stored file. If the
     * start dates match, the file must have fewer records than the live logger, or the same count
     * while it is still logging. For example, stored numLog 100 against live 150 gives true.
     */
    fun canAppendData(): Boolean {
        if (fileList.isEmpty()) return false
        val rtLogger: RealTimeLogger = SelsarexApp.getConnectedLogger()
        if (sn != rtLogger.sn) return false
        if (this.startDate.compareTo(rtLogger.startDate) == 0) {
            if (this.numLog < rtLogger.numLog || (this.numLog == rtLogger.numLog &&
                        rtLogger.loggingStatus == LoggingStatus.LOGGING)) {
                return true
            }
        } else {
            // If the start dates differ, appending is only allowed for a logger in continuous mode
            // that is still logging. The last stored timestamp must also be later than the live
            // start, which is what Date.compareTo returning 1 means.
            if (rtLogger.loggingStatus == LoggingStatus.LOGGING && rtLogger.bufferMode ==
                BufferType.CONTINUOUS_MODE) {
                val lastTS = SelsarexApp.getDB().getLastDataTimestamp(this)
                // lastTS!! throws if the DB has no stored timestamp for this logger.
                if (lastTS!!.compareTo(rtLogger.startDate) == 1) {
                    return true
                }
            }
        }
        return false
    }

    fun addChannel(ch: LLChannel) {
        channelList.add(ch)
    }

    fun getChannel(chID: Int): LLChannel {
        // An index past the end gives a NullChannel placeholder instead of throwing. A negative
        // index still reaches the list and throws.
        return if (chID >= channelList.size) NullChannel() else channelList[chID]
    }

    fun clearChannels() {
        channelList.clear()
    }

    /**
     * String.format uses the default locale, so 1.5 gives "V1.500", or "V1,500" where a comma is
     * the decimal separator.
     */
    fun getFwVersionString(): String {
        return "V" + String.format("%.3f", fwVersion)
    }

    /**
     * Reads strings through SelsarexApp's context, so the application must be initialized.
     * modelNumber is set before setDefaultChannels, which picks decimal places from it. One
     * default schedule entry is added, and loadFromFile clears it before rebuilding.
     */
    constructor(type: LoggerType) {
        // This instance is not registered for callbacks here. initHardwareInterface or
        // loggerTypeDetected does that.
        connectLogger = hwLTEdgelogger(type)
        location = ""
        sn = 0
        batteryLevel = 100
        loggerType = type
        isConnected = false
        // The model number depends on the type group: conductivity types, barologgers, rain
        // loggers, and all other types.
        if (loggerType == LoggerType.GOLD_LTC_JR ||
            loggerType == LoggerType.EDGE_LTC ||
            loggerType == LoggerType.LTC_5) {
            modelNumber = "M10/50C"
        } else if (loggerType == LoggerType.EDGE_BAROLOGGER ||
            loggerType == LoggerType.GOLD_BAROLOGGER ||
            loggerType == LoggerType.BAROLOGGER_5) {
            modelNumber = "M1.5"
        } else {
            modelNumber = if (loggerType.isRainlogger()) "RAINLOGGER" else "M10"
        }
        projectID = ""
        sampleRate = LLRate(90000L)
        sampleMode = if (loggerType.isRainlogger()) SampleModeType.EVENT else SampleModeType.LINEAR
        bufferMode = BufferType.SLATE_MODE
        startDate = UTCTimeZoneDate.UTCTimeZoneNow()
        stopDate = UTCTimeZoneDate.UTCTimeZoneNow()
        importDate = UTCTimeZoneDate.UTCTimeZoneNow()
        lastUsed = UTCTimeZoneDate.UTCTimeZoneNow()
        outputFileName = ""
        this.eventChannel = when {
            loggerType.isRainlogger() -> { LoggerChannelType.RAINFALL }
            else -> { LoggerChannelType.LEVEL }
        }
        this.eventThreshold = 1.0
        this.schedule = ArrayList()
        this.fixedStartDate = UTCTimeZoneDate.UTCTimeZoneNow()
        this.channelList = ArrayList()
        this.loggingStatus = LoggingStatus.STOPPED
        this.dataTimeStamp = ArrayList()
        this.ch1Data = ArrayList()
        this.ch2Data = ArrayList()
        this.ch3Data = ArrayList()
        operationType = LoggerOperationType.LOGGER_IDLE

        fileList = ArrayList()
        // The property initializer already set the backing field to -1, so this assignment returns
        // early in the setter.
        activeFileIndex = -1
        loggerTime = Date()
        realTimeSampleRate = LLRate(0L)
        downloadPCT = -1
        savedSettingName = SelsarexApp.getContext().getString(R.string.settings)
        dtFormat = SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US)
        // Default values
        addSchedule(6000L,90000L)
        setDefaultChannels()
    }

    /**
     * A negative result from ZeroOffset is only logged. The caller gets no error.
     */
    fun clearZeroOffset(activity: Activity?) {
        val clear = ZeroOffset(activity).clearZeroOffset()
        if (clear < 0) {
            Log.d(" Clear Zero Offset", "ERROR!")
        }
    }
    /**
     * Sets the static ZeroOffset.writingZero flag before a ZeroOffset instance prepares the write.
     */
    fun writeZeroOffset(activity: Activity?) {
        ZeroOffset.writingZero = true
        ZeroOffset(activity).prepareToWriteZero()
    }

    fun getSerialNumber(): Int { return sn }
    fun setSerialNumber(sn: Int) {
        // Logs hashCode so the log shows which DataLogger instance received the serial number.
        Log.d("Data Logger", String.format("Data Logger Reference %d", this.hashCode()))
        this.sn = sn
    }
    fun getSerialNumberString(): String { return "SN " + this.sn }

    // set Battery Level
    fun setBatteryLevelFromCurrent(mAH: Float) {
        // Capacity is a nominal value divided by a factor. For example, EDGE_JR gives 700 / 0.75 =
        // 933.33, and the default gives 1050 / 0.75 = 1400.
        val battCap = when (loggerType) {
            LoggerType.EDGE_JR, LoggerType.GOLD_JR,
            LoggerType.EDGE_RAINLOGGER-> 700.0/0.75
            LoggerType.EDGE_AQUAVENT -> 1000.0/0.80
            else -> 1050.0/0.75
        }
        // For example, a default type with mAH 700 gives 100 * 700 / 1400 = 50. Any mAH above the
        // capacity is capped to 100 by the batteryLevel setter.
        batteryLevel =  (100.0f * mAH / battCap).roundToInt()
    }

    /**
     * Wraps both raw values in LLRate and appends them, so entries keep the order in which they
     * are added.
     */
    fun addSchedule(rate: Long, dur: Long) {
        val sch = getScheduleFromRawTime(rate, dur)
        this.schedule.add(sch)
    }

    private fun getScheduleFromRawTime(rate: Long, dur: Long): LLSchedule {
        val rateLLRate = LLRate(rate)
        val durLLDuration = LLRate(dur)
        return LLSchedule(rateLLRate, durLLDuration)
    }

    fun clearSchedule() {
        this.schedule.clear()
    }

    @Synchronized
    fun incrementLoggerTime() {
        // Adds 1000 ms. The method is synchronized, so the read and the replacement happen
        // together.
        val newTime = loggerTime.time + 1000
        loggerTime = Date(newTime)
    }

    /**
     * Event mode and the two compressed modes each have their own limit from loggerType. Every
     * other mode uses maxNumberOfLogs.
     */
    fun getMaxNumLog(): Int {
        return if (sampleMode == SampleModeType.EVENT) loggerType.maxNumberOfEventLogs() else
            if (sampleMode == SampleModeType.LINEAR_COMPRESSED || sampleMode == SampleModeType.SCHEDULE_COMPRESSED) {
                loggerType.maxNumberofCompressedLogs()
            } else {
                loggerType.maxNumberOfLogs()
            }
    }

    /**
     * Barologger is checked before rain logger. Any other type shows modelNumber as stored.
     */
    fun getPrettyModelNumber(): String {
        return if (loggerType.isBarologger()) {
            SelsarexApp.getContext().resources.getString(R.string.Barologger)
        } else {
            if (loggerType.isRainlogger()) {
                SelsarexApp.getContext().resources.getString(R.string.Rainlogger)
            } else {
                this.modelNumber
            }

        }
    }

    /**
     * Returns false without copying anything when the logger types differ. schedule and
     * channelList are taken by reference, not copied.
     */
    private fun copyValues(inData: DataLogger) : Boolean {
        if (this.loggerType != inData.loggerType) return false
        this.location = inData.location
        this.projectID = inData.projectID
        this.sampleRate = inData.sampleRate
        this.sampleMode = inData.sampleMode
        this.bufferMode = inData.bufferMode
        this.startDate = inData.startDate
        this.stopDate = inData.stopDate
        this.eventChannel = inData.eventChannel
        this. eventThreshold = inData.eventThreshold
        this.schedule = inData.schedule
        this.repeatSchedule = inData.repeatSchedule
        this.channelList = inData.channelList
        return true
    }

    /**
     * Sets types by position and expects enough channels to exist. Non-rain loggers need index 1,
     * and LTC loggers need index 2, otherwise the list access throws. Returns this so the call can
     * be chained.
     */
    fun setChannelTypes(): DataLogger {
        this.channelList[0].channelType = when {
            this.loggerType.isRainlogger() -> { LoggerChannelType.RAINFALL }
            else -> { LoggerChannelType.LEVEL }
        }
        if (!this.loggerType.isRainlogger()) {
            this.channelList[1].channelType = LoggerChannelType.TEMPERATURE
        }
        if (this.loggerType.isLTC()) {
            this.channelList[2].channelType = LoggerChannelType.CONDUCTIVITY
        }
        return this
    }

    /**
     * Rebuilds channelList from scratch for loggerType. Channel 0 is level or rainfall, and its
     * parameters are added by the independent blocks below. For example, GOLD_LT gets Offset,
     * Altitude and Density in that order, while a rain logger gets only Rain Cal Constant.
     */
    fun setDefaultChannels() {
        // Logger Channel
        val ch = LLChannel()
        if (this.loggerType.isRainlogger()) {
            ch.description = SelsarexApp.getContext().getString(R.string.rainfall)
            ch.decimalPrecision = getChannelDecimalPlaceListFor(loggerType, modelNumber,
                LoggerChannelType.RAINFALL)[0]
            ch.unit = LoggerUnits.MM
            ch.channelType = LoggerChannelType.RAINFALL
        } else {
            ch.description = SelsarexApp.getContext().getString(R.string.level)
            ch.decimalPrecision = getChannelDecimalPlaceListFor(loggerType, modelNumber,
                LoggerChannelType.LEVEL)[0]
            ch.unit = LoggerUnits.METER
            ch.channelType = LoggerChannelType.LEVEL
        }

        // The L5 group and the Edge/Gold group below add the same offset parameter. Types in
        // neither list get no offset.
        if (this.loggerType == LoggerType.LT_5 || this.loggerType == LoggerType.LTC_5 ||
            this.loggerType == LoggerType.LT_JR_5 || this.loggerType == LoggerType.LEVELVENT_5
            || this.loggerType == LoggerType.AQUAVENT_5) {
            // Offset
            val offset = LLChannelParam()
            offset.paramType = LLParamType.OFFSET
            var offsetStr = LLParamType.OFFSET.name.lowercase()
            // The description comes from the enum name: "OFFSET" becomes "offset" and then
            // "Offset". ALTITUDE and DENSITY become "Altitude" and "Density" the same way.
            if (offsetStr.isNotEmpty()) offsetStr = offsetStr.replaceFirstChar { it.titlecase() }
            offset.desc = offsetStr
            offset.unit = LoggerUnits.METER
            offset.value = 0.0
            ch.paramList.add(offset)
        }

        if (this.loggerType == LoggerType.EDGE_LT || this.loggerType == LoggerType.EDGE_JR ||
            this.loggerType == LoggerType.GOLD_BAROLOGGER || this.loggerType == LoggerType.GOLD_LT ||
            this.loggerType == LoggerType.GOLD_JR || this.loggerType == LoggerType.GOLD_LTC_JR ||
            this.loggerType == LoggerType.EDGE_AQUAVENT || this.loggerType == LoggerType.EDGE_LEVELVENT ||
            this.loggerType == LoggerType.EDGE_LTC) {
            // Offset
            val offset = LLChannelParam()
            offset.paramType = LLParamType.OFFSET
            var offsetStr = LLParamType.OFFSET.name.lowercase()
            if (offsetStr.isNotEmpty()) offsetStr = offsetStr.replaceFirstChar { it.titlecase() }
            offset.desc = offsetStr
            offset.unit = LoggerUnits.METER
            offset.value = 0.0
            ch.paramList.add(offset)
        }

        if (this.loggerType == LoggerType.GOLD_BAROLOGGER || this.loggerType == LoggerType.GOLD_LT ||
            this.loggerType == LoggerType.GOLD_JR || this.loggerType == LoggerType.GOLD_LTC_JR) {
            // Altitude
            val alt = LLChannelParam()
            alt.paramType = LLParamType.ALTITUDE
            var altStr = LLParamType.ALTITUDE.name.lowercase()
            if (altStr.isNotEmpty()) altStr = altStr.replaceFirstChar { it.titlecase() }
            alt.desc = altStr
            alt.unit = LoggerUnits.METER
            alt.value = 0.0
            ch.paramList.add(alt)
        }

        if (this.loggerType == LoggerType.GOLD_LT || this.loggerType == LoggerType.GOLD_JR ||
            this.loggerType == LoggerType.GOLD_LTC_JR) {
            // Density
            val den = LLChannelParam()
            den.paramType = LLParamType.DENSITY
            var denStr = LLParamType.DENSITY.name.lowercase()
            if (denStr.isNotEmpty()) denStr = denStr.replaceFirstChar { it.titlecase() }
            den.desc = denStr
            den.unit = LoggerUnits.KGPL
            den.value = 1.0
            ch.paramList.add(den)
        }

        if (this.loggerType.isRainlogger()) {
            // Rain Cal Constant
            val rainCalConstant = LLChannelParam()
            rainCalConstant.paramType = LLParamType.RAIN_CAL_CONSTANT
            rainCalConstant.desc = "Rain Cal Constant"
            rainCalConstant.unit = LoggerUnits.MMPERTIP
            rainCalConstant.value = 1.0
            ch.paramList.add(rainCalConstant)
        }

        // A new list is assigned rather than clearing the old one. The channel built above becomes
        // index 0.
        this.channelList = ArrayList()
        this.channelList.add(ch)

        // Temperature Channel
        if (!this.loggerType.isRainlogger()) {
            val ch2 = LLChannel()
            ch2.description = SelsarexApp.getContext().getString(R.string.temperature)
            // Each default channel takes the first entry of its decimal-place list. For example, a
            // level channel on EDGE_LT with model "M10" gets 4.
            ch2.decimalPrecision = getChannelDecimalPlaceListFor(
                this.loggerType,
                this.modelNumber,
                LoggerChannelType.TEMPERATURE
            )[0]
            ch2.unit = LoggerUnits.DEGC
            ch2.channelType =  LoggerChannelType.TEMPERATURE
            this.channelList.add(ch2)
        }

        // Conductivity Channel
        if (this.loggerType.isLTC()) {
            val ch3 = LLChannel()
            ch3.description = SelsarexApp.getContext().getString(R.string.conductivity)
            ch3.decimalPrecision = getChannelDecimalPlaceListFor(
                this.loggerType,
                this.modelNumber,
                LoggerChannelType.CONDUCTIVITY
            )[0]
            ch3.unit = LoggerUnits.MSPCM
            ch3.channelType =  LoggerChannelType.CONDUCTIVITY
            this.channelList.add(ch3)
        }

        // The data lists are cleared in place, so every holder of these list objects sees them
        // empty.
        this.dataTimeStamp.clear()
        this.ch1Data.clear()
        this.ch2Data.clear()
        this.ch3Data.clear()
    }

    /**
     * Returns -1 whenever isValidChannel rejects the type. For example, RAINFALL on a 3-channel
     * logger gives -1, and CONDUCTIVITY on a 2-channel logger also gives -1.
     */
    fun getLLChannelIndexForChannel(channel: LoggerChannelType) : Int {
        if (isValidChannel(channel)) {
            return when (channel) {
                LoggerChannelType.RAINFALL, LoggerChannelType.LEVEL -> {
                    0
                }
                LoggerChannelType.TEMPERATURE -> {
                    1
                }
                LoggerChannelType.CONDUCTIVITY -> {
                    2
                }
                else -> {
                    -1
                }
            }
        }
        return -1
    }

    private fun getLLChannelForChannel(channel: LoggerChannelType): LLChannel? {
        if (isValidChannel(channel)) {
            return when (channel) {
                LoggerChannelType.RAINFALL, LoggerChannelType.LEVEL -> {
                    getChannel(0)
                }
                LoggerChannelType.TEMPERATURE -> {
                    getChannel(1)
                }
                LoggerChannelType.CONDUCTIVITY -> {
                    getChannel(2)
                }
                else -> {
                    null
                }
            }
        }
        return null
    }

    /**
     * Validity depends only on how many channels exist. Three allow level, temperature and
     * conductivity. Two allow level and temperature. One allows rainfall only. Zero or more than
     * three allow nothing. TIME is never valid.
     */
    private fun isValidChannel(channel: LoggerChannelType): Boolean {
        if (channel === LoggerChannelType.TIME) return false
        return when (channelList.size) {
            3 -> {
                channel === LoggerChannelType.CONDUCTIVITY || channel === LoggerChannelType.LEVEL ||
                        channel === LoggerChannelType.TEMPERATURE
            }
            2 -> {
                channel === LoggerChannelType.LEVEL || channel === LoggerChannelType.TEMPERATURE
            }
            1 -> {
                channel === LoggerChannelType.RAINFALL
            }
            else -> {
                false
            }
        }
    }

    private fun getChannelUnitFor(channel: LoggerChannelType): LoggerUnits {
        val ch: LLChannel = getLLChannelForChannel(channel) ?: return LoggerUnits.INVALID
        return ch.unit
    }

    private fun getChannelDecimalPlaceListFor(channel: LoggerChannelType): IntArray {
        return getChannelDecimalPlaceListFor(loggerType, modelNumber, channel)
    }

    /**
     * Finds where the channel's current unit sits in the type's unit list, and gives the decimal
     * precision at that same position. It only does this when precision is still 0 and the list is
     * long enough. For example, with [4, 2, 4, 4, 4, 4] and the unit at position 1, precision
     * becomes 2.
     */
    private fun setDefaultDPforChannel(channel: LoggerChannelType) {
        val units = channel.getUnits(loggerType)
        for (i in units.indices) {
            if (LoggerUnits.get(units[i].str) == getChannelUnitFor(channel)) {
                val ch = getLLChannelForChannel(channel)
                // ch!! throws if the channel type is not valid for this channel count, because
                // getLLChannelForChannel then returns null.
                if (ch!!.decimalPrecision == 0) {
                    if (i < getChannelDecimalPlaceListFor(channel).size) {
                        ch.decimalPrecision = getChannelDecimalPlaceListFor(channel)[i]
                    }
                }
            }
        }
    }

    /**
     * Maps each index to a channel type through LoggerChannelType.fromChannelIndex for this
     * loggerType.
     */
    fun setDefaultDPforAllChannel() {
        for (i in 0 until channelList.size) {
            setDefaultDPforChannel(getChannelTypeFor(i))
        }
    }

    private fun getChannelTypeFor(chID: Int) =
        LoggerChannelType.fromChannelIndex(
            chID,
            loggerType
        )



    fun getNumFile(): Int {
        return fileList.size
    }



    /**
     * Matches file entries by Date identity (===), not by equal time. Only entries that hold the
     * same Date object as the appended logger get its new numLog.
     */
    private fun updateFileListFromAppend(appendLogger: DataLogger?) {
        if (appendLogger == null) return
        fileList.forEach {
            if (it.importDate === appendLogger.importDate) {
                it.numLog = appendLogger.numLog
            }
        }
    }

    /* Public Methods */
    /* Callback */
    fun registerLoggerCallBack(callback: LoggerOperationCallback?) {
        // Null is ignored, and duplicates are not checked, so registering twice means the listener
        // is notified twice.
        if (callback != null) {
            callbackList.add(callback)
        }
    }

    fun unRegisterLoggerCallBack(callback: LoggerOperationCallback?) {
        // ArrayList.remove removes only the first matching entry.
        if (callback != null) callbackList.remove(callback)
    }


    /**
     * Replaces the hardware object and registers this instance as its callback target. It does not
     * connect, it only resets isConnected.
     */
    fun initHardwareInterface() {
        connectLogger = hwLTEdgelogger(loggerType)
        connectLogger.registerLoggerCallback(this)
        isConnected = false
    }

    /**
     * Real-time data is saved before the app's current logger is disconnected. The connect chain
     * is then: type detected, status, settings, time, and finally loggerConnect in
     * LoggerTimeReady.
     */
    fun connectLogger() {
        // Save RealTime Data
        saveRealTimeData()
        SelsarexApp.disconnectLogger()
        SelsarexApp.dlOldLogs = false
        operationType = LoggerOperationType.CONNECT_LOGGER
        connectLogger.hwLoggerType()
    }

    /**
     * Listeners are told before the hardware disconnect is requested.
     */
    fun disconnectLogger() {
        callbackList.indices.forEach { callbackList[it].loggerDisconnect() }
        connectLogger.hwDisconnectLogger()
    }

    /**
     * The chain is: type detected, settings read into the target, active data header, progress,
     * then LoggerDL_Completed. The target takes this loggerType so the header step picks the right
     * converter.
     */
    fun downloadAllDataFromLogger(logger: DataLogger) {
        operationType = LoggerOperationType.DOWNLOAD_ALL
        downloadPCT = 0
        appendStartLog = 0
        downloadLogger = logger
        logger.loggerType = loggerType
        connectLogger.hwLoggerType()
    }

    /**
     * Same as downloadAllDataFromLogger, but loggerSettingsReady asks for the previous-log header
     * instead of the active one.
     */
    fun downloadPreviousDataFromLogger(logger: DataLogger) {
        operationType = LoggerOperationType.DOWNLOAD_PREVIOUS_LOG
        downloadPCT = 0
        appendStartLog = 0
        downloadLogger = logger
        logger.loggerType = loggerType
        connectLogger.hwLoggerType()
    }

    /**
     * logID becomes the converter's first record, and lastTS is passed to the converter in
     * loggerDataHdrReady.
     */
    fun appendDataFromLogger(logger: DataLogger, logID: Int, lastTS: Date?) {
        Log.d("File Download info", String.format("Append start index %d", logID))
        operationType = LoggerOperationType.DOWNLOAD_APPEND
        downloadPCT = 0
        appendStartLog = logID
        appendLogTimeStamp = lastTS
        downloadLogger = logger
        logger.loggerType = loggerType
        connectLogger.hwLoggerType()
    }

    /**
     * Resets downloadPCT and operationType right away. Later download callbacks no longer match a
     * download state and do nothing.
     */
    fun cancelDownload() {
        connectLogger.cancelDownload()
        downloadPCT = -1
        operationType = LoggerOperationType.LOGGER_IDLE
    }

    /**
     * The result of copyValues is not checked. The chain continues with settings read into a fresh
     * DataLogger, then the serial check, then hwLoggerApplySettings.
     */
    fun applyDefaultSettingsFromLogger(logger: DataLogger) {
        operationType = LoggerOperationType.APPLY_DEFAULT_SETTINGS
        copyValues(logger)
        connectLogger.hwLoggerType()
    }

    fun getLoggerDiagnostic() {
        operationType = LoggerOperationType.GET_LOGGER_DIAGNOSTIC
        connectLogger.hwLoggerReadDiagnosticMemory()
    }

    fun getLoggerReading(withRaw: Boolean) {
        operationType = LoggerOperationType.REAL_TIME_READINGS
        connectLogger.hwLoggerGetRealTimeReadings(withRaw)
    }

    /**
     * A start date in the past is replaced by now. For example, a date one hour ago becomes the
     * current time.
     */
    fun startLogger(date: Date) {
        operationType = LoggerOperationType.START_LOGGER
        startDate = if (date.before(Date())) Date() else date
        connectLogger.hwLoggerType()
    }

    fun stopLogger(date: Date) {
        operationType = LoggerOperationType.STOP_LOGGER
        stopDate = if (date.before(Date())) Date() else date
        connectLogger.hwLoggerType()
    }

    /**
     * open so a subclass can override it. The stream starts only after settings have been applied,
     * in LoggerApplySettings_Completed or LoggerWriteTime_Completed.
     */
    open fun startRealTimeReading(sampleRate: LLRate) {
        operationType = LoggerOperationType.REAL_TIME_READINGS
        startDate = UTCTimeZoneDate.UTCTimeZoneNow()
        realTimeSampleRate = sampleRate
        connectLogger.hwLoggerType()
    }

    /**
     * Sends (0, 0) without changing operationType, as LoggerDeviceDisconnected and ErrorOnCommand
     * do.
     */
    fun stopRealTimeReading() {
        connectLogger.hwLoggerRealTimeReadings(0, 0)
    }

    /**
     * LoggerWriteTime_Completed finishes a sync with loggerTimeSynchronized.
     */
    fun synLoggerTime() {
        operationType = LoggerOperationType.SYNC_TIME
        loggerTime = Date()
        connectLogger.hwLoggerSetTime(loggerTime)
    }

    /**
     * Goes through TextCommand directly, leaving connectLogger and operationType unchanged.
     */
    fun sendTextCmd(strData: String): String {
        val textCmd = TextCommand(strData)
        return textCmd.sendTo()
    }

    fun startSelfTest() {
        operationType = LoggerOperationType.START_SELF_TEST
        connectLogger.hwLoggerStartSelfTest()
    }

    fun restoreFactoryCalibration() {
        operationType = LoggerOperationType.RESTORE_FACTORY_CALIBRATION
        connectLogger.hwLoggerRestoreFactoryCalibration()
    }

    fun calibrateSetPoint(
        isfirstCalibrationPoint: Boolean,
        temperatureCorrectedCalStd: Int,
        hexReading: ByteArray?
    ) {
        operationType = LoggerOperationType.CALIBRATE_SETPOINT
        connectLogger.hwLoggerCalibrateAtSetPoint(
            isfirstCalibrationPoint,
            temperatureCorrectedCalStd,
            hexReading
        )
    }

    /**
     * Uses the same CALIBRATE_SETPOINT state as calibrateSetPoint. LoggerCalibrationCompleted
     * resets it.
     */
    fun programCalibrationCofficients(coefficients: FloatArray?) {
        operationType = LoggerOperationType.CALIBRATE_SETPOINT
        connectLogger.hwLoggerProgramCoefficient(coefficients)
    }

    fun readCalibrationHistory() {
        operationType = LoggerOperationType.READ_CALIBRATION_HISTORY
        connectLogger.hwLoggerReadCalibrationHistory()
    }

    /* LoggerUpdateCallBack Override Method */
    override fun loggerTypeDetected(lType: LoggerType) {
        // An old-log download request overrides whatever operation is pending and takes its target
        // from SelsarexApp; like any download of all data, it starts at the log's first record.
        if (SelsarexApp.dlOldLogs) {
            operationType = LoggerOperationType.DOWNLOAD_ALL
            appendStartLog = 0
            downloadLogger = SelsarexApp.getDownloadLogger()
        }
        // For any operation other than a plain connect, a type mismatch turns the request into a
        // full connect. A barologger and an LT type count as matching in either direction.
        if (operationType != LoggerOperationType.CONNECT_LOGGER) {
            if (loggerType != lType && !(loggerType.isBarologger() && lType.isLT()) && !(loggerType.isLT() && lType.isBarologger())) {
                operationType = LoggerOperationType.CONNECT_LOGGER
            } else {
                // Downloads keep their target logger. Every other operation gets a fresh
                // DataLogger(lType), which the settings read fills so loggerSettingsReady can
                // compare its serial number.
                if (operationType == LoggerOperationType.DOWNLOAD_ALL ||
                    operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG ||
                    operationType == LoggerOperationType.DOWNLOAD_APPEND
                ) {

                } else {
                    downloadLogger = DataLogger(lType)
                }
                // Returns before connectLogger is replaced, so the existing hardware object
                // handles the rest of the operation.
                connectLogger.hwLoggerSettings(downloadLogger)
                return
            }
        }
        // A type that is neither Edge, L5 nor Gold keeps the current hardware object, which is
        // registered again.
        if (lType.isEdge() || lType.isL5()) {
            connectLogger = hwLTEdgelogger(lType)
        } else if (lType.isGold()) {
            connectLogger = hwLTGoldLogger(lType)
        }
        connectLogger.registerLoggerCallback(this)
        connectLogger.hwLoggerStatus()
        isConnected = true
        loggerType = lType
    }

    /**
     * Routes to the next step. A connect reads the time. Other operations need downloadLogger and
     * first check that the device answering has the same serial number.
     */
    override fun loggerSettingsReady() {
        if (operationType == LoggerOperationType.CONNECT_LOGGER
            || operationType == LoggerOperationType.RECONNECT_LOGGER
        ) {
            connectLogger.hwLoggerGetTime()
        } else if (downloadLogger != null) {
            // A different serial number means another device is answering. The operation becomes
            // RECONNECT_LOGGER, and the following status runs the connect chain for this device.
            if (downloadLogger!!.sn != sn) {
                operationType = LoggerOperationType.RECONNECT_LOGGER
                connectLogger.hwLoggerStatus()
            } else if ((operationType == LoggerOperationType.APPLY_DEFAULT_SETTINGS
                        || operationType == LoggerOperationType.START_LOGGER)
            ) {
                downloadLogger = null
                connectLogger.hwLoggerApplySettings(this)
            } else if (operationType == LoggerOperationType.REAL_TIME_READINGS) {
                // If any channel unit in the device settings differs from this logger's, the
                // real-time data collected so far is saved first. A channel missing on the other
                // side compares against NullChannel.
                for (ch in 0 until channelList.size) {
                    if (getChannel(ch).unit != downloadLogger!!.getChannel(ch).unit) {
                        saveRealTimeData()
                        break
                    }
                }
                downloadLogger = null
                if (loggingStatus == LoggingStatus.STOPPED) {
                    connectLogger.hwLoggerApplySettings(this)
                } else {
                    // The argument rawTime * 10 is the same one sent in
                    // LoggerApplySettings_Completed and LoggerWriteTime_Completed.
                    connectLogger.hwLoggerRealTimeReadings(1, realTimeSampleRate.rawTime * 10)
                }
            } else if (operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG) {
                connectLogger.hwLoggerPreviousDataHeader(downloadLogger)
            } else if (operationType == LoggerOperationType.DOWNLOAD_ALL ||
                operationType == LoggerOperationType.DOWNLOAD_APPEND
            ) {
                connectLogger.hwLoggerActiveDataHeader(downloadLogger)
            } else if (operationType == LoggerOperationType.STOP_LOGGER) {
                downloadLogger = null
                connectLogger.hwLoggerStop(stopDate)
            }
        }
    }

    /**
     * Picks a converter by loggerType, sets the address range and record range, and copies
     * connection and location fields into the target. It then either finishes right away with
     * nothing to read, or starts the pipe and the transfer.
     */
    override fun loggerDataHdrReady(ah: Int) {
        if (operationType == LoggerOperationType.DOWNLOAD_ALL ||
            operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG ||
            operationType == LoggerOperationType.DOWNLOAD_APPEND
        ) {
            if (downloadLogger == null) return
            val d = downloadLogger!!
            // Edge and L5 rain loggers share RLEdgeDataConverter, and the Gold rain logger has its
            // own converter. Other Gold types use LTGoldDataConverter, and every remaining type
            // uses LTEdgeDataConverter.
            if (this.loggerType == LoggerType.EDGE_RAINLOGGER || this.loggerType == LoggerType.RAINLOGGER_5 ) {
                convertor = RLEdgeDataConverter(d)
            } else if (this.loggerType == LoggerType.GOLD_RAINLOGGER) {
                convertor = RainloggerDataConverter(d)
            } else if (this.loggerType.isGold()) {
                convertor = LTGoldDataConverter(d)
            } else {
                convertor = LTEdgeDataConverter(d)
            }
            // Previous logs use the previous-start and start addresses from m_par. Old-log
            // downloads use hwLogAddress shifted by 0x400000. Everything else uses the start and
            // end addresses from m_par.
            if (operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG) {
                convertor!!.setLogAddresses(
                    connectLogger.m_par.pvs_Log_St_Addr,
                    connectLogger.m_par.pst_Log_St_Addr
                )
            } else if (SelsarexApp.dlOldLogs) {
                val addrs = connectLogger.hwLogAddress()
                convertor!!.setLogAddresses(addrs[0] + 0x400000, addrs[1] + 0x400000)
            } else {
                convertor!!.setLogAddresses(
                    connectLogger.m_par.pst_Log_St_Addr,
                    connectLogger.m_par.pst_Log_ED_Addr
                )
            }
            if (d.sampleMode === SampleModeType.LINEAR_COMPRESSED) {
                convertor!!.setupCompressionTable(connectLogger.CompBlocksLen)
            }
            // The record range comes from the app's download logger. For example, appendStartLog
            // 100 with numLog 150 covers records 100 to 149.
            convertor!!.SetupDLParam(appendStartLog, SelsarexApp.getDownloadLogger().numLog - 1)
            if (operationType == LoggerOperationType.DOWNLOAD_APPEND) {
                convertor!!.setLastEventTS(appendLogTimeStamp)
            }
            d.isConnected = isConnected
            d.loggingStatus = loggingStatus
            d.latitude = latitude
            d.longitude = longitude
            // A stop date earlier than the start date is replaced by the current time.
            if (d.stopDate.before(d.startDate)) d.stopDate = Date()
            // numLog is taken from SelsarexApp.getDownloadLogger(), not from the target d.
            numLog = SelsarexApp.getDownloadLogger().numLog
            // No records, or start and end addresses both 0, ends the download at once. Listeners
            // get loggerDownloadComplete without any data being saved.
            if (numLog == 0 ||
                (convertor!!.getDL_St_Addr() == convertor!!.getDL_End_Addr() &&
                        convertor!!.getDL_St_Addr() == 0)
            ) {
                downloadPCT = -1
                downloadLogger = null
                SelsarexApp.clearDownloadLogger()
                operationType = LoggerOperationType.LOGGER_IDLE
                callbackList.indices.forEach { callbackList[it].loggerDownloadComplete() }
                return
            }

            // Appends keep the existing importDate. The file-list match in
            // updateFileListFromAppend and LoggerDL_Completed depends on that same Date object.
            if (operationType == LoggerOperationType.DOWNLOAD_ALL ||
                operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG
            ) {
                d.importDate = UTCTimeZoneDate.UTCTimeZoneNow() // Get Import time
            }
            // The converter thread is started before hwDownloadData writes into the pipe, because
            // a piped writer blocks once the pipe's buffer is full until a reader drains it. It
            // counts as running from here, so LoggerDL_Completed waits for it however late it runs.
            loggerDataBuffer = PipedOutputStream()
            convertor!!.setLoggerDataStream((loggerDataBuffer)!!)
            convertor!!.setRunning(true)
            Thread(convertor!!, "DownloadData").start()

            // The end address is passed minus one. appendStartLog is passed again as the first
            // record.
            connectLogger.hwDownloadData(
                convertor!!.getDL_St_Addr(),
                convertor!!.getDL_End_Addr() - 1,
                appendStartLog,
                (loggerDataBuffer)!!,
                0
            )
            // Runs after hwDownloadData returns, on the calling thread.
            convertor!!.GenTSTable()
        }
    }

    /**
     * Sleeps 2 s on the calling thread, then asks for status, which continues in
     * LoggerStatusReady.
     */
    override fun loggerStarted() {
        // Wait until logging status to be updated from logger
        try {
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        connectLogger.hwLoggerStatus()
    }

    /**
     * For START_LOGGER, switching to STOP_LOGGER makes the next status take the stop branch. That
     * branch reads numLog and dates back and notifies loggerStopped.
     */
    override fun LoggerStopped() {
        if (operationType == LoggerOperationType.APPLY_DEFAULT_SETTINGS) {
            operationType = LoggerOperationType.LOGGER_IDLE
            callbackList.indices.forEach { callbackList[it].loggerApplySettingsComplete() }
        } else if (operationType == LoggerOperationType.START_LOGGER) {
            operationType = LoggerOperationType.STOP_LOGGER
        }
        // Wait until logging status to be updated from logger
        try {
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        connectLogger.hwLoggerStatus()
    }

    /**
     * Progress outside a download state is dropped.
     */
    override fun LoggerDL_Data_Progress(pct: Int) {
        if ((operationType == LoggerOperationType.DOWNLOAD_ALL ||
                    operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG ||
                    operationType == LoggerOperationType.DOWNLOAD_APPEND)
        ) {
            downloadPCT = pct
            callbackList.indices.forEach { callbackList[it].loggerDownloadProgress(downloadPCT) }
        }
    }

    /**
     * Waits for the converter, closes the pipe, saves the result if conversion succeeded, and then
     * always resets the download state and notifies loggerDownloadComplete.
     */
    override fun LoggerDL_Completed(logId: Int) {
        SelsarexApp.dlOldLogs = false
        if (operationType == LoggerOperationType.DOWNLOAD_ALL ||
            operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG ||
            operationType == LoggerOperationType.DOWNLOAD_APPEND
        ) {
            // Wait for data conversion to complete
            var exceeded = 0
            // Polls every 1 ms and gives up after 10000 polls, at least about 10 s, so a slow
            // converter may still be running when the status is read.
            while (convertor!!.isRunning()) {
                try {
                    Thread.sleep(1)
                    exceeded++
                    if (exceeded > 10000) break
                } catch (e: Exception) {
                    Log.d(e.message, "Stream read/write error")
                    break
                }
            }

            // Get data file generation status
            val status = convertor!!.isStatus()

            // Close PipeStream
            if (loggerDataBuffer != null) {
                try {
                    (loggerDataBuffer)!!.close()
                } catch (e: Exception) {
                    Log.d(e.message, "Stream close error")
                    return
                }
            }
            // A false status skips saving, but listeners are still told the download completed.
            if (status) {
                var fileName: String
                // Full and previous-log downloads create a new DB entry and XLE file, and the
                // target is added to the app's download list.
                if (operationType == LoggerOperationType.DOWNLOAD_ALL ||
                    operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG
                ) {
                    val file = SelsarexApp.getDB().saveNewDataLogger(downloadLogger!!)
                    fileName = SelsarexApp.getDB().saveLoggerFileToXle(file)
                    downloadLogger!!.outputFileName = fileName
                    SelsarexApp.getLoggers().addDownloadLogger(downloadLogger!!)
                } else {
                    // Appends store only the new records. For example, numLog 150 with
                    // appendStartLog 100 stores 50.
                    SelsarexApp.getDB().appendDataLogger(
                        downloadLogger!!,
                        0,
                        downloadLogger!!.numLog - appendStartLog
                    )
                    val file = SelsarexApp.getDB().getLoggerFile(downloadLogger)
                    fileName = SelsarexApp.getDB().saveLoggerFileToXle(file!!)
                    downloadLogger!!.outputFileName = fileName
                    SelsarexApp.getLoggers().connectedLogger!!.updateFileListFromAppend(downloadLogger)
                    // If the connected logger is the selected one and its active file is the
                    // appended one, that file and its data are reloaded.
                    if (SelsarexApp.getLoggers().connectedLogger == SelsarexApp.getSelectedLogger()) {
                        val f = SelsarexApp.getSelectedLogger().fileList[SelsarexApp.getSelectedLogger().activeFileIndex]
                        if (f.importDate === downloadLogger!!.importDate) {
                            SelsarexApp.getDB().loadFileIntoDataLogger(f, SelsarexApp.getSelectedLogger())
                            SelsarexApp.getDB().loadDataIntoDataLogger(SelsarexApp.getSelectedLogger())
                        }
                    }
                }
            }
            downloadPCT = -1
            downloadLogger = null
            SelsarexApp.clearDownloadLogger()
            operationType = LoggerOperationType.LOGGER_IDLE
            callbackList.indices.forEach { callbackList[it].loggerDownloadComplete() }
        }
    }

    /**
     * Saves the active settings, then either sets the device time (the preference defaults to
     * true) or goes straight to the next step. The next step is starting the logger or the
     * real-time stream.
     */
    override fun LoggerApplySettings_Completed() {
        if (operationType == LoggerOperationType.START_LOGGER ||
            operationType == LoggerOperationType.APPLY_DEFAULT_SETTINGS ||
            operationType == LoggerOperationType.REAL_TIME_READINGS
        ) {
            // Save Active Settings
            SelsarexApp.getDB().saveLoggerActiveSettings(this)
            val prefs =
                PreferenceManager.getDefaultSharedPreferences(SelsarexApp.getContext())
            val syncTime =
                prefs.getBoolean("pref_automatic_sync_time", true)
            if (syncTime) {
                loggerTime = Date()
                connectLogger.hwLoggerSetTime(loggerTime)
            } else if (operationType == LoggerOperationType.START_LOGGER ||
                operationType == LoggerOperationType.APPLY_DEFAULT_SETTINGS
            ) {
                connectLogger.hwLoggerStart(startDate)
            } else if (operationType == LoggerOperationType.REAL_TIME_READINGS) {
                connectLogger.hwLoggerRealTimeReadings(1, realTimeSampleRate.rawTime * 10)
            }
        }
    }

    /**
     * Runs after the clock is written. Start and apply-default operations start logging at
     * startDate, real-time starts the stream, and a plain sync ends here.
     */
    override fun LoggerWriteTime_Completed() {
        when (operationType) {
            LoggerOperationType.START_LOGGER,
            LoggerOperationType.APPLY_DEFAULT_SETTINGS -> {
                connectLogger.hwLoggerStart(startDate)
            }
            LoggerOperationType.REAL_TIME_READINGS -> {
                connectLogger.hwLoggerRealTimeReadings(1, realTimeSampleRate.rawTime * 10)
            }
            LoggerOperationType.SYNC_TIME -> {
                operationType = LoggerOperationType.LOGGER_IDLE
                callbackList.indices.forEach { callbackList[it].loggerTimeSynchronized() }
            }
            else -> {

            }
        }
    }

    /**
     * Stores m_par from every status reply, which later reads of addresses and record counts
     * depend on.
     */
    override fun LoggerStatusReady(
        loggingStatus: LoggingStatus,
        logStartAddr: Int,
        logStopAddr: Int,
        mParameter: M_cmd_param
    ) {
        connectLogger.m_par = mParameter
        // Offset in seconds for the default time zone at this moment. For example, UTC+2 gives
        // 7200.
        val utcOffset = TimeZone.getDefault().getOffset(Date().time) / 1000L
        this.loggingStatus = loggingStatus
        when (operationType) {
            LoggerOperationType.START_LOGGER -> {
                Log.d("Logger Reply", "Logger Started")
                // If a stop date later than the start date is set, a stop is scheduled first.
                // LoggerStopped then turns the operation into STOP_LOGGER. Otherwise the start is
                // confirmed from m_par.
                if (stopDate.after(startDate)) {
                    connectLogger.hwLoggerStop(stopDate)
                } else {
                    this.numLog = connectLogger.m_par.pst_Log_line
                    this.startDate =
                        Convert.localDateFromUTC(connectLogger.m_par.st_time - utcOffset)
                    this.stopDate =
                        Convert.localDateFromUTC(connectLogger.m_par.sp_time - utcOffset)
                    this.operationType = LoggerOperationType.LOGGER_IDLE
                    callbackList.indices.forEach { callbackList[it].loggerStarted() }
                }
            }
            LoggerOperationType.CONNECT_LOGGER, LoggerOperationType.RECONNECT_LOGGER -> {
                connectLogger.hwLoggerSettings(this)
            }
            LoggerOperationType.STOP_LOGGER -> {
                this.numLog = connectLogger.m_par.pst_Log_line
                this.startDate =
                    Convert.localDateFromUTC(connectLogger.m_par.st_time - utcOffset)
                this.stopDate =
                    Convert.localDateFromUTC(connectLogger.m_par.sp_time - utcOffset)
                operationType = LoggerOperationType.LOGGER_IDLE
                callbackList.indices.forEach { callbackList[it].loggerStopped() }
            }
            LoggerOperationType.APPLY_DEFAULT_SETTINGS -> {
                // A stop is scheduled only if it is after both the start date and now. Otherwise
                // applying finishes here.
                if (stopDate.after(startDate) &&
                    stopDate.after(Calendar.getInstance().time)
                ) {
                    connectLogger.hwLoggerStop(stopDate)
                } else {
                    operationType = LoggerOperationType.LOGGER_IDLE
                    callbackList.indices.forEach { callbackList[it].loggerApplySettingsComplete() }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Listeners are notified before the state returns to idle.
     */
    override fun LoggerCalibrationCompleted(error: CalibrationErrorType) {
        callbackList.indices.forEach { callbackList[it].loggerCalibrationComplete(error) }
        operationType = LoggerOperationType.LOGGER_IDLE
    }

    override fun LoggerSelfTestCompleted(testResults: ByteArray) {
        if (testResults.size >= 2) {
            // Two result bytes form an unsigned 16-bit failure mask
            val errCode =
                ((testResults[0].toInt() and 0xFF) shl 8) + (testResults[1].toInt() and 0xFF)
            val tests = loggerType.selfTest()
            selfTestResult = BooleanArray(tests.size)
            // A test passes when its bit is clear. For example, bytes 0x01 and 0x02 give 258, so a
            // test with testBit 2 fails and one with testBit 1 passes. With fewer than two bytes
            // the old results stay, but listeners are still notified.
            tests.indices.forEach { selfTestResult[it] = (tests[it].testBit and errCode) == 0 }
        }
        callbackList.indices.forEach { callbackList[it].loggerSelfTestComplete() }
        operationType = LoggerOperationType.LOGGER_IDLE
    }

    /**
     * Only a DataSample is forwarded and resets the state to idle. Any other object is ignored.
     */
    override fun LoggerRTReadingReady(retobj: Any) {
        if (retobj is SelsarexProtocol.DataSample) {
            callbackList.indices.forEach {
                callbackList[it].loggerRealTimeReadingUpdated(
                    retobj
                )
            }
            operationType = LoggerOperationType.LOGGER_IDLE
        }
    }

    /**
     * If the app's connected logger has another serial number, this instance's download is
     * cancelled when it is in progress, and that other logger is disconnected.
     */
    override fun LoggerTimeReady(lTime: Date) {
        if (operationType == LoggerOperationType.CONNECT_LOGGER || operationType == LoggerOperationType.RECONNECT_LOGGER) {
            loggerTime = lTime
            Log.d("Logger Connected", String.format("Logger SN %d", sn))
            if (SelsarexApp.getLoggers().connectedLogger != null) {
                // downloadPCT and cancelDownload here belong to this instance, not to the
                // connected logger.
                if ((SelsarexApp.getLoggers().connectedLogger!!.sn != sn
                            && downloadPCT >= 0)
                ) {
                    cancelDownload()
                }
                if ((SelsarexApp.getLoggers().connectedLogger!!.sn != sn)) {
                    SelsarexApp.disconnectLogger()
                }
            }
            // The main screen iterates the logger list, which addConnectedLogger adds to and sorts.
            SelsarexApp.mainActivity.runOnUiThread {
                SelsarexApp.getLoggers().addConnectedLogger(this)
                SelsarexApp.getDB().saveLoggerActiveSettings(this)
                // Connected
                operationType = LoggerOperationType.LOGGER_IDLE
                callbackList.indices.forEach { callbackList[it].loggerConnect() }
            }
        }
    }

    /**
     * The cast throws ClassCastException if the object is not a DataSample, and that only happens
     * once at least one listener is registered.
     */
    override fun LoggerSampleReady(retobj: Any) {
        callbackList.indices.forEach {
            callbackList[it].loggerRealTimeReadingUpdated(
                retobj as SelsarexProtocol.DataSample
            )
        }
    }

    /**
     * The state is read for each listener, and it is reset to idle even when there are no
     * listeners.
     */
    override fun LoggerReadReady(retobj: Any) {
        callbackList.indices.forEach {
            if (operationType == LoggerOperationType.READ_CALIBRATION_HISTORY) {
                callbackList[it].loggerReadCalibrationHistory()
            } else {
                callbackList[it].loggerReadDiagnostic()
            }
        }
        operationType = LoggerOperationType.LOGGER_IDLE
    }

    override fun LoggerWriteReady(retobj: Any) {
    }

    /**
     * Clears the progress value, stops a real-time stream, marks a failed connect as disconnected,
     * and closes the download pipe. Listeners then get loggerCommunicationError.
     */
    override fun ErrorOnCommand(command: Char, err: Any?) {
        downloadPCT = -1
        if (operationType == LoggerOperationType.REAL_TIME_READINGS) stopRealTimeReading()
        if (operationType == LoggerOperationType.CONNECT_LOGGER) isConnected =
            false
        if (operationType == LoggerOperationType.DOWNLOAD_ALL
            || operationType == LoggerOperationType.DOWNLOAD_PREVIOUS_LOG
            || operationType == LoggerOperationType.DOWNLOAD_APPEND
        ) {
            // Close PipeStream
            if (loggerDataBuffer != null) {
                try {
                    (loggerDataBuffer)!!.close()
                } catch (e: Exception) {
                    Log.d("ReadBinaryData", "Stream close error")
                    return
                }
            }
        }
        callbackList.indices.forEach { callbackList[it].loggerCommunicationError() }
    }

    override fun LoggerDeviceConnected() {
    }

    /**
     * Stops a running real-time stream, marks the logger disconnected, tells listeners, and then
     * saves any real-time data that was collected.
     */
    override fun LoggerDeviceDisconnected() {
        val bSaveData = connectLogger.isRTRunning()
        if (bSaveData) connectLogger.hwLoggerRealTimeReadings(
            0,
            0
        )
        isConnected = false
        SelsarexApp.disconnectLogger()
        callbackList.indices.forEach { callbackList[it].loggerDisconnect() }
        saveRealTimeData()
    }

    /**
     * Acts on the app's connected logger, which need not be this instance. It runs only when
     * samples exist. The first and last timestamps become the start and stop dates, and the data
     * is saved as a new file before the lists are emptied.
     */
    private fun saveRealTimeData() {
        // Preserve Real Time Mode Data
        val rtDL: DataLogger = SelsarexApp.getConnectedLogger()
        if (rtDL.dataTimeStamp.size > 0) {
            rtDL.startDate = rtDL.dataTimeStamp[0]
            rtDL.stopDate = rtDL.dataTimeStamp[rtDL.dataTimeStamp.size - 1]
            rtDL.importDate = UTCTimeZoneDate.UTCTimeZoneNow()

            // For Rain Logger, re-generate timestamp array
            if (rtDL.loggerType.isRainlogger()) {
                // Builds one timestamp per rain tip from the rounded channel 1 value. For example,
                // values 0, 2.4 and 1 at t0, t1 and t2 give t1, t1, t2.
                val newDTS = ArrayList<Date>()
                for (idx in 0 until rtDL.dataTimeStamp.size) {
                    val rain = rtDL.ch1Data[idx].toDouble().roundToInt()
                    if (rain == 0) {
                        continue
                    } else {
                        for (i in 0 until rain) {
                            newDTS.add(rtDL.dataTimeStamp[idx])
                        }
                    }
                }
                // After this swap, the timestamps no longer match ch1Data by index. The lists are
                // cleared after saving in any case.
                rtDL.dataTimeStamp = newDTS
            }

            // Save File

            val file = SelsarexApp.getDB().saveNewDataLogger(rtDL)
            SelsarexApp.getDB().saveLoggerFileToXle(file)
            SelsarexApp.getLoggers().addDownloadLogger(rtDL)

            // Clean up RealTime Logger
            rtDL.ch1Data.clear()
            // Cleared only after the DB save and the XLE write, so the saved file holds the full
            // data.
            rtDL.ch2Data.clear()
            rtDL.ch3Data.clear()
            rtDL.dataTimeStamp.clear()
        }
    }

    /**
     * Writes the CSV and XLE files again from the stored DB record. The XLE goes into the app's
     * external files directory under the last path segment of the stored output path. For example,
     * "/a/b/log.xle" gives "log.xle".
     */
    fun recreateXLEFile(): File {
        val file = SelsarexApp.getDB().getLoggerFile(this)!!
        val outputFilePath = file.outputFilePath!!
        val baseDir = SelsarexApp.getContext().getExternalFilesDir(null)!!
        // With no "/" in the path, lastIndexOf returns -1, so the whole path is used as the name.
        val xlePath = outputFilePath.substring(outputFilePath.lastIndexOf("/") + 1)
        val xleFile = File(baseDir, xlePath)
        val csvPath = SelsarexApp.getDB().createCsvFilePath(file).toPath()
        try {
            CsvFile.writeCsv(Files.newOutputStream(csvPath), file)
            XleFile.writeXml(Files.newOutputStream(xleFile.toPath()), file)
        } catch (e: Exception) {
            // Write errors are only printed, and the XLE File is returned either way.
            e.printStackTrace()
        }
        return xleFile
    }

    /**
     * Kept for callers that still use the getter form.
     */
    @Deprecated("Use 'loggerType' property instead", ReplaceWith("loggerType"))
    fun getlType(): LoggerType {
        return loggerType
    }

    companion object {
        /**
         * Returns candidate decimal places for a channel. setDefaultChannels takes index 0, and
         * setDefaultDPforChannel takes the index of the current unit. An unlisted channel type
         * gives an empty array.
         */
        @JvmStatic fun getChannelDecimalPlaceListFor(
            lType: LoggerType?,
            modelNumber: String?,
            channel: LoggerChannelType?
        ) = when (channel) {
            LoggerChannelType.LEVEL -> {
                when (lType) {
                    LoggerType.EDGE_BAROLOGGER, LoggerType.BAROLOGGER_5-> {
                        intArrayOf(4, 4, 4)
                    }
                    LoggerType.GOLD_LT, LoggerType.GOLD_BAROLOGGER-> {
                        // "M100" matches anywhere in the model number, so "M10" and "M10/50C" take
                        // the first list. modelNumber!! throws when it is null for these types.
                        if (!modelNumber!!.contains("M100")) {
                            intArrayOf(4, 2, 4)
                        } else {
                            intArrayOf(3, 1, 3)
                        }
                    }
                    LoggerType.EDGE_LT, LoggerType.EDGE_AQUAVENT, LoggerType.EDGE_LEVELVENT,
                    LoggerType.EDGE_LTC, LoggerType.LT_5, LoggerType.LTC_5, LoggerType.LEVELVENT_5, LoggerType.AQUAVENT_5 -> {
                        if (!modelNumber!!.contains("M100")) {
                            intArrayOf(4, 2, 4, 4, 4, 4)
                        } else {
                            intArrayOf(3, 1, 3, 3, 3, 3)
                        }
                    }
                    LoggerType.EDGE_JR, LoggerType.LT_JR_5 -> {
                        intArrayOf(3, 1, 3, 3, 3, 3)
                    }
                    else -> {
                        intArrayOf(3, 1, 3)
                    }
                }
            }
            LoggerChannelType.RAINFALL -> {
                intArrayOf(4, 3)
            }
            LoggerChannelType.TEMPERATURE -> {
                if (lType == LoggerType.GOLD_LT || lType == LoggerType.GOLD_BAROLOGGER ||
                    lType == LoggerType.GOLD_JR || lType == LoggerType.GOLD_LTC_JR) {
                    intArrayOf(3)
                } else {
                    intArrayOf(3, 3)
                }
            }
            LoggerChannelType.CONDUCTIVITY -> {
                intArrayOf(3, 1)
            }
            else -> {
                intArrayOf()
            }
        }
    }

}
