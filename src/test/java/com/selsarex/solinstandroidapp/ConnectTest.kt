/*
 * Covers connecting to a simulated LT_5 (ConnectTest) and LTC_5 (ConnectLtcTest), plus direct
 * checks of protocol and conversion helpers without the UI. The UI tests wait for connectedCard,
 * then cause link events, either by sending ACL_DISCONNECTED broadcasts or by corrupting replies
 * through host.logger. They assert on the card's texts and on which buttons show. The file-level
 * helpers share one rule: waitFor runs waitForIdle on every poll, so posted state and broadcasts
 * get delivered while the condition is checked. card reads the merged Text semantics of the node
 * showing "SN <serial>", which holds the card's battery, model and firmware strings.
 */
package com.selsarex.solinstandroidapp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.ByteStreamReader
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.ChSettings
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Errors
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.K_cmd_param
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Logger
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexCommand
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Utility
import loggerstandin.SimulatedLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import utility.Convert
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/** Connect, the connected logger's card and disconnect, with the stand-in LT_5 paired. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class ConnectTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LT_5)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun theAutomaticConnectShowsTheLoggerOnTheConnectedCard() {
        compose.waitFor { compose.connectedCard() }
        // Serial and status ('m'), battery (1050 of 1400 mAh) and firmware ('k'), model (header).
        assertTrue(compose.card().containsAll(listOf("75%", "M10", "V1.004")))
        // single fails if the list holds no entry, or more than one, with serial 2000123.
        assertEquals(LoggerType.LT_5, SelsarexApp.getDB().getLoggerList().single { it.getSerialNumber() == 2000123 }.loggerType)
        compose.onNodeWithText("Real Time Logging").assertExists()
        // An LT_5 shows no LTC Calibration item; ConnectLtcTest expects it for an LTC_5.
        compose.onNodeWithText("LTC Calibration").assertDoesNotExist()
    }

    @Test
    fun aDroppedLinkTurnsTheCardBackAndConnectReconnects() {
        compose.waitFor { compose.connectedCard() }
        dropLink()
        // "Stopped" is the status connectedCard looks for, so its absence means the card has
        // turned back.
        assertFalse("Stopped" in compose.card())
        compose.onNodeWithText("Real Time Logging").assertDoesNotExist()
        // A reply with a bad CRC is asked for again, and the connect goes on.
        host.logger.setCorruptNextReply(true)
        compose.onNodeWithText("Connect").performClick()
        compose.waitFor { compose.connectedCard() }
        compose.onNodeWithText("Connect").assertDoesNotExist()
        compose.onNodeWithText("Real Time Logging").assertExists()
    }

    @Test
    fun anotherDevicesLinkGoingDownLeavesTheLoggerConnected() {
        compose.waitFor { compose.connectedCard() }
        // A device other than the logger, so its disconnect broadcast must leave the logger
        // connected.
        val headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset))
        compose.waitForIdle()
        assertTrue(SelsarexApp.getConnectedLogger().isConnected && compose.connectedCard())
    }

    @Test
    fun pullingTheListDownConnects() {
        compose.waitFor { compose.connectedCard() }
        dropLink()
        // A 600-pixel downward swipe starting on the logger's row is the pull-down that starts a
        // connect.
        compose.onNodeWithText("SN 2000123").performTouchInput { swipeDown(startY = centerY, endY = centerY + 600f) }
        compose.waitFor { compose.connectedCard() }
    }

    @Test
    fun aLoggerAnsweringOnlyWithBadCrcsEndsDisconnected() {
        compose.waitFor { compose.connectedCard() }
        dropLink()
        val noisy = AtomicBoolean(true)
        // The thread re-arms the corruption every millisecond, so every reply during the connect
        // fails its CRC, not only the next one.
        val noise = thread { while (noisy.get()) { host.logger.setCorruptNextReply(true); Thread.sleep(1) } }
        try {
            compose.onNodeWithText("Connect").performClick()
            compose.waitForIdle()
            // The button hides while connecting and comes back when the error is reported.
            compose.waitFor(15_000) { compose.shows("Connect") }
        } finally {
            noisy.set(false)
            noise.join()
        }
        assertFalse(SelsarexApp.getConnectedLogger().isConnected)
        compose.onNodeWithText("All Data").assertDoesNotExist()
    }

    @Test
    fun aCommandFramesBareVDataAndReportsATruncatedReply() {
        // The test relies only on building this command with bare CR LF data not throwing.
        SelsarexCommand(Logger(), 'v', 0xff, byteArrayOf(13, 10), 300)
        val e = SelsarexCommand(Logger(), 'e', 0xff, null, 2000)
        // The right BCC and one of the 22 bytes of an 'e' reply.
        val part = byteArrayOf(e.getTxBuffer().sumOf { it.code }.toByte(), '1'.code.toByte())
        // The two bytes are delivered 200 ms after the thread starts, by which time sendTo has
        // been called. With a reply that short, the command ends with INVALID_DATA.
        thread { Thread.sleep(200); e.parseReply(part, 2) }
        e.sendTo()
        assertEquals(Errors.ERROR.INVALID_DATA, e.error)
    }

    @Test
    fun aLoneSignInAKReplyReadsAsZero() {
        // The lone '-' is the second field. The assertion expects Current, Voltage and
        // Temperature, in that order, to read 1050, 0 and 3.6.
        val k = K_cmd_param(ByteStreamReader("+1050.0mAH - +3.60V".toCharArray()))
        assertEquals(listOf(1050f, 0f, 3.6f), listOf(k.Current, k.Voltage, k.Temperature))
    }

    @Test
    fun channelSettingsWithoutParametersAreCopied() {
        // The no-argument constructor and assign are reached through reflection with access
        // forced. The test passes as long as assigning one fresh instance to another does not
        // throw.
        val make = ChSettings::class.java.getDeclaredConstructor().apply { isAccessible = true }
        ChSettings::class.java.getDeclaredMethod("assign", ChSettings::class.java).apply { isAccessible = true }
            .invoke(make.newInstance(), make.newInstance())
    }

    @Test
    fun unitConversionsKeepTheSameUnitAndScaleTheOthers() {
        // Calls a Utility conversion by name through reflection. Units go in as 6-char arrays
        // padded with NUL characters.
        fun con(name: String, value: Float, from: String, to: String) = Utility::class.java
            .getDeclaredMethod(name, Float::class.java, CharArray::class.java, CharArray::class.java)
            .apply { isAccessible = true }
            .invoke(Utility(), value, from.padEnd(6, '\u0000').toCharArray(), to.padEnd(6, '\u0000').toCharArray()) as Float
        // 100 °C converts to 212 °F and back; the same-unit cases must return the value unchanged
        // with zero tolerance.
        assertEquals(212f, con("TemperatureUnitCon", 100f, "°C", "°F"), 0.01f)
        assertEquals(100f, con("TemperatureUnitCon", 212f, "°F", "°C"), 0.01f)
        assertEquals(21.5f, con("TemperatureUnitCon", 21.5f, "°C", "°C"), 0f)
        assertEquals(1.5f, con("CondUnitCon", 1.5f, "mS/cm", "mS/cm"), 0f)
        assertEquals(2.5f, con("LevelUnitCon", 2.5f, "m", "m"), 0f)
    }

    /** What Android sends when the logger's link drops: the Connect button and the plain card come back. */
    private fun dropLink() {
        // Unlike the broadcast in anotherDevicesLinkGoingDownLeavesTheLoggerConnected, this one
        // names no device, and the wait below expects the disconnected card.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        compose.waitFor { compose.shows("Connect") && !compose.shows("All Data") && compose.shows("SN 2000123") }
    }

    /** A byte sequence the reply lacks is not found, even where the reply's last byte starts it. */
    @Test
    fun aMissingByteSequenceIsNotFound() {
        val reply = Convert().convHexToByte("01 02")
        // The reply 01 02 ends with 02, yet "02 03" must give -1, while the bracketed "[02]" is
        // found at index 1.
        assertEquals(-1, Convert().convSubStr(reply, "02 03"))
        assertEquals(1, Convert().convSubStr(reply, "[02]"))
    }
}

/** The same with the stand-in LTC_5. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class ConnectLtcTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LTC_5, serialNumber = 2000456)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun theAutomaticConnectShowsAnLtcAndItsCalibrationItem() {
        // The same checks as for the LT_5, for serial 2000456, except that no model text is
        // asserted and LTC Calibration must be present.
        compose.waitFor { compose.connectedCard(2000456) }
        assertTrue(compose.card(2000456).containsAll(listOf("75%", "V1.004")))
        assertEquals(LoggerType.LTC_5, SelsarexApp.getDB().getLoggerList().single { it.getSerialNumber() == 2000456 }.loggerType)
        compose.onNodeWithText("Real Time Logging").assertExists()
        compose.onNodeWithText("LTC Calibration").assertExists()
    }
}

/** Waits with the main looper running, so posted values and broadcasts arrive. */
private fun ComposeTestRule.waitFor(timeoutMillis: Long = 20_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { waitForIdle(); condition() }

/**
 * True when at least one node has this text; unlike onNodeWithText, it does not fail on no match
 * or on several matches.
 */
private fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** The connected logger's card (with its buttons) shows the logger's status once the connect is done. */
private fun ComposeTestRule.connectedCard(serial: Int = 2000123) = shows("All Data") && "Stopped" in card(serial)

/** The texts of the (merged) card that shows this serial number. */
private fun ComposeTestRule.card(serial: Int = 2000123): List<String> =
    onNode(hasText("SN $serial")).fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }
