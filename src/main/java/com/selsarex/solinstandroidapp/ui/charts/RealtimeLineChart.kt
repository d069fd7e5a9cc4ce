/*
 * Plots live readings from the connected logger as a line chart with one series per channel, two
 * or three. Between onStart and onStop the fragment is registered as a logger callback, and each
 * reading update runs ingestData on the main thread. ingestData appends the newest sample of each
 * channel and rebuilds the x-axis date labels, then the chart is redrawn and rtCounter is
 * incremented. differenceInterval and currentInterval follow the real-time sample rate so that
 * point spacing tracks rate changes. A communication error or disconnect stops reading and records
 * how many timestamps existed at that moment.
 */
package com.selsarex.solinstandroidapp.ui.charts

import com.github.mikephil.charting.data.Entry
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol

import java.util.ArrayList
import java.util.Arrays
import java.util.Date

class RealtimeLineChart : AbstractLineChart(), LoggerOperationCallback {
    private val logger: RealTimeLogger = SelsarexApp.getConnectedLogger()
    /**
     * New points are appended only while the timestamp list is longer than this count, and
     * stopReading sets it to the current size.
     */
    private var timestampCount: Long = 0

    private var differenceInterval: Long = 1
    private var currentInterval: Int = 1


    override fun onStart() {
        super.onStart()
        logger.registerLoggerCallBack(this)
    }

    override fun onStop() {
        logger.unRegisterLoggerCallBack(this)
        super.onStop()
    }

    override fun getLogger(): DataLogger {
        return logger
    }

    /**
     * Each value's x is its index times the real-time sample rate in seconds, so at a 5 s rate
     * index 3 plots at x 15.
     */
    override fun getDataFromChannel(data: DoubleArray): MutableList<Entry> {

        return data.mapIndexed { index, d ->
            Entry((index * logger.realTimeSampleRate.seconds).toFloat(), d.toFloat())
        }.toMutableList()
    }

    private fun ingestData() {

        // On the first update after readings already exist, the counter jumps to the last index so
        // new points continue after them; for example, 10 stored readings give rtCounter 9.
        if (logger.rtCounter == 0 && logger.getCh1DataArray().size > 1) {
            /* Set rtCounter to latest value */
            logger.rtCounter = logger.getCh1DataArray().size - 1
            getIntervalDifference()
        }
        if (logger.getCh1DataArray().size != 0) {

            if (logger.dataTimeStamp.size > timestampCount) {

                // x is rtCounter * differenceInterval + pauseTimer, so rtCounter 9, spacing 5 and
                // pauseTimer 0 place the point at x 45.
                yVals1.add(
                    Entry(
                        (logger.rtCounter * differenceInterval + logger.pauseTimer).toFloat(),
                        logger.getCh1DataArray()[logger.getCh1DataArray().size - 1].toFloat()
                    )
                )
                yVals2.add(
                    Entry(
                        (logger.rtCounter * differenceInterval + logger.pauseTimer).toFloat(),
                        logger.getCh2DataArray()[logger.getCh2DataArray().size - 1].toFloat()
                    )
                )

                // The third series is filled only when the logger reports three channels.
                if (logger.channelList.size == 3) {
                    yVals3.add(
                        Entry(
                            (logger.rtCounter * differenceInterval + logger.pauseTimer).toFloat(),
                            logger.getCh3DataArray()[logger.getCh3DataArray().size - 1].toFloat()
                        )
                    )
                }
            }

            getNewDates()

        }
        getIntervalDifference()
    }

    /**
     * Get the interval difference between last and current reading for x axis
     */
    private fun getIntervalDifference() {
        // Spacing is recomputed only when the rate differs from the last one seen. With more than
        // one reading the spacing is the rate itself; otherwise it is the rate divided by the
        // previous interval, so moving from 2 to 10 with a single reading gives 5.
        if (logger.realTimeSampleRate.seconds.toInt() != currentInterval) {
            differenceInterval = if (logger.getCh1DataArray().size > 1) {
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
        setDates(ArrayList())
        // One label slot is created per reading plus pauseTimer. Slot i stands for the first
        // timestamp plus sampleRate seconds * 1000 * i milliseconds, so with a 60 s rate, slot 2
        // is two minutes after the first reading.
        for (i in 0 until logger.getCh1DataArray().size + logger.pauseTimer.toInt()) {
            // The binary search expects the timestamp array in ascending order, and only an exact
            // match gets a formatted label; other slots get an empty string.
            if (Arrays.binarySearch(
                    logger.getDataTimeStampArray(),
                    Date((firstDate.time + logger.sampleRate.seconds * 1000 * i).toLong())
                ) >= 0
            ) {
                val s = formatDate.format(
                    Date(
                        firstDate.time + logger.sampleRate.seconds.toLong() * 1000 * i
                    )
                )
                getDatesList().add(s)
            } else {
                getDatesList().add("")
            }
        }
    }


    private fun stopReading() {
        logger.stopRealTimeReading()
        timestampCount = logger.dataTimeStamp.size.toLong()
        logger.startRT = Date().time
    }

    override fun loggerRealTimeReadingUpdated(dataSample: SelsarexProtocol.DataSample) {
        // Readings arrive on the protocol thread; the chart is changed on the main thread, where it is drawn.
        activity?.runOnUiThread {
            ingestData()

            getDates()

            //3. set the graph again and show
            setGraphData()
            chart.notifyDataSetChanged()
            chart.invalidate()
            // The counter is advanced after drawing so the next point lands one interval further
            // along.
            logger.rtCounter++
        }
    }

    override fun loggerCommunicationError() {
        stopReading()
    }

    override fun loggerDisconnect() {
        stopReading()
    }
}
