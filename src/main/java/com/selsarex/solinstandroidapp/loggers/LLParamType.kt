package com.selsarex.solinstandroidapp.loggers

/**
 * LLChannelParam.setParamType(String) maps the entries of R.array.param_desc_list
 * to these values by index, so both must be in the same order.
 */
enum class LLParamType(val value: Int) {
    /**
     * The resource list must not hold more entries than this enum, or setParamType indexes past
     * entries.
     */
    OFFSET(0x00),
    ALTITUDE(0x01),
    DENSITY(0x02),
    RAIN_CAL_CONSTANT(0x03),
    INVALID_PARAM_TYPE(0x04);
}
