/*
 * Tracks whether a logger is connected, and its type, as LiveData, driven by callbacks from the
 * logger SelsarexApp reports at construction. A communication error is treated the same as a
 * disconnect.
 */
package com.selsarex.solinstandroidapp.model

import androidx.lifecycle.MutableLiveData
import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType

class LoggerStateObserver : LoggerOperationCallback {
    val isConnected = MutableLiveData(false)
    /**
     * Shows LT_5 until the first connect callback posts the real type.
     */
    val loggerType = MutableLiveData(LoggerType.LT_5)

    init {
        SelsarexApp.getConnectedLogger().registerLoggerCallBack(this)
    }

    override fun loggerConnect() {
        isConnected.postValue(true)
        // The type is read from whichever logger SelsarexApp reports at event time.
        loggerType.postValue(SelsarexApp.getConnectedLogger().loggerType)
    }

    override fun loggerDisconnect() {
        isConnected.postValue(false)
    }

    override fun loggerCommunicationError() {
        isConnected.postValue(false)
    }
}
