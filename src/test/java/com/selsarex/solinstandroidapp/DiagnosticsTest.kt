/*
 * Drives the Logger Diagnostics screen and the Zero Barometric button against simulated loggers.
 * It checks the texts on screen, the toasts and the bytes written into logger memory. texts()
 * flattens the unmerged semantics tree depth-first, so a value is found as the entry right after
 * its label. DiagnosticsTest uses the default AppHost and ZeroBarometricTest a LEVELVENT_5. Both
 * preset or read seven bytes at the same address through host.logger.
 */
package com.selsarex.solinstandroidapp

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.openFromDrawer
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.loggers.LoggerTest
import com.selsarex.solinstandroidapp.loggers.ZeroOffset
import loggerstandin.SimulatedLogger
import org.junit.Assert.assertArrayEquals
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

/** All texts on screen, in drawing order (a label is followed by its value). */
private fun ComposeTestRule.texts(): List<String> {
    // A node's own texts come before its children's, which gives the label-then-value order the
    // tests index by.
    fun walk(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { walk(it) }
    // The unmerged tree keeps each Text node separate, so a label and its value stay two entries.
    return walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class DiagnosticsTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    /** The logger's part of the screen shows once the diagnostics have the connected logger. */
    private fun openDiagnostics() {
        compose.openFromDrawer("Logger Diagnostics")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Run Self Test").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun showsLoggerInfoReadingsAndStatistics() {
        compose.openFromDrawer("Logger Diagnostics")
        // The stand-in's diagnostics memory counts the 160 records of its two logs.
        compose.waitUntil(20_000) { compose.texts().let { it[it.indexOf("Logs recorded") + 1] == "160" } }
        val texts = compose.texts()
        assertEquals("2000123", texts[texts.indexOf("Logger serial number") + 1])
        assertTrue(texts[texts.indexOf("Temperature") + 1].endsWith("°C"))
    }

    @Test
    fun selfTestShowsTheFailingTest() {
        // Only the pressure sensor's bit is set in the failure mask, so exactly one "Failed" is
        // expected.
        host.logger.setSelfTestFailureMask(LoggerTest.PressureSensorTest.testBit)
        openDiagnostics()
        compose.onNodeWithText("Run Self Test").performClick()
        // Scrolls the pressure sensor row into view, since rows off screen may not be in the
        // semantics tree.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Pressure sensor"))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Failed").fetchSemanticsNodes().isNotEmpty() }
        val texts = compose.texts()
        assertEquals("Failed", texts[texts.indexOf("Pressure sensor") + 1])
        assertEquals("Pass", texts[texts.indexOf("Temperature sensor") + 1])
        assertEquals(1, texts.count { it == "Failed" })
    }

    @Test
    fun clearZeroOffsetEmptiesTheRecord() {
        // Seven nonzero bytes are written first, so the clear shows as all seven becoming zero.
        host.logger.writeMemory(0xFFA61, byteArrayOf(1, 2, 3, 4, 5, 6, 7))
        openDiagnostics()
        compose.onNodeWithText("Clear Zero Offset").performClick()
        compose.waitUntil(20_000) { host.logger.readMemory(0xFFA61, 7).contentEquals(ByteArray(7)) }
        assertEquals("Zero offset cleared", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportHoldsTheFormAndTheLoggerSerial() {
        openDiagnostics()
        compose.onNodeWithText("Send Report").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Your name").performTextInput("Ada Tester")
        compose.onNodeWithText("Your company").performTextInput("Well Works")
        compose.onNodeWithText("Your phone").performTextInput("555-0100")
        compose.onNodeWithText("Your email").performTextInput("ada@example.org")
        // The first press opened the form; this press writes the file named after the serial.
        compose.onNodeWithText("Send Report").performClick()
        compose.waitForIdle()
        // Read right after waitForIdle with no polling, so the file must exist once the UI is
        // idle.
        val report = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "2000123.txt").readText()
        for (line in listOf("Name: Ada Tester", "Company: Well Works", "Phone: 555-0100",
                "Email: ada@example.org", "Logger serial number: 2000123")) {
            assertTrue(line, report.lines().contains(line))
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class ZeroBarometricTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LEVELVENT_5)
    /**
     * A 4-byte big-endian count of seconds, then a 3-byte value decoded with f24val.
     */
    private val record = 0xFFA61

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    private fun pressZeroBarometric() {
        compose.awaitConnectedCard()
        compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Zero Barometric").performClick()
    }

    @Test
    fun writesTheReadingAsZeroOffset() {
        // A sample base of 0.1 is accepted as the zero offset; refusesAReadingOutOfRange uses 0.5,
        // which is refused.
        host.logger.setSampleBase(12.0, 0.1, 0.0)
        pressZeroBarometric()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Zero Offset Calibrated!", ShadowToast.getTextOfLatestToast())
        val r = host.logger.readMemory(record, 7)
        // Masking each byte with 0xFF stops sign extension, so a byte of -1 adds 255 instead of
        // setting the high bits.
        val seconds = ((r[0].toLong() and 0xFF) shl 24) or ((r[1].toLong() and 0xFF) shl 16) or
            ((r[2].toLong() and 0xFF) shl 8) or (r[3].toLong() and 0xFF)
        // The stored time must be within 60 s of the test's clock.
        assertEquals(System.currentTimeMillis() / 1000.0, seconds.toDouble(), 60.0)
        val offset = SimulatedLogger.f24val(((r[4].toInt() and 0xFF) shl 16) or ((r[5].toInt() and 0xFF) shl 8) or (r[6].toInt() and 0xFF))
        assertEquals(0.1, offset, 0.06)
    }

    @Test
    fun refusesAReadingOutOfRange() {
        // Nonzero bytes are written first, so an all-zero record afterwards shows the refused run
        // cleared it.
        host.logger.writeMemory(record, byteArrayOf(1, 2, 3, 4, 5, 6, 7))
        host.logger.setSampleBase(12.0, 0.5, 0.0)
        pressZeroBarometric()
        // Waits on the writingZero flag rather than on a toast, because this run must show no
        // toast.
        compose.waitUntil(20_000) { !ZeroOffset.writingZero }
        compose.waitForIdle()
        assertArrayEquals(ByteArray(7), host.logger.readMemory(record, 7))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
