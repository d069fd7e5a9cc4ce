/*
 * Models one channel parameter and converts its value between the logger's memory-map form and the
 * form shown to the user. setParamType fixes the type from a name. The type then decides how
 * setParamUnit, getParameterFromMemoryMap and parameterValueForMemoryMap treat value and unit, so
 * it must be set first; until then every unit comes out INVALID. Altitude and offset are held in
 * metres in the memory map and shown in the channel unit. Density and the rain constant pass
 * through unchanged.
 */
package com.selsarex.solinstandroidapp.loggers

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import java.util.Locale

open class LLChannelParam {
    open var value: Double = 0.0
    open var desc: String = ""
    open var unit: LoggerUnits = LoggerUnits.INVALID
    open var paramType: LLParamType = LLParamType.INVALID_PARAM_TYPE
    /**
     * Read once per instance from the application context's resources, so that context must be
     * available when a parameter is constructed.
     */
    private val paramTypeDesc: Array<String> =
        SelsarexApp.getContext().resources.getStringArray(R.array.param_desc_list)

    open fun setParamType(str: String?) {
        val n = paramTypeDesc.size
        for (i in 0 until n) {
            // Each resource entry is normalised before the case-insensitive compare: dots are
            // removed and spaces become underscores, so "Cal. Offset" matches "cal_offset". The
            // match position i picks the enum entry.
            if (paramTypeDesc[i].replace(".", "").replace(" ", "_").equals(str, true)) {
                paramType = LLParamType.entries[i]
                // Lower-cases the name, then title-cases only its first character, so
                // "RAIN_CONSTANT" becomes "Rain_constant" and the underscores stay.
                desc = str?.lowercase(Locale.ROOT)
                    ?.replaceFirstChar { char ->  char.titlecase() }?: ""
                return
            }
        }
        // With no match, including a null name, desc keeps its old value.
        paramType = LLParamType.INVALID_PARAM_TYPE
    }

    /**
     * Sets unit from the type and channel unit and returns it. Altitude maps METER or CM to METER.
     * Offset keeps any length unit. Any rain channel unit other than MM or MMPERTIP gives
     * INPERTIP.
     */
    open fun setParamUnit(channelUnit: LoggerUnits): LoggerUnits {
        if (paramType == LLParamType.ALTITUDE) {
            if (channelUnit == LoggerUnits.METER || channelUnit == LoggerUnits.CM) {
                unit = LoggerUnits.METER
            } else if (channelUnit == LoggerUnits.FEET) {
                unit = LoggerUnits.FEET
            } else {
                unit = LoggerUnits.INVALID
                return LoggerUnits.INVALID
            }
            return unit
        } else if (paramType == LLParamType.OFFSET) {
            if (channelUnit == LoggerUnits.METER
                || channelUnit == LoggerUnits.CM
                || channelUnit == LoggerUnits.FEET
            ) {
                unit = channelUnit
            } else {
                unit = LoggerUnits.INVALID
                return LoggerUnits.INVALID
            }
            return unit
        } else if (paramType == LLParamType.RAIN_CAL_CONSTANT) {
            unit = if (channelUnit == LoggerUnits.MM || channelUnit == LoggerUnits.MMPERTIP) {
                LoggerUnits.MMPERTIP
            } else {
                LoggerUnits.INPERTIP
            }
            return unit
        } else if (paramType == LLParamType.DENSITY) {
            // Density returns the current unit without changing it.
            return unit
        }

        unit = LoggerUnits.INVALID
        return LoggerUnits.INVALID
    }

    /**
     * Loads a raw memory-map value. Types outside these four leave value and unit untouched.
     */
    open fun getParameterFromMemoryMap(value: Double, channelUnit: LoggerUnits) {
        if (paramType == LLParamType.ALTITUDE) {
            if (channelUnit == LoggerUnits.FEET) {
                // Only FEET triggers a conversion; any other channel unit keeps the metre value.
                this.value = LoggerUnits.convert(value, LoggerUnits.METER, channelUnit)
                unit = channelUnit
            } else {
                this.value = value
                unit = LoggerUnits.METER
            }
        } else if (paramType == LLParamType.OFFSET) {
            if (channelUnit == LoggerUnits.METER
                || channelUnit == LoggerUnits.CM
                || channelUnit == LoggerUnits.FEET
            ) {
                this.value = LoggerUnits.convert(value, LoggerUnits.METER, channelUnit)
                unit = channelUnit
            } else {
                // An offset on a non-length channel is zeroed rather than converted.
                this.value = 0.0
                unit = LoggerUnits.INVALID
            }
        } else if (paramType == LLParamType.DENSITY) {
            this.value = value
            unit = LoggerUnits.KGPL
        } else if (paramType == LLParamType.RAIN_CAL_CONSTANT) {
            this.value = value
            // The rain constant also replaces desc with a string resource. Any channel unit except
            // IN gives MMPERTIP.
            desc = SelsarexApp.getContext().getString(R.string.rain_const_desc)
            unit = if (channelUnit == LoggerUnits.IN) {
                LoggerUnits.INPERTIP
            } else {
                LoggerUnits.MMPERTIP
            }
        }
    }

    /**
     * Reverses the load for altitude and offset by converting back to metres. An offset with a
     * non-length unit gives 0.0, and other types return value as is.
     */
    open fun parameterValueForMemoryMap(): Double {
        if (paramType == LLParamType.ALTITUDE) {
            return if (unit == LoggerUnits.FEET) {
                LoggerUnits.convert(value, unit, LoggerUnits.METER)
            } else {
                value
            }
        } else if (paramType == LLParamType.OFFSET) {
            return if (unit == LoggerUnits.METER || unit == LoggerUnits.CM || unit == LoggerUnits.FEET) {
                LoggerUnits.convert(value, unit, LoggerUnits.METER)
            } else {
                0.0
            }
        }
        return value
    }
}
