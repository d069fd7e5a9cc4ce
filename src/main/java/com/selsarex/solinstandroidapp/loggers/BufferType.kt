/*
 * Maps the logger buffer modes to their integer codes.
 */
package com.selsarex.solinstandroidapp.loggers

enum class BufferType(val value: Int) {
    CONTINUOUS_MODE(0x00),
    SLATE_MODE(0x01);

    companion object {
        @Suppress("UNUSED")
        fun get(value: Int?): BufferType? {
            return BufferType.entries.firstOrNull { value == it.value }
        }
    }
}
