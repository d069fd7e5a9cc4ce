/*
 * Works the User Settings screen of the running app. One test sets the file-name parts, drops the
 * screen's view model so the stored values are read anew, as after a restart, and downloads a file
 * to check its name. The other test answers a ringtone picker and checks the stored preferences.
 * Each switch or checkbox is matched to its label by the closest vertical centre. Back presses go
 * through the activity's back dispatcher, and each step waits for Compose to settle.
 */
package com.selsarex.solinstandroidapp

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.preference.PreferenceManager
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitFiles
import com.selsarex.solinstandroidapp.DownloadTest.Companion.download
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

/** The User Settings screen, opened from the drawer, with the stand-in LT_5 connected. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class UserSettingsTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun fileNamePartsStayAfterARestartAndNameTheNextDownload() {
        compose.awaitConnectedCard()
        openUserSettings()
        // Shown as the file name is made when nothing was chosen yet: serial, location, stop date.
        assertEquals(listOf(false, true, true, true), fileNameParts())
        // Turning Start date on and Location off gives on, on, off, on when the screen is read
        // again.
        toggle("Start date").performClick()
        toggle("Location").performClick()
        compose.waitForIdle()

        // As after a restart: the screen reads the stored values anew.
        ReflectionHelpers.setField(SelsarexApp.viewModels, "userSettingVM", null)
        pressBack()
        openUserSettings()
        assertEquals(listOf(true, true, false, true), fileNameParts())

        pressBack()
        compose.download { onNodeWithText("All Data").performClick() }
        // Waits for one downloaded file of logger 2000123 and takes it.
        val downloaded = compose.awaitFiles(2000123, 1)[0]
        val file = SelsarexApp.getDB().getLoggerFile(downloaded)!!
        // The expected name is the serial, the start day and the stop day in yyyy_MM_dd, joined by
        // underscores, with the xle suffix. Location is off, so it adds no part.
        val day = SimpleDateFormat("yyyy_MM_dd", Locale.CANADA)
        val name = "2000123_${day.format(file.startTime)}_${day.format(file.stopTime)}.xle"
        assertEquals(name, File(downloaded.outputFileName).name)
        // A file by that name must also exist in the app's external files directory.
        assertTrue(File(SelsarexApp.getContext().getExternalFilesDir(null), name).exists())
    }

    @Test
    fun aSoundPickerStoresTheChosenRingtone() {
        // No connected card is awaited, since this test only needs the settings screen.
        compose.waitForIdle()
        openUserSettings()
        toggle("Enable sounds").performClick()
        compose.onNodeWithText("Download complete sound").performClick()
        compose.waitForIdle()
        // Any content URI serves, because only its trip into the preferences is checked.
        val tone = Uri.parse("content://media/internal/audio/media/17")
        host.scenario.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started.intent.action)
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        }
        compose.waitForIdle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(SelsarexApp.getContext())
        assertEquals(tone.toString(), prefs.getString("pref_download_success_sound", null))
        // Only the download sound is stored; the connect sound stays unset.
        assertEquals(null, prefs.getString("pref_connect_sound", null))
        assertEquals(true, prefs.getBoolean("pref_enable_sound", false))
    }

    private fun openUserSettings() {
        // The button described as Localized description opens the menu that holds User Settings.
        compose.onNodeWithContentDescription("Localized description").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("User Settings").performClick()
        compose.waitForIdle()
    }

    private fun pressBack() {
        // Back goes through the activity's dispatcher, then waits for the screen to settle.
        host.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /** Start date, serial number, location, stop date as the screen shows them. */
    private fun fileNameParts() = listOf("Start date", "Serial number", "Location", "Stop date").map {
        toggle(it).fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState.On
    }

    /** The checkbox or switch on the row of a label. */
    private fun toggle(label: String): SemanticsNodeInteraction {
        // For example, a label centred at y 300 picks a toggle centred at 302 over one centred at
        // 360.
        val y = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.center.y
        val node = compose.onAllNodes(isToggleable()).fetchSemanticsNodes()
            .minBy { abs(it.boundsInRoot.center.y - y) }
        // Matching by semantics id makes later fetches find this same node.
        return compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id })
    }
}
