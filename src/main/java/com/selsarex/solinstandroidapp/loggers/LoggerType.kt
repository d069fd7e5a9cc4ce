/*
 * Describes each supported logger model as an enum constant and answers model-specific questions
 * about it: channel count, log capacities, record sizes, memory addresses, sample-rate floors,
 * feature flags and the self-test list. Most answers come from a when over the constant, which
 * either names constants directly or groups them through family predicates such as isEdge, isL5,
 * isLTC and isRainlogger. The start and end addresses also read the global SelsarexApp.dlOldLogs
 * flag on each call, so their results follow that flag's value at call time. A stored number is
 * turned back into a constant through the companion get.
 */
package com.selsarex.solinstandroidapp.loggers

import androidx.annotation.StringRes
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * id is the number get() searches for and isRepeatSchedule() matches on; the ids run 0 to 18 in
 * declaration order with no gaps or repeats, so each number names exactly one constant.
 */
enum class LoggerType(
    val id: Int, val image: Int,
    @get:StringRes val string: Int,
    val allowFutureStop: Boolean
) {

    EDGE_BAROLOGGER(0, R.drawable.barologger_edge, R.string.BarologgerEdge, true),
    EDGE_LT(1, R.drawable.lt_edge, R.string.LeveloggerEdge, true),
    EDGE_JR(2, R.drawable.lt_junior_edge_gold, R.string.LeveloggerEdgeJunior, false),
    GOLD_LTC_JR(3, R.drawable.ltc_junior_gold, R.string.LTCLeveloggerJunior, false),
    GOLD_RAINLOGGER(4, R.drawable.rainlogger_gold, R.string.Rainlogger, false),
    EDGE_RAINLOGGER(5, R.drawable.rainlogger_edge, R.string.RainloggerEdge, false),
    GOLD_BAROLOGGER(6, R.drawable.barologger_gold, R.string.BarologgerGold, false),
    GOLD_LT(7, R.drawable.lt_gold, R.string.LeveloggerGold, false),
    GOLD_JR(8, R.drawable.lt_junior_edge_gold, R.string.LeveloggerJunior, false),
    EDGE_AQUAVENT(9, R.drawable.aquavent_edge, R.string.AquaVent, true),
    EDGE_LTC(10, R.drawable.ltc_edge, R.string.LTCLeveloggerEdge, true),
    EDGE_LEVELVENT(11, R.drawable.levelvent_edge, R.string.LevelVent, true),
    LT_5(12, R.drawable.lt5, R.string.LT5, true),
    LT_JR_5(13, R.drawable.lt5_junior, R.string.LT5Junior, false),
    LTC_5(14, R.drawable.ltc5, R.string.LTC5, true),
    AQUAVENT_5(15, R.drawable.aquavent_5, R.string.AquaVent5, true),
    LEVELVENT_5(16, R.drawable.levelvent_5, R.string.LevelVent5, true),
    BAROLOGGER_5(17, R.drawable.barologger_5, R.string.Barologger5, true),
    RAINLOGGER_5(18, R.drawable.rainlogger_5, R.string.Rainlogger5, false);

    /**
     * Rainloggers are tested before LTC types, but no constant is in both sets, so the order
     * changes no result; GOLD_LTC_JR gives 3 and EDGE_BAROLOGGER gives 2.
     */
    fun numChannels(): Int {
        return when {
            isRainlogger() -> 1
            isLTC() -> 3
            else -> 2
        }
    }

    /**
     * The else value covers the remaining seven types: EDGE_BAROLOGGER, EDGE_LT, EDGE_JR,
     * EDGE_AQUAVENT, EDGE_LEVELVENT, GOLD_BAROLOGGER and GOLD_LT.
     */
    fun maxNumberOfLogs(): Int {
        return when (this) {
            EDGE_LTC -> 27000
            EDGE_RAINLOGGER, GOLD_RAINLOGGER -> 60000
            LTC_5, RAINLOGGER_5 -> 100000
            LT_JR_5 -> 75000
            GOLD_JR -> 32000
            LT_5, BAROLOGGER_5, LEVELVENT_5, AQUAVENT_5 -> 150000
            GOLD_LTC_JR -> 16000
            else -> 40000
        }
    }

    /**
     * The when has no else and names all 19 constants, so adding a constant fails to compile until
     * it gets a string here; each barologger shares its string with the LT model of the same
     * family.
     */
    fun xleLoggerIdentification(): String {
        return when (this) {
            EDGE_LT, EDGE_BAROLOGGER -> "LT_EDGE"
            EDGE_LTC -> "LTC_EDGE"
            EDGE_AQUAVENT -> "LT_VENT"
            EDGE_LEVELVENT -> "LEVELOGGER_VENT"
            EDGE_JR -> "LT_EDGE_JR"
            EDGE_RAINLOGGER -> "RL_EDGE"
            GOLD_LT, GOLD_BAROLOGGER -> "LT_Gold"
            GOLD_LTC_JR -> "LTC_JR"
            GOLD_JR -> "LT_JR"
            GOLD_RAINLOGGER -> "RL_Gold"
            LT_5, BAROLOGGER_5 -> "L5_LT"
            LT_JR_5 -> "L5_LT_JR"
            LTC_5 -> "L5_LTC"
            AQUAVENT_5 -> "L5_AVENT"
            LEVELVENT_5 -> "L5_LVENT"
            RAINLOGGER_5 -> "L5_RL"
        }
    }

    // L5 loggers read from a different memory region when old logs are downloaded
    fun eempromStartAddress(): Int {
        // Branch order matters: GOLD_LTC_JR is caught before any flag test, and LTC_5 is tested
        // before isL5() because it is also an L5 type. Traced for LTC_5, a flag of false falls
        // through to 0x223, and a flag of true stops at 0x400223.
        return when {
            this == GOLD_LTC_JR -> 0x1D80
            (this == LTC_5) && SelsarexApp.dlOldLogs -> 0x400223
            (isL5()) && SelsarexApp.dlOldLogs -> 0x4001EB
            // Edge types give 0x3300 whether or not the flag is set; gold types other than
            // GOLD_LTC_JR fall through to 0x1B30.
            isEdge() && SelsarexApp.dlOldLogs -> 0x3300
            isEdge() -> 0x3300
            LTC_5 == this -> 0x223
            isL5() -> 0x1EB
            else -> 0x1B30
        }
    }

    /**
     * Gold types give 0x41FD2, all seven L5 types give 0xFFB22, and every edge type takes the else
     * value.
     */
    fun lifeLogCount(): Int {
        return when (this) {
            GOLD_BAROLOGGER,
            GOLD_LT,
            GOLD_JR,
            GOLD_LTC_JR,
            GOLD_RAINLOGGER -> 0x41FD2
            LT_5, BAROLOGGER_5,
            LT_JR_5,
            LTC_5,
            AQUAVENT_5,
            LEVELVENT_5,
            RAINLOGGER_5 -> 0xFFB22
            else -> 0x3FB72
        }
    }

    /**
     * Gold types give 0x41FC0, L5 types other than RAINLOGGER_5 give 0xFFB00, and every other
     * type, RAINLOGGER_5 included, gets 0x3FB60.
     */
    fun minTemperatureAddress(): Int {
        return when (this) {
            GOLD_BAROLOGGER,
            GOLD_LT,
            GOLD_JR,
            GOLD_LTC_JR,
            GOLD_RAINLOGGER -> 0x41FC0
            LT_5, BAROLOGGER_5,
            LT_JR_5,
            LTC_5,
            AQUAVENT_5,
            LEVELVENT_5 -> 0xFFB00
            else -> 0x3FB60
        }
    }

    /**
     * EDGE_LTC is tested first, so it gets 0x3E838 instead of the 0x3DC80 the other edge types
     * get, whatever the flag. The start and end addresses are read separately, so both should be
     * taken under the same flag value.
     */
    fun eempromEndAddress(): Int {
        return when {
            this == EDGE_LTC -> 0x3E838
            (this == LTC_5) && SelsarexApp.dlOldLogs -> 0x4DC3E1
            // Each L5 address read with the flag set is the flag-clear address plus 0x400000, here
            // 0xDC3A9 + 0x400000 = 0x4DC3A9, matching the same offset in eempromStartAddress.
            isL5() && SelsarexApp.dlOldLogs -> 0x4DC3A9
            isEdge() && SelsarexApp.dlOldLogs -> 0x3DC80
            isEdge() -> 0x3DC80
            LTC_5 == this -> 0xDC3E1
            isL5() -> 0xDC3A9
            else -> 0x3FC00
        }
    }

    /**
     * Only LTC_5 differs; every other type returns 0x3FC00, the same value eempromEndAddress gives
     * gold types.
     */
    fun calibrationHistoryAddress(): Int {
        return when (this) {
            LTC_5 -> 0xFFC00
            else -> 0x3FC00
        }
    }

    /**
     * Uses the same grouping as numChannels: rainlogger records take 4 here and in linearLogSize,
     * LTC types take 13 here against 9 there, and others take 10 against 6.
     */
    fun eventLogSize(): Int {
        return when {
            isRainlogger() -> 4
            isLTC() -> 13
            else -> 10
        }
    }

    fun linearLogSize(): Int {
        return when {
            isRainlogger() -> 4
            isLTC() -> 9
            else -> 6
        }
    }

    /**
     * The constants mix hex and decimal: 0x48DA is 18650 and 0x61A8 is 25000.
     */
    fun maxNumberOfEventLogs(): Int {
        return when (this) {
            EDGE_LTC -> 0x48DA
            RAINLOGGER_5 -> 100000
            else -> 0x61A8
        }
    }

    fun isBarologger() = when (this) {
        EDGE_BAROLOGGER, GOLD_BAROLOGGER, BAROLOGGER_5 -> true
        else -> false
    }

    fun isL5() = when (this) {
        LT_5,
        LT_JR_5,
        LEVELVENT_5,
        AQUAVENT_5,
        LTC_5,
        BAROLOGGER_5,
        RAINLOGGER_5 -> true
        else -> false
    }

    /**
     * Of the 19 types, only GOLD_RAINLOGGER and AQUAVENT_5 return false.
     */
    fun isContinuousAvailable(): Boolean {
        return when (this) {
            GOLD_LTC_JR,
            GOLD_LT,
            GOLD_BAROLOGGER,
            GOLD_JR,
            EDGE_LT,
            EDGE_BAROLOGGER,
            EDGE_AQUAVENT,
            EDGE_LEVELVENT,
            EDGE_LTC,
            EDGE_JR,
            LT_5,
            BAROLOGGER_5,
            LT_JR_5,
            LTC_5,
            LEVELVENT_5,
            RAINLOGGER_5,
            EDGE_RAINLOGGER -> true
            else -> false
        }
    }

    /**
     * The LTC and junior checks come before isEdge() and isL5() because EDGE_LTC, EDGE_JR, LTC_5
     * and LT_JR_5 also belong to those families; EDGE_JR gives 50, not 13.
     */
    fun minimumSampleRate(): Int {
        return when {
            (this == GOLD_LTC_JR) -> 500
            (this == EDGE_LTC || this == LTC_5) -> 200
            (this == EDGE_JR || this == LT_JR_5) -> 50
            isRainlogger() -> 0
            (isEdge() || isL5()) -> 13
            else -> 50
        }
    }

    /**
     * Follows the same branch order as minimumSampleRate, and each value there is this one times
     * 100, with 0.125 given there as 13.
     */
    fun minimumSampleRateInSecond(): Double {
        return when {
            (this == GOLD_LTC_JR) -> 5.0
            (this == EDGE_LTC || this == LTC_5) -> 2.0
            (this == EDGE_JR || this == LT_JR_5) -> 0.5
            isRainlogger() -> 0.0
            (isEdge() || isL5()) -> (1.0 / 8.0)
            else -> 0.5
        }
    }

    /**
     * For the L5 groups named here the value is three times maxNumberOfLogs, for example 150000 ×
     * 3 = 450000; the else value covers gold and most edge types.
     */
    fun maxNumberofCompressedLogs(): Int {
        return when (this) {
            EDGE_LTC -> 78000
            LEVELVENT_5, AQUAVENT_5, LT_5, BAROLOGGER_5 -> 450000
            LTC_5, RAINLOGGER_5 -> 300000
            else -> 120000
        }
    }

    fun isRainlogger() = when (this) {
        EDGE_RAINLOGGER, GOLD_RAINLOGGER, RAINLOGGER_5 -> true
        else -> false
    }

    fun isEdge() = when (this) {
        EDGE_BAROLOGGER,
        EDGE_LT,
        EDGE_AQUAVENT,
        EDGE_JR,
        EDGE_LTC,
        EDGE_LEVELVENT,
        EDGE_RAINLOGGER -> true
        else -> false
    }

    /**
     * Juniors and barologgers are not included, so GOLD_JR and EDGE_BAROLOGGER both return false.
     */
    fun isLT() = when (this) {
        LT_5, GOLD_LT, EDGE_LT -> true
        else -> false
    }

    fun isLTC() = when (this) {
        EDGE_LTC, GOLD_LTC_JR, LTC_5 -> true
        else -> false
    }

    /**
     * GOLD_LTC_JR counts as both a junior and an LTC type.
     */
    fun isJunior() = when (this) {
        EDGE_JR, GOLD_JR, GOLD_LTC_JR, LT_JR_5 -> true
        else -> false
    }

    fun isGold() = when (this) {
        GOLD_BAROLOGGER,
        GOLD_LTC_JR,
        GOLD_LT,
        GOLD_JR,
        GOLD_RAINLOGGER -> true
        else -> false
    }

    fun isVented() = when (this) {
        EDGE_LEVELVENT,
        EDGE_AQUAVENT,
        AQUAVENT_5,
        LEVELVENT_5 -> true
        else -> false
    }

    /**
     * The when has no else and covers all 19 constants. Gold lists begin with
     * LoggingMemoryTestLegacy and include ExternalFRAMTest, L5 lists add CoulombCounterTest, and
     * LTC types begin with CalibrationTest.
     */
    fun selfTest(): List<LoggerTest> {
        return when (this) {
            EDGE_BAROLOGGER,
            EDGE_AQUAVENT,
            EDGE_LEVELVENT,
            EDGE_LT,
            EDGE_JR -> listOf(
                LoggerTest.PressureSensorTest,
                LoggerTest.TemperatureSensorTest,
                LoggerTest.LoggingMemoryTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            GOLD_BAROLOGGER, GOLD_LT, GOLD_JR -> listOf(
                LoggerTest.LoggingMemoryTestLegacy,
                LoggerTest.PressureSensorTest,
                LoggerTest.TemperatureSensorTest,
                LoggerTest.ExternalFRAMTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            EDGE_LTC -> listOf(
                LoggerTest.CalibrationTest,
                LoggerTest.PressureSensorTest,
                LoggerTest.TemperatureSensorTest,
                LoggerTest.LoggingMemoryTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            GOLD_LTC_JR -> listOf(
                LoggerTest.LoggingMemoryTestLegacy,
                LoggerTest.CalibrationTest,
                LoggerTest.PressureSensorTest,
                LoggerTest.TemperatureSensorTest,
                LoggerTest.ExternalFRAMTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            GOLD_RAINLOGGER -> listOf(
                LoggerTest.LoggingMemoryTestLegacy,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            EDGE_RAINLOGGER -> listOf(
                LoggerTest.LoggingMemoryTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            LT_JR_5, AQUAVENT_5, LT_5, BAROLOGGER_5, LEVELVENT_5 -> listOf(
                LoggerTest.PressureSensorTest,
                LoggerTest.TemperatureSensorTest,
                LoggerTest.LoggingMemoryTest,
                LoggerTest.CoulombCounterTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            LTC_5 -> listOf(
                LoggerTest.CalibrationTest,
                LoggerTest.PressureSensorTest,
                LoggerTest.TemperatureSensorTest,
                LoggerTest.LoggingMemoryTest,
                LoggerTest.CoulombCounterTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
            )
            RAINLOGGER_5 -> listOf(
                LoggerTest.LoggingMemoryTest,
                LoggerTest.CalibrationMemoryTest,
                LoggerTest.ProgramMemoryTest,
                LoggerTest.BatteryVoltageTest,
                LoggerTest.CoulombCounterTest
            )
        }
    }

    /**
     * Matches on id rather than on the constant; because ids are unique, this gives the same
     * result as matching the constants listed.
     */
    fun isRepeatSchedule() = when (id) {
        EDGE_BAROLOGGER.id,
        EDGE_AQUAVENT.id,
        EDGE_LT.id,
        EDGE_LEVELVENT.id,
        LT_5.id,
        LEVELVENT_5.id,
        AQUAVENT_5.id,
        LTC_5.id,
        EDGE_LTC.id,
        BAROLOGGER_5.id -> true
        else -> false
    }

    /**
     * Resolved through the app context on each call, so it needs SelsarexApp.getContext() to be
     * ready and follows the current locale.
     */
    override fun toString(): String {
        return SelsarexApp.getContext().getString(string)
    }

    companion object {
        /**
         * first throws NoSuchElementException when no constant has the given id, so any number
         * outside 0 to 18 fails here.
         */
        operator fun get(typeIndex: Int): LoggerType {
            return entries.first { it.id == typeIndex }
        }
    }
}
