/*
 * Drives the calibration screens against a simulated LTC_5 logger and checks what they leave
 * behind: a toast after a reset, a report file listing the history, and new history records in the
 * logger's memory. records() reads sixteen 64-byte slots from history directly out of the
 * simulated memory and keeps only slots whose first four bytes are not all zero. This lets tests
 * count and inspect records apart from the UI. calibrateWith1413 is the shared path through the
 * calibration wizard and expects the connected card to be showing.
 */
package com.selsarex.solinstandroidapp

import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.openFromDrawer
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import loggerstandin.SimulatedLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class CalibrationTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LTC_5)
    /**
     * Start address of the history slots in the simulated logger's memory; slot n begins at
     * history + n * 64.
     */
    private val history = 0xFFC00

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    /** Dates of the filled 64-byte slots of the stand-in's calibration history. */
    private fun records() = (0 until 16).map { host.logger.readMemory(history + it * 64, 64) }
        .filter { r -> r.take(4).any { it.toInt() != 0 } }

    @Test
    fun resetRestoresTheFactoryCalibration() {
        compose.awaitConnectedCard()
        compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Calibration").performClick()
        compose.onNodeWithText("Reset").performClick()
        // The toast is posted through the main looper, so each poll runs the queued work before
        // looking for it.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Factory calibration constants restored", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calibrationReportListsTheHistory() {
        compose.openFromDrawer("Logger Diagnostics")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Run Self Test").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Send Calibration Report"))
        compose.onNodeWithText("Send Calibration Report").performClick()
        val report = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "2000123_calibration.txt")
        // The report is written in the background; the wait ends once the file's trimmed text ends
        // with '*'.
        compose.waitUntil(20_000) { report.exists() && report.readText().trimEnd().endsWith("*") }
        val lines = report.readLines()
        assertTrue(lines.contains("Logger Serial Number: 2000123"))
        // The stand-in holds two records, each with its four references.
        assertEquals(2, lines.count { it == "Reference 1: 1413" })
        assertEquals(2, lines.count { it == "Reference 4: 24820" })
    }

    @Test
    fun oneSolutionRunProgramsTheCoefficientsOnce() {
        // At 25 °C the 1413 µS/cm solution reads its nominal value, within the first tolerance.
        host.logger.setSampleBase(25.0, 5.0, 1413.0)
        compose.awaitConnectedCard()
        calibrateWith1413()
        // The newest record is the one whose first four bytes, read big-endian as unsigned, are
        // largest. The mask keeps a value such as 0x80000000 from sorting below older records as a
        // negative Int.
        val newest = records().maxBy { ByteBuffer.wrap(it, 0, 4).int.toLong() and 0xFFFFFFFFL }
        // The report test finds two records to start with, so three means this run added one.
        assertEquals(3, records().size)
        // LTC_5 keeps the 1413 coefficient last: standard / reading, close to 1 here.
        assertEquals(1.0f, ByteBuffer.wrap(newest, 4 + 3 * 4, 4).float, 0.02f)
        // Byte 20 comes right after those four floats, and the short stored there must be within
        // 15 of 1413.
        assertEquals(1413.0, ByteBuffer.wrap(newest, 20, 2).short.toDouble(), 15.0)
    }

    @Test
    fun aFahrenheitLoggerIsCompensatedFromItsReadingInCelsius() {
        // The logger reports 77 °F, the 25 °C at which the solution reads its nominal value.
        host.logger.setSampleBase(25.0, 5.0, 1413.0)
        compose.awaitConnectedCard()
        // Both the unit text in the logger header and the app's channel unit are switched to
        // Fahrenheit before the same 25 °C sample run.
        host.logger.writeMemory(SimulatedLogger.HEADER + 0x199, "\u00B0F".toByteArray(Charsets.ISO_8859_1))
        SelsarexApp.getConnectedLogger().getChannel(1).unit = LoggerUnits.DEGF
        calibrateWith1413()
    }

    /** Calibrates with the 1413 µS/cm solution from the connected card until the run completes. */
    private fun calibrateWith1413() {
        compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Calibration").performClick()
        compose.onNodeWithText("Calibrate").performClick()
        compose.onAllNodes(isToggleable())[0].performClick()     // the 1413 µS solution
        compose.onNodeWithText("NEXT").performClick()
        compose.onNodeWithText("Start").performClick()
        // The calibrator polls readings from the main looper, whose clock the test moves on.
        compose.waitUntil(60_000) {
            // Each poll advances the looper clock 500 ms so the timed reads progress. The wait
            // also requires the third record, so the memory write is done, not just the dialog
            // text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            compose.onAllNodesWithText("Calibration Complete").fetchSemanticsNodes().isNotEmpty() &&
                records().size == 3
        }
        compose.waitForIdle()
    }
}
