/*
 * Maps the sample mode codes 0x00 to 0x04 to named modes. The get operator scans the entries for a
 * matching code and returns null when none matches.
 */
package com.selsarex.solinstandroidapp.loggers

enum class SampleModeType(
        val value: Int
) {
    LINEAR(0x00),
    EVENT(0x01),
    SCHEDULE(0x02),
    LINEAR_COMPRESSED(0x03),
    SCHEDULE_COMPRESSED(0x04);

    companion object {
        operator fun get(value: Int): SampleModeType? {
            for (sampleModeType in SampleModeType.entries) {
                if (sampleModeType.value == value) {
                    return sampleModeType
                }
            }
            return null
        }
    }
}
