/*
 * Turns live readings into per-channel series for plotting. Each incoming DataSample is reordered
 * into the logger type's channel order, timestamped, and appended to the channel lists and the
 * timestamp list before it is passed to the base logger. Rainlogger readings are stored as the
 * change since the previous reading. Level readings can be shifted so that the first reading
 * equals a user-set offset, and starting a session clears that shift.
 */
package com.selsarex.solinstandroidapp.loggers

import android.util.Log
import com.selsarex.solinstandroidapp.hwlogger.Float24
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol.DataSample
import java.util.Calendar

class RealTimeLogger : DataLogger() {
    /**
     * Added to every level reading. A value of 0 means no reference yet, so the next sample sets
     * it from realTimeOffset, and each start resets it.
     */
    private var relativeOffset = 0.0
    /**
     * Value that the first level reading is shown as; near zero turns the shift off. Both
     * accessors are synchronized on the logger instance.
     */
    var realTimeOffset = 0.0
        @Synchronized set
        @Synchronized get
    @JvmField
    var realTimeSampleRate = LLRate(1L, TimeUnit.SECONDS)
    var startRT: Long = 0
    var endRT: Long = 0
    var pauseTimer: Long = 0
    var rtCounter = 0
    /**
     * Previous cumulative rainfall reading; at or below zero, the next sample becomes the new
     * baseline.
     */
    private var lastReading = Float24(0.0)
    override fun startRealTimeReading(sampleRate: LLRate) {
        // Whole-second count at the call. The empty loop spins until it changes, so a call at 12.4
        // s returns at 13.0 s and the base start lines up with a second boundary, blocking the
        // calling thread until then.
        val st = System.currentTimeMillis() / ONE_SECOND
        relativeOffset = 0.0
        // wait for the start of the next full second
        while (System.currentTimeMillis() / ONE_SECOND == st) {
        }
        super.startRealTimeReading(sampleRate)
    }

    override fun LoggerRTReadingReady(retobj: Any) {
        // Outside a running real-time session the sample is passed on without being recorded.
        if (!isRTRunning()) {
            super.LoggerRTReadingReady(retobj)
            return
        }
        val rs = retobj as DataSample
        val sample = RemappedSample(rs, loggerType)
        val timestamp = Calendar.getInstance().time

        //only good up to a second
        if (realTimeSampleRate.rawTime * 10 >= ONE_SECOND)  //truncate to remove mS
        {
            timestamp.time = timestamp.time / ONE_SECOND * ONE_SECOND
        }
        if (loggerType.isRainlogger()) {
            // For example, readings 5.0 then 5.2 store 0.0 (the baseline) and then 0.2.
            if (lastReading.toDouble() <= 0.0) {
                lastReading = sample.getValue(CH_RAINFALL)
            }
            val tip = Float24(sample.getValue(CH_RAINFALL).toDouble() - lastReading.toDouble())
            getChannelData(CH_RAINFALL).add(tip)
            dataTimeStamp.add(timestamp)
            lastReading = sample.getValue(CH_RAINFALL)
            // Overwrites the raw sample so the base class receives the tip rather than the
            // cumulative total.
            rs.values[CH_RAINFALL] = tip
        } else {
            if (!equalToZero(realTimeOffset)) {
                if (equalToZero(relativeOffset)) {
                    // For example, realTimeOffset 10.0 and a first level of 2.5 give
                    // relativeOffset 7.5, so a later 3.0 is stored as 10.5.
                    setInitialReference(sample)
                }
                // Each level is shifted by relativeOffset, so the reference reading shows as the
                // offset and later ones as the offset plus their change since the reference.
                val level = Float24(sample.values.removeAt(CH_LEVEL).toDouble() + relativeOffset)
                // Removing and reinserting at CH_LEVEL keeps the other channels at their
                // positions.
                sample.values.add(CH_LEVEL, level)

                // Index 1 holds the level in the raw order that the remap functions read, so the
                // shifted level also reaches the base class.
                rs.values[1] = level
            }
            for (i in channelList.indices) {
                getChannelData(i).add(sample.getValue(i))
            }
            dataTimeStamp.add(timestamp)
        }
        // Called last so the base class sees the modified raw sample.
        super.LoggerRTReadingReady(retobj)
    }

    private fun setInitialReference(ref: RemappedSample) {
        relativeOffset = if (!equalToZero(realTimeOffset)) {
            realTimeOffset - ref.getValue(CH_LEVEL).toDouble()
        } else {
            0.0
        }
        Log.d("RealTimePlotActivity", "relativeOffset: $relativeOffset")
    }

    /*
     * Reorders the raw sample channels to match the channel order of the logger type.
     */
    private inner class RemappedSample(dataSample: DataSample, loggerType: LoggerType?) {
        var values: MutableList<Float24> = ArrayList()
        var units: MutableList<String> = ArrayList()
        fun getValue(location: Int): Float24 {
            return values[location]
        }

        /**
         * Raw samples carry temperature at 0 and level at 1; this swaps them so level sits at
         * CH_LEVEL.
         */
        private fun remapLT(dataSample: DataSample) {
            // Water Level
            values.add(Float24(dataSample.values[1]))
            units.add(dataSample.units[1])
            // Temperature
            values.add(Float24(dataSample.values[0]))
            units.add(dataSample.units[0])
        }

        private fun remapLTC(dataSample: DataSample) {
            // Water Level
            values.add(Float24(dataSample.values[1]))
            units.add(dataSample.units[1])
            // Temperature
            values.add(Float24(dataSample.values[0]))
            units.add(dataSample.units[0])
            // Conductivity
            values.add(Float24(dataSample.values[2]))
            units.add(dataSample.units[2])
        }

        private fun remapRL(dataSample: DataSample) {
            // Rainfall
            values.add(Float24(dataSample.values[0]))
            units.add(dataSample.units[0])
        }

        private fun remapStraight(dataSample: DataSample) {
            for (x in 0..2) {
                values.add(Float24(dataSample.values[x]))
                units.add(dataSample.units[x])
            }
        }

        /*
         * Constructor
         */
        init {
            // LTC types keep three channels, rainloggers keep only rainfall, and other types keep
            // level and temperature. A null type copies the first three raw channels in their raw
            // order.
            when (loggerType) {
                LoggerType.LTC_5 -> remapLTC(dataSample)
                LoggerType.EDGE_LTC -> remapLTC(dataSample)
                LoggerType.GOLD_LTC_JR -> remapLTC(dataSample)
                LoggerType.RAINLOGGER_5 -> remapRL(dataSample)
                LoggerType.EDGE_RAINLOGGER -> remapRL(dataSample)
                LoggerType.GOLD_RAINLOGGER -> remapRL(dataSample)
                null -> remapStraight(dataSample)
                else -> remapLT(dataSample)
            }
        }
    }

    companion object {
        private const val ONE_SECOND = 1000
        private const val CH_LEVEL = 0
        /**
         * Both are 0 because each remap puts the type's primary channel first.
         */
        private const val CH_RAINFALL = 0
        /**
         * A tolerance of 1e-6 treats tiny floating-point residue as zero.
         */
        fun equalToZero(d: Double): Boolean {
            return Math.abs(d) < 0.000001
        }
    }
}
