/*
 * Names logger self-test flags; each test has a distinct single-bit value, so several results fit
 * one integer mask, checked with bitwise and.
 */
package com.selsarex.solinstandroidapp.loggers

enum class LoggerTest(val testBit: Int) {
    BatteryVoltageTest(0x00000001),
    ProgramMemoryTest(0x00000002),
    CalibrationMemoryTest(0x00000004),
    ExternalFRAMTest(0x00000008),
    LoggingMemoryTest(0x00000010),
    CoulombCounterTest(0x00000020),
    TemperatureSensorTest(0x00000040),
    PressureSensorTest(0x00000080),
    LoggingMemoryTestLegacy(0x00000100),
    CalibrationTest(0x00000200)
}
