/*
 * Holds one channel's settings as overridable properties, with a mutable parameter list.
 */
package com.selsarex.solinstandroidapp.loggers

open class LLChannel {
    open var decimalPrecision: Int = 0
    open var description: String = ""
    open var unit: LoggerUnits = LoggerUnits.INVALID
    open var paramList: MutableList<LLChannelParam> = ArrayList()
    open var channelType: LoggerChannelType = LoggerChannelType.NONE

    /**
     * An index at or past the list size gives null. A negative index is not checked and throws.
     */
    open fun getParam(paramID: Int): LLChannelParam? {
        return if (paramID < paramList.size) {
            paramList[paramID]
        } else {
            null
        }
    }
}
