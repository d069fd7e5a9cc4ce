package com.selsarex.solinstandroidapp.loggers

import com.selsarex.solinstandroidapp.SelsarexApp
import java.util.Date

/**
 * Extension class of ArrayList for DataLogger objects
 *
 * A list is considered to be not equal if its size has changed or any of its elements are not equal
 * @see ArrayList
 * @see DataLogger
 */

class LoggerCollection : ArrayList<DataLogger>() {

    /**
     * Scans for the first connected logger only while nothing is cached; once set, the same logger
     * is returned even after its isConnected flag is cleared.
     */
    var connectedLogger: DataLogger? = null
        get() {
            if (field != null) {
                return field
            }
            else {
                for (logger: DataLogger in this) {
                    if (logger.isConnected) {
                        field = logger
                        break
                    }
                }
                return field
            }
        }
    var selectedLogger: DataLogger
    var sortType: LoggerListSortType

    init {
        // The list is always empty during construction, so this always creates a new DataLogger.
        selectedLogger = if (this.size == 0) {
            DataLogger()
        } else {
            this[0]
        }
        this.sortType = LoggerListSortType.LAST_USED
    }

    /**
     * Loggers are matched by serial number only, and the first match is returned.
     */
    private fun hasLoggerOrNull(logger: DataLogger): DataLogger? {
        if (this.none { l -> l.getSerialNumber() == logger.getSerialNumber() }) {
            return null
        } else {
            return this.first { l -> l.getSerialNumber() == logger.getSerialNumber() }
        }
    }

    /**
     * Null is ignored. The date is set before re-sorting so the LAST_USED order already includes
     * it.
     */
    fun useLogger(logger: DataLogger?) {
        if (logger != null) {
            logger.lastUsed = Date()
            SelsarexApp.db.updateLastUsed(logger)
            if (this.sortType == LoggerListSortType.LAST_USED) {
                this.sortDataLogger(this.sortType)
            }
            this.selectedLogger = logger
        }
    }

    /**
     * Adds the new logger to list of container if not already listed. Else update its last used date.
     * @param logger
     */
    fun addConnectedLogger(logger: DataLogger) {
        // -- Check if list of contain the logger
        logger.isConnected = true

        var loggerOrNull = hasLoggerOrNull(logger)
        // Only a newly added logger clears the connected flags of the others; a reconnected
        // existing logger leaves them as they are.
        if (loggerOrNull == null) {
            // -- Add logger to list and reconstruct
            this.disconnectAllLoggers()
            // Stamping lastUsed with the current time puts the new entry first under LAST_USED
            // sorting.
            logger.importDate = Date()
            logger.lastUsed = Date()
            loggerOrNull = DataLogger(logger)
            this.add(loggerOrNull)
        } else {
            // -- Notify that the logger is available to use
            loggerOrNull.isConnected = true
            // -- Update last used time
            loggerOrNull.lastUsed = Date()
            SelsarexApp.db.updateLastUsed(loggerOrNull)
            if (this.sortType == LoggerListSortType.LAST_USED) {
                this.sortDataLogger(this.sortType)
            }
        }
        this.sortDataLogger(this.sortType)
        this.selectedLogger = loggerOrNull
        this.connectedLogger = loggerOrNull
    }

    /**
     * Adds the new logger to the list container if not already listed.
     * @param logger
     */
    fun addDownloadLogger(logger: DataLogger) {
        // -- Create a new file object for this logger
        val file = LLFile()
        file.startDate = logger.startDate
        file.importDate = logger.importDate
        file.location = logger.location
        // The record count is the number of timestamps.
        file.numLog = logger.dataTimeStamp.size
        file.outputFileName = logger.outputFileName
        file.sn = logger.getSerialNumber()

        var loggerOrNull = hasLoggerOrNull(logger)
        // The newest file goes to index 0, which the file-name sort reads.
        if (loggerOrNull == null) {
            // -- Add the logger to the list; the file is added to the copy below
            loggerOrNull = DataLogger(logger)
            this.add(loggerOrNull)
        }
        loggerOrNull.fileList.add(0, file)
        this.selectedLogger = loggerOrNull
        // Either points the logger at file index 0 or, when it is already there, loads the
        // new file into it directly.
        if (loggerOrNull.activeFileIndex != 0) {
            loggerOrNull.activeFileIndex = 0
        } else {
            SelsarexApp.db.loadFileIntoDataLogger(file, loggerOrNull)
        }
    }

    private fun disconnectAllLoggers() {
        for (logger in this) {
            logger.isConnected = false
        }
    }

    /**
     * Dates sort newest first; location and file name sort A to Z, ignoring case. Saving the type
     * lets later automatic re-sorts reuse it.
     */
    fun sortDataLogger(type: LoggerListSortType = this.sortType) {
        val locationComparator =
            Comparator<DataLogger> { l1, l2 ->
                 l1.location.compareTo(
                     l2.location, ignoreCase = true) }
        val lastUsedComparator =
            Comparator<DataLogger>{ l1, l2 ->
                l2.lastUsed.compareTo(l1.lastUsed)
            }
        val startDateComparator =
            Comparator<DataLogger>{ l1, l2 ->
                l2.startDate.compareTo(l1.startDate)
            }
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val fileNameComparator =
            Comparator<DataLogger>{ l1, l2 ->
                when {
                    // Loggers without files, or whose newest file has no name, sort after named
                    // ones.
                    l1.fileList.isEmpty() && l2.fileList.isEmpty() -> {
                        0
                    }
                    l1.fileList.isEmpty() -> {
                        1
                    }
                    l2.fileList.isEmpty() -> {
                        -1
                    }
                    l1.fileList[0].outputFileName.isNullOrEmpty()
                            && l2.fileList[0].outputFileName.isNullOrEmpty() -> {
                        0
                    }
                    l1.fileList[0].outputFileName.isNullOrEmpty() -> {
                        1
                    }
                    l2.fileList[0].outputFileName.isNullOrEmpty() -> {
                        -1
                    }
                    else -> {
                        l1.fileList[0].outputFileName.compareTo(
                            l2.fileList[0].outputFileName, ignoreCase = true)
                    }
                }
            }
        when (type) {
            LoggerListSortType.LOCATION -> this.sortWith(locationComparator)
            LoggerListSortType.LAST_USED -> this.sortWith(lastUsedComparator)
            LoggerListSortType.START_DATE -> this.sortWith(startDateComparator)
            LoggerListSortType.FILE_NAME -> this.sortWith(fileNameComparator)
        }
        this.sortType = type
    }
}
