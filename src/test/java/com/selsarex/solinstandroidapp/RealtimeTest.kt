package com.selsarex.solinstandroidapp

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.github.mikephil.charting.data.Entry
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.openFromDrawer
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.hwlogger.Float24
import com.selsarex.solinstandroidapp.ui.charts.RealtimeLineChart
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
import utility.UTCTimeZoneDate
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class RealtimeTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    private fun openRealTimeFromCard() {
        compose.awaitConnectedCard()
        compose.onNodeWithText("Real Time").performClick()
        compose.waitForIdle()
    }

    /** The level points of the chart on screen. */
    private fun levelPoints(): List<Entry> {
        var points = listOf<Entry>()
        host.scenario.onActivity { a ->
            val chart = (a.supportFragmentManager.findFragmentByTag("chart") as? RealtimeLineChart)?.takeIf { it.view != null }
            points = chart?.chart?.data?.dataSets?.firstOrNull()?.entries?.toList().orEmpty()
        }
        return points
    }

    private fun chartPoints() = levelPoints().size

    /**
     * Options: Raise once sets the level offset to 0.001 m, then the dialog is closed as its
     * Close button does. The clock is advanced by hand while the dialog is open: Compose under
     * Robolectric never reports idle then, so its nodes can be fetched only until Raise.
     */
    private fun raiseOffset() {
        compose.mainClock.autoAdvance = false
        for (button in listOf("Interval", "Raise")) {
            compose.onNodeWithContentDescription(button).performClick()
            repeat(30) {
                compose.mainClock.advanceTimeByFrame()
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        compose.runOnUiThread { SelsarexApp.viewModels.chartVM.showOptions.value = false }
        compose.mainClock.autoAdvance = true
    }

    /** Stop, so the app's reading timer does not outlive the test. */
    private fun stop() = compose.onNodeWithContentDescription("Start/Stop").performClick()

    private fun savedFiles() =
        SelsarexApp.getDB().getLoggerList().firstOrNull { it.getSerialNumber() == 2000123 }?.fileList.orEmpty()

    @Test
    fun readingsReachTheTableAndAreSavedAtDisconnect() {
        openRealTimeFromCard()
        compose.onNodeWithContentDescription("Start/Stop").performClick()
        // The chart plots each reading as it comes.
        compose.waitUntil(20_000) { chartPoints() > 0 }
        // Readings come on the protocol thread; none reaches the chart while the test holds the main thread.
        val chart = (SelsarexApp.mainActivity.supportFragmentManager.findFragmentByTag("chart") as RealtimeLineChart).chart
        val logger = SelsarexApp.getConnectedLogger()
        val (points, readings) = chart.data.dataSets[0].entries.size to logger.ch1Data.size
        val until = System.currentTimeMillis() + 20_000
        while (logger.ch1Data.size == readings && System.currentTimeMillis() < until) Thread.sleep(50)
        Thread.sleep(500)
        assertTrue(logger.ch1Data.size > readings)
        assertEquals(points, chart.data.dataSets[0].entries.size)
        compose.onNodeWithContentDescription("Table").performClick()
        // A row: number, timestamp, then the sample's values with their units.
        compose.waitUntil(20_000) {
            compose.onAllNodesWithText("°C", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        host.logger.close()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        compose.waitForIdle()
        assertTrue(savedFiles().single().numLog >= 1)
    }

    @Test
    fun anOffsetShiftsTheLevelsSoTheFirstReadingShowsAsTheOffset() {
        openRealTimeFromCard()
        raiseOffset()
        compose.onNodeWithContentDescription("Start/Stop").performClick()
        compose.waitUntil(30_000) { chartPoints() >= 3 }
        val levels = levelPoints().map { it.y.toDouble() }
        assertEquals(0.001, levels[0], 1e-5)
        // Later readings move with the logger's level (it changes a little every second).
        assertTrue(levels.toString(), levels.all { Math.abs(it - 0.001) < 0.1 } && levels.distinct().size > 1)
        stop()
    }

    @Test
    fun aRevisitShowsOneChartWhoseReadingsAreOneRateApart() {
        openRealTimeFromCard()
        pressBack()
        compose.openFromDrawer("Real Time Logging")
        compose.onNodeWithContentDescription("Start/Stop").performClick()
        compose.waitUntil(30_000) { chartPoints() >= 3 }
        // At the default rate of 5 s.
        val x = levelPoints().map { it.x }
        assertEquals(x.toString(), listOf(5f, 5f), x.zipWithNext { a, b -> b - a }.take(2))
        host.scenario.onActivity { a ->
            assertEquals(1, a.supportFragmentManager.fragments.count { it is RealtimeLineChart })
        }
        stop()
    }

    /** A reading that is only the exponent letter reads as zero. */
    @Test
    fun aValueOfOnlyTheExponentLetterReadsAsZero() {
        assertEquals(0f, Float24("E").toFloat(), 0f)
    }

    /** A real-time start is stamped with the present instant in any zone. */
    @Test
    fun nowIsThePresentInstantInAZoneAheadOfUtc() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"))
        try {
            assertTrue(Math.abs(UTCTimeZoneDate.UTCTimeZoneNow().time - System.currentTimeMillis()) < 60_000)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
