/*
 * Declares the storage operations for data loggers: saved settings by position, stored files
 * looked up by serial number and import date or by header, loading stored data back into a
 * DataLogger, and appending records.
 */
package com.selsarex.solinstandroidapp.db

import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLFile
import java.util.Date

interface LoggerDbInterface {

    fun deleteHeader(serialNumber: Int)

    fun saveSavedSetting(position: Int, friendlyName: String, logger: DataLogger)

    fun getSavedSetting(position: Int): DataLogger?

    fun getSavedSettings(): List<DataLogger>

    /**
     * The result is nullable, so callers must handle null.
     */
    fun saveNewDataLogger(logger: DataLogger): LoggerFile?

    fun saveLoggerFileToXle(loggerFile: LoggerFile): String

    fun deleteFile(fileHeader: LLFile)

    fun getLoggerFile(serialNumber: Int, importDate: Date): LoggerFile?

    fun getLoggerFile(fileHeader: LLFile): LoggerFile?

    fun loadFileIntoDataLogger(fileHeader: LLFile, logger: DataLogger)

    fun loadDataIntoDataLogger(logger: DataLogger)

    fun saveLoggerActiveSettings(logger: DataLogger)

    fun appendDataLogger(logger: DataLogger, startIndex: Int, count: Int)

    fun getLoggerList(): List<DataLogger>
}
