/*
 * Enumerates the kinds of logger operation, with LOGGER_IDLE declared first so it holds ordinal
 * zero and is the first entry of values().
 */
package com.selsarex.solinstandroidapp

enum class LoggerOperationType {
    LOGGER_IDLE,
    CONNECT_LOGGER,
    RECONNECT_LOGGER,
    DOWNLOAD_ALL,
    DOWNLOAD_APPEND,
    REAL_TIME_READINGS,
    APPLY_DEFAULT_SETTINGS,
    START_LOGGER,
    STOP_LOGGER,
    SYNC_TIME,
    START_SELF_TEST,
    GET_LOGGER_DIAGNOSTIC,
    DOWNLOAD_PREVIOUS_LOG,
    RESTORE_FACTORY_CALIBRATION,
    CALIBRATE_SETPOINT,
    READ_CALIBRATION_HISTORY,
}
