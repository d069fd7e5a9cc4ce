/*
 * Starts the app under Robolectric with no simulated logger paired. It checks that the first
 * launch stores seven demo loggers, serials 9990001 to 9990007, and lists each one, including
 * Harbour_Point_OW-7. The rule chain puts the compose rule outside host, so host's setup runs
 * inside it.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class AppStartTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(profile = null)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun firstStartImportsAndListsTheDemoLoggers() {
        compose.waitForIdle()
        assertEquals(7, SelsarexApp.getDB().getLoggerList().size)
        for (serial in 9990001..9990007) compose.onNodeWithText("SN $serial").assertExists()
        compose.onNodeWithText("Harbour_Point_OW-7").assertExists()
    }
}
