/*
 * Lists calibration outcomes: one success value and four error kinds.
 */
package com.selsarex.solinstandroidapp.loggers

enum class CalibrationErrorType {
    CalibrationSuccess,
    CalibrationSolutionError,
    CalibrationSensorError,
    CalibrationSensorFailError,
    CalibrationTemperatureError
}
