package com.selsarex.solinstandroidapp.ui.charts

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.LogFileViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Display rainloggers as bar charts instead of line charts
 */
class RainloggerBarChart(private val vm: LogFileViewModel, override val logger: DataLogger): AbstractBarChart() {
    /**
     * The file's data is loaded off the main thread; the first bars are then built and drawn on
     * the main thread, for the interval the screen holds. The screen rebuilds them when the
     * interval changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { SelsarexApp.getDB().loadDataIntoDataLogger(logger) }
            computeNewRainloggerBars(vm.interval.value)
            loadRainloggerGraph()
        }
    }

    /**
     * Rainlogger Data generation
     */
    private fun generateRainloggerData() {
        //Only rainloggers have rain data to generate
        if (!logger.loggerType.isRainlogger()) {
            // Non-rainloggers return before the table is cleared, so its contents stay as they
            // were.
            return
        }
        /* Clear the table before refilling it */
        vm.tableContents.clear()
        /* Retrieve rainlogger rain ticks and timestamp*/
        getDataFromRainlogger(vm.rainloggerDisplayInterval, logger.startDate, logger.stopDate)
        // bars and timestamps are indexed together by n, so they are expected to have equal
        // length.
        val bars = rainTips.toTypedArray()
        val timeStampsInSecs = rainTimeStampsInSecs.toTypedArray()
        val timeStampsInMillis = mutableListOf<Long>()
        for (n in timeStampsInSecs) {
            // Seconds to milliseconds, the unit formatDate.format expects, e.g. 60 s becomes 60000
            // ms.
            timeStampsInMillis.add(n * MS_PER_SECOND)
        }
        for (n in bars.indices) {
            /* Whole log is 3 columns: #|Date|Data */
            val row = mutableListOf<Any>()
            // Entry numbers are 1-based.
            row.add(n + 1) //Entry #
            val date = formatDate.format(timeStampsInMillis[n])
            row.add(date) //Data point time and date
            // Four decimals, e.g. 0.2 gives "0.2000". Formatting uses the default locale, so the
            // decimal separator can vary.
            row.add(String.format("%.4f", bars[n]) + " " + logger.getChannel(0).unit) //Data point value + unit
            vm.tableContents.add(row)
        }
    }

    /**
     *  Recalculate the rainlogger data for a new display interval
     */
    fun computeNewRainloggerBars(interval: LLRate) {
        if (!logger.loggerType.isRainlogger()) {
            return
        }
        //Convert the interval time in raw format to number of seconds.
        val intervalNum = interval.fromRawTimeToSeconds().toInt()
        /* Update the display interval and title */
        vm.calculateRainloggerDisplayInterval(intervalNum)
        // The display interval is updated before generateRainloggerData, which reads it back from
        // vm.
        vm.setTitle()
        /* Generate rain data*/
        generateRainloggerData()
    }
}
