/*
 * Exercises the log file list with the LT_5 profile connected: opening a file's line chart and
 * table, a rainlogger file's bar chart and interval, sharing as XLE and CSV, XLE round trips,
 * deletion, and Regen XLE. Files come either from loggers already listed under fixed serial
 * numbers or from a download of the connected logger. Chart tests take over the main looper and
 * the compose clock in stepToChart. While the test holds them, they sleep to show that the chart
 * data does not change off the main thread. They then let the looper run again.
 */
package com.selsarex.solinstandroidapp

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.BarChart
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitConnectedCard
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitFiles
import com.selsarex.solinstandroidapp.DownloadTest.Companion.awaitIdleUntil
import com.selsarex.solinstandroidapp.DownloadTest.Companion.download
import com.selsarex.solinstandroidapp.DownloadTest.Companion.onAllNodesWithTextCount
import com.selsarex.solinstandroidapp.db.XleFile
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import com.selsarex.solinstandroidapp.loggers.LLFile
import com.selsarex.solinstandroidapp.ui.charts.LoggerLineChart
import com.selsarex.solinstandroidapp.ui.charts.RainloggerBarChart
import loggerstandin.SimulatedLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

/** The log file list of a logger: open (chart, table), rainlogger interval, share, delete; Regen XLE. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h2400dp")
class LogFilesTest {
    /**
     * The host rule inside the chain launches the activity; compose only attaches to it.
     */
    private val compose = createEmptyComposeRule()
    private val host = AppHost(SimulatedLogger.Profile.LT_5)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    /** The stand-in connects at start; waiting keeps the list from re-sorting under a tap. */
    @Before
    fun connect() = compose.awaitConnectedCard()

    /**
     * Takes the first file of the listed logger with this serial number; first() and the index
     * throw if the logger or its files are missing.
     */
    private fun demoFile(sn: Int): LLFile = SelsarexApp.getLoggers().first { it.getSerialNumber() == sn }.fileList[0]

    private fun screenTexts(): List<String> {
        // Collects Text values depth first, each node's own before its children's, so a table
        // row's cells stay in screen order.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        // The unmerged tree keeps each cell's text in its own node.
        return compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it) }
    }

    /** Taps the logger's card (scrolled into view), then the file's row in the list. */
    private fun tapFile(card: String, file: LLFile) {
        // The card is scrolled into view first, because clicking a node that is not on screen
        // fails.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(card))
        compose.onNodeWithText(card).performClick()
        // The file row is matched by LLFile.toString().
        compose.onNodeWithText(file.toString()).performClick()
    }

    private fun openFile(card: String, file: LLFile) {
        tapFile(card, file)
        // The file screen counts as open once its "Log File" title shows.
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("Log File") == 1 }
    }

    /**
     * Taps the file, then runs the frames and main-thread tasks one at a time until the chart
     * fragment has its view. Tests run on the main thread: from here until the test lets it run
     * again, no other thread may build or draw the chart (two builders at once gave wrong charts).
     */
    private inline fun <reified T : Fragment> stepToChart(card: String, file: LLFile, tag: String): T {
        tapFile(card, file)
        val looper = shadowOf(Looper.getMainLooper())
        var chart: T? = null
        // When the looper has nothing queued, one compose frame is advanced; otherwise exactly one
        // main-thread task runs. The loop ends once the tagged fragment exists and has its view.
        while (chart?.view == null) {
            if (looper.isIdle) compose.mainClock.advanceTimeByFrame() else looper.runOneTask()
            // With T reified, the cast is checked, so a different fragment class under this tag
            // throws.
            chart = SelsarexApp.mainActivity.supportFragmentManager.findFragmentByTag(tag) as T?
        }
        return chart
    }

    @Test
    fun demoFileOpensWithItsValuesInTheChartAndTableAndIsNotShared() {
        val file = demoFile(9990004)
        val rows = DownloadTest.rows(file)
        val chart = stepToChart<LoggerLineChart>("Cedar_Ridge_MW-1", file, "chart").chart
        // The reference is taken before sleeping; === then tells whether any other thread replaced
        // it while the main thread was held.
        val data = chart.data
        Thread.sleep(3_000)
        assertTrue("chart built off the main thread", data === chart.data)
        // Main-thread tasks run again here until the chart has its data.
        compose.awaitIdleUntil { chart.data != null }
        // Dataset 0 holds ch1 and dataset 1 holds ch2, with entries in row id order.
        assertEquals(rows.map { it.ch1Data.toFloat() }, chart.data.dataSets[0].entries.map { it.y })
        assertEquals(rows.map { it.ch2Data.toFloat() }, chart.data.dataSets[1].entries.map { it.y })

        // A sample file (serial above 9990000) is refused with a toast instead of the share dialog.
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForIdle()
        // The toast is read through Robolectric's ShadowToast.
        assertEquals("Cannot export sample log file!", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Share as").assertDoesNotExist()

        compose.onNodeWithContentDescription("Table View").performClick()
        // The table is ready once its "Loading" text is gone.
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("Loading") == 0 }
        val texts = screenTexts()
        val stamp = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
        // Each row is found by its 1-based number text; the next three texts are its timestamp,
        // ch1 and ch2, each value with three decimals and then a space.
        rows.take(2).forEachIndexed { n, row ->
            val at = texts.indexOf("${n + 1}")
            assertEquals(stamp.format(row.timestamp), texts[at + 1])
            assertTrue(texts[at + 2], texts[at + 2].startsWith(String.format("%.3f ", row.ch1Data.toDouble())))
            assertTrue(texts[at + 3], texts[at + 3].startsWith(String.format("%.3f ", row.ch2Data.toDouble())))
        }
    }

    /**
     * Null until the fragment has a view and its BarChart has data.
     */
    private fun drawn(chart: RainloggerBarChart) = chart.view?.findViewById<BarChart>(R.id.barChart)?.data

    /** Opens the rain file's chart and waits for its bars; they must be the ones drawn. */
    private fun openRainChart(): RainloggerBarChart {
        val chart = stepToChart<RainloggerBarChart>("Elm_Hollow_Rain_Gauge", demoFile(9990001), "rainloggerBarChart")
        val built = chart.rainTips
        val data = drawn(chart)
        Thread.sleep(3_000)
        // Both the tip list and the drawn data must be the same objects after the sleep, or the
        // bars were rebuilt off the main thread.
        assertTrue("bars built off the main thread", built === chart.rainTips && data === drawn(chart))
        compose.awaitIdleUntil { chart.rainTips.isNotEmpty() && drawn(chart) != null }
        // Each bar's height is its interval's summed tips.
        assertTrue("drawn bars differ", chart.rainTips.map { it.toFloat() } == drawn(chart)!!.dataSets[0].entries.map { it.y })
        return chart
    }

    @Test
    fun rainloggerFileShowsBarsForTheChosenInterval() {
        val chart = openRainChart()
        // Matches a substring, since the interval follows the serial number in the same text.
        compose.onNodeWithText("SN 9990001 Log Interval", substring = true).assertExists()
        // Every stored tip lands in one bar, each tip worth the file's rain calibration constant.
        val rain = DownloadTest.rows(demoFile(9990001)).size * chart.logger.getChannel(0).getParam(0)!!.value
        assertEquals(rain, chart.rainTips.sum(), 1e-6)
        val bars = chart.rainTips.size

        compose.onNodeWithContentDescription("Interval").performClick()
        compose.onNodeWithText("Unit").performClick()
        compose.onNodeWithText("Hour").performClick()
        compose.onNodeWithText("OK").performClick()
        // The dialog has closed and the title has changed once exactly one text contains "Hours".
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("Hours", true) == 1 }
        compose.onNodeWithText("SN 9990001 Log Interval 1.00 Hours").assertExists()
        assertEquals(rain, chart.rainTips.sum(), 1e-6)
        // A one-hour interval merges bars, so there are fewer of them, yet the total is unchanged.
        assertTrue(chart.rainTips.size < bars)
        // A start date hours after the first tips (tip 20 of 30) leaves the earlier tips out.
        chart.logger.startDate = chart.logger.dataTimeStamp[19]
        chart.computeNewRainloggerBars(SelsarexApp.viewModels.fileVM.interval.value)
        // Starting at index 19 keeps tips 19 to 29 of 30, so 11 tips remain and the sum is rain /
        // 30 × 11.
        assertEquals(rain / 30 * 11, chart.rainTips.sum(), 1e-6)
    }

    @Test
    fun downloadedFileIsSharedAsXleAndCsvWithItsValues() {
        // A downloaded file is needed here, because sample files are refused before the share
        // dialog opens.
        compose.download { onNodeWithText("All Data").performClick() }
        val file = compose.awaitFiles(DownloadTest.SN, 1)[0]
        openFile("Simulated Well", file)

        compose.onNodeWithContentDescription("Send").performClick()
        // The second checkbox is CSV (XLE starts checked).
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.onNode(hasText("Share as") and hasClickAction()).performClick()
        compose.waitForIdle()

        var chooser: Intent? = null
        // The share is started for a result as a chooser, and the chooser wraps the real intent in
        // EXTRA_INTENT.
        host.scenario.onActivity { chooser = shadowOf(it).nextStartedActivityForResult?.intent }
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Two files go in one intent, hence SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // FileProvider serves the app's external files folder under the "files" root.
        val texts = share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { uri ->
            assertEquals("files", uri.pathSegments[0])
            // Each URI's last segment is read back as a file name in the external files folder.
            File(SelsarexApp.context.getExternalFilesDir(null), uri.lastPathSegment!!).readText()
        }
        assertEquals(2, texts.size)
        val first = DownloadTest.rows(file)[0]
        // The destructuring expects the XLE stream first and the CSV stream second.
        val (xle, csv) = texts
        assertTrue(xle, xle.contains("<Body_xle>") && xle.contains("<ch1>" + first.ch1Data.toString(4)))
        assertTrue(csv, csv.contains("," + first.ch1Data.toString(4) + "," + first.ch2Data.toString(3)))
        // Splitting on "<Log " gives one piece more than there are records.
        assertEquals(DownloadTest.rows(file).size, xle.split("<Log ").size - 1)
    }

    @Test
    fun anXleExportedUnderADecimalCommaLocaleImportsBackWithItsValues() {
        val file = SelsarexApp.getDB().getLoggerFile(demoFile(9990004))!!
        file.downloadLogger.serialNumber = 4321 // written padded to "   4321"
        val out = ByteArrayOutputStream()
        val locale = Locale.getDefault()
        // The German locale writes decimal commas; it is set only around writeXml, and restored in
        // finally so that later tests keep the default.
        Locale.setDefault(Locale.GERMANY)
        try { XleFile.writeXml(out, file) } finally { Locale.setDefault(locale) }
        // The text is parsed into the same DAO session and the loaded file is returned.
        fun parse(xle: String) = XleFile.parseXmlIntoDb(xle.byteInputStream(), SelsarexApp.getDB().getDaoSession()!!)
        val back = parse(out.toString())
        assertEquals(listOf(4321, 48), listOf(back.downloadLogger.serialNumber, back.numLog))
        assertEquals(listOf(file.fwVersion, file.latitude, file.longitude), listOf(back.fwVersion, back.latitude, back.longitude))
        // A float that does not parse (a decimal comma) reads as 0; the fields after it still load.
        val comma = parse(out.toString().replace("<Latitude>43.651<", "<Latitude>43,651<"))
        assertEquals(listOf(0f, file.longitude), listOf(comma.latitude, comma.longitude))
        assertEquals(48, comma.numLog)
    }

    @Test
    fun deletingAFileRemovesItFromTheListAndTheDb() {
        val file = demoFile(9990003)
        compose.onNodeWithText("Otter_Creek_Bridge").performClick()
        compose.onNodeWithText(file.toString()).performTouchInput { swipeLeft() }
        compose.onNodeWithText("Delete").performClick()
        compose.awaitIdleUntil { compose.onAllNodesWithTextCount("No Logs") == 1 }
        assertNull(SelsarexApp.getDB().getLoggerFile(file))
        assertTrue(SelsarexApp.getLoggers().first { it.getSerialNumber() == 9990003 }.fileList.isEmpty())
    }

    @Test
    fun regenXleRewritesTheXleFileOfADownloadedLog() {
        compose.download { onNodeWithText("All Data").performClick() }
        val xle = File(compose.awaitFiles(DownloadTest.SN, 1)[0].outputFileName)
        // The text is kept for the comparison, then the file is deleted, so Regen XLE must write
        // it anew; the assertion also proves the file existed.
        val written = xle.readText()
        assertTrue(xle.delete())

        compose.onNodeWithText("Diagnostic").performClick()
        // Only the enabled button matches, so the scroll and the click reach the button when it
        // can act.
        val regen = hasText("Regen XLE") and isEnabled()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(regen)
        // While the test thread holds the database the rewrite waits, and the button shows it is busy.
        val db = ReflectionHelpers.getField<SQLiteDatabase>(SelsarexApp.getDB(), "db")
        // The open transaction holds the database lock on the test thread and makes the rewrite
        // wait.
        db.beginTransaction()
        compose.onNode(regen).performClick()
        compose.onNode(hasText(SelsarexApp.getContext().getString(R.string.running_diagnostics)) and isNotEnabled()).assertExists()
        // Ending the transaction releases the lock, and the rewrite can then finish and show its
        // toast.
        db.endTransaction()
        compose.awaitIdleUntil { ShadowToast.getTextOfLatestToast() == "XLE file regenerated" }
        // Only File_info (the time of writing) may differ.
        assertEquals(written.substringAfter("</File_info>"), xle.readText().substringAfter("</File_info>"))
        // Proves the compared body held records and not an empty document.
        assertTrue(written.contains("<Log "))
    }
}
