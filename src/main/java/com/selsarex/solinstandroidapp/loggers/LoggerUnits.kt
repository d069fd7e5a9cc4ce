/*
 * Lists the measurement units the app can show, each with an id, a scale factor against its kind's
 * base unit, a display symbol and a UnitType kind. The companion resolves a unit from symbol text
 * and converts values between units of one kind through that kind's base unit, the one with scale
 * 1.0; only Fahrenheit also gets a 32-degree offset.
 */
package com.selsarex.solinstandroidapp.loggers

/**
 * scale is how many of this unit make one base unit of the same type, so METER is 1.0 and CM is
 * 100.0.
 */
enum class LoggerUnits(
    val id: Int, val scale: Double,
    val str: String, val type: UnitType
) {

    METER(0, 1.0, "m", UnitType.LENGTH),
    CM(1, 100.0, "cm", UnitType.LENGTH),
    FEET(2, 3.2808398950131235, "ft", UnitType.LENGTH),
    PSI(3, 1.0, "psi", UnitType.PRESSURE),
    KPA(4, 6.8947572932, "kPa", UnitType.PRESSURE),
    MBAR(5, 68.947572932, "mbar", UnitType.PRESSURE),
    BAR(6, 0.068947572932, "bar", UnitType.PRESSURE),
    DEGC(7, 1.0, "°C", UnitType.TEMPERATURE),
    DEGF(8, 1.8, "°F", UnitType.TEMPERATURE),
    USPCM(9, 1.0, "μS/cm", UnitType.CONDUCTIVITY),
    MSPCM(10, 0.001, "mS/cm", UnitType.CONDUCTIVITY),
    MM(11, 1.0, "mm", UnitType.RAINFALL),
    IN(12, 0.03937007874015748, "in", UnitType.RAINFALL),
    FEET_RAINFALL(13, 0.0032808398950131237, "ft", UnitType.RAINFALL),
    VOLT(14, 1.0, "V", UnitType.NULL),
    DEGN(15, 1.0, "°N", UnitType.NULL),
    DEGS(16, 1.0, "°S", UnitType.NULL),
    DEGE(17, 1.0, "°E", UnitType.NULL),
    DEGW(18, 1.0, "°W", UnitType.NULL),
    KGPL(19, 1.0, "kg/L", UnitType.NULL),
    MMPERTIP(20, 1.0, "mm/tip", UnitType.RAIN_CALIBRATION),
    INPERTIP(21, 0.03937007874015748, "in/tip", UnitType.RAIN_CALIBRATION),
    PERCENTPERDEGC(22, 1.0, "%", UnitType.NULL),
    MAX(23, 0.0, "", UnitType.NULL),
    INVALID(24, 0.0, "", UnitType.NULL);

    enum class UnitType {
        LENGTH,
        PRESSURE,
        TEMPERATURE,
        CONDUCTIVITY,
        RAINFALL,
        RAIN_CALIBRATION,
        NULL
    }

    /**
     * Because FEET and FEET_RAINFALL share the symbol "ft", get(FEET_RAINFALL.toString()) returns
     * FEET, the first exact match.
     */
    override fun toString(): String {
        return str
    }

    companion object {

        // The unit whose symbol equals the text, else the first unit whose symbol contains the
        // text, case-insensitively; a '/' must appear in both or neither
        @JvmStatic
        operator fun get(str: String): LoggerUnits {
            entries.firstOrNull { it.str.equals(str, ignoreCase = true) }?.let { return it }
            for (units in entries) {
                // The slash rule keeps a plain "mm" search away from "mm/tip"; "S/cm" matches
                // USPCM before MSPCM, since "μS/cm" is declared first and both contain it
                // case-insensitively.
                if (str.contains("/") == units.str.contains("/") &&
                    units.str.contains(str, ignoreCase = true)
                ) {
                    return units
                }
            }
            return INVALID
        }

        /**
         * Divides by from.scale to reach the base unit, then multiplies by to.scale: 10 psi
         * becomes 10 / 1.0 × 6.8947572932 = 68.947572932 kPa, and 212 °F becomes (212 − 32) / 1.8
         * × 1.0 = 100 °C.
         */
        @JvmStatic
        fun convert(value: Double, from: LoggerUnits, to: LoggerUnits): Double {
            // Units of different types give 0.0 instead of an error, and a caller cannot tell this
            // apart from a real zero; all NULL-type units pass this check with one another.
            if (from.type != to.type) {
                return 0.0
            }
            val valueFrom = if (from == DEGF) {
                value - 32.0
            } else {
                value
            }
            val result = valueFrom / from.scale * to.scale
            return if (to == DEGF) {
                result + 32.0
            } else {
                result
            }
        }
    }
}
