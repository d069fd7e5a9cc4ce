/*
 * Lists the units a sample rate can use, each with a numeric code, its length in milliseconds and
 * a label. The labels are read from the app's string resources when the enum is first loaded, so
 * the app context must be available by then. Helpers convert between a count of a unit and
 * seconds.
 */
package com.selsarex.solinstandroidapp.loggers

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

enum class TimeUnit(
        val value: Int,
        val ms: Int,
        private val label: String
) {
    PAUSE(0, 0, SelsarexApp.getContext().resources.getString(R.string.pause)),
    EIGHTH(1, 125, SelsarexApp.getContext().resources.getString(R.string.one_eighth) + SelsarexApp.getContext().resources.getString(R.string.sec)),
    HALF(2, 500, SelsarexApp.getContext().resources.getString(R.string.half) + SelsarexApp.getContext().resources.getString(R.string.sec)),
    SECONDS(3, 1000, SelsarexApp.getContext().resources.getString(R.string.second)),
    MINUTES(4, 60000, SelsarexApp.getContext().resources.getString(R.string.minute)),
    HOURS(5, 3600000, SelsarexApp.getContext().resources.getString(R.string.hour)),
    DAYS(6, 86400000, SelsarexApp.getContext().resources.getString(R.string.day)),
    WEEKS(7, 604800000, SelsarexApp.getContext().resources.getString(R.string.week));

    fun toString(plural: Boolean): String {
        return if (plural) {
            label + SelsarexApp.getContext().resources.getString(R.string.plural)
        } else label
    }

    /**
     * Multiplies before dividing so sub-second units stay exact in integer math: 8 EIGHTH units
     * give 8*125/1000 = 1 second.
     */
    fun toSeconds(t: Long): Long {
        return t * ms / 1000
    }

    /**
     * Integer division truncates, so 3 seconds in MINUTES gives 3000/60000 = 0.
     */
    fun fromSeconds(t: Long): Long {
        return t * 1000 / ms
    }

    fun fromSeconds(t: Double): Double {
        return t * 1000 / ms
    }

    fun toSeconds(t: Double): Double {
        return t * ms / 1000
    }

    override fun toString(): String {
        return label
    }
}
