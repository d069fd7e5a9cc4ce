/*
 * Placeholder channel that reports fixed values (metre units, level type, four decimal places,
 * description "null", no parameters) and ignores every setter.
 */
package com.selsarex.solinstandroidapp.loggers.nullobj;

import com.selsarex.solinstandroidapp.loggers.LLChannel;
import com.selsarex.solinstandroidapp.loggers.LLChannelParam;
import com.selsarex.solinstandroidapp.loggers.LoggerChannelType;
import com.selsarex.solinstandroidapp.loggers.LoggerUnits;

import java.util.ArrayList;
import java.util.List;

public class NullChannel extends LLChannel {

    @Override
    public LoggerUnits getUnit() {
        return LoggerUnits.METER;
    }

    @Override
    public void setUnit(LoggerUnits units) {
        // null operation
    }

    @Override
    public LoggerChannelType getChannelType() {
        return LoggerChannelType.LEVEL;
    }

    @Override
    public int getDecimalPrecision() {
        return 4;
    }

    @Override
    public void setDecimalPrecision(int decimalPrecision) {
        // null operation
    }

    @Override
    public String getDescription() {
        return "null";
    }

    @Override
    public void setDescription(String description) {
        // null operation
    }

    public int getNumParam() {
        return 0;
    }

    @Override
    public LLChannelParam getParam(int paramID) {
        // Any paramID yields a new NullChannelParam, never null.
        return new NullChannelParam();
    }

    @Override
    public List<LLChannelParam> getParamList() {
        // A new empty list on every call, so additions by a caller are not seen later.
        return new ArrayList<LLChannelParam>();
    }
}
