/*
 * Holds an interval and duration; defaults are 5 seconds, 1 minute.
 */
package com.selsarex.solinstandroidapp.loggers

open class LLSchedule(var interval: LLRate, var duration: LLRate) {

    constructor() : this(LLRate(5, TimeUnit.SECONDS), LLRate(1, TimeUnit.MINUTES))
}
