/*
 * Drives the logger settings screen and its schedule editor through Compose test actions on an
 * activity hosted by AppHost with the LT_5 profile, then checks the results by reading
 * host.logger's memory at offsets from HEADER, its status or its clock. The helpers decode that
 * memory, poll for background work while letting the main looper run, and open screens in the
 * order the UI requires: connected card, then Settings, then the Schedule tab and its editor. A
 * few tests check only UI behaviour or MemoryMap's buffer encoders.
 */
package com.selsarex.solinstandroidapp

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.preference.PreferenceManager
import androidx.test.espresso.Espresso
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.openFromDrawer
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.hwlogger.MemoryMap
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.LoggerSettingViewModel
import com.selsarex.solinstandroidapp.ui.widgets.CardTab
import com.selsarex.solinstandroidapp.ui.widgets.TabbedCard
import loggerstandin.SimulatedLogger
import loggerstandin.SimulatedLogger.HEADER
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/** Logger settings (drawer "Logger Start/Stop", the connected card's Settings, a card's right swipe) and the schedule editor. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class LoggerSettingsTest {
    /**
     * An empty compose rule launches no activity of its own; it attaches to whatever activity the
     * host starts.
     */
    private val compose = createEmptyComposeRule()
    /**
     * Each test gets a fresh host whose logger uses the LT_5 profile, so memory and clock
     * assertions start from that profile's contents.
     */
    private val host = AppHost(SimulatedLogger.Profile.LT_5)

    /**
     * RuleChain starts the outer compose rule before the host and tears it down after, so the
     * compose rule is ready when the host's activity comes up.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    /**
     * Reads n bytes one char per byte and strips the trailing NUL and space padding, so a 32-byte
     * field holding "Proj X" compares equal to "Proj X".
     */
    private fun memString(addr: Int, n: Int) = String(host.logger.readMemory(addr, n), Charsets.ISO_8859_1).trimEnd('\u0000', ' ')
    /**
     * Folds the bytes big-endian, masking each to 0..255 first so a byte like 0xE8 is not
     * sign-extended; 00 00 03 E8 gives 1000.
     */
    private fun memInt(addr: Int, n: Int) = host.logger.readMemory(addr, n).fold(0) { a, b -> (a shl 8) or (b.toInt() and 0xFF) }
    /**
     * Decodes a three-byte field into a number using SimulatedLogger's 24-bit float format.
     */
    private fun memF24(addr: Int) = SimulatedLogger.f24val(memInt(addr, 3))
    /**
     * Absolute distance in milliseconds between the logger's clock and the test machine's clock.
     * Tests push the logger an hour (3,600,000 ms) ahead, so a value under 60,000 means the clock
     * was synced.
     */
    private fun clockOffset() = abs(host.logger.clockMillis - System.currentTimeMillis())

    /**
     * Counts every matching node without asserting, so it can be polled inside waitFor; count lets
     * a caller require a second copy of a text.
     */
    private fun shown(text: String, count: Int = 1) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size >= count
    /** As waitUntil, but lets the main looper run first (the app posts to it from its worker). */
    private fun waitFor(ms: Long, condition: () -> Boolean) = compose.waitUntil(ms) { compose.waitForIdle(); condition() }
    /**
     * Matches an editable node that carries the given label among its texts, which is how the
     * settings text fields are located.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    /**
     * Scrolls the first lazy list until an item with the text is composed; items that are off
     * screen do not exist in the semantics tree until then.
     */
    private fun scrollTo(text: String) = compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText(text))
    /** The status line of the settings screen; the logger card above it keeps its own "Stopped". */
    private fun statusShown(text: String) = waitFor(30_000) { shown(text, 2) }

    /**
     * Waits for the connected logger's card first, because its Settings button is only present
     * once the connection is up.
     */
    private fun openSettingsFromCard() {
        compose.awaitConnectedCard()
        // Uses the first node because more than one node may carry the text "Settings".
        compose.onAllNodesWithText("Settings").onFirst().performClick()
    }

    /**
     * Schedule and Edit schedule exist only inside the settings screen, so these clicks must
     * follow openSettingsFromCard.
     */
    private fun openScheduleEditor() {
        openSettingsFromCard()
        compose.onNodeWithText("Schedule").performClick()
        compose.onNodeWithText("Edit schedule").performClick()
    }

    /**
     * Swipes the index-th schedule card, counting cards by their "Intervals" text, 300 px right
     * from its left edge.
     */
    private fun swipeAwayCard(index: Int) =
        compose.onAllNodesWithText("Intervals")[index].performTouchInput { swipeRight(startX = left, endX = left + 300f) }

    /** Answers the date dialog, then the time dialog that DateTimePicker opens. */
    private fun pickDateTime(buttonLabel: String, at: Calendar) {
        // ShadowDialog.getLatestDialog returns whichever dialog opened most recently, so each
        // dialog must be read right after the click that opens it.
        compose.onNodeWithText(buttonLabel).performScrollTo().performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the main looper so the time dialog opened by the date dialog's OK exists before it
        // is fetched.
        compose.waitForIdle()
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
    }

    /**
     * Adds the default zone's offset at that instant to UTC millis and divides by 1000, giving
     * local wall-clock seconds. At UTC+2, 10:00 local is 08:00 UTC and comes out 7200 s later than
     * the plain epoch value.
     */
    private fun localSec(c: Calendar) = (c.timeInMillis + TimeZone.getDefault().getOffset(c.timeInMillis)) / 1000

    @Test
    fun startWritesTheEditedSettingsAndSyncsTheClockThenStopStops() {
        openSettingsFromCard()
        field("Location").performTextReplacement("New Well")
        field("Project").performTextReplacement("Proj X")
        // The rate field is found by its current value "5", since it has no label of its own to
        // match.
        val rate = compose.onNode(hasSetTextAction() and hasText("5"))                         // Linear rate, in seconds
        rate.performTextReplacement("-5")                                                       // negative: refused
        rate.performTextReplacement("10")
        compose.onAllNodes(isToggleable())[0].performClick()                                   // Continuous
        field("Level").performScrollTo().performTextReplacement("Depth")
        // The unit picker is the node showing both its label and the current "m"; clicking it
        // opens the menu where "ft" is chosen.
        compose.onNode(hasText("Unit") and hasText("m")).performScrollTo().performClick()
        compose.onNodeWithText("ft").performClick()
        field("Offset").performScrollTo().performTextReplacement("1.5")
        // Moves the logger's clock an hour ahead so that a sync on Start can be seen in
        // clockOffset.
        host.logger.setClockMillis(System.currentTimeMillis() + 3_600_000L)

        compose.onNodeWithText("Start").performScrollTo().performClick()
        // Start writes the header and starts logging on a worker, so the test polls until the
        // logger reports status 1.
        waitFor(30_000) { host.logger.getStatus() == 1 }
        assertEquals("New Well", memString(HEADER + 0x04, 32))
        assertEquals("Proj X", memString(HEADER + 0x3B, 32))
        // Ten seconds stored in hundredths is 1000.
        assertEquals(1000, memInt(HEADER + 0x61, 4))                  // 1/100 s
        assertEquals(0, memInt(HEADER + 0x65, 1))                     // linear
        assertEquals(0, memInt(HEADER + 0x67, 1))                     // continuous buffer
        assertEquals("Depth", memString(HEADER + 0x1B1, 32))
        assertEquals("ft", memString(HEADER + 0x1D1, 6))
        // 1.5 ft × 0.3048 = 0.4572 m.
        assertEquals(0.4572, memF24(HEADER + 0x1D8), 1e-3)            // 1.5 ft, kept in metres
        assertTrue(clockOffset() < 60_000)                            // pref_automatic_sync_time is on by default
        statusShown("Logging")
        compose.onNodeWithText("-").assertExists()                    // no last stop while logging
        compose.onNodeWithText("Start").assertIsNotEnabled()

        compose.onNodeWithText("Stop").performScrollTo().performClick()
        // Status 0 is awaited after Stop, as status 1 is after Start.
        waitFor(30_000) { host.logger.getStatus() == 0 }
        statusShown("Stopped")
        compose.onNodeWithText("-").assertDoesNotExist()
        compose.onNodeWithText("Start").assertIsEnabled()
    }

    /** In a comma-decimal locale a stepped offset keeps the point its field's parser reads. */
    @Test
    fun aSteppedOffsetKeepsItsPointInACommaLocale() {
        // German formats decimals with a comma, so a formatter that follows the locale would write
        // "0,001", which the offset field's parser does not read.
        Locale.setDefault(Locale.GERMANY)
        openSettingsFromCard()
        // The first Raise button steps the offset up from 0 by 0.001.
        compose.onAllNodesWithContentDescription("Raise").onFirst().performScrollTo().performClick()
        field("Offset").assertTextContains("0.001")
    }

    /** Without a selection of its caller's, the card keeps the tab tapped while its caller redraws (as its preview does). */
    @Test
    fun aTabbedCardKeepsTheTappedTab() {
        // The app content is replaced only after the connected card is up, so the host's own
        // startup has settled.
        compose.awaitConnectedCard()
        // Stores the tapped tab in state, so the caller recomposes on every tap while TabbedCard
        // is given no selection of its own.
        host.scenario.onActivity { it.setContent {
            var picked by remember { mutableStateOf("A") }
            Column {
                TabbedCard(listOf(CardTab("A") { Text("first") }, CardTab("B") { Text("second") }), onTabChange = { tab, _ -> picked = tab.title })
                Text("picked $picked")
            }
        } }
        // Showing "second" after the redraw proves the card held tab B itself.
        compose.onNodeWithText("B").performClick()
        compose.onNodeWithText("second").assertExists()
    }

    @Test
    fun withoutAutomaticSyncStartLeavesTheClockAndSyncTimeSetsIt() {
        // commit writes synchronously, so the setting is stored before the drawer screen reads it.
        PreferenceManager.getDefaultSharedPreferences(SelsarexApp.getContext()).edit()
            .putBoolean("pref_automatic_sync_time", false).commit()
        compose.openFromDrawer("Logger Start/Stop")
        host.logger.setClockMillis(System.currentTimeMillis() + 3_600_000L)

        compose.onNodeWithText("Start").performScrollTo().performClick()
        waitFor(30_000) { host.logger.getStatus() == 1 }
        statusShown("Logging")
        // The hour's 3,600,000 ms offset is still present, minus slack, so Start did not touch the
        // clock.
        assertTrue(clockOffset() > 3_000_000L)

        // Sync Time sits further down the lazy list and must be composed before it can be clicked.
        scrollTo("Sync Time")
        compose.onNodeWithText("Sync Time").performClick()
        waitFor(30_000) { clockOffset() < 60_000 }
        // The toast is posted after the sync completes, so it is polled rather than read once.
        waitFor(10_000) { ShadowToast.getTextOfLatestToast() == "Logger time synchronized" }
    }

    @Test
    fun eventTabStartsEventLoggingWithTheThreshold() {
        openSettingsFromCard()
        compose.onNodeWithText("Event").performClick()
        // Opens the channel menu; the item is taken with onLast because the same channel name also
        // appears elsewhere on screen.
        compose.onNode(hasText("Use Channel")).performClick()
        compose.onAllNodesWithText("Temperature").onLast().performClick()
        // The threshold field takes its unit from the chosen channel, so switching channels
        // changes its text.
        field("Event Threshold").assertTextContains("\u00B0C", substring = true)      // the chosen channel's unit
        compose.onNode(hasText("Use Channel")).performClick()
        compose.onAllNodesWithText("Level").onLast().performClick()
        field("Event Threshold").assertTextContains("0.0099", substring = true)
        // Text that is not a number leaves the previous value in the field.
        field("Event Threshold").performTextReplacement("abc")        // not a number: refused
        field("Event Threshold").assertTextContains("0.0099", substring = true)
        field("Event Threshold").performTextReplacement("0.25")
        compose.onNodeWithText("Start").performScrollTo().performClick()
        waitFor(30_000) { host.logger.getStatus() == 1 }
        assertEquals(1, memInt(HEADER + 0x65, 1))                     // event
        assertEquals(1, memInt(HEADER + 0x7B, 1))                     // on the level channel
        assertEquals(0.25, memF24(HEADER + 0x7C), 1e-4)
    }

    @Test
    fun linearPicksOutliveAStatusChange() {
        openSettingsFromCard()
        // Turns Continuous on, then leaves the Linear tab before Start.
        compose.onAllNodes(isToggleable())[0].performClick()                                   // Continuous
        compose.onNodeWithText("Event").performClick()
        compose.onNodeWithText("Start").performScrollTo().performClick()
        statusShown("Logging")
        compose.onNodeWithText("Stop").performScrollTo().performClick()
        statusShown("Stopped")
        compose.onNodeWithText("Linear").performScrollTo().performClick()
        // The first toggle is still on after returning to Linear.
        compose.onAllNodes(isToggleable())[0].assertIsOn()
    }

    @Test
    fun aNewVisitsViewModelEndsTheLastOnesClockTimer() {
        // java.util.Timer threads are named "Timer-" plus a number by default, so counting live
        // ones counts running timers.
        fun timers() = Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("Timer-") }
        openSettingsFromCard()
        val first = timers()
        // What the card's Settings and the drawer's Logger Start/Stop do on each visit.
        host.scenario.onActivity { repeat(2) { SelsarexApp.viewModels.loggerSettingVM = LoggerSettingViewModel() } }
        // A stopped timer's thread ends asynchronously, so the count is polled.
        waitFor(5_000) { timers() <= first }
    }

    @Test
    fun scheduledStartAndStopAreProgrammed() {
        openSettingsFromCard()
        // Tomorrow at 10:00:00.000 local time, so both times are in the future and whole seconds.
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        // The clone keeps the same day and sets the stop two hours after the start.
        val stop = (start.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 12) }
        // The stop picker stays disabled until a start time has been picked.
        compose.onNodeWithText("Scheduled Stop Time").assertIsNotEnabled()
        pickDateTime("Scheduled Start Time", start)
        pickDateTime("Scheduled Stop Time", stop)
        compose.onNodeWithText("Future Start/Stop").performScrollTo().performClick()
        // Status 2 is what the logger reports once a future start is programmed.
        waitFor(30_000) { host.logger.getStatus() == 2 }
        // The logger stores local wall-clock seconds, which localSec computes.
        assertEquals(localSec(start), memInt(HEADER + 0x72, 4).toLong())
        // The stop time is polled rather than asserted once, as it may be written after the status
        // changes.
        waitFor(30_000) { memInt(HEADER + 0x76, 4).toLong() == localSec(stop) }
        waitFor(30_000) { shown(SelsarexApp.getContext().getString(R.string.waiting_to_start)) }
        // The button is disabled while a start is pending.
        compose.onNodeWithText("Future Start/Stop").assertIsNotEnabled()
    }

    @Test
    fun rightSwipeOnACardShowsItsSettingsReadOnly() {
        compose.awaitConnectedCard()
        // A full-width right swipe on the card with serial 9990002 opens its settings.
        compose.onNodeWithText("SN 9990002").performTouchInput { swipeRight(startX = left, endX = right) }
        compose.onNodeWithText("Geographic Location").assertExists()
        // Location shows as plain text holding the stored value, and no editable Location field
        // exists.
        compose.onNode(hasText("Location") and hasText("Heron_Marsh_PZ-2")).assertExists()
        compose.onAllNodes(hasText("Location") and hasSetTextAction()).assertCountEquals(0)
        // Neither Start nor the mode tabs are offered in this read-only view.
        compose.onNodeWithText("Start").assertDoesNotExist()
        compose.onNodeWithText("Linear").assertDoesNotExist()
    }

    @Test
    fun scheduleEditorAddsEditsRemovesAndClearsAndStartWritesIt() {
        openScheduleEditor()
        compose.onNodeWithText("Schedule is Empty").assertExists()
        // Each tap on the first Add button adds a schedule entry.
        val add = compose.onAllNodes(hasContentDescription("Filled.Add")).onFirst()
        add.performClick()
        add.performClick()
        compose.onNodeWithText("2 Minutes").assertExists()
        // 40000 − 25 = 39975.
        compose.onNodeWithText("39975 Logs Remaining").assertExists()    // 1 + 12 + 12 of 40000
        compose.onAllNodes(hasSetTextAction() and hasText("5")).onFirst().performTextReplacement("10")
        // Changing the first entry's rate from 5 to 10 halves its logs: 40000 − 19 = 39981.
        compose.onNodeWithText("39981 Logs Remaining").assertExists()    // 1 + 6 + 12
        swipeAwayCard(0)
        compose.onAllNodesWithText("Intervals").assertCountEquals(1)
        // Only the remaining entry's logs are counted now: 40000 − 13 = 39987.
        compose.onNodeWithText("39987 Logs Remaining").assertExists()
        compose.onNodeWithText("60 Seconds").assertExists()
        add.performClick()
        add.performClick()
        // After two more adds, clearing leaves one entry, the one already there.
        compose.onNodeWithContentDescription("Filled.DeleteOutline").performClick()      // clear
        compose.onAllNodesWithText("Intervals").assertCountEquals(1)
        compose.onNodeWithText("60 Seconds").assertExists()
        compose.onNode(isToggleable()).performClick()                    // Repeat

        // Back leaves the editor for the settings screen, where Start writes the schedule.
        Espresso.pressBack()
        compose.onNodeWithText("Start").performScrollTo().performClick()
        waitFor(30_000) { host.logger.getStatus() == 1 }
        assertEquals(2, memInt(HEADER + 0x65, 1))                     // schedule
        assertEquals(1, memInt(HEADER + 0x7A, 1))                     // repeat
        assertEquals(1, memInt(HEADER + 0x7F, 1))                     // one entry
    }

    @Test
    fun removingTheLastScheduleEntryIsRefused() {
        openScheduleEditor()
        compose.onAllNodes(hasContentDescription("Filled.Add")).onFirst().performClick()
        // Swiping away the only entry must be refused.
        swipeAwayCard(0)
        // The refusal is reported with the err_schedule_empty toast.
        waitFor(5_000) { ShadowToast.getTextOfLatestToast() == SelsarexApp.getContext().getString(R.string.err_schedule_empty) }
        compose.onAllNodesWithText("Intervals").assertCountEquals(1)
        compose.onNodeWithText("Schedule is Empty").assertDoesNotExist()
    }

    /** A value written into a char buffer takes one byte a char and reads back as written. */
    @Test
    fun charBufferFieldsReadBackWhatIsWritten() {
        val chars = CharArray(6)
        // A 24-bit int takes chars 0 to 2, one byte per char, and must read back unchanged.
        MemoryMap.intTo24bitBinary(chars, 0, 0x80FF7F)
        assertEquals(0x80FF7F, MemoryMap.get24bitBinaryToInt(chars, 0))
        // The float at index 3 fills chars 3 to 5, so it does not overlap the int.
        MemoryMap.set24bitFloat(chars, 3, 1.5f)
        assertEquals(1.5f, MemoryMap.get24bitFloat(chars, 3), 1e-6f)
        // 1.0f is 3F 80 00 00; stored low byte first, its 0x80 lands in the third char.
        MemoryMap.floatTo32bitBinary(chars, 0, 1.0f)
        assertEquals(0x80, chars[2].code)
    }

    /** A string longer than its field is refused, and the next field keeps its value. */
    @Test
    fun aStringLongerThanItsFieldIsRefused() {
        // The sentinel 3 sits just past the 6-byte field; "mS/cm/s" is 7 chars, one too many.
        val bytes = ByteArray(7).also { it[6] = 3 }
        // The setter returns -1 for a string longer than the field.
        assertEquals(-1, MemoryMap.setUnitString("mS/cm/s", bytes, 0, 6))
        // The sentinel is unchanged, so nothing was written past the field.
        assertEquals(3, bytes[6].toInt())
        // The same check for the char-buffer setter, with a 7-letter string against a 6-char
        // field.
        val chars = CharArray(7).also { it[6] = '3' }
        assertEquals(-1, MemoryMap.setString("abcdefg", chars, 0, 6))
        assertEquals('3', chars[6])
    }
}
