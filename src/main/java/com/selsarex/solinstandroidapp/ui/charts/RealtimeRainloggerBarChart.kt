/*
 * Shows a rainlogger's channel-1 readings as a bar chart that grows as live readings arrive. When
 * the view is created, bars are built from every stored reading, with x-axis labels taken from
 * every timestamp. After that, each reading update appends a bar for the newest value, rebuilds
 * the labels, redraws the chart and increments rtCounter. The constructor's interval seeds
 * currentInterval, which getIntervalDifference compares against the real-time sample rate. Errors
 * and disconnects stop reading and record the current timestamp count.
 */
package com.selsarex.solinstandroidapp.ui.charts

import android.os.Bundle
import android.view.View


import com.github.mikephil.charting.data.BarEntry
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol

import java.util.ArrayList
import java.util.Arrays
import java.util.Date


class RealtimeRainloggerBarChart(interval: Int) : AbstractBarChart(), LoggerOperationCallback {

    override val logger: RealTimeLogger = SelsarexApp.getConnectedLogger()
    private var timestampCount: Long = 0

    private var differenceInterval: Long = 1
    /**
     * The first rate check compares against this constructor value, so the spacing stays 1 until
     * the real-time rate differs from it.
     */
    private var currentInterval: Int = interval

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the graph from existing readings on the main thread, where the chart is drawn.
        loadRainloggerGraph()
    }

    override fun onStart() {
        super.onStart()
        logger.registerLoggerCallBack(this)
    }

    override fun onStop() {
        logger.unRegisterLoggerCallBack(this)
        super.onStop()
    }

    /**
     * Only set channel 1 data for rainlogger
     */
    private fun setDataEntriesRainlogger() {
        // Cleared first so reloading does not duplicate bars.
        entries.clear()
        // Bar i is placed at i * differenceInterval + pauseTimer, so at the initial spacing of 1
        // with no pause, bars sit at 0, 1, 2 and so on.
        for (i in logger.ch1Data.indices) {
            val barEntry =
                BarEntry(
                    (i * differenceInterval + logger.pauseTimer).toFloat(),
                    logger.ch1Data[i].toFloat()
                )
            entries.add(barEntry)
        }
    }


    /**
     * Replaces the label list with one formatted label per timestamp, in timestamp order.
     */
    private fun formatDates() {

        dates = ArrayList()

        logger.dataTimeStamp.forEach {
            dates.add(formatDate.format(it))
        }
    }

    override fun loadRainloggerGraph() {
        setDataEntriesRainlogger()
        formatDates()
        setRainloggerGraphData()
    }

    private fun ingestData() {
        // Unlike the line chart, the counter is seeded from the number of timestamps rather than
        // from the number of readings.
        if (logger.rtCounter == 0 && logger.getDataTimeStampArray().size > 1) {
            logger.rtCounter = logger.getDataTimeStampArray().size - 1
            getIntervalDifference()
        }
        if (logger.getCh1DataArray().size != 0) {
            // Bars are added only while the timestamp list is longer than the count saved by
            // stopReading.
            if (logger.dataTimeStamp.size > timestampCount) {
                entries.add(
                    BarEntry(
                        (logger.rtCounter * differenceInterval + logger.pauseTimer).toFloat(),
                        logger.ch1Data[logger.ch1Data.size - 1].toFloat()
                    )
                )
            }
            getNewDates()
        }
        getIntervalDifference()
    }

    /**
     * Get the interval difference between last and current reading for x axis
     */
    private fun getIntervalDifference() {
        if (logger.realTimeSampleRate.seconds.toInt() != currentInterval) {
            // With more than one timestamp the spacing equals the rate; otherwise it is the rate
            // divided by the previous interval, then converted to Long.
            differenceInterval = if (logger.getDataTimeStampArray().size > 1) {
                logger.realTimeSampleRate.seconds
            } else {
                logger.realTimeSampleRate.seconds / currentInterval
            }.toLong()
            currentInterval = logger.realTimeSampleRate.seconds.toInt()
        }

    }

    /**
     * Format the dates to String format to be used as x axis values
     */
    private fun getNewDates() {

        val firstDate = logger.getDataTimeStampArray()[0]
        dates = ArrayList()
        // Slots run over the timestamp count plus pauseTimer. Slot i is the first timestamp plus i
        // sample periods in milliseconds, and it is labelled only if that exact Date exists in the
        // sorted timestamp array.
        for (i in 0 until logger.getDataTimeStampArray().size + logger.pauseTimer.toInt()) {
            if (Arrays.binarySearch(
                    logger.getDataTimeStampArray(),
                    Date((firstDate.time + logger.sampleRate.seconds * MS_PER_SECOND * i).toLong())
                ) >= 0
            ) {
                val s = formatDate.format(
                    Date(
                        firstDate.time + logger.sampleRate.seconds.toLong() * MS_PER_SECOND * i
                    )
                )
                dates.add(s)
            } else {
                dates.add("")
            }
        }
    }


    private fun stopReading() {
        logger.stopRealTimeReading()
        timestampCount = logger.dataTimeStamp.size.toLong()
        logger.startRT = Date().time
    }

    /**
     * During an update this runs after ingestData. When timestamps exist, these labels replace the
     * ones getNewDates built; when there are none, the existing labels are left as they are.
     */
    protected fun getDates() {
        if (logger.getDataTimeStampArray().size != 0) {
            dates =
                logger.dataTimeStamp.map { formatDate.format(it) }.toMutableList()
        }

        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    override fun loggerRealTimeReadingUpdated(dataSample: SelsarexProtocol.DataSample) {
        // Readings arrive on the protocol thread; the chart is changed on the main thread, where it is drawn.
        activity?.runOnUiThread {
            //1. ingestdata from timestamp and logger sample rate
            ingestData()
            //2. get the dates
            getDates()

            //3. set the graph again and show
            setRainloggerGraphData()
            chart.notifyDataSetChanged()
            chart.invalidate()
            // Advancing after the redraw puts the next bar one interval further along.
            logger.rtCounter++
        }
    }

    /**
     * Stops live reading, saves the timestamp count so older samples are not re-added, and resets
     * startRT to the current time.
     */
    override fun loggerCommunicationError() {
        stopReading()
    }

    override fun loggerDisconnect() {
        stopReading()
    }
}
