/*
 * A channel parameter that reads as fixed values: zero, the OFFSET type, METER units and the
 * description "null". Its setters and unit and type methods store nothing, except the description
 * setter, which still hands the text to the base class.
 */
package com.selsarex.solinstandroidapp.loggers.nullobj

import com.selsarex.solinstandroidapp.loggers.LLChannelParam
import com.selsarex.solinstandroidapp.loggers.LLParamType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits

class NullChannelParam: LLChannelParam() {
    override var value: Double
        get() = 0.0
        set(value) {
        }

    override var paramType: LLParamType
        get() = LLParamType.OFFSET
        set(type) {
        }

    override fun setParamType(typeName: String?) {
    }

    /**
     * The description is still passed to the base class, but its getter always returns "null".
     */
    override var desc: String
        get() = "null"
        set(desc) {
            super.desc = desc
        }

    override var unit: LoggerUnits
        get() = LoggerUnits.METER
        set(units) {
        }

    /**
     * Ignores the unit passed in and returns METER, the same unit the getter reports.
     */
    override fun setParamUnit(channelUnit: LoggerUnits): LoggerUnits {
        return LoggerUnits.METER
    }

    override fun parameterValueForMemoryMap(): Double {
        return 0.0
    }

    /**
     * Discards the memory-map value, so a later read of value still gives 0.0.
     */
    override fun getParameterFromMemoryMap(value: Double, channelUnit: LoggerUnits) {

    }

}
