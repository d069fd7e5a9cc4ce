/*
 * Names the states of the logger hardware state machine. Each state carries a fixed integer code
 * from 0 to 15, which getValue returns.
 */
package com.selsarex.solinstandroidapp.hwlogger;

public enum LoggerHWStateType {

	STATE_LOGGER_IDLE(0),
	STATE_LOGGER_CONNECT(1),
	STATE_MUTABLE_SETTINGS(2),
	STATE_DATA_SETTINGS(3),
	STATE_DATA(4),
	STATE_RT_READINGS(5),
	STATE_WRITE_SETTINGS(6),
	STATE_WRITE_BUFFER_MODE(7),
	STATE_LOAD_COMP_TBL(8),
	STATE_LOAD_BU_HEADER(9),
	STATE_LOAD_BUFFER_MODE(10),
    STATE_UPDATE_TIME(11),
    STATE_LOGGER_START(12),
    STATE_LOGGER_STOP(13),
	STATE_LOGGER_STATUS(14),
	STATE_LOGGER_CHANGE(15);

	private final int val;

	private LoggerHWStateType(int val)
    {
		this.val = val;
	}

    public int getValue() {
        return val;
    }
}
