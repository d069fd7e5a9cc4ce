/*
 * Event-time converter that replaces the type-based data-area bounds with fixed values after the
 * base constructor has run.
 */
package com.selsarex.solinstandroidapp.loggers;

public class RainloggerDataConverter extends RLEdgeDataConverter {

    public RainloggerDataConverter(DataLogger mLogger) {
        super(mLogger);
        eeDataEndAddr = 261120 - 1;// 255*1024 -1;
        eeDataStartAddr = 6880;
        eventLogByte = 4;
    }
}
