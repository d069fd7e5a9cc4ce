/*
 * Converts a logger download record to and from an XML document rooted at Body_xle. On export,
 * writeXml streams file info, instrument info, the instrument data header, one header per channel
 * and the log rows through an XmlSerializer, taking the values from a LoggerFile and its
 * DownloadLogger, channel settings, schedule intervals and data rows. On import, parseXmlIntoDb
 * walks the document with a pull parser. It inserts a LoggerFile first, then attaches child
 * records by its id: the logger found or created by serial number, schedule intervals, channel
 * settings with their parameters, and data rows. Channel decimal places are derived during import
 * from the logger type, so Instrument_info must come before the channel headers. In the normal
 * case the text readers leave the parser on the element's end tag, and the section loops rely on
 * that.
 */
package com.selsarex.solinstandroidapp.db

import android.util.Xml
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.hwlogger.Float24
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LoggerChannelType
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import com.selsarex.solinstandroidapp.loggers.LoggingStatus
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlin.jvm.JvmStatic
import org.greenrobot.greendao.DaoException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlSerializer

@Suppress("SpellCheckingInspection", "unused")
object XleFile { // Generate and parse xml data files

    /**
     * A null namespace makes parser.require skip the namespace check, so elements are matched by
     * name alone.
     */
    private val namespace: String? = null
    private val ENCODING = "UTF-8"
    private val FORMAT_FILE_TIME = SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.CANADA)
    /**
     * Start and stop times are written and parsed without a zone, so they are interpreted in the
     * device's default time zone.
     */
    private val FORMAT_START_TIME = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CANADA)
    private val FORMAT_STOP_TIME = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CANADA)
    /**
     * Log date and time are written as separate elements with these two patterns; readLog joins
     * them back with a space so that FORMAT_START_TIME can parse them.
     */
    private val FORMAT_LOG_DATE = SimpleDateFormat("yyyy/MM/dd", Locale.CANADA)
    private val FORMAT_LOG_TIME = SimpleDateFormat("HH:mm:ss", Locale.CANADA)

    // Attribute tag strings
    private const val ATT_UNIT = "Unit"
    private const val ATT_VAL = "Val"
    private const val ATT_LOG_ID = "id"
    private const val ATT_SCH_ID = "Sch"

    // Tag strings
    // Xle
    private const val TAG_XLE = "Body_xle"

    // File Info
    private const val TAG_FILE_INFO = "File_info"
    private const val TAG_COMPANY = "Company"
    private const val TAG_LICENCE = "LICENCE"
    private const val TAG_DATE = "Date"
    private const val TAG_TIME = "Time"
    private const val TAG_FILENAME = "FileName"
    private const val TAG_CREATEDBY = "Created_by"

    // Instrument Info
    private const val TAG_INSTR_INFO = "Instrument_info"
    private const val TAG_INSTR_TYPE = "Instrument_type"
    private const val TAG_MODEL_NUM = "Model_number"
    private const val TAG_INSTR_STATE = "Instrument_state"
    private const val TAG_SER_NUM = "Serial_number"
    private const val TAG_BAT_LEV = "Battery_level"
    private const val TAG_BAT_CHARGE = "Battery_charge"
    private const val TAG_CHANNEL = "Channel"
    private const val TAG_FIRMWARE = "Firmware"

    /**
     * Every export writes this state, whatever the logger's actual status.
     */
    private const val DEFAULT_STATE = "Stopped"

    // Instrument Info Data Header
    private const val TAG_DATA_HDR = "Instrument_info_data_header"
    private const val TAG_PROJECT_ID = "Project_ID"
    private const val TAG_LATITUDE = "Latitude"
    /**
     * The element name is spelled "Longtitude" in both the writer and the reader, so files keep
     * that spelling.
     */
    private const val TAG_LONGITUDE = "Longtitude"
    private const val TAG_SAMPLE_RATE = "Sample_rate"
    private const val TAG_SAMPLE_MODE = "Sample_mode"
    private const val TAG_START_TIME = "Start_time"
    private const val TAG_STOP_TIME = "Stop_time"
    private const val TAG_NUM_LOG = "Num_log"
    private const val TAG_LOCATION = "Location"
    private const val TAG_EVENT_CH = "Event_ch"
    private const val TAG_E_THRESHOLD = "Event_threshold"

    // Schedule
    private const val TAG_SCH = "Schedule"
    private const val TAG_SCH_ID = "Sch"
    private const val TAG_SCH_SRATE = "Sch_srate"
    private const val TAG_SCH_SDUR = "Sch_sdur"

    // Channel x Data Header
    private const val TAG_CHX_HDR = "Ch%1d_data_header"
    private const val TAG_CH1_HDR = "Ch1_data_header"
    private const val TAG_CH2_HDR = "Ch2_data_header"
    private const val TAG_CH3_HDR = "Ch3_data_header"
    private const val TAG_CH_ID = "Identification"
    private const val TAG_UNIT = "Unit"
    private const val TAG_PARAM = "Parameters"

    // Data
    private const val TAG_DATA = "Data"
    private const val TAG_LOG = "Log"
    private const val TAG_LOG_DATE = "Date"
    private const val TAG_LOG_TIME = "Time"
    private const val TAG_LOG_CH1 = "ch1"
    private const val TAG_LOG_CH2 = "ch2"
    private const val TAG_LOG_CH3 = "ch3"
    /**
     * Filled with a 1-based channel number in writeData, which gives ch1, ch2 and ch3 to match the
     * reader's fixed tags.
     */
    private const val TAG_LOG_CHX = "ch%d"
    private const val TAG_LOG_MS = "ms"

    /**
     * Decimal places used by formatFloat when a channel has no count set or has a negative one.
     */
    private const val DEFAULT_DP = 4

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    @JvmStatic
    fun writeXml(stream: OutputStream?, loggerFile: LoggerFile?) { // Write data to XML file
        // A null record writes nothing at all, not even the XML prolog. The stream is neither
        // written nor closed here, so the caller keeps ownership of it.
        if (loggerFile == null)
            return
        val serializer = Xml.newSerializer()

        // The output must be set before startDocument; the true argument marks the document as
        // standalone.
        serializer.setOutput(stream, ENCODING)
        serializer.startDocument(ENCODING, true)
        // Requests indented output. The import loops ignore the extra whitespace because they act
        // only on START_TAG events.
        serializer.setFeature(
            "http://xmlpull.org/v1/doc/features.html#indent-output", true
        )
        serializer.startTag("", TAG_XLE)

        // Section order matters for import: readXle computes channel decimal places from the
        // logger type, so instrument info is written before the channel headers.
        writeFileInfo(serializer)
        writeInstrumentInfo(serializer, loggerFile)
        writeInstrumentInfoHeader(serializer, loggerFile)

        // Writes one header per channel for indices 0 until numChannel, so channelSettingsList
        // must hold at least that many entries.
        for (i in 0 until getNumChannels(loggerFile)) {
            writeChannelHeader(serializer, loggerFile, i)
        }

        writeData(serializer, loggerFile)

        serializer.endTag("", TAG_XLE)
        serializer.endDocument()
    }

    private fun getNumChannels(loggerFile: LoggerFile): Int {
        // The channel count comes from the linked logger, not from the size of
        // channelSettingsList.
        return loggerFile.downloadLogger.numChannel
    }

    private fun translateLoggerType(type: Int): String {
        // Indexes LoggerType by declaration position, so type must lie in 0 until values().size or
        // the lookup throws.
        return LoggerType.values()[type].xleLoggerIdentification()
    }

    /**
     * Replaces each character rejected by isValidXleChar with an underscore, one for one, so the
     * length stays the same. For example, "Well 3/A" becomes "Well_3_A" because space and slash
     * are rejected. Null and empty input both give "".
     */
    fun sanitizeXleCharacters(input: String?): String {
        if(input == null || input == "") {
            return ""
        }
        val sb = StringBuilder()
        for(i in input.indices) {
            val c = input[i]
            if(isValidXleChar(c)) {
                sb.append(c)
            } else {
                sb.append("_")
            }
        }
        return sb.toString()
    }

    /**
     * Rejects control characters and space, the ASCII characters " * / : < > ? |, UTF-16 surrogate
     * halves, and U+FFFE and U+FFFF. Every other character from '!' up to U+FFFD passes.
     */
    private fun isValidXleChar(c: Char): Boolean {
        return c == '!'
                || '#' <= c && c <= ')'
                || '+' <= c && c <= '.'
                || '0' <= c && c <= '9'
                || c == ';'
                || c == '='
                || '@' <= c && c <= '{'
                || '}' <= c && c <= '\uD7FF'
                || '\uE000' <= c && c <= '\uFFFD'
                || c.code in 0x10000..0x10FFFF // Code points outside the BMP
    }

    /**
     * Builds the pattern first, so dps 2 gives "%.2f", then formats with Locale.US so the decimal
     * mark is a dot. For example, 12.34567 with dp 2 becomes "12.35", and with dp null or -1 it
     * falls back to 4 places, giving "12.3457". A null value gives an empty attribute.
     */
    private fun formatFloat(value: Float?, dp: Int?): String {
        if (value == null) {
            return ""
        }
        var dps = DEFAULT_DP
        if (dp != null && dp >= 0) {
            dps = dp
        }
        val fmtStr = String.format("%%.%df", dps)
        return String.format(Locale.US, fmtStr, value)
    }

    /**
     * Checks if logger type is a Rainlogger.
     */
    private fun isRainlogger(loggerType: Int): Boolean {
        // Rows of these three types carry no channel values in writeData.
        return ((loggerType == LoggerType.EDGE_RAINLOGGER.id)
                || (loggerType == LoggerType.GOLD_RAINLOGGER.id
                || (loggerType == LoggerType.RAINLOGGER_5.id)))
    }

    private fun translateEventChannelNum(eventChannel: Int): String {
        // LEVEL and RAINFALL share the code "0"; any other channel type, or an unmatched one,
        // gives an empty element.
        val loggerChannel: LoggerChannelType? = LoggerChannelType[eventChannel]
        return when (loggerChannel) {
            LoggerChannelType.LEVEL, LoggerChannelType.RAINFALL -> {
                "0"
            }
            LoggerChannelType.TEMPERATURE -> {
                "1"
            }
            LoggerChannelType.CONDUCTIVITY -> {
                "2"
            }
            else -> {
                ""
            }
        }
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeFileInfo(serializer: XmlSerializer) { // Write data for file info to XML file
        // The application context is needed to look up the app name string resource.
        val context = SelsarexApp.getContext()
        val res = context.resources
        // Export date and time come from two separate clock reads, so they record when the file
        // was written, not when the data was logged.
        val date = FORMAT_LOG_DATE.format(Date())
        val time = FORMAT_LOG_TIME.format(Date())
        val createdBy = res.getString(R.string.app_name) + " Android App 3.0.1"

        serializer.startTag("", TAG_FILE_INFO)
        // Company, licence and file name are written as empty elements; readFileInfo skips the
        // whole section on import.
        serializer.startTag("", TAG_COMPANY)
        serializer.text("")
        serializer.endTag("", TAG_COMPANY)
        serializer.startTag("", TAG_LICENCE)
        serializer.text("")
        serializer.endTag("", TAG_LICENCE)
        serializer.startTag("", TAG_DATE)
        serializer.text(date)
        serializer.endTag("", TAG_DATE)
        serializer.startTag("", TAG_TIME)
        serializer.text(time)
        serializer.endTag("", TAG_TIME)
        serializer.startTag("", TAG_FILENAME)
        serializer.text("")
        serializer.endTag("", TAG_FILENAME)
        serializer.startTag("", TAG_CREATEDBY)
        serializer.text(createdBy)
        serializer.endTag("", TAG_CREATEDBY)
        serializer.endTag("", TAG_FILE_INFO)
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeInstrumentInfo(serializer: XmlSerializer, loggerFile: LoggerFile) {
        // Write data for instrument info to XML file
        serializer.startTag("", TAG_INSTR_INFO)
        serializer.startTag("", TAG_INSTR_TYPE)
        val loggerType = loggerFile.downloadLogger.loggerType
        serializer.text(translateLoggerType(loggerType))
        serializer.endTag("", TAG_INSTR_TYPE)
        serializer.startTag("", TAG_MODEL_NUM)
        // Free-text fields pass through sanitizeXleCharacters, while numeric fields are formatted
        // directly.
        serializer.text(sanitizeXleCharacters(loggerFile.modelNumber))
        serializer.endTag("", TAG_MODEL_NUM)
        serializer.startTag("", TAG_INSTR_STATE)
        serializer.text(DEFAULT_STATE)
        serializer.endTag("", TAG_INSTR_STATE)
        serializer.startTag("", TAG_SER_NUM)
        // %7d right-aligns the number in seven characters, so serial 12345 becomes "  12345";
        // readInt trims the padding on import.
        serializer.text(String.format("%7d", loggerFile.downloadLogger.serialNumber))
        serializer.endTag("", TAG_SER_NUM)
        serializer.startTag("", TAG_BAT_LEV)
        // Writes Battery_level. On import, readInstrumentInfo fills batteryLevel only from
        // Battery_charge, and its else branch skips this element.
        serializer.text(String.format("%2d", loggerFile.batteryLevel))
        serializer.endTag("", TAG_BAT_LEV)
        serializer.startTag("", TAG_CHANNEL)
        serializer.text(getNumChannels(loggerFile).toString())
        serializer.endTag("", TAG_CHANNEL)
        serializer.startTag("", TAG_FIRMWARE)
        // Three decimals with a dot, so version 1.2 is written as "1.200".
        serializer.text(String.format(Locale.US, "%.3f", loggerFile.fwVersion))
        serializer.endTag("", TAG_FIRMWARE)
        serializer.endTag("", TAG_INSTR_INFO)
    }

    // Write Instrument Info Data Header to XML file
    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeInstrumentInfoHeader(serializer: XmlSerializer, loggerFile: LoggerFile) {
        serializer.startTag("", TAG_DATA_HDR)
        serializer.startTag("", TAG_PROJECT_ID)
        val projectId = sanitizeXleCharacters(loggerFile.projectId)
        serializer.text(projectId)
        serializer.endTag("", TAG_PROJECT_ID)
        val location = sanitizeXleCharacters(loggerFile.location)
        serializer.startTag("", TAG_LOCATION)
        serializer.text(location)
        serializer.endTag("", TAG_LOCATION)
        serializer.startTag("", TAG_LATITUDE)
        // Coordinates are rounded to three decimals with a dot separator, and readFloat reads them
        // back at that precision.
        serializer.text(String.format(Locale.US, "%.3f", loggerFile.latitude))
        serializer.endTag("", TAG_LATITUDE)
        serializer.startTag("", TAG_LONGITUDE)
        serializer.text(String.format(Locale.US, "%.3f", loggerFile.longitude))
        serializer.endTag("", TAG_LONGITUDE)
        serializer.startTag("", TAG_SAMPLE_RATE)
        // Objects.toString writes "null" for a null value; readLong and readInt turn such text
        // into 0.
        serializer.text(Objects.toString(loggerFile.sampleRate))
        serializer.endTag("", TAG_SAMPLE_RATE)
        serializer.startTag("", TAG_SAMPLE_MODE)
        serializer.text(Objects.toString(loggerFile.sampleMode))
        serializer.endTag("", TAG_SAMPLE_MODE)
        serializer.startTag("", TAG_EVENT_CH)
        val eventChannel = loggerFile.eventChannel
        // Written as the code from translateEventChannelNum rather than as the stored value.
        serializer.text(translateEventChannelNum(eventChannel))
        serializer.endTag("", TAG_EVENT_CH)
        serializer.startTag("", TAG_E_THRESHOLD)
        serializer.text(Objects.toString(loggerFile.eventThreshold))
        serializer.endTag("", TAG_E_THRESHOLD)
        serializer.startTag("", TAG_SCH)
        // Each interval becomes a Sch element that carries its id in the Sch attribute and its
        // rate and duration as children. An empty list still writes an empty Schedule element.
        for (i in 0 until loggerFile.scheduleIntervalList.size) {
            // Write scheduling
            val interval: ScheduleInterval = loggerFile.scheduleIntervalList[i]
            serializer.startTag("", TAG_SCH_ID)
            serializer.attribute("", ATT_SCH_ID, Objects.toString(interval.schId))
            serializer.startTag("", TAG_SCH_SRATE)
            serializer.text(Objects.toString(interval.sampleRate))
            serializer.endTag("", TAG_SCH_SRATE)
            serializer.startTag("", TAG_SCH_SDUR)
            serializer.text(Objects.toString(interval.duration))
            serializer.endTag("", TAG_SCH_SDUR)
            serializer.endTag("", TAG_SCH_ID)
        }
        serializer.endTag("", TAG_SCH)
        serializer.startTag("", TAG_START_TIME)
        // Start and stop use formats with the same pattern and no zone.
        serializer.text(
            FORMAT_START_TIME.format(loggerFile.startTime)
        )
        serializer.endTag("", TAG_START_TIME)
        serializer.startTag("", TAG_STOP_TIME)
        serializer.text(
            FORMAT_STOP_TIME.format(loggerFile.stopTime)
        )
        serializer.endTag("", TAG_STOP_TIME)
        serializer.startTag("", TAG_NUM_LOG)
        // numLog also sets how many rows writeData emits.
        serializer.text(Objects.toString(loggerFile.numLog))
        serializer.endTag("", TAG_NUM_LOG)
        serializer.endTag("", TAG_DATA_HDR)
    }

    // Write channel x header data to XML file
    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeChannelHeader(
        serializer: XmlSerializer,
        loggerFile: LoggerFile,
        channelIndex: Int
    ) {

        // channelIndex is 0-based and the tag uses channelIndex + 1, so index 0 writes
        // Ch1_data_header.
        val tag = String.format(
            TAG_CHX_HDR,
            channelIndex + 1
        )
        val chSetting: ChannelSettings = loggerFile.channelSettingsList[channelIndex]
        serializer.startTag("", tag)
        serializer.startTag("", TAG_CH_ID)
        serializer.text(sanitizeXleCharacters(chSetting.identification))
        serializer.endTag("", TAG_CH_ID)
        val unit = sanitizeXleCharacters(chSetting.unit)
        serializer.startTag("", TAG_UNIT)
        serializer.text(unit)
        serializer.endTag("", TAG_UNIT)
        serializer.startTag("", TAG_PARAM)
        var i = 0
        // Iterates numParameters entries, which must not exceed the size of channelParametersList.
        val n = chSetting.numParameters
        while (i < n) {
            val param: ChannelParameters = chSetting.channelParametersList[i]
            val paramDesc = sanitizeXleCharacters(param.desc)
            // A null unit becomes the text "null" through Objects.toString.
            var paramUnit: String = Objects.toString(param.unit)
            // Each parameter becomes an element named after its sanitized description, with value
            // and unit as attributes; readChannelParams reads the element name back as desc.
            serializer.startTag("", paramDesc)
            // The value is formatted with the channel's decimal places, falling back to
            // DEFAULT_DP.
            serializer.attribute("", ATT_VAL, formatFloat(param.value, chSetting.numDecimalPlaces))
            // Keeps only the part before the first slash, so "m/s" is written as "m"; a unit
            // without a slash is written unchanged.
            if (paramUnit.contains("/")) {
                paramUnit = paramUnit.substring(0, paramUnit.indexOf("/"))
            }
            serializer.attribute("", ATT_UNIT, paramUnit)
            serializer.endTag("", paramDesc)
            ++i
        }
        serializer.endTag("", TAG_PARAM)
        serializer.endTag("", tag)
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    private fun writeData(serializer: XmlSerializer, loggerFile: LoggerFile) {
        serializer.startTag("", TAG_DATA)
        // Log ids are 1-based and serve both as the id attribute and, minus one, as the list
        // index, so numLog must not exceed the size of loggerFileDataList.
        var id = 1
        val n = loggerFile.numLog
        while (id <= n) {
            val row: LoggerFileData = loggerFile.loggerFileDataList[id - 1]
            serializer.startTag("", TAG_LOG)
            // The post-increment writes the current id and then advances it, which is what moves
            // the loop forward.
            serializer.attribute("", ATT_LOG_ID, (id++).toString())
            serializer.startTag("", TAG_LOG_DATE)
            // Date and time are written as separate elements from the same timestamp.
            val date = FORMAT_LOG_DATE.format(row.timestamp)
            serializer.text(date)
            serializer.endTag("", TAG_LOG_DATE)
            serializer.startTag("", TAG_LOG_TIME)
            val time = FORMAT_LOG_TIME.format(row.timestamp)
            serializer.text(time)
            serializer.endTag("", TAG_LOG_TIME)
            serializer.startTag("", TAG_LOG_MS)
            serializer.text(Objects.toString(row.ms))
            serializer.endTag("", TAG_LOG_MS)
            val loggerType = loggerFile.downloadLogger.loggerType
            // Rainlogger rows keep only date, time and ms.
            if (!isRainlogger(loggerType)) {
                // write channel data if not a rainlogger
                for (ch in 0 until getNumChannels(loggerFile)) {
                    // ch is 0-based here. The tag and getChData use ch + 1, and the decimal places
                    // come from the matching channelSettingsList entry.
                    val tag = String.format(TAG_LOG_CHX, ch + 1)
                    val f24 = getChData(row, ch + 1)
                    val numDecimalPlaces = loggerFile.channelSettingsList[ch].numDecimalPlaces
                    serializer.startTag("", tag)
                    serializer.text(f24.toString(numDecimalPlaces!!))
                    serializer.endTag("", tag)
                }
            }
            serializer.endTag("", TAG_LOG)
        }
        serializer.endTag("", TAG_DATA)
    }

    /**
     * Maps a 1-based channel number to the matching row field; any number outside 1..3 yields
     * Float24.Zero.
     */
    private fun getChData(row: LoggerFileData, ch: Int): Float24 {
        return when (ch) {
            1 -> {
                row.ch1Data
            }
            2 -> {
                row.ch2Data
            }
            3 -> {
                row.ch3Data
            }
            else -> {
                Float24.Zero
            }
        }
    }

    // Parse xml file and load into the database
    // @param   inputStream xml data stream
    // @param   daoSession  open db session to insert data into
    // @return  LoggerFile object that was created to be inserted into the db
    @Throws(XmlPullParserException::class, IOException::class)
    @JvmStatic
    fun parseXmlIntoDb(inputStream: InputStream, daoSession: DaoSession): LoggerFile {
        // use closes the input stream when parsing ends, including when it throws.
        inputStream.use { stream ->
            val parser = Xml.newPullParser()
            // Namespaces are not processed, so parser.name reports element names exactly as they
            // appear in the file.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)

            // Bytes are decoded as ISO-8859-1, as given here, instead of being detected from the
            // document.
            parser.setInput(stream, "ISO-8859-1")
            // Moves past the prolog and whitespace to the root start tag, which readXle requires
            // to be Body_xle.
            parser.nextTag()

            return readXle(parser, daoSession)
        }
    }

    /**
     * Skips an XML tag
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        // check throws IllegalStateException unless the parser is on a start tag.
        check(parser.eventType == XmlPullParser.START_TAG)
        // Counts nesting depth. For <a><b/></a> entered at a, depth goes 1, 2, 1, 0, so the loop
        // stops on a's end tag and the caller's next() moves past the skipped element.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String {
        // If the element has text, that text is returned and nextTag moves to the end tag. For an
        // empty element, next() returns the end tag at once and the result is "". Both cases leave
        // the parser on the element's end tag.
        var result = ""
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readInt(parser: XmlPullParser): Int {
        var result = 0
        if (parser.next() == XmlPullParser.TEXT) {
            try {
                // Surrounding whitespace is trimmed first, so "  12345" gives 12345.
                result = parser.text.trim().toInt()
            } catch (e: NumberFormatException) {
                // Unparsable text gives 0; the parser still moves on to the end tag.
            }
            parser.nextTag()
        }
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readLong(parser: XmlPullParser): Long {
        var result: Long = 0
        if (parser.next() == XmlPullParser.TEXT) {
            try {
                // The text is parsed as an Int and then widened, so only values in Int range
                // parse; on a parse error 0 is returned at once.
                result = parser.text.toInt().toLong()
            } catch (e: NumberFormatException) {
                return result
            }
            parser.nextTag()
        }
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readFloat(parser: XmlPullParser): Float {
        var result = 0F
        if (parser.next() == XmlPullParser.TEXT) {
            try {
                result = parser.text.toFloat()
            } catch (e: NumberFormatException) {
                // Unparsable text gives 0; the parser still moves on to the end tag.
            }
            parser.nextTag()
        }
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readFloat24(parser: XmlPullParser): Float24 {
        var result: Float24 = Float24.Zero
        if (parser.next() == XmlPullParser.TEXT) {
            try {
                // The text goes to Float24's String constructor; a NumberFormatException yields
                // Float24.Zero.
                result = Float24(parser.text)
            } catch (e: NumberFormatException) {
                return Float24.Zero
            }
            parser.nextTag()
        }
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDate(parser: XmlPullParser, dateFormat: SimpleDateFormat): Date {
        // Empty or unparsable text yields Date(0), the epoch, through parseDate.
        val dateString = readText(parser)
        return parseDate(dateString, dateFormat)
    }

    private fun parseDate(dateString: String, dateFormat: SimpleDateFormat): Date {
        return try {
            // Both a null result and a ParseException fall back to Date(0).
            dateFormat.parse(dateString) ?: Date(0)
        } catch (e: ParseException) {
            Date(0)
        }
    }

    /**
     * Compares the text case-insensitively against each listed LoggerType's xle identification in
     * turn and stores that type's id with a fixed hardware version. Text that matches none of them
     * stores type 0 and version 0. Barologger types other than BAROLOGGER_5 are not matched here;
     * readInstrumentInfo reassigns them by model number afterwards.
     */
    private fun insertInstrumentType(instrumentType: String, logger: DownloadLogger) {
        if (instrumentType.equals(LoggerType.GOLD_LT.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.GOLD_LT.id
            logger.setHwVersion(1.0f)
        }
        else if (instrumentType.equals(LoggerType.GOLD_JR.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.GOLD_JR.id
            logger.setHwVersion(1.0f)
        }
        else if (instrumentType.equals(LoggerType.EDGE_LT.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.EDGE_LT.id
            logger.setHwVersion(3.0f)
        }
        else if (instrumentType.equals(LoggerType.EDGE_JR.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.EDGE_JR.id
            logger.setHwVersion(3.0f)
        }
        else if (instrumentType.equals(LoggerType.EDGE_LTC.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.EDGE_LTC.id
            logger.setHwVersion(3.0f)
        }
        else if (instrumentType.equals(LoggerType.GOLD_LTC_JR.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.GOLD_LTC_JR.id
            logger.setHwVersion(1.0f)
        }
        else if (instrumentType.equals(LoggerType.EDGE_RAINLOGGER.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.EDGE_RAINLOGGER.id
            logger.setHwVersion(3.0f)
        }
        else if (instrumentType.equals(LoggerType.GOLD_RAINLOGGER.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.GOLD_RAINLOGGER.id
            logger.setHwVersion(2.0f)
        }
        else if (instrumentType.equals(LoggerType.EDGE_AQUAVENT.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.EDGE_AQUAVENT.id
            logger.setHwVersion(1.0f)
        }
        else if (instrumentType.equals(LoggerType.EDGE_LEVELVENT.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.EDGE_LEVELVENT.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.LT_JR_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.LT_JR_5.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.LTC_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.LTC_5.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.LEVELVENT_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.LEVELVENT_5.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.RAINLOGGER_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.RAINLOGGER_5.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.AQUAVENT_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.AQUAVENT_5.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.LT_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.LT_5.id
            logger.setHwVersion(1.0f)
        } else if (instrumentType.equals(LoggerType.BAROLOGGER_5.xleLoggerIdentification(), ignoreCase = true)) {
            logger.loggerType = LoggerType.BAROLOGGER_5.id
            logger.setHwVersion(1.0f)
        } else {
            logger.loggerType = 0
            logger.setHwVersion(0.0f)
        }
    }

    /**
     * Finds the channel's unit in the unit list of its channel type and returns the decimal places
     * at the same index. For example, units [A, B] with places [3, 2] and unit B give 2. No
     * matching unit, or an index past the end of the places list, gives 0. chId is 1-based, hence
     * the minus one.
     */
    private fun getDefaultDp(loggerFile: LoggerFile, ch: ChannelSettings): Int {
        // Needs downloadLogger to resolve, which depends on the loggerId set by
        // readInstrumentInfo.
        val loggerType = LoggerType[loggerFile.downloadLogger.loggerType]
        val channelType = LoggerChannelType.fromChannelIndex(ch.chId!! - 1, loggerType)
        val channelDpList: IntArray = DataLogger.getChannelDecimalPlaceListFor(
            loggerType, loggerFile.modelNumber, channelType
        )
        val units: List<LoggerUnits> = channelType.getUnits(loggerType)

        /* find index corresponding to unit for use in dp list */
        for (i in units.indices) {
            if (units[i].str == ch.unit && i < channelDpList.size) {
                return channelDpList[i]
            }
        }
        return 0
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readXle(parser: XmlPullParser, daoSession: DaoSession): LoggerFile {
        // Inserted before parsing so that it has an id, which the child rows use as loggerFileId.
        val loggerFile = LoggerFile()
        daoSession.insert(loggerFile)
        loggerFile.importTime = Date()
        parser.require(XmlPullParser.START_TAG, XleFile.namespace, TAG_XLE)
        // Loops over top-level children until the root end tag. Text events are ignored, and any
        // element not listed is skipped whole.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                TAG_INSTR_INFO -> readInstrumentInfo(parser, daoSession, loggerFile)
                TAG_FILE_INFO -> readFileInfo(parser)
                TAG_DATA_HDR -> readInstrumentInfoHeader(parser, daoSession, loggerFile)
                TAG_CH1_HDR -> {
                    // Decimal places are computed only after the whole header is read, because
                    // getDefaultDp needs the unit; it also needs the logger, so Instrument_info
                    // must come first.
                    val chSetting = readChannelXHeader(parser, daoSession, loggerFile, 1)
                    chSetting.numDecimalPlaces = getDefaultDp(loggerFile, chSetting)
                    chSetting?.update()
                }
                TAG_CH2_HDR -> {
                    val chSetting = readChannelXHeader(parser, daoSession, loggerFile, 2)
                    chSetting.numDecimalPlaces = getDefaultDp(loggerFile, chSetting)
                    chSetting?.update()
                }
                TAG_CH3_HDR -> {
                    val chSetting = readChannelXHeader(parser, daoSession, loggerFile, 3)
                    chSetting.numDecimalPlaces = getDefaultDp(loggerFile, chSetting)
                    chSetting?.update()
                }
                // readData replaces numLog with the number of rows actually read.
                TAG_DATA -> readData(parser, daoSession, loggerFile)
                else -> skip(parser)
            }
        }
        // Saves the fields set directly on loggerFile, such as importTime, numSchedule and numLog.
        loggerFile.update()
        return loggerFile
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFileInfo(parser: XmlPullParser) {
        // Nothing in the file info section is needed on import, so the whole section is skipped.
        parser.require(XmlPullParser.START_TAG, namespace, TAG_FILE_INFO)
        // Do not enter, skip
        skip(parser)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readInstrumentInfo(
        parser: XmlPullParser,
        daoSession: DaoSession,
        loggerFile: LoggerFile
    ) {
        // Built from the parsed fields and inserted only if no stored logger has the same serial
        // number.
        val logger = DownloadLogger()
        parser.require(XmlPullParser.START_TAG, namespace, TAG_INSTR_INFO)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                TAG_CHANNEL -> logger.numChannel = readInt(parser)
                TAG_INSTR_TYPE -> {
                    val instrumentType = readText(parser)
                    insertInstrumentType(instrumentType, logger)
                }
                TAG_MODEL_NUM -> loggerFile.modelNumber = readText(parser)
                TAG_INSTR_STATE -> {
                    // The recorded state text is ignored; an imported logger always gets STOPPED
                    // status.
                    logger.status = (LoggingStatus.STOPPED.value)
                    skip(parser)
                }
                TAG_SER_NUM -> logger.serialNumber = readInt(parser)
                TAG_BAT_CHARGE -> {
                    // Divides the charge reading by 1400, multiplies by 100 and truncates, so a
                    // reading of 700 gives 50.
                    loggerFile.batteryLevel = (readFloat(parser) / 1400 * 100).toInt()
                }
                TAG_FIRMWARE -> loggerFile.fwVersion = readFloat(parser)
                else -> skip(parser)
            }
        }

        // identify Barologgers by model number
        // if model number is not M1.5, skip.
        val modelNumber = loggerFile.modelNumber.trim { it <= ' ' }
        if (modelNumber.equals("M1.5", ignoreCase = true)) {
            // EDGE_LT and LT_5 map to their barologger counterparts. Any other type, including 0
            // from an unmatched instrument type, becomes GOLD_BAROLOGGER.
            when (logger.loggerType) {
                LoggerType.EDGE_LT.id -> {
                    // Barologger Edge
                    logger.loggerType = LoggerType.EDGE_BAROLOGGER.id
                }
                LoggerType.LT_5.id -> {
                    // Barologgers 5
                    logger.loggerType = LoggerType.BAROLOGGER_5.id
                }
                else -> {
                    // Barologger Gold
                    logger.loggerType = LoggerType.GOLD_BAROLOGGER.id
                }
            }
        }

        try {
            // unique() returns null when no logger has this serial number and throws DaoException
            // when more than one does.
            val dbLogger: DownloadLogger? = daoSession.downloadLoggerDao.queryBuilder().where(
                DownloadLoggerDao.Properties.SerialNumber.eq(logger.serialNumber)
            ).build().unique()
            if (dbLogger == null) {
                // The insert gives the new logger its id, which then links it to the file.
                daoSession.insert(logger)
                loggerFile.loggerId = logger.id
            } else {
                loggerFile.loggerId = dbLogger.id
            }
            // A DaoException from the lookup or the insert is caught here, leaving loggerId as it
            // was.
            loggerFile.update()
        } catch (e: DaoException) {}
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readInstrumentInfoHeader(
        parser: XmlPullParser,
        daoSession: DaoSession,
        loggerFile: LoggerFile
    ) {
        // Each field is stored as read. numLog from this header is later replaced by readData's
        // row count when a Data section follows.
        parser.require(XmlPullParser.START_TAG, namespace, TAG_DATA_HDR)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                TAG_PROJECT_ID -> loggerFile.projectId = (readText(parser))
                TAG_LOCATION -> loggerFile.location= (readText(parser))
                TAG_LATITUDE -> loggerFile.latitude = (readFloat(parser))
                TAG_LONGITUDE -> loggerFile.longitude = (readFloat(parser))
                TAG_SAMPLE_RATE -> loggerFile.sampleRate = (readLong(parser))
                TAG_SAMPLE_MODE -> loggerFile.sampleMode = (readInt(parser))
                TAG_EVENT_CH -> loggerFile.eventChannel = (readInt(parser))
                TAG_E_THRESHOLD -> loggerFile.eventThreshold = (readFloat(parser))
                // Schedule intervals are inserted during this call, before the rest of the header
                // is read.
                TAG_SCH -> readSchedule(parser, daoSession, loggerFile)
                TAG_START_TIME -> {
                    loggerFile.startTime = readDate(parser, FORMAT_START_TIME)
                }
                TAG_STOP_TIME -> loggerFile.stopTime = (readDate(parser, FORMAT_STOP_TIME))
                TAG_NUM_LOG -> loggerFile.numLog = (readInt(parser))
                else -> skip(parser)
            }
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readSchedule(
        parser: XmlPullParser,
        daoSession: DaoSession,
        loggerFile: LoggerFile
    ) {
        // Intervals are gathered and inserted in one transaction once the section ends, and
        // numSchedule records how many there were.
        val scheduleList: MutableList<ScheduleInterval> = ArrayList()
        parser.require(XmlPullParser.START_TAG, namespace, TAG_SCH)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            if (parser.name == TAG_SCH_ID) {
                val interval = readScheduleInterval(parser)
                // Links each interval to the file through the id it got on insert in readXle.
                interval.loggerFileId= (loggerFile.id)
                scheduleList.add(interval)
            } else {
                skip(parser)
            }
        }
        daoSession.scheduleIntervalDao.insertInTx(scheduleList)
        loggerFile.numSchedule = (scheduleList.size)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readScheduleInterval(parser: XmlPullParser): ScheduleInterval {
        val scheduleInterval = ScheduleInterval()
        // The Sch attribute holds the interval id and must be an integer. It is read while the
        // parser is still on the start tag, where attributes are available.
        val schId = parser.getAttributeValue(namespace, ATT_SCH_ID).toInt()
        parser.require(XmlPullParser.START_TAG, namespace, TAG_SCH_ID)
        scheduleInterval.schId = (schId)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val name = parser.name
            // Rate and duration go through readLong, so missing or unparsable values become 0.
            if (name == TAG_SCH_SDUR) {
                val sampleDuration = readLong(parser)
                scheduleInterval.duration = sampleDuration
            } else if (name == TAG_SCH_SRATE) {
                val sampleRate = readLong(parser)
                scheduleInterval.sampleRate = sampleRate
            } else {
                skip(parser)
            }
        }
        return scheduleInterval
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readChannelXHeader(
        parser: XmlPullParser,
        daoSession: DaoSession,
        loggerFile: LoggerFile,
        ch: Int
    ): ChannelSettings {
        // ch is 1-based, so ch 2 requires the element Ch2_data_header.
        val channelXTag = String.format(TAG_CHX_HDR, ch)
        parser.require(XmlPullParser.START_TAG, namespace, channelXTag)
        val chSetting = ChannelSettings()
        chSetting.loggerFileId = (loggerFile.id)
        chSetting.chId = (ch)
        // A placeholder until readXle sets the real value from getDefaultDp.
        chSetting.numDecimalPlaces = 0

        // Inserted before the parameters are read so that its id is available as their
        // channelSettingsId.
        daoSession.insert(chSetting)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                TAG_CH_ID -> chSetting.identification = (readText(parser))
                TAG_UNIT -> chSetting.unit = (readText(parser))
                TAG_PARAM -> readChannelParams(parser, daoSession, chSetting)
                else -> skip(parser)
            }
        }
        // Saves identification, unit and numParameters.
        chSetting.update()
        return chSetting
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readChannelParams(
        parser: XmlPullParser,
        daoSession: DaoSession,
        chSetting: ChannelSettings
    ) {
        parser.require(XmlPullParser.START_TAG, namespace, TAG_PARAM)
        val params: MutableList<ChannelParameters> = ArrayList()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            val param = ChannelParameters()
            val paramName = parser.name
            // Each parameter element gives one ChannelParameters: the element name as desc, Val
            // parsed as a float, and Unit as given.
            val paramValue = parser.getAttributeValue(namespace, ATT_VAL)
            val paramUnit = parser.getAttributeValue(namespace, ATT_UNIT)
            param.channelSettingsId = (chSetting.id)
            param.desc = (paramName)
            // A Val that is not a float throws NumberFormatException out of the whole import.
            param.value = (paramValue.toFloat())
            param.unit = (paramUnit)
            params.add(param)
            // Advances to the parameter's end tag, so a self-closing element that carries only
            // attributes needs just one next().
            while (parser.next() != XmlPullParser.END_TAG) {
                // Skip to end of current tag
            }
        }
        // numParameters later bounds the parameter loop in writeChannelHeader.
        daoSession.channelParametersDao.insertInTx(params)
        chSetting.numParameters = (params.size)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readData(
        parser: XmlPullParser,
        daoSession: DaoSession,
        loggerFile: LoggerFile
    ) {
        parser.require(XmlPullParser.START_TAG, namespace, TAG_DATA)
        // Rows are collected in memory and inserted in one transaction at the end of the section.
        val dataList: MutableList<LoggerFileData> = ArrayList()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            if (parser.name == TAG_LOG) {
                val row = readLog(parser)
                row.loggerFileId = (loggerFile.id)
                dataList.add(row)
            } else {
                skip(parser)
            }
        }
        daoSession.loggerFileDataDao.insertInTx(dataList)
        // numLog becomes the number of Log elements read, whatever Num_log the header gave.
        loggerFile.numLog = (dataList.size)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readLog(parser: XmlPullParser): LoggerFileData {
        parser.require(XmlPullParser.START_TAG, namespace, TAG_LOG)
        val data = LoggerFileData()
        var date = ""
        var time = ""
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                // Date and Time are held as text until all children are read, since either one may
                // come first.
                TAG_LOG_DATE -> date = readText(parser)
                TAG_LOG_TIME -> time = readText(parser)
                TAG_LOG_MS -> data.ms = (readInt(parser))
                TAG_LOG_CH1 -> data.setCh1Data(readFloat24(parser))
                TAG_LOG_CH2 -> data.setCh2Data(readFloat24(parser))
                TAG_LOG_CH3 -> data.setCh3Data(readFloat24(parser))
                else -> skip(parser)
            }
        }
        // Joined with a space to fit FORMAT_START_TIME's "yyyy/MM/dd HH:mm:ss" pattern; a missing
        // part makes the parse fail, and the timestamp becomes Date(0).
        val datetime = "$date $time"
        data.timestamp = parseDate(datetime, FORMAT_START_TIME)
        return data
    }
}
