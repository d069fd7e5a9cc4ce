package com.selsarex.solinstandroidapp

import android.bluetooth.BluetoothDevice
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.ui.charts.RealtimeLineChart
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class RealtimeTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    private fun openRealTimeFromCard() {
        compose.waitUntil(20_000) { SelsarexApp.getConnectedLogger().isConnected }
        compose.waitForIdle()
        compose.onNodeWithText("Real Time").performClick()
        compose.waitForIdle()
    }

    private fun chartPoints(): Int {
        var n = 0
        host.scenario.onActivity { a ->
            val chart = (a.supportFragmentManager.findFragmentByTag("chart") as? RealtimeLineChart)?.takeIf { it.view != null }
            n = chart?.chart?.data?.dataSets?.firstOrNull()?.entries?.size ?: 0
        }
        return n
    }

    private fun savedFiles() =
        SelsarexApp.getDB().getLoggerList().firstOrNull { it.getSerialNumber() == 2000123 }?.fileList.orEmpty()

    @Test
    fun readingsReachTheTableAndAreSavedAtDisconnect() {
        openRealTimeFromCard()
        compose.onNodeWithContentDescription("Start/Stop").performClick()
        // The chart plots each reading as it comes.
        compose.waitUntil(20_000) { chartPoints() > 0 }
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
}
