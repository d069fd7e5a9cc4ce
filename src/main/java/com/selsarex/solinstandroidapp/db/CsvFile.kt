/*
 * Writes a logger file as comma-separated text to an output stream, using an XmlSerializer only
 * for its text output. writeCsv sets the order: instrument info first, then one header block per
 * channel, then the column-name line, then one row per log record from writeData. The channel
 * count always comes from the download logger, so the channel settings list must hold at least
 * that many entries. Rainlogger types get zero in every data column.
 */
package com.selsarex.solinstandroidapp.db

import android.util.Xml
import com.selsarex.solinstandroidapp.hwlogger.Float24
import com.selsarex.solinstandroidapp.loggers.LoggerType
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import org.xmlpull.v1.XmlSerializer

object CsvFile {
    /**
     * Used when a channel has no decimal-place setting or has a negative one.
     */
    private const val DEFAULT_DP = 4
    private val ENCODING = "UTF-8"
    /**
     * These are shared by every row. Locale.CANADA fixes the formatting locale whatever the device
     * settings are.
     */
    private val FORMAT_LOG_DATE = SimpleDateFormat("yyyy/MM/dd", Locale.CANADA)
    private val FORMAT_LOG_TIME = SimpleDateFormat("HH:mm:ss", Locale.CANADA)

    @JvmStatic
    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    fun writeCsv(stream: OutputStream?, loggerFile: LoggerFile?) {
        // A null file writes nothing, not even an empty document.
        if (loggerFile == null) {
            return
        }
        val serializer = Xml.newSerializer()
        serializer.setOutput(stream, ENCODING)

        CsvFile.writeInstrumentInfo(serializer, loggerFile)

        val numCh = getNumChannels(loggerFile)
        // Column names are added as channels are visited, so channels "A" and "B" give
        // "Date,Time,ms,A,B". Each channel's header block is written inside this loop, so all
        // blocks come before this line.
        var line = "Date,Time,ms"
        for (channelIndex in 0 until numCh) {
            CsvFile.writeChannelHeader(serializer, loggerFile, channelIndex)
            line += ("," + loggerFile.getChannelSettingsList().get(channelIndex).identification)
        }
        serializer.text(line + "\n")

        CsvFile.writeData(serializer, loggerFile)

        serializer.endDocument()
    }

    private fun getNumChannels(loggerFile: LoggerFile): Int {
        return loggerFile.downloadLogger.getNumChannel()
    }

    private fun formatFloat(value: Float?, numDecimalPlaces: Int?): String {
        if (value == null) {
            return ""
        }
        val numDp: Int
        if (numDecimalPlaces == null || numDecimalPlaces < 0) {
            numDp = DEFAULT_DP
        } else {
            numDp = numDecimalPlaces
        }
        // The pattern is built first: numDp 2 gives "%.2f", so 3.14159 prints as "3.14", while a
        // null setting gives "3.1416". The decimal separator follows the default locale.
        val format = String.format("%%.%df", numDp)
        return String.format(format, value)
    }

    private fun isRainlogger(loggerType: Int): Boolean {
        return (loggerType == LoggerType.EDGE_RAINLOGGER.id
                || loggerType == LoggerType.GOLD_RAINLOGGER.id
                || loggerType == LoggerType.RAINLOGGER_5.id)
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeInstrumentInfo(serializer: XmlSerializer, loggerFile: LoggerFile) {
        serializer.text("Serial Number:\n")
        // Pads the serial number to seven characters, so 12345 gets two leading spaces.
        serializer.text(String.format("%7d\n", loggerFile.downloadLogger.getSerialNumber()))

        serializer.text("Project ID:\n")
        serializer.text(loggerFile.projectId + "\n")

        serializer.text("Location:\n")
        serializer.text(loggerFile.location + "\n")
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeChannelHeader(serializer: XmlSerializer, loggerFile: LoggerFile, channelIndex: Int) {
        val channelSettings = loggerFile.getChannelSettingsList().get(channelIndex)
        serializer.text(channelSettings.identification + "\n")

        // Units containing "Â" have it stripped. Any other unit containing "¼" is replaced
        // outright by μS/cm.
        val unit = if (channelSettings.unit.contains("Â")) {
            channelSettings.unit.replace("Â", "")
        } else if (channelSettings.unit.contains("¼")) {
            "\u03bcS/cm"
        } else {
            channelSettings.unit
        }
        serializer.text("UNIT: " + unit + "\n")

        val num = channelSettings.getNumParameters()
        for (cpIndex in 0 until num) {
            val parameters = channelSettings.getChannelParametersList().get(cpIndex)
            // Only descriptions containing "Rain" have their underscores turned into spaces.
            val desc = if (parameters.desc.contains("Rain")) {
                parameters.desc.replace("_", " ")
            } else {
                parameters.desc
            }
            // Each line is the description, a colon, the formatted value, then the unit with no
            // separator. A null value leaves the value empty.
            serializer.text(
                (desc + ": "
                        + formatFloat(
                    parameters.value,
                    channelSettings.numDecimalPlaces
                ))
                        + parameters.unit
                        + "\n"
            )
        }
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeData(serializer: XmlSerializer, loggerFile: LoggerFile) {
        val numLog = loggerFile.getNumLog()
        for (index in 0 until numLog) {
            val logData = loggerFile.getLoggerFileDataList().get(index)

            // Each row is date, time and milliseconds, then one comma-prefixed value per channel,
            // ended by a newline.
            serializer.text(FORMAT_LOG_DATE.format(logData.timestamp) + ",")
            serializer.text(FORMAT_LOG_TIME.format(logData.timestamp) + ",")

            serializer.text(logData.ms.toString())

            val numCh = getNumChannels(loggerFile)
            for (channelIndex in 0 until numCh) {
                var chData: Float24 = Float24.Zero
                val loggerType = loggerFile.getDownloadLogger().getLoggerType()
                // Rainlogger types skip getChData, so every channel column stays Float24.Zero.
                if (!isRainlogger(loggerType)) {
                    chData = getChData(logData, channelIndex + 1)
                }
                val numDecimalPlaces = loggerFile.getChannelSettingsList().get(channelIndex).numDecimalPlaces
                serializer.text("," + chData.toString(numDecimalPlaces))
            }
            serializer.text("\n")
        }
    }

    /**
     * Expects a 1-based channel number, so the caller adds 1 to its index. Only channels 1 to 3
     * have data; any other number yields Float24.Zero.
     */
    private fun getChData(logData: LoggerFileData, ch: Int): Float24 {
        if (ch == 1) {
            return logData.ch1Data
        } else if (ch == 2) {
            return logData.ch2Data
        } else if (ch == 3) {
            return logData.ch3Data
        }
        return Float24.Zero
    }
}
