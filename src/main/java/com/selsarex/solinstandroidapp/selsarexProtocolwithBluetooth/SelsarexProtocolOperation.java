/*
 * Lists the logger operations a SendParam can request, each with a numeric value and a command
 * character. getOriginalCode gives the protocol letter for commands sent over the wire. For the
 * operations that SPService routes through hwp, it gives control values 0x01 to 0x08. These
 * characters go along with error callbacks.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public enum SelsarexProtocolOperation {
    READ_DATE(0),
    WRITE_DATE(1), 
    LOGGER_INFORMATION(2), 
    LOG_FILE_INFORMATION(3),
    USER_CALIBRATION(4),
    READ_DIAGNOSTIC_MEMORY(5),
    START_LOGGER(6),
    STOP_LOGGER(7), 
    READ_MEMORY(8),
    WRITE_MEMORY(9),
    REAL_TIME_READING(10),
    RUN_SELF_TEST(11),
    READ_LOGGER_SETTING(12), 
    GET_LOGGER_TYPE(13), 
    READ_GOLD_EEPROM(14),
    CHANGE_LOGGER_SETTING(15), 
    COMPARE_READ_WRITE_BUFFER(16), 
    READ_PREVIOUS_HEADER(17), 
    READ_CALIBRATION_HISTORY(18);

    private final int val;

    private SelsarexProtocolOperation(int v) {
        val = v;
    }
    
    public int getValue() {
        return val;
    }
    
    public char getOriginalCode() {
    	switch(this) {
		case READ_DATE: return 'e';
		case WRITE_DATE: return 'f';
		case LOGGER_INFORMATION: return 'k';
		case LOG_FILE_INFORMATION: return 'm';
		case USER_CALIBRATION: return 'o';
		case START_LOGGER: return 'p';
		case STOP_LOGGER: return 'r';
		case READ_MEMORY: return 'c';
		case WRITE_MEMORY: return 'd';
		case REAL_TIME_READING: return 'a';
		case RUN_SELF_TEST: return 'z';
    	case READ_LOGGER_SETTING: return (char) 0x01;
    	case GET_LOGGER_TYPE: return (char) 0x02;
    	case READ_GOLD_EEPROM: return (char) 0x03;
    	case CHANGE_LOGGER_SETTING: return (char) 0x04;
    	case COMPARE_READ_WRITE_BUFFER: return (char) 0x05;
        case READ_DIAGNOSTIC_MEMORY: return (char) 0x06;
        case READ_PREVIOUS_HEADER: return (char) 0x07;
        case READ_CALIBRATION_HISTORY: return (char) 0x08;
    	default: break;
    	}
    	// 0 is returned only for a constant that has no case above.
    	return 0;
    }
}
