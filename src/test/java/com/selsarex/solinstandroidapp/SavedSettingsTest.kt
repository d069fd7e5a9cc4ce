package com.selsarex.solinstandroidapp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.openFromDrawer
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import loggerstandin.SimulatedLogger
import loggerstandin.SimulatedLogger.HEADER
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Saved settings (drawer) and the connected card's Load Setting. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class SavedSettingsTest {
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LT_5)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    private fun memString(addr: Int, n: Int) = String(host.logger.readMemory(addr, n), Charsets.ISO_8859_1).trimEnd('\u0000', ' ')
    /**
     * A node that takes text input and whose text matches the label; used for each labelled field
     * of the edit screen.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun anEditedSavedSettingIsSavedToTheDb() {
        compose.openFromDrawer("Saved Settings")
        compose.onNodeWithText("Setting 1").assertExists()
        // Scrolling to the last slot first shows the list reaches Setting 10 before Setting 2 is
        // opened.
        compose.onNodeWithText("Setting 10").performScrollTo()
        compose.onNodeWithText("Setting 2").performScrollTo().performClick()
        field("Offset").assertExists()                                // the default slot's level offset
        field("Name").performTextReplacement("River Site")
        // Choosing Levelogger 5 sets the slot's type, which the database check below expects as
        // LT_5.
        compose.onNode(hasText("Logger Type")).performClick()
        compose.onNodeWithText("Levelogger 5").performClick()
        field("Location").performTextReplacement("Bridge 4")
        field("Project").performTextReplacement("Survey")
        field("Level").performScrollTo().performTextReplacement("Stage")
        // Switching the sample mode to Schedule and pressing Add once gives the two schedule
        // entries asserted below.
        compose.onNodeWithText("Schedule").performScrollTo().performClick()
        compose.onNodeWithText("Edit schedule").performClick()
        // Exactly one Intervals node shows that the schedule editor is open before Add is pressed.
        compose.onAllNodesWithText("Intervals").assertCountEquals(1)
        // Several nodes may carry the Add icon, so the first is clicked.
        compose.onAllNodes(hasContentDescription("Filled.Add")).onFirst().performClick()
        Espresso.pressBack()                                          // to the setting
        field("Name").assertExists()
        Espresso.pressBack()                                          // to the list: saves the slot
        compose.onNodeWithText("River Site").assertExists()
        // The slot is written when the edit screen leaves the composition, after its exit animation.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Logger Type")).fetchSemanticsNodes().isEmpty() }

        // Setting 2 on screen is index 1 in the database. Index 0 must keep its default name,
        // which shows that only the edited slot was written.
        val saved = SelsarexApp.getDB().getSavedSetting(1)
        assertEquals("River Site", saved.savedSettingName)
        assertEquals(LoggerType.LT_5, saved.loggerType)
        assertEquals("Bridge 4", saved.location)
        assertEquals("Survey", saved.projectID)
        // Channel 0's description comes from the Level field filled in above.
        assertEquals("Stage", saved.getChannel(0).description)
        assertEquals(SampleModeType.SCHEDULE, saved.sampleMode)
        assertEquals(2, saved.schedule.size)
        assertEquals("Setting 1", SelsarexApp.getDB().getSavedSetting(0).savedSettingName)
    }

    @Test
    fun afterATypeChangeAChannelsUnitReachesTheEventThreshold() {
        compose.openFromDrawer("Saved Settings")
        compose.onNodeWithText("Setting 2").performScrollTo().performClick()
        compose.onNode(hasText("Logger Type")).performClick()
        compose.onNodeWithText("Levelogger 5").performClick()
        compose.onNodeWithText("Event").performClick()
        // The unit picker is found as the node that shows both Unit and m, the channel's starting
        // unit. Picking ft must then carry over to the Event Threshold field.
        compose.onNode(hasText("Unit") and hasText("m")).performScrollTo().performClick()
        compose.onNodeWithText("ft").performClick()
        field("Event Threshold").performScrollTo().assertTextContains("ft")
    }

    @Test
    fun loadSettingOffersOnlyTheLoggersTypeAndAppliesTheChosenOne() {
        compose.awaitConnectedCard()
        compose.onNodeWithText("More Buttons").performClick()
        compose.onNodeWithText("Load Setting").performClick()
        // At first no stored slot matches the connected LT_5, so the dialog only shows its empty
        // message.
        compose.onNodeWithText(SelsarexApp.getContext().getString(R.string.no_saved_settings_available)).assertExists()
        compose.onNodeWithText("Setting 1").assertDoesNotExist()      // the default slots are Edge settings
        Espresso.pressBack()

        val db = SelsarexApp.getDB()
        // Slot 2, renamed Field Kit, becomes an LT_5 setting with Loaded Site as its location. The
        // test later reads that location back from the logger.
        db.saveSavedSetting(2, "Field Kit", db.getSavedSetting(2).apply {
            loggerType = LoggerType.LT_5
            setDefaultChannels()
            location = "Loaded Site"
        })
        compose.onNodeWithText("Load Setting").performClick()
        compose.onNodeWithText("Field Kit").performClick()
        compose.waitUntil(40_000) { compose.waitForIdle(); host.logger.getStatus() == 1 }
        assertEquals("Loaded Site", memString(HEADER + 0x04, 32))
    }
}
