package com.selsarex.solinstandroidapp

import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selsarex.solinstandroidapp.DownloadTest.Companion.assertStoredRecords
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitFiles
import com.selsarex.solinstandroidapp.DownloadTest.Companion.download
import com.selsarex.solinstandroidapp.DownloadTest.Companion.int24
import com.selsarex.solinstandroidapp.DownloadTest.Companion.rows
import com.selsarex.solinstandroidapp.DownloadTest.Companion.startLogging
import com.selsarex.solinstandroidapp.db.LoggerFileData
import com.selsarex.solinstandroidapp.db.LoggerFileDataDao
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.hwlogger.hwLTEdgelogger
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLDataCompress
import com.selsarex.solinstandroidapp.loggers.LLFile
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.LTEdgeDataConverter
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import loggerstandin.SimulatedLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.io.PipedOutputStream
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/** The one class of the app that Robolectric instruments for [LateConverter]. */
private const val LATE_CONVERTER = "com.selsarex.solinstandroidapp.loggers.LTEdgeDataConverter"

/** The converter's thread enters its run 200 ms after it is started. */
@Implements(LTEdgeDataConverter::class)
class LateConverter {
    @RealObject lateinit var converter: LTEdgeDataConverter

    @Implementation
    fun run() {
        Thread.sleep(200)
        reflector(Run::class.java, converter).run()
    }

    @ForType(LTEdgeDataConverter::class)
    interface Run {
        @Direct
        fun run()
    }
}

/** Downloads from the connected stand-in logger: All Data, Append Data, previous and old logs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class DownloadTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LT_5)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Before
    fun connect() = compose.awaitConnectedCard()

    @Test
    fun allDataStoresTheLoggersRecordsAndListsTheNewFile() {
        compose.download { onNodeWithText("All Data").performClick() }
        val file = compose.awaitFiles(SN, 1)[0]

        val header = host.logger.readMemory(SimulatedLogger.HEADER, 0x80)
        assertEquals(120, int32(header, 0x6E))
        assertEquals(120, rows(file).size)
        assertEquals(120, SelsarexApp.getDB().getLoggerFile(file)!!.numLog)
        assertStoredRecords(host, file, int24(header, 0x68), 120)
        assertTrue(File(file.outputFileName).length() > 0)
        assertEquals(SelsarexApp.context.getExternalFilesDir(null), File(file.outputFileName).parentFile)

        compose.onNodeWithText("Simulated Well").performClick()
        compose.onNodeWithText(File(file.outputFileName).name).assertExists()
    }

    @Test
    @Config(shadows = [LateConverter::class], instrumentedPackages = [LATE_CONVERTER])
    fun allDataStoresTheRecordsWhenTheConverterStartsLate() {
        compose.download { onNodeWithText("All Data").performClick() }
        assertEquals(120, rows(compose.awaitFiles(SN, 1)[0]).size)
    }

    @Test
    fun appendDataAddsOnlyTheRecordsLoggedSinceTheLastDownload() {
        compose.startLogging(host)
        host.logger.setClockMillis(host.logger.clockMillis + HOURS_2)
        compose.download { onNodeWithText("All Data").performClick() }
        val first = compose.awaitFiles(SN, 1)[0]
        val before = rows(first)
        assertTrue(before.size > 1)

        host.logger.setClockMillis(host.logger.clockMillis + HOURS_2)
        compose.download {
            onNodeWithText("More Buttons").performClick()
            onNodeWithText("Append Data").performClick()
        }

        // The stand-in keeps logging, so the count is the one the append read; the records it
        // holds from the log start must match the stored ones one by one, without gaps or repeats.
        val files = SelsarexApp.getLoggers().first { it.getSerialNumber() == SN }.fileList
        assertEquals(1, files.size)
        val total = files[0].numLog
        val after = rows(first)
        assertEquals(total, after.size)
        assertTrue(total > before.size)
        assertEquals(before.map { it.id }, after.take(before.size).map { it.id })
        val header = host.logger.readMemory(SimulatedLogger.HEADER, 0x80)
        assertTrue(int32(header, 0x6E) >= total)
        assertStoredRecords(host, first, int24(header, 0x68), total)
    }

    @Test
    fun appendDataWithNoStoredFileDownloadsAllTheData() {
        compose.download {
            onNodeWithText("More Buttons").performClick()
            onNodeWithText("Append Data").performClick()
        }
        val file = compose.awaitFiles(SN, 1)[0]
        assertEquals(120, rows(file).size)
    }

    @Test
    fun allDataStillDownloadsWithLocationOff() {
        val locations = SelsarexApp.context.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        compose.download { onNodeWithText("All Data").performClick() }
        val file = compose.awaitFiles(SN, 1)[0]
        assertEquals(120, rows(file).size)
    }

    @Test
    fun loadPreviousLogsStoresTheLoggersPreviousLog() {
        compose.download {
            onNodeWithText("Diagnostic").performClick()
            onNodeWithText("Load Previous Logs").performClick()
        }
        val file = compose.awaitFiles(SN, 1)[0]

        // The stand-in's previous log (40 records) starts at the data start (LT_5: 0x1EB) and ends
        // where the present log starts.
        val header = host.logger.readMemory(SimulatedLogger.HEADER, 0x80)
        val previous = (int24(header, 0x68) - 0x1EB) / 6
        assertEquals(40, previous)
        assertTrue(rows(file).size >= previous)
        assertStoredRecords(host, file, 0x1EB, previous)
    }

    @Test
    fun oldLogsListsDownloadsTheSelectedFileAndDeletesAll() {
        compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Old Logs").performClick()
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("LOG_0002") == 1 }
        compose.onNodeWithText("LOG_0001").assertExists()

        compose.download {
            onNodeWithText("LOG_0002").performClick()
            onNodeWithContentDescription("Download").performClick()
        }
        val file = compose.awaitFiles(SN, 1)[0]
        // The stand-in copies the chosen file to the old-log area (header at 0x400000).
        val header = host.logger.readMemory(SimulatedLogger.OLD_LOGS, 0x80)
        assertEquals(80, int32(header, 0x6E))
        assertEquals(80, rows(file).size)
        assertStoredRecords(host, file, SimulatedLogger.OLD_LOGS + int24(header, 0x68), 80, SimulatedLogger.OLD_LOGS)

        compose.onNodeWithContentDescription("Delete All").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("All Data") == 1 }
        compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Old Logs").performClick()
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("No Old Logs") == 1 }
    }

    @Test
    fun anOldLogAfterAnAppendIsDownloadedFromItsFirstRecord() {
        compose.startLogging(host)
        host.logger.setClockMillis(host.logger.clockMillis + HOURS_2)
        compose.download { onNodeWithText("All Data").performClick() }
        val appended = SelsarexApp.getDB().getLoggerFile(compose.awaitFiles(SN, 1)[0])!!.id
        host.logger.setClockMillis(host.logger.clockMillis + HOURS_2)
        compose.download {
            onNodeWithText("More Buttons").performClick()
            onNodeWithText("Append Data").performClick()
        }

        if (compose.onAllNodesWithTextCount("Old Logs") == 0) compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Old Logs").performClick()
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("LOG_0001") == 1 }
        compose.download {
            onNodeWithText("LOG_0001").performClick()
            onNodeWithContentDescription("Download").performClick()
        }
        val file = compose.awaitFiles(SN, 2).single { SelsarexApp.getDB().getLoggerFile(it)!!.id != appended }
        val header = host.logger.readMemory(SimulatedLogger.OLD_LOGS, 0x80)
        assertEquals(30, int32(header, 0x6E))
        assertEquals(30, rows(file).size)
        assertStoredRecords(host, file, SimulatedLogger.OLD_LOGS + int24(header, 0x68), 30, SimulatedLogger.OLD_LOGS)
    }

    @Test
    fun compressedDataKeepsAValueOfMinusOne() {
        // 0x01 is one below the previous value: 0 becomes -1, then -2.
        val out = ByteArray(6)
        assertEquals(6, LLDataCompress().apply { init(1) }.Compress_Expand(byteArrayOf(1, 1), 2, out))
        assertEquals(listOf(-1, -1, -1, -1, -1, -2), out.map { it.toInt() })
    }

    @Test
    fun singleChannelDataExpandsToFourBytesAValue() {
        val out = ByteArray(8)
        assertEquals(8, LLDataCompress().apply { init(1) }.Compress_ExpandL(byteArrayOf(1, 1), 2, out))
        assertEquals(listOf(-1, -1, -1, -1, -1, -1, -1, -2), out.map { it.toInt() })
    }

    @Test
    fun compressedDataFromAMidBlockRecordSkipsTheRecordsBeforeIt() {
        // Each 0x7F adds one: record r holds r + 1 on both channels; the first two bytes come alone.
        val logger = DataLogger(LoggerType.LT_5).apply { numLog = 3; sampleMode = SampleModeType.LINEAR_COMPRESSED }
        convert(logger, 1, 2, byteArrayOf(0x7F), byteArrayOf(0x7F), ByteArray(4) { 0x7F })
        assertEquals(listOf(2, 3), logger.ch1Data.map { it.raw() })
    }

    @Test
    fun theConverterStopsAtTheRequestedLastRecord() {
        val logger = DataLogger(LoggerType.LT_5).apply { numLog = 3 }
        convert(logger, 0, 1, ByteArray(18))
        assertEquals(2, logger.ch1Data.size)
    }

    @Test
    fun aConversionStoppedByAnErrorIsReportedAsFailed() {
        val converter = LTEdgeDataConverter(DataLogger(LoggerType.LT_5).apply { numLog = 1 })
        converter.setLoggerDataStream(PipedOutputStream())
        // The interrupt ends the converter's wait for data with an exception.
        Thread(converter).apply { start(); interrupt(); join() }
        assertFalse(converter.isStatus())
    }

    /** Converts [logger]'s records [first] to [last] from [chunks] of logged bytes written 200 ms apart. */
    private fun convert(logger: DataLogger, first: Int, last: Int, vararg chunks: ByteArray) {
        val pipe = PipedOutputStream()
        val converter = LTEdgeDataConverter(logger).apply { setLoggerDataStream(pipe); SetupDLParam(first, last) }
        val thread = Thread(converter).apply { start() }
        chunks.forEach { pipe.write(it); Thread.sleep(200) }
        thread.join()
    }

    /** An old log whose addresses the logger cannot read gives no log info, and no exception. */
    @Test
    fun anOldLogWhoseAddressesCannotBeReadGivesNoLogInfo() {
        val noisy = AtomicBoolean(true)
        val noise = thread { while (noisy.get()) { host.logger.setCorruptNextReply(true); Thread.sleep(1) } }
        SelsarexApp.dlOldLogs = true
        try {
            assertNull(hwLTEdgelogger.hwp.GetLogInfo(0))
        } finally {
            SelsarexApp.dlOldLogs = false
            noisy.set(false)
            noise.join()
        }
    }

    companion object {
        const val SN = 2000123
        const val HOURS_2 = 7_200_000L

        /**
         * Starts the stand-in logging through the app's own Start (settings written, then 'p'), a
         * record an hour: tests move its clock on by hours, and no record falls due during a download.
         */
        fun ComposeTestRule.startLogging(host: AppHost) {
            SelsarexApp.getConnectedLogger().sampleRate = LLRate(360_000L)
            val started = AtomicBoolean()
            SelsarexApp.getConnectedLogger().registerLoggerCallBack(object : LoggerOperationCallback {
                override fun loggerStarted() = started.set(true)
            })
            SelsarexApp.getConnectedLogger().startLogger(Date())
            awaitIdleUntil(30_000) { started.get() && host.logger.status == 1 }
            assertEquals(360_000, int32(host.logger.readMemory(SimulatedLogger.HEADER + 0x61, 4), 0))
        }

        /**
         * Compares the file's first [count] stored samples with the logger's LINEAR records of
         * [channels] F24 values (temperature, level, and conductivity on an LTC) from [address],
         * spaced by the sample rate of the settings [header].
         */
        fun assertStoredRecords(
            host: AppHost, file: LLFile, address: Int, count: Int,
            header: Int = SimulatedLogger.HEADER, channels: Int = 2,
        ) {
            val stored = rows(file)
            val memory = host.logger.readMemory(address, count * 3 * channels)
            val rate = host.logger.readMemory(header + 0x61, 4).let { int32(it, 0) } * 10L
            for (i in 0 until count) {
                val channel = { ch: Int -> SimulatedLogger.f24val(int24(memory, (i * channels + ch) * 3)) }
                assertEquals("level $i", channel(1), stored[i].ch1Data.toDouble(), 1e-9)
                assertEquals("temperature $i", channel(0), stored[i].ch2Data.toDouble(), 1e-9)
                if (channels > 2) assertEquals("conductivity $i", channel(2), stored[i].ch3Data.toDouble(), 1e-9)
                assertEquals("time $i", stored[0].timestamp.time + i * rate, stored[i].timestamp.time)
            }
        }

        fun rows(file: LLFile): List<LoggerFileData> {
            val id = SelsarexApp.getDB().getLoggerFile(file)!!.id
            return SelsarexApp.getDB().getDaoSession()!!.loggerFileDataDao.queryBuilder()
                .where(LoggerFileDataDao.Properties.LoggerFileId.eq(id))
                .orderAsc(LoggerFileDataDao.Properties.Id).list()
        }

        fun int24(b: ByteArray, o: Int) =
            ((b[o].toInt() and 0xFF) shl 16) or ((b[o + 1].toInt() and 0xFF) shl 8) or (b[o + 2].toInt() and 0xFF)

        fun int32(b: ByteArray, o: Int) = ((b[o].toInt() and 0xFF) shl 24) or int24(b, o + 1)

        /**
         * Runs [taps], which start a download, and waits until the download has made every
         * completion callback: only then is the app done with it and ready for the next tap.
         */
        fun ComposeTestRule.download(taps: ComposeTestRule.() -> Unit) {
            val done = AtomicBoolean()
            SelsarexApp.getConnectedLogger().registerLoggerCallBack(object : LoggerOperationCallback {
                override fun loggerDownloadComplete() = done.set(true)
            })
            taps()
            awaitIdleUntil { done.get() }
        }

        /**
         * waitUntil with the main looper run on each check: results the app posts there
         * (play-services' location task, LiveData.postValue) arrive only when the looper runs.
         */
        fun ComposeTestRule.awaitIdleUntil(timeoutMs: Long = 60_000, condition: () -> Boolean) =
            waitUntil(timeoutMs) {
                shadowOf(Looper.getMainLooper()).idle()
                condition()
            }

        /**
         * Waits until the automatic connect is done (its last callback hides the connect button;
         * isConnected is set at its start) and the connected logger's card shows its buttons.
         */
        fun ComposeTestRule.awaitConnectedCard() = awaitIdleUntil(30_000) {
            SelsarexApp.viewModels.mainScreenVM.connectButtonVM.label.value == "N/A" &&
                onAllNodesWithTextCount("More Buttons") == 1
        }

        /** Waits until the listed logger with this serial number has [count] files, and returns them. */
        fun ComposeTestRule.awaitFiles(sn: Int, count: Int): List<LLFile> {
            awaitIdleUntil {
                SelsarexApp.getLoggers().firstOrNull { it.getSerialNumber() == sn }?.fileList.orEmpty().size == count
            }
            return SelsarexApp.getLoggers().first { it.getSerialNumber() == sn }.fileList.toList()
        }

        /** Once the stand-in is connected, opens this drawer item's screen. */
        fun ComposeTestRule.openFromDrawer(item: String) {
            awaitConnectedCard()
            onNodeWithContentDescription("Localized description").performClick()
            onNodeWithText(item).performClick()
            waitForIdle()
        }

        fun ComposeTestRule.onAllNodesWithTextCount(text: String, substring: Boolean = false) =
            onAllNodes(androidx.compose.ui.test.hasText(text, substring)).fetchSemanticsNodes().size
    }
}

/** A download from the stand-in LTC_5, whose 9-byte records can end a log on a 256-byte block. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class DownloadLtcTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LTC_5, serialNumber = 2000888)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun allDataStoresEveryRecordOfALogWhoseLastByteStartsABlock() {
        compose.awaitConnectedCard()
        compose.startLogging(host)
        // 57 records of 9 bytes: 513 bytes, two whole 256-byte blocks and one byte.
        host.logger.setClockMillis(host.logger.clockMillis + 56 * 3_600_000L)
        assertEquals(57, host.logger.logCount)
        compose.download { onNodeWithText("All Data").performClick() }
        val file = compose.awaitFiles(2000888, 1)[0]
        assertEquals(57, rows(file).size)
        val header = host.logger.readMemory(SimulatedLogger.HEADER, 0x80)
        assertStoredRecords(host, file, int24(header, 0x68), 57, channels = 3)
    }
}
