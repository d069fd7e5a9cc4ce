/*
 * Persists data loggers in a local SQLite database through a greenDAO session and rebuilds
 * DataLogger objects from the stored rows. Each DownloadLogger header row, keyed by serial number,
 * owns LoggerFile rows. A LoggerFile is either an imported data file or the logger's
 * active-setting file. Each LoggerFile in turn owns channel settings, channel parameters, schedule
 * intervals and timestamped data rows. Saving writes the file row first, so it gets an id, and
 * then its children. Deleting goes the other way: children first, then the file row. A separate
 * SavedSettings table holds ten named setting slots that are filled with defaults on first use.
 */
package com.selsarex.solinstandroidapp.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.preference.PreferenceManager
import com.selsarex.solinstandroidapp.hwlogger.Float24
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLFile
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import org.greenrobot.greendao.DaoException
import org.greenrobot.greendao.query.Query
import utility.UTCTimeZoneDate

/**
 * Stores downloaded loggers, their imported files, data rows and saved settings through one
 * greenDAO session over the "selsarex-db" database, which is opened writable on construction.
 */
open class LoggerDB(private val context: Context) : LoggerDbInterface, AutoCloseable {
    /**
     * Writable database opened in init. It is closed at most once, by close().
     */
    private var db: SQLiteDatabase? = null
    /**
     * Set in init and cleared by close(). Every method that dereferences it with !! throws once
     * the object has been closed.
     */
    private var daoSession: DaoSession? = null
    /**
     * The four query fields below are built lazily on first use and then reused. A null value is
     * used as the parameter placeholder at build time. forCurrentThread() gives each thread its
     * own copy, so setParameter on one thread does not change another thread's query.
     */
    private var queryGetActiveSettingFile: Query<LoggerFile>? = null
    private var queryGetAllLoggerFiles: Query<LoggerFile>? = null
    private var queryGetHeader: Query<DownloadLogger>? = null
    private var queryGetLoggerFileLastTimestamp: Query<LoggerFileData>? = null
    /**
     * Tracks whether close() still has to close the database. It is cleared after the first close,
     * so a second close() does not close it again.
     */
    private var isSessionOwner = true

    init {
        db = MyOpenHelper(context, DB_NAME, null).writableDatabase
        daoSession = DaoMaster(db).newSession()
    }

    /**
     * Any DAO method called after this throws a NullPointerException, because the session
     * reference is dropped.
     */
    override fun close() {
        if (isSessionOwner) {
            db?.let {
                it.close()
                isSessionOwner = false
            }
        }
        daoSession = null
    }

    /**
     * Builds one DataLogger per stored header, in the order loadAll returns them. Each logger
     * carries its file list and its most recent file's settings.
     */
    override fun getLoggerList(): List<DataLogger> {
        val serialList = daoSession!!.downloadLoggerDao.loadAll()
        val dataLoggerArray = ArrayList<DataLogger>()
        for (serial in serialList) {
            dataLoggerArray.add(getDataLoggerFromDownloadLogger(serial))
        }
        return dataLoggerArray
    }

    /**
     * Takes the header fields, then the list of data files. Settings are then loaded from the
     * newest data file, since getAllLoggerFiles sorts by import time descending. If the logger has
     * no data file, the active-setting file is used instead. A logger with neither keeps only the
     * header values.
     */
    private fun getDataLoggerFromDownloadLogger(downloadLogger: DownloadLogger): DataLogger {
        val loggerType = LoggerType[downloadLogger.loggerType!!]
        val dataLogger = DataLogger(loggerType)
        loadDownloadLoggerIntoDataLogger(downloadLogger, dataLogger)
        dataLogger.fileList = getLLFileList(downloadLogger)
        var loggerFile = getAllLoggerFiles(downloadLogger).firstOrNull()

        // no data download logger version header only
        if (loggerFile == null) {
            loggerFile = getActiveSettingFile(downloadLogger)
        }
        if (loggerFile != null) {
            dataLogger.loadFromFile(loggerFile)
        }
        return dataLogger
    }

    private fun loadDownloadLoggerIntoDataLogger(
        downloadLogger: DownloadLogger,
        dataLogger: DataLogger,
    ) {
        dataLogger.hwVersion = downloadLogger.hwVersion.toDouble()
        // A header with no stored modification time reports the current UTC time as last used.
        dataLogger.lastUsed = downloadLogger.lastLoggerModified ?: UTCTimeZoneDate.UTCTimeZoneNow()
        dataLogger.loggerType = LoggerType[downloadLogger.loggerType!!]
        dataLogger.loggingStatus = LoggingStatus[downloadLogger.status!!]
        dataLogger.setSerialNumber(downloadLogger.serialNumber!!)
    }


    /**
     * Looks the file up by the LLFile's serial number and import date. When no such file is
     * stored, the logger is left unchanged.
     */
    override fun loadFileIntoDataLogger(fileHeader: LLFile, logger: DataLogger) {
        val loggerFile = getLoggerFile(fileHeader) ?: return
        loadDownloadLoggerIntoDataLogger(loggerFile.downloadLogger!!, logger)
        logger.loadFromFile(loggerFile)
    }

    /**
     * Produces one LLFile summary per data file, newest import first. Setting files are excluded
     * both by the query and by the isSetting check.
     */
    private fun getLLFileList(logger: DownloadLogger): MutableList<LLFile> {
        val fileList = ArrayList<LLFile>()
        val loggerFiles = getAllLoggerFiles(logger)
        for (loggerFile in loggerFiles) {
            if (!loggerFile.isSetting) {
                val downloadFileHeader = LLFile()
                downloadFileHeader.startDate = loggerFile.startTime
                downloadFileHeader.importDate = loggerFile.importTime
                downloadFileHeader.location = loggerFile.location
                downloadFileHeader.numLog = loggerFile.numLog!!
                downloadFileHeader.outputFileName = loggerFile.outputFilePath
                downloadFileHeader.sn = logger.serialNumber!!
                fileList.add(downloadFileHeader)
            }
        }
        return fileList
    }

    /**
     * Skips the reload when the logger already holds data and its last timestamp equals the
     * timestamp of the highest-id stored row. For example, if both end at the same Date, nothing
     * is read.
     */
    override fun loadDataIntoDataLogger(logger: DataLogger) {
        val loggerFile = getLoggerFile(logger) ?: return
        if (logger.dataTimeStamp.size > 0 && logger.dataTimeStamp[logger.dataTimeStamp.size - 1] == this.getLastDataTimestamp(
                loggerFile
            )
        ) return

        val loggerFileDataList = getLoggerFileDataList(loggerFile)
        val timestampList = ArrayList<Date>()
        val ch1dataList = ArrayList<Float24>()
        val ch2dataList = ArrayList<Float24>()
        val ch3dataList = ArrayList<Float24>()

        // Each row always contributes a timestamp. A channel value is added only when non-null, so
        // channel lists can be shorter than the timestamp list, as with rain loggers whose rows
        // store no channel data.
        loggerFileDataList.forEach {
            timestampList.add(it.timestamp!!)
            if (it.ch1Data != null) {
                ch1dataList.add(it.ch1Data!!)
            }
            if (it.ch2Data != null) {
                ch2dataList.add(it.ch2Data!!)
            }
            if (it.ch3Data != null) {
                ch3dataList.add(it.ch3Data!!)
            }
        }
        logger.dataTimeStamp = timestampList
        // Only as many channel lists as the logger has channels are assigned. With zero channels
        // or more than three, only timestamps are replaced.
        when (logger.channelList.size) {
            3 -> {
                logger.ch3Data = ch3dataList
                logger.ch2Data = ch2dataList
                logger.ch1Data = ch1dataList
            }
            2 -> {
                logger.ch2Data = ch2dataList
                logger.ch1Data = ch1dataList
            }
            1 -> logger.ch1Data = ch1dataList
        }
    }

    private fun Int?.getInt(): Int {
        return this ?: 0
    }

    /**
     * Returns the header with this serial number, or null. unique() throws if more than one header
     * shares the number.
     */
    private fun getHeader(serialNumber: Int): DownloadLogger? {
        if (queryGetHeader == null) {
            val qb = daoSession!!.downloadLoggerDao.queryBuilder()
            qb.where(DownloadLoggerDao.Properties.SerialNumber.eq(null))
            queryGetHeader = qb.build()
        }
        // Parameter 0 replaces the null placeholder of the SerialNumber condition.
        val query = queryGetHeader!!.forCurrentThread()
        query.setParameter(0, serialNumber)
        return query.unique()
    }

    /**
     * Finds the setting file of the given header. A null header binds null to the LoggerId
     * condition.
     */
    private fun getActiveSettingFile(dlLogger: DownloadLogger?): LoggerFile? {
        if (queryGetActiveSettingFile == null) {
            val qb = daoSession!!.loggerFileDao.queryBuilder()
            qb.where(
                LoggerFileDao.Properties.LoggerId.eq(null),
                LoggerFileDao.Properties.IsSetting.eq(true)
            )
            queryGetActiveSettingFile = qb.build()
        }
        val query = queryGetActiveSettingFile!!.forCurrentThread()
        query.setParameter(0, dlLogger?.id)
        var file: LoggerFile? = null
        // unique() throws DaoException when several setting files match. The first row of the full
        // list is then used.
        try {
            file = query.unique()
        } catch (e: DaoException) {
            file = query.list()?.get(0) ?: null
        }
        return file
    }

    /**
     * Returns all non-setting files of the header, newest import time first. An empty list means
     * the logger has no downloaded data.
     */
    private fun getAllLoggerFiles(dlLogger: DownloadLogger): List<LoggerFile> {
        if (queryGetAllLoggerFiles == null) {
            val qb = daoSession!!.loggerFileDao.queryBuilder()
            qb.where(
                LoggerFileDao.Properties.LoggerId.eq(null),
                LoggerFileDao.Properties.IsSetting.notEq(true)
            )
            qb.orderDesc(LoggerFileDao.Properties.ImportTime)
            queryGetAllLoggerFiles = qb.build()
        }
        val query = queryGetAllLoggerFiles!!.forCurrentThread()
        query.setParameter(0, dlLogger.id)
        return query.list()
    }

    /**
     * Matches on serial number, exact import time and non-setting files. On duplicates the newest
     * row is used. When nothing matches, or no header has this serial number, null is returned.
     */
    override fun getLoggerFile(serialNumber: Int, importDate: Date): LoggerFile? {
        val logger = getHeader(serialNumber) ?: return null
        val qb = daoSession!!.loggerFileDao.queryBuilder()
        qb.where(
            LoggerFileDao.Properties.LoggerId.eq(logger?.id),
            LoggerFileDao.Properties.ImportTime.eq(importDate),
            LoggerFileDao.Properties.IsSetting.notEq(true)
        )
        // ImportTime is already fixed by the condition, so this ordering does not decide which
        // duplicate comes first.
        qb.orderDesc(LoggerFileDao.Properties.ImportTime) // latest first
        var loggerFile: LoggerFile?
        try {
            // On more than one match, unique() throws, and the first row of the list is taken
            // instead.
            loggerFile = qb.unique()
        } catch (e: Exception) {
            Log.d(TAG, "LoggerFile.getLoggerFile() result not unique " + serialNumber)
            loggerFile = qb.list().get(0)
        }
        return loggerFile
    }

    /**
     * The LLFile's import date must be non-null, or the !! throws.
     */
    override fun getLoggerFile(fileHeader: LLFile): LoggerFile? {
        return getLoggerFile(fileHeader.sn, fileHeader.importDate!!)
    }

    /**
     * Returns null for a null logger or a logger with no stored file.
     */
    fun getLoggerFile(logger: DataLogger?): LoggerFile? {
        var loggerFile: LoggerFile? = null
        logger?.let {
            loggerFile = getLoggerFile(logger.sn, logger.importDate)
        }
        return loggerFile
    }

    /**
     * Returns null when the logger has no stored file, or when that file has no data rows.
     */
    fun getLastDataTimestamp(logger: DataLogger?): Date? {
        val loggerFile = getLoggerFile(logger) ?: return null
        return getLastDataTimestamp(loggerFile)
    }

    /**
     * Uses the row with the highest id, not the latest timestamp. This assumes rows are inserted
     * in time order, which saveData does by walking dataTimeStamp forward.
     */
    private fun getLastDataTimestamp(loggerFile: LoggerFile): Date? {
        var date: Date? = null
        if (queryGetLoggerFileLastTimestamp == null) {
            val qb = daoSession!!.loggerFileDataDao.queryBuilder()
            qb.where(LoggerFileDataDao.Properties.LoggerFileId.eq(null))
            qb.orderDesc(LoggerFileDataDao.Properties.Id)
            qb.limit(1)
            queryGetLoggerFileLastTimestamp = qb.build()
        }
        val query = queryGetLoggerFileLastTimestamp!!.forCurrentThread()
        query.setParameter(0, loggerFile.id)
        // With limit(1), at most one row comes back. The catch branch falls back to the first row
        // of the list.
        try {
            val fileData = query.unique()
            fileData?.let {
                date = it.timestamp
            } ?: Log.d(TAG, "getLastDataTimestamp no timestamps.")
        } catch (e: Exception) {
            Log.d(TAG, "getLastDataTimestamp result not unique.")
            date = query.list().get(0)?.let {
                it.timestamp
            }
        }
        return date
    }

    /**
     * Writes the file as XML to a new, non-clashing path and records that path on the LoggerFile
     * row. If writing fails, the stack trace is printed, and the path is still stored and
     * returned.
     */
    override fun saveLoggerFileToXle(loggerFile: LoggerFile): String {
        val filepath = createFilePath(loggerFile)
        try {
            XleFile.writeXml(Files.newOutputStream(filepath.toPath()), loggerFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loggerFile.outputFilePath = filepath.absolutePath
        loggerFile.update()
        return filepath.absolutePath
    }

    /**
     * Same as the XML export but with a .csv path. The output path is not recorded on the
     * LoggerFile row.
     */
    fun saveLoggerFileToCsv(loggerFile: LoggerFile): String {
        val filepath = createCsvFilePath(loggerFile)
        try {
            CsvFile.writeCsv(Files.newOutputStream(filepath.toPath()), loggerFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return filepath.absolutePath
    }

    /**
     * Joins the enabled parts with underscores: serial number, sanitized location, start date and
     * stop date as yyyy_MM_dd. By default, serial number, location and stop date are enabled. For
     * example, serial 1234 and location Pond give 1234_Pond_<stop date>.xle. With every part
     * disabled, the name is Log.xle.
     */
    private fun createFilePath(loggerFile: LoggerFile): File {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        var outputFile: File
        val folderPath: String = File.separator.toString() + "Selsarex"
        // Files go into the app-specific external files directory. The !! throws when shared
        // storage is unavailable.
        val dir: File = context.getExternalFilesDir(null)!!
        val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.CANADA)
        val filename = StringBuilder()
        if (!dir.exists()) {
            dir.mkdirs() // create folder if it does not exist
        }
        if (preferences.getBoolean("pref_serial_number", true)) {
            filename.append(loggerFile.downloadLogger!!.serialNumber).append("_")
        }
        if (preferences.getBoolean("pref_location", true)) {
            filename.append(XleFile.sanitizeXleCharacters(loggerFile.location)).append("_")
        }
        if (preferences.getBoolean("pref_start_date", false)) {
            filename.append(sdf.format(loggerFile.startTime)).append("_")
        }
        if (preferences.getBoolean("pref_stop_date", true)) {
            filename.append(sdf.format(loggerFile.stopTime)).append("_")
        }
        if (filename.isEmpty()) {
            filename.append("Log")
        } else {
            // Removes the trailing underscore left by the last appended part.
            filename.deleteCharAt(filename.length - 1)
        }
        val temp = filename.toString()
        filename.append(".xle")
        outputFile = File(dir, filename.toString())
        // On a name clash, suffixes start at _2, because i is incremented before use. For example,
        // Log.xle is taken, so Log_2.xle is tried, then Log_3.xle, until a free name is found.
        var i = 1
        while (outputFile.exists()) {
            filename.delete(0, filename.length)
            filename.append(String.format("%s_%d.xle", temp, ++i))
            outputFile = File(dir, filename.toString())
        }
        return outputFile
    }

    /**
     * Builds the same name as createFilePath from the same preferences, with a .csv extension and
     * its own clash counter starting at _2.
     */
    fun createCsvFilePath(loggerFile: LoggerFile): File {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        var outputFile: File
        val dir: File = context.getExternalFilesDir(null)!!
        val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.CANADA)
        val filename = StringBuilder()
        if (!dir.exists()) {
            dir.mkdirs() // create folder if it does not exist
        }
        if (preferences.getBoolean("pref_serial_number", true)) {
            filename.append(loggerFile.downloadLogger!!.serialNumber).append("_")
        }
        if (preferences.getBoolean("pref_location", true)) {
            filename.append(XleFile.sanitizeXleCharacters(loggerFile.location)).append("_")
        }
        if (preferences.getBoolean("pref_start_date", false)) {
            filename.append(sdf.format(loggerFile.startTime)).append("_")
        }
        if (preferences.getBoolean("pref_stop_date", true)) {
            filename.append(sdf.format(loggerFile.stopTime)).append("_")
        }
        if (filename.isEmpty()) {
            filename.append("Log")
        } else {
            filename.deleteCharAt(filename.length - 1)
        }
        val temp = filename.toString()
        filename.append(".csv")
        outputFile = File(dir, filename.toString())
        var i = 1
        while (outputFile.exists()) {
            filename.delete(0, filename.length)
            filename.append(String.format("%s_%d.csv", temp, ++i))
            outputFile = File(dir, filename.toString())
        }
        return outputFile
    }

    /**
     * Deletes every file of the header, with all of each file's child rows, before deleting the
     * header row itself.
     */
    private fun deleteHeader(dlLogger: DownloadLogger?) {
        dlLogger ?: return
        for (loggerFile in dlLogger.loggerFileList) {
            deleteLoggerFile(loggerFile)
        }
        daoSession!!.downloadLoggerDao.delete(dlLogger)
    }

    override fun deleteHeader(serialNumber: Int) {
        deleteHeader(getHeader(serialNumber))
    }

    override fun deleteFile(fileHeader: LLFile) {
        deleteLoggerFile(getLoggerFile(fileHeader))
    }

    /**
     * Child rows are deleted before the file row. Channel parameters go first because they
     * reference channel settings. Schedule intervals and data rows follow, each in its own
     * transaction.
     */
    private fun deleteLoggerFile(loggerFile: LoggerFile?) {
        loggerFile ?: return

        // deleting child data from files
        val channelSettings = loggerFile.channelSettingsList
        for (i in channelSettings.indices) {
            daoSession!!.channelParametersDao.deleteInTx(channelSettings[i].channelParametersList)
        }
        daoSession!!.channelSettingsDao.deleteInTx(channelSettings)
        daoSession!!.scheduleIntervalDao.deleteInTx(loggerFile.scheduleIntervalList)
        daoSession!!.loggerFileDataDao.deleteInTx(loggerFile.loggerFileDataList)

        // deleting the files
        val dlLogger = loggerFile.downloadLogger
        daoSession!!.loggerFileDao.delete(loggerFile)
        // Clears the header's cached file list, so later reads through that header reload from the
        // database and no longer include the deleted file.
        dlLogger?.resetLoggerFileList()
    }

    /**
     * Reads the data rows in pages of 10000, using the stored numLog count. For example, numLog
     * 25000 gives ceil(2.5) = 3 pages at offsets 0, 10000 and 20000. A numLog of 0 reads nothing.
     */
    private fun getLoggerFileDataList(loggerFile: LoggerFile): List<LoggerFileData> {
        val numBatches = ceil(loggerFile.numLog.toDouble() / 10000).toInt()
        val data: MutableList<LoggerFileData> = ArrayList()
        val query = daoSession!!.loggerFileDataDao.queryBuilder()
            .where(LoggerFileDataDao.Properties.LoggerFileId.eq(loggerFile.id))
            .limit(10000).offset(0).build()
        for (i in 0 until numBatches) {
            query.setOffset(i * 10000)
            val nextBatch = query.list()
            data.addAll(nextBatch!!)
        }
        return data
    }

    /**
     * The first call on an empty table creates the ten default slots. Each slot is then turned
     * into a DataLogger from its stored setting file.
     */
    override fun getSavedSettings(): List<DataLogger> {
        if (daoSession!!.savedSettingsDao.count() == 0L) {
            initSavedSettings()
        }

        val savedSettingsList = daoSession!!.savedSettingsDao.loadAll()
        val dataLoggerArray = ArrayList<DataLogger>(savedSettingsList.size)
        for (savedSettings in savedSettingsList) {
            val loggerType = LoggerType[savedSettings.loggerType!!]
            val dataLogger = DataLogger(loggerType)
            dataLogger.savedSettingName = savedSettings.friendlyName!!
            dataLogger.hwVersion = savedSettings.hwVersion.toDouble()
            dataLogger.loadFromFile(savedSettings.loggerFile!!)
            dataLoggerArray.add(dataLogger.setChannelTypes())
        }
        return dataLoggerArray
    }

    /**
     * Positions index the loadAll result. A position at or beyond its size returns a fresh
     * DataLogger().
     */
    override fun getSavedSetting(position: Int): DataLogger {
        val dataLogger: DataLogger

        if (daoSession!!.savedSettingsDao.count() == 0L) {
            initSavedSettings()
        }
        val savedSettingsList = daoSession!!.savedSettingsDao.loadAll()
        if (position < savedSettingsList.size) {
            val savedSettings = savedSettingsList[position]
            val loggerType = LoggerType[savedSettings.loggerType!!]
            dataLogger = DataLogger(loggerType)
            dataLogger.savedSettingName = savedSettings.friendlyName!!
            dataLogger.hwVersion = savedSettings.hwVersion.toDouble()
            dataLogger.loadFromFile(savedSettings.loggerFile!!)
        } else {
            dataLogger = DataLogger()
        }
        return dataLogger
    }

    /**
     * Replaces the slot at this position. The old setting file and its children are deleted, and a
     * new file is written from the logger. Out-of-range positions are ignored.
     */
    override fun saveSavedSetting(position: Int, friendlyName: String, logger: DataLogger) {
        val savedSettingsList = daoSession!!.savedSettingsDao.loadAll()
        if (position >= savedSettingsList.size) return
        val savedSettings = savedSettingsList[position]

        // deleting existing data
        deleteLoggerFile(savedSettings.loggerFile)

        // creating new data
        saveSavedSetting(savedSettings, position, friendlyName, logger)
    }

    private fun saveSavedSetting(
        savedSettings: SavedSettings?,
        position: Int,
        friendlyName: String,
        logger: DataLogger,
    ): SavedSettings {
        // A new slot is inserted before its fields are set, so it has a row id and the update()
        // below can write it.
        val mySavedSettings = savedSettings ?: SavedSettings().also {
            daoSession!!.insert(it)
        }

        var loggerFile: LoggerFile
        mySavedSettings.rank = position
        mySavedSettings.friendlyName = friendlyName
        mySavedSettings.loggerType = logger.loggerType.id
        mySavedSettings.hwVersion = logger.hwVersion.toFloat()
        mySavedSettings.numChannel = logger.channelList.size
        // Setting files are created without a header, so their LoggerId is null.
        loggerFile = createLoggerFile(logger, null)
        saveChannelSettings(logger, loggerFile)
        saveSchedule(logger, loggerFile)
        mySavedSettings.loggerFile = loggerFile
        mySavedSettings.update()
        return mySavedSettings
    }

    /**
     * Fills slots 0 to 9 from one default logger. They are named Setting 1 through Setting 10,
     * with ranks equal to their index.
     */
    private fun initSavedSettings() {
        val defaultSettings = DefaultSettings.newDataLogger()
        for (i in 0..9) {
            val name = String.format("Setting %d", i + 1)
            saveSavedSetting(null, i, name, defaultSettings!!)
        }
    }

    /**
     * A serial number of 0 is treated as "no logger" and nothing is saved. A missing header is
     * created first.
     */
    override fun saveLoggerActiveSettings(logger: DataLogger) {
        if (logger.getSerialNumber() == 0) return

        var dlLogger = getHeader(logger.getSerialNumber())
        if (dlLogger == null) {
            dlLogger = createDownloadLogger(logger)
        }
        var loggerFile = getActiveSettingFile(dlLogger)
        if (loggerFile == null) {
            // isSetting is set after the insert, and the update() below persists it. An existing
            // setting file only has its LoggerFile columns refreshed here; its channel settings
            // and schedule rows are not rewritten.
            loggerFile = createLoggerFile(logger, dlLogger)
            loggerFile.isSetting = true
        } else {
            copyLoggerFileFromDataLogger(loggerFile, logger)
        }
        loggerFile.update()
    }

    /**
     * Does nothing when no header has this serial number.
     */
    fun updateLastUsed(logger: DataLogger) {
        val dlLogger = getHeader(logger.getSerialNumber()) ?: return
        dlLogger.lastLoggerModified = logger.lastUsed
        dlLogger.update()
    }

    /**
     * Stores a complete new file: the file row, channel settings, schedule and every data row. If
     * no header exists for the serial number, the file has no LoggerId.
     */
    override fun saveNewDataLogger(logger: DataLogger): LoggerFile {
        val dlLogger = getHeader(logger.getSerialNumber())
        val loggerFile = createLoggerFile(logger, dlLogger)
        saveChannelSettings(logger, loggerFile)
        saveSchedule(logger, loggerFile)
        saveData(logger, loggerFile, 0, logger.dataTimeStamp.size)
        return loggerFile
    }

    /**
     * Copies the logger's identity and state into a new header row and inserts it. Callers check
     * beforehand that no header has this serial number.
     */
    open fun createDownloadLogger(logger: DataLogger): DownloadLogger {
        val dlLogger = DownloadLogger()
        dlLogger.hwVersion = logger.hwVersion.toFloat()
        dlLogger.setIsLoggerConnected(logger.isConnected)
        dlLogger.lastLoggerModified = logger.lastUsed
        dlLogger.loggerType = logger.loggerType.id
        dlLogger.numChannel = logger.channelList.size
        dlLogger.serialNumber = logger.getSerialNumber()
        dlLogger.status = logger.loggingStatus.value
        daoSession!!.insert(dlLogger)
        return dlLogger
    }

    /**
     * Appends count samples starting at startIndex to the logger's stored file. The file is
     * created with its settings and schedule first if it does not exist yet.
     */
    override fun appendDataLogger(logger: DataLogger, startIndex: Int, count: Int) {
        var loggerFile = getLoggerFile(logger)
        if (loggerFile == null) {
            loggerFile = createLoggerFile(logger, getHeader(logger.getSerialNumber()))
            saveChannelSettings(logger, loggerFile)
            saveSchedule(logger, loggerFile)
        }
        saveData(logger, loggerFile, startIndex, count)
        // Clears the cached to-many list so its size reflects the rows just inserted. numLog then
        // becomes the stored row count.
        loggerFile.resetLoggerFileDataList()
        loggerFile.numLog = loggerFile.loggerFileDataList.size
        loggerFile.update()
    }

    /**
     * The header must be set before the insert so the LoggerId column is written with the row. The
     * insert assigns loggerFile.id, which the child-saving methods need.
     */
    private fun createLoggerFile(logger: DataLogger, dbLogger: DownloadLogger?): LoggerFile {
        var loggerFile = LoggerFile()
        loggerFile.downloadLogger = dbLogger
        loggerFile = copyLoggerFileFromDataLogger(loggerFile, logger)
        daoSession!!.insert(loggerFile)
        return loggerFile
    }

    private fun copyLoggerFileFromDataLogger(
        loggerFile: LoggerFile,
        logger: DataLogger,
    ): LoggerFile {
        loggerFile.batteryLevel = logger.batteryLevel
        loggerFile.bufferMode = logger.bufferMode.value
        loggerFile.stopTime = logger.stopDate
        loggerFile.eventChannel = logger.eventChannel.index
        loggerFile.eventThreshold = logger.eventThreshold.toFloat()
        loggerFile.fixedStartTime = logger.fixedStartDate
        loggerFile.fwVersion = logger.fwVersion.toFloat()
        loggerFile.importTime = logger.importDate
        loggerFile.latitude = logger.latitude.toFloat()
        loggerFile.location = logger.location
        loggerFile.longitude = logger.longitude.toFloat()
        loggerFile.modelNumber = logger.modelNumber
        // numLog is the logger's in-memory sample count at the moment of copying.
        loggerFile.numLog = logger.dataTimeStamp.size
        loggerFile.outputFilePath = logger.outputFileName
        loggerFile.projectId = logger.projectID
        loggerFile.repeatSchedule = logger.repeatSchedule
        loggerFile.sampleMode = logger.sampleMode.value
        loggerFile.sampleRate = logger.sampleRate.rawTime
        loggerFile.startTime = logger.startDate
        return loggerFile
    }

    /**
     * Each channel row is inserted before its parameters, so the parameters can reference its
     * generated id. chId and paramId are list indices.
     */
    private fun saveChannelSettings(logger: DataLogger, loggerFile: LoggerFile) {
        val channelSettings = logger.channelList
        for (i in channelSettings.indices) {
            val channel = channelSettings[i]
            val channelSettingsDB = ChannelSettings()
            channelSettingsDB.loggerFileId = loggerFile.id
            channelSettingsDB.chId = i // no need for rank, rank would be the index
            channelSettingsDB.identification = channel.description
            channelSettingsDB.numDecimalPlaces = channel.decimalPrecision
            channelSettingsDB.numParameters = channel.paramList.size
            channelSettingsDB.unit = channel.unit.str
            daoSession!!.insert(channelSettingsDB)
            for (j in 0 until channel.paramList.size) {
                val param = channel.getParam(j)
                val channelParamDB = ChannelParameters()
                channelParamDB.paramId = j
                channelParamDB.channelSettingsId = channelSettingsDB.id
                channelParamDB.desc = param!!.desc
                channelParamDB.value = param.value.toFloat()
                channelParamDB.unit = param.unit.str
                daoSession!!.insert(channelParamDB)
            }
        }
    }

    private fun saveSchedule(logger: DataLogger, loggerFile: LoggerFile) {
        // All schedule intervals of the file are inserted in one transaction.
        daoSession!!.runInTx {
            var i = 0
            for (sch in logger.schedule) {
                val scheduleInterval = ScheduleInterval()
                scheduleInterval.loggerFileId = loggerFile.id
                scheduleInterval.schId = i // no need for rank, rank would be the index
                scheduleInterval.duration = sch.duration.rawTime
                scheduleInterval.sampleRate = sch.interval.rawTime
                daoSession!!.insert(scheduleInterval)
                i++
            }
        }
    }

    /**
     * Rows cover indices startPos to startPos + numLogs - 1 of dataTimeStamp, and of each used
     * channel list. These lists must be at least that long.
     */
    private fun saveData(
        logger: DataLogger,
        loggerFile: LoggerFile,
        startPos: Int,
        numLogs: Int,
    ) {
        val numChannels = logger.channelList.size
        val loggerFileDataList: MutableList<LoggerFileData> = ArrayList()
        for (i in startPos until startPos + numLogs) {
            val loggerFileData = LoggerFileData()
            loggerFileData.loggerFileId = loggerFile.id
            loggerFileData.timestamp = logger.dataTimeStamp[i]
            // Keeps the millisecond part of the timestamp. For example, a time ending in 1234 ms
            // stores 234.
            loggerFileData.ms = (logger.dataTimeStamp[i].time % 1000).toInt()
            // Rain loggers store only timestamps. Other loggers store one value for each channel
            // they have, up to three.
            if (!logger.loggerType.isRainlogger()) {
                if (numChannels >= 1) loggerFileData.ch1Data = logger.ch1Data[i]
                if (numChannels >= 2) loggerFileData.ch2Data = logger.ch2Data[i]
                if (numChannels >= 3) loggerFileData.ch3Data = logger.ch3Data[i]
            }
            loggerFileDataList.add(loggerFileData)
        }
        // Inserts the whole batch in one transaction.
        daoSession!!.loggerFileDataDao.insertInTx(loggerFileDataList)
    }

    private class MyOpenHelper(
        context: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
    ) : DaoMaster.OpenHelper(context, name, factory) {

        override fun onCreate(db: SQLiteDatabase) {
            Log.i(TAG, "Create DB-Schema (version 5)")
            super.onCreate(db)
        }

        /**
         * The migrations run cumulatively. From version 3 both steps run in order; from version 4
         * only the 4-to-5 step runs.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Log.i(
                TAG,
                "Update DB-Schema to version: $oldVersion->$newVersion"
            )
            if (oldVersion < 4) {
                MigrationPaths.upgrade3to4(db)
            }
            if (oldVersion < 5) {
                MigrationPaths.upgrade4to5(db)
            }
        }
    }

    /**
     * Returns null after close().
     */
    fun getDaoSession(): DaoSession? {
        return daoSession
    }

    companion object {
        private val TAG: String = LoggerDB::class.java.name
        const val DB_NAME = "selsarex-db"
    }
}
