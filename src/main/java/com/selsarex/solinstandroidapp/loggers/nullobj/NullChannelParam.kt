package com.selsarex.solinstandroidapp.loggers.nullobj

import com.selsarex.solinstandroidapp.loggers.LLChannelParam
import com.selsarex.solinstandroidapp.loggers.LLParamType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits

class NullChannelParam: LLChannelParam() {
    override fun setValue(value: Double) {
    }

    override fun getParamType(): LLParamType {
        return LLParamType.OFFSET
    }

    override fun getValue(): Double {
        return 0.0
    }

    override fun setParamType(type: LLParamType) {
    }

    override fun setParamType(typeName: String?) {
    }

    /**
     * The description is still passed to the base class, but getDesc below always returns "null".
     */
    override fun setDesc(desc: String) {
        super.setDesc(desc)
    }

    override fun getUnit(): LoggerUnits {
        return LoggerUnits.METER
    }

    override fun setUnit(units: LoggerUnits) {
    }

    override fun setParamUnit(channelUnit: LoggerUnits): LoggerUnits {
        return LoggerUnits.METER
    }

    override fun getDesc(): String {
        return "null"
    }

    override fun parameterValueForMemoryMap(): Double {
        return 0.0
    }

    override fun getParameterFromMemoryMap(value: Double, channelUnit: LoggerUnits) {

    }

}
