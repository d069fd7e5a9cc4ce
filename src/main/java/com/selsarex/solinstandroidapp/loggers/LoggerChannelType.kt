/*
 * Maps logger channels to firmware channel indexes and to the display units each channel offers.
 * Both mappings depend on the LoggerType: rainloggers put rainfall at index 0, and some logger
 * types restrict the level and temperature units.
 */
package com.selsarex.solinstandroidapp.loggers

enum class LoggerChannelType(val index: Int)   {

    TIME(0),
    LEVEL(1),
    TEMPERATURE(2),
    CONDUCTIVITY(3),
    RAINFALL(4),
    NONE(-1);

    /**
     * Checked in order: rainfall on a rainlogger gives 0, LEVEL gives 1, TEMPERATURE gives 0, and
     * every other constant, including TIME, NONE and rainfall on other loggers, gives 2.
     */
    fun getFirmwareChannelIndex(loggerType: LoggerType): Int =
        if (loggerType.isRainlogger()
            && this == RAINFALL) 0 else
                if (this == LEVEL) 1 else
                    if (this != TEMPERATURE) 2 else
                        0

    companion object {
        /**
         * Index 0 means RAINFALL on a rainlogger, otherwise LEVEL; 1 means TEMPERATURE; any other
         * index, even a negative one, falls through to CONDUCTIVITY, never NONE or TIME.
         */
        @JvmStatic
        fun fromChannelIndex(index: Int, loggerType: LoggerType): LoggerChannelType =
            if (loggerType.isRainlogger() && index == 0) RAINFALL
            else
                if (index == 0) LEVEL
                else if (index == 1) TEMPERATURE
                else CONDUCTIVITY

        /**
         * Looks up by the enum's own index field, not the firmware index; get(-1) gives NONE, and
         * an unmatched value such as 5 gives null.
         */
        operator fun get(typeIndex: Int) = values().firstOrNull { it.index == typeIndex }
    }

    // this function returns the correct channel units
    fun getUnits(loggerType: LoggerType?): List<LoggerUnits> {
        return when (this) {
            TIME -> emptyList()
            LEVEL -> {
                // units depend on the logger type
                when (loggerType) {
                    LoggerType.GOLD_LT,
                    LoggerType.GOLD_BAROLOGGER,
                    LoggerType.GOLD_JR,
                    LoggerType.GOLD_LTC_JR -> {
                        listOf(LoggerUnits.METER,
                               LoggerUnits.CM,
                               LoggerUnits.FEET)
                    }
                    LoggerType.EDGE_BAROLOGGER,
                    LoggerType.BAROLOGGER_5 -> {
                        listOf(LoggerUnits.PSI,
                                LoggerUnits.KPA,
                                LoggerUnits.MBAR)
                    }
                    else -> {
                        // A null loggerType also lands here, giving all six level units.
                        listOf(LoggerUnits.METER,
                               LoggerUnits.CM,
                               LoggerUnits.FEET,
                               LoggerUnits.PSI,
                            LoggerUnits.KPA,
                            LoggerUnits.BAR)
                    }
                }
            }
            TEMPERATURE -> {
                if (loggerType in listOf(
                        LoggerType.GOLD_LT,
                        LoggerType.GOLD_BAROLOGGER,
                        LoggerType.GOLD_JR,
                        LoggerType.GOLD_LTC_JR)) {
                    listOf(LoggerUnits.DEGC)
                } else {
                    // A null or any other logger type offers both Celsius and Fahrenheit.
                    listOf(LoggerUnits.DEGC,
                           LoggerUnits.DEGF)
                }

            }
            CONDUCTIVITY -> {
                listOf(LoggerUnits.USPCM,
                       LoggerUnits.MSPCM)
            }
            RAINFALL -> {
                listOf(LoggerUnits.MM,
                       LoggerUnits.IN)
            }
            NONE -> emptyList()
        }
    }
}
