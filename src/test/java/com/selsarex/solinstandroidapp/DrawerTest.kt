/*
 * Drives MainActivity's navigation with the LTC_5 profile connected through AppHost, through both
 * the drawer and the NavController. Each test reads the current route from
 * SelsarexApp.navController and the drawer's open state from SelsarexApp.navigationDrawer. Most
 * tests wait for the connected card before navigating, and back presses go through the activity's
 * OnBackPressedDispatcher inside host.scenario.
 */
package com.selsarex.solinstandroidapp

import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.ui.NavigationDrawer
import loggerstandin.SimulatedLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The drawer and the routes of MainActivity, with the stand-in LTC connected. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class DrawerTest {
    /**
     * The empty compose rule starts no activity; the host rule inside the chain launches it as
     * host.scenario.
     */
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LTC_5)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    /**
     * Asserting the open state here makes a drawer that fails to open fail at this call, not later
     * as a missing item.
     */
    private fun openDrawer() {
        compose.onNodeWithContentDescription("Localized description").performClick()
        compose.waitForIdle()
        assertTrue(SelsarexApp.navigationDrawer.drawerState.isOpen)
    }

    /**
     * Null while the controller has no current destination.
     */
    private fun route() = SelsarexApp.navController.currentDestination?.route

    @Test
    fun eachDrawerItemOpensItsScreen() {
        // Maps each drawer label to a text its screen must show; getValue throws for any drawer
        // item left out, so a new item needs an entry here.
        val shows = mapOf("Dataloggers" to "Sort by: Last used", "Logger Start/Stop" to "Last Start",
            "Saved Settings" to "Setting 1", "Real Time Logging" to "Real Time Data", "Logger Diagnostics" to "Run Self Test",
            "LTC Calibration" to "Conductivity Calibration", "User Settings" to "Connect sound", "About" to "Contact details")
        compose.awaitConnectedCard()
        for (item in NavigationDrawer.drawerItems) {
            openDrawer()
            compose.onNodeWithText(item.label).performClick()
            compose.waitForIdle()
            // The label is the failure message, so a wrong route names the item.
            assertEquals(item.label, item.route, route())
            assertFalse(SelsarexApp.navigationDrawer.drawerState.isOpen)
            compose.onNodeWithText(shows.getValue(item.label)).assertExists()
            // The mainscreen item opens no new screen, so there is nothing to pop; every other
            // item must return to mainscreen on one back press.
            if (item.route != "mainscreen") pressBack()
            assertEquals("mainscreen", route())
        }
    }

    @Test
    fun everyRouteOpens() {
        compose.awaitConnectedCard()
        // NavGraph iterates its destinations; the !! fails on any destination without a route, and
        // the count of 20 pins the size of the graph.
        val routes = SelsarexApp.navController.graph.map { it.route!! }
        assertEquals(20, routes.size)
        for (r in routes) {
            // navigate must run on the UI thread.
            compose.runOnUiThread { SelsarexApp.navController.navigate(r) }
            compose.waitForIdle()
            assertEquals(r, route())
        }
    }

    @Test
    fun backClosesAnOpenDrawer() {
        compose.awaitConnectedCard()
        openDrawer()
        // With the drawer open, back only closes it: the route stays mainscreen and the activity
        // does not finish.
        pressBack()
        assertFalse(SelsarexApp.navigationDrawer.drawerState.isOpen)
        assertEquals("mainscreen", route())
        host.scenario.onActivity { assertFalse(it.isFinishing) }
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheWebsite() {
        // No wait for the connected card; the About screen is checked without it.
        compose.waitForIdle()
        openDrawer()
        compose.onNodeWithText("About").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Version 3.0.1").assertExists()
        compose.onNodeWithText("Website").performClick()
        compose.waitForIdle()
        assertEquals("about/website", route())
        host.scenario.onActivity { activity ->
            val web = findWebView(activity.window.decorView)!!
            assertEquals(activity.getString(R.string.websitelink), shadowOf(web).lastLoadedUrl)
        }
    }

    private fun pressBack() {
        host.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /**
     * Depth-first search that returns the first WebView in the view tree, or null if there is
     * none.
     */
    private fun findWebView(v: android.view.View): WebView? = when (v) {
        is WebView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }
}
