/*
 * Pairs each calibration solution with an integer code, its conductivity and a display label.
 */
package com.selsarex.solinstandroidapp.loggers

enum class CalibrationSolutionType(val value: Int,
                                   val conductivity: Int,
                                   val string: String) {
    SOLUTION1413(0x00, 1413, "1413 \u03bcS"),
    SOLUTION5000(0x01, 5000, "5000 \u03bcS"),
    SOLUTION12880(0x02, 12880, "12880 \u03bcS"),
    SOLUTION80000(0x03, 80000, "80000 \u03bcS");

    /**
     * String conversion yields the label, such as "5000 μS", not the constant name.
     */
    override fun toString(): String {
        return string
    }
}
