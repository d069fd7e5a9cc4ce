/*
 * Runs MainActivity's main screen and first start under Robolectric through AppHost, in two
 * classes. MainScreenTest starts with no paired logger and checks that the list of seven demo
 * loggers sorts, opens a file list or read-only settings, and deletes loggers by left swipe from
 * both the screen and the database. PermissionsTest starts without Bluetooth permissions, waits
 * for the first connect attempt to fail, then answers the app's permission request by calling the
 * activity's result callback directly. It checks that granting connects the logger and that
 * denying leaves the app usable.
 */
package com.selsarex.solinstandroidapp

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.filter
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitIdleUntil
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Main screen of MainActivity with the seven demo loggers and no logger paired. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2000dp")
class MainScreenTest {
    /**
     * The empty rule attaches to the activity the host launches.
     */
    private val compose = createEmptyComposeRule()
    /**
     * A null profile starts the app with no logger paired, leaving only the demo loggers.
     */
    private val host = AppHost(profile = null)

    /**
     * The compose rule is outer, so it is up before the host starts the activity and is torn down
     * after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun sortMenuOrdersTheLoggerList() {
        compose.waitForIdle()
        sortBy("Location")
        // Location sort is alphabetical by location name.
        assertEquals(listOf("Birch_Lane_Well_4", "Cedar_Ridge_Baro_Station", "Cedar_Ridge_MW-1", "Elm_Hollow_Rain_Gauge",
            "Harbour_Point_OW-7", "Heron_Marsh_PZ-2", "Otter_Creek_Bridge"), shownLocations())
        sortBy("Start date")
        assertEquals(listOf("Birch_Lane_Well_4", "Otter_Creek_Bridge", "Heron_Marsh_PZ-2", "Cedar_Ridge_MW-1",
            "Cedar_Ridge_Baro_Station", "Elm_Hollow_Rain_Gauge", "Harbour_Point_OW-7"), shownLocations())
    }

    @Test
    fun tappingACardOpensItsFileList() {
        compose.waitForIdle()
        // The logger is looked up first so its file list can be compared with what the UI shows.
        val logger = SelsarexApp.loggers.first { it.location == "Cedar_Ridge_MW-1" }
        compose.onNodeWithText("Cedar_Ridge_MW-1").performClick()
        compose.waitForIdle()
        // On the default narrow screen, tapping a card navigates to the file list route.
        assertEquals("mainscreen/viewlogs", SelsarexApp.navController.currentDestination?.route)
        compose.onNodeWithText(logger.fileList[0].toString()).assertExists()
    }

    @Test
    @Config(qualifiers = "w900dp-h2000dp")
    fun onAWideScreenTheRightPaneFollowsTheTappedCard() {
        compose.waitForIdle()
        val tapped = SelsarexApp.loggers.last()
        // On a wide screen the right pane starts out showing the first logger's files, without any
        // navigation.
        compose.onNodeWithText(SelsarexApp.loggers.first().fileList[0].toString()).assertExists()
        compose.onNodeWithText(tapped.location).performClick()
        compose.waitForIdle()
        // The route stays "mainscreen" while the right pane switches to the tapped logger's files.
        assertEquals("mainscreen", SelsarexApp.navController.currentDestination?.route)
        compose.onNodeWithText(tapped.fileList[0].toString()).assertExists()
    }

    @Test
    fun swipingACardRightOpensItsSettingsReadOnly() {
        compose.waitForIdle()
        // A positive dx swipes right, which opens the card's settings.
        swipeCard("Otter_Creek_Bridge", 400f)
        assertEquals("loggersetting", SelsarexApp.navController.currentDestination?.route)
        compose.onAllNodesWithText("Otter_Creek_Bridge").onFirst().assertExists()
        // Scrolls down to make sure the settings screen has composed its lower fields.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Geographic Location"))
        // The read-only view offers no Sync Time action.
        compose.onNodeWithText("Sync Time").assertDoesNotExist()
    }

    @Test
    fun swipingACardLeftDeletesTheLoggerOnceConfirmed() {
        compose.waitForIdle()
        // A negative dx swipes left and opens the delete confirmation.
        swipeCard("Harbour_Point_OW-7", -400f)
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Harbour_Point_OW-7").assertExists()

        deleteByLeftSwipe("Harbour_Point_OW-7")
        compose.onNodeWithText("Harbour_Point_OW-7").assertDoesNotExist()
        // Deletion is also checked in the database: six of seven loggers remain and serial 9990007
        // is gone.
        val inDb = SelsarexApp.getDB().getLoggerList().map { it.getSerialNumber() }
        assertEquals(6, inDb.size)
        assertFalse(9990007 in inDb)
    }

    @Test
    fun deletingTheLastLoggerLeavesAnEmptyList() {
        compose.waitForIdle()
        // shownLocations is read once before the loop, so each deletion swipes a card that is
        // still listed.
        for (location in shownLocations()) deleteByLeftSwipe(location)
        compose.onNodeWithText("No Loggers Available").assertExists()
        assertEquals(0, SelsarexApp.getDB().getLoggerList().size)
    }

    private fun sortBy(label: String) {
        // Substring match because the button's text also names the current sort, as in "Sort by:
        // Location".
        compose.onNodeWithText("Sort by:", substring = true).performClick()
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Sort by: $label").assertExists()
    }

    /** The cards' locations, top to bottom. */
    private fun shownLocations(): List<String> =
        SelsarexApp.loggers.map { it.location }
            .map { it to compose.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y }
            .sortedBy { it.second }.map { it.first }

    private fun swipeCard(text: String, dx: Float) {
        compose.onNodeWithText(text).performTouchInput {
            // The swipe starts 5 px inside the card's edge on the side it moves away from, so it
            // travels across the card.
            val start = Offset(if (dx > 0) left + 5f else right - 5f, centerY)
            // A 300 ms swipe moves dx pixels horizontally.
            swipe(start, start + Offset(dx, 0f), 300)
        }
        compose.waitForIdle()
    }

    private fun deleteByLeftSwipe(location: String) {
        swipeCard(location, -400f)
        // Only clickable nodes are kept, so the confirm button is pressed rather than other text
        // with the same words.
        compose.onAllNodesWithText("Delete Logger").filter(hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }
}

/** MainActivity's start with the stand-in LT_5 paired but the Bluetooth permissions not yet granted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2000dp")
class PermissionsTest {
    private val compose = createEmptyComposeRule()
    /**
     * The host pairs its default logger but withholds the Bluetooth permissions, so the app must
     * ask for them.
     */
    private val host = AppHost(grantBluetooth = false)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun grantingBluetoothConnectConnectsTheLogger() {
        val request = startAndAnswer(PackageManager.PERMISSION_GRANTED)
        // The request must include connect, scan and fine location together.
        assertTrue(request.toSet().containsAll(listOf(Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION)))
        // The connected logger's card appears once the granted permissions let the app connect,
        // which can take a while.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("SN 2000123").fetchSemanticsNodes().isNotEmpty() }
        // The drawer shows Real Time for a connected logger, LTC Calibration only for an LTC one.
        compose.onNodeWithContentDescription("Localized description").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Real Time Logging").assertExists()
        compose.onNodeWithText("LTC Calibration").assertDoesNotExist()
    }

    @Test
    fun denyingThePermissionsLeavesTheAppUsable() {
        startAndAnswer(PackageManager.PERMISSION_DENIED)
        // Denial is reported with the err_bluetooth_perm toast.
        assertEquals(SelsarexApp.getContext().getString(R.string.err_bluetooth_perm), ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Connect").performClick()
        // A manual Connect without permissions must finish loading and stay disconnected.
        compose.awaitIdleUntil(10_000) { SelsarexApp.viewModels.mainScreenVM.connectButtonVM.isLoading.value == false }
        assertFalse(SelsarexApp.getConnectedLogger().isConnected)
        // The demo loggers are still listed.
        compose.onNodeWithText("Harbour_Point_OW-7").assertExists()
        compose.onNodeWithContentDescription("Localized description").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Real Time Logging").assertDoesNotExist()
        compose.onNodeWithText("LTC Calibration").assertDoesNotExist()
        compose.onNodeWithText("About").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Version 3.0.1").assertExists()
    }

    /** Waits for the start's connect attempt to fail, then answers the app's permission request. */
    private fun startAndAnswer(result: Int): Array<String> {
        // Waits for the first connect attempt to end and checks that it failed, since the
        // permission request follows that failure.
        compose.waitForIdle()
        compose.awaitIdleUntil(10_000) { SelsarexApp.viewModels.mainScreenVM.connectButtonVM.isLoading.value == false }
        assertFalse(SelsarexApp.getConnectedLogger().isConnected)
        lateinit var permissions: Array<String>
        host.scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            permissions = request.requestedPermissions
            if (result == PackageManager.PERMISSION_GRANTED)
                // Permissions are granted at the application level before the callback runs, so
                // later permission checks see them.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
            // Delivers the same result for every requested permission, as the system's dialog
            // would.
            activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        }
        // Lets the app react to the result before the caller asserts.
        compose.waitForIdle()
        return permissions
    }
}
