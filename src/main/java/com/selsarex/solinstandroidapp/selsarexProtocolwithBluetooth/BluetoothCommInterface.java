/*
 * Receives a non-blocking Bluetooth command's result: SUCCESS, INVALID_DATA or
 * LOGGER_COM_TIME_OUT.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public interface BluetoothCommInterface {
    void blueToothCommandReply(Errors.ERROR errorType);
}
