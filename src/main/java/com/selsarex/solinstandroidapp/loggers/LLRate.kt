package com.selsarex.solinstandroidapp.loggers

/**
 * Rates are kept both as time in unit and as rawTime in hundredths of a second.
 */
open class LLRate {

    constructor(time: Long, unit: TimeUnit) {
        this.time = time
        this.unit = unit
        // Hundredths of a second: 5 SECONDS gives 500.
        this.rawTime = this.unit.toSeconds(time) * 100
        this.seconds = unit.toSeconds(this.time.toDouble())
    }

    /**
     * Picks a larger unit once the value passes 99 of the smaller one: above 35640000 (99 hours)
     * DAYS, above 594000 (99 minutes) HOURS, above 9900 (99 seconds) MINUTES. Zero maps to
     * SECONDS.
     */
    constructor(rawTime: Long) : this(
        if (rawTime > 35640000) TimeUnit.DAYS.fromSeconds(rawTime / 100) else
            if (rawTime > 594000) TimeUnit.HOURS.fromSeconds(rawTime / 100) else
                if (rawTime > 9900) TimeUnit.MINUTES.fromSeconds(rawTime / 100) else
                    if (rawTime < 14) TimeUnit.EIGHTH.fromSeconds(rawTime / 100) else
                        if (rawTime < 51) TimeUnit.HALF.fromSeconds(rawTime / 100) else
                            rawTime / 100,
        if (rawTime > 35640000) TimeUnit.DAYS else
            if (rawTime > 594000) TimeUnit.HOURS else
                if (rawTime > 9900) TimeUnit.MINUTES else
                    if (rawTime == 0L) TimeUnit.SECONDS else
                        if (rawTime < 14) TimeUnit.EIGHTH else
                            if (rawTime < 51) TimeUnit.HALF else
                                TimeUnit.SECONDS
    ) {
        // Restores the exact value, because the delegated constructor rebuilds rawTime from
        // whole-unit time and drops fractions: 150 would become 100.
        this.rawTime = rawTime
    }


    companion object {
        /**
         * Int arithmetic, so it overflows past 21474836 seconds.
         */
        fun fromSecondsToRawTimeInt(sec: Int) : Int {
            return sec * 100
        }
    }

    /**
     * Logging rate value as defined by time
     *
     * This member is synchronized with [.rawTime]
     */
    var time: Long = 0
    /**
     * Logging rate time units as defined by [com.selsarex.solinstandroidapp.loggers.TimeUnit]
     *
     * This member defines unit type used to create time in [.time], not the unit used for converting
     * into raw time to send to firmware.
     */
    val unit: TimeUnit
    /**
     * Logging rate value as defined by firmware raw time units
     *
     * This member stores time in hundredths of a second, used to give a standard measurement between all logger types
     * regardless of firmware units. It also takes into account fractions of seconds used for some compact
     * logger types
     *
     * This member is synchronized with [.time]
     */
    var rawTime: Long = 0
    var seconds = 0.0
    private val isPause = false

    /**
     * Integer division drops fractions: 150 gives 1.
     */
    fun fromRawTimeToSeconds(): Long {
        return rawTime / 100
    }

    override fun toString(): String {
        var result = ""
        if (rawTime == 0L) {
            result += "0 " + unit.toString(true)
        } else {
            // Values under one second print only the unit name, with no number.
            if (rawTime > 99) {
                result += "$time "
            }
            result += unit.toString(time != 1L)
        }
        return result
    }

    fun isPause(): Boolean {
        return isPause
    }
}
