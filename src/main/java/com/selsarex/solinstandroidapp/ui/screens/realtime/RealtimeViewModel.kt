/*
 * Drives the start/stop and options controls of the real-time screen. onStartStop toggles between
 * logging and stopped. Starting registers this model and the table model as logger callbacks and
 * begins reading at the chosen interval and offset. Stopping reverses this and records the stop
 * time in logger.startRT. showStarting stays true from a start until the first sample reaches
 * loggerRealTimeReadingUpdated.
 */
package com.selsarex.solinstandroidapp.ui.screens.realtime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol

import java.util.Date

class RealtimeViewModel : ViewModel(), LoggerOperationCallback {
    val logger: RealTimeLogger = SelsarexApp.getConnectedLogger()
    val isLogging: MutableLiveData<Boolean> = MutableLiveData(false)
    val showStarting: MutableLiveData<Boolean> = MutableLiveData(false)
    val showOptions: MutableLiveData<Boolean> = MutableLiveData(false)
    val enableOptions: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Changed through onValueChange, and a new value only reaches the logger on the next start.
     */
    var interval: LLRate = LLRate(500)
    var offset: Double = 0.0

    val onStartStop: () -> Unit = {
        if (isLogging.value == false) {
            isLogging.value = true
            showStarting.value = true
            enableOptions.value = false
            logger.registerLoggerCallBack(this)
            logger.registerLoggerCallBack(SelsarexApp.viewModels.getTableVM())
            // Add the time spent paused (plus a margin) to the logger's pause timer
            if (logger.startRT != 0L) {
                logger.endRT = Date().time
                logger.pauseTimer += (logger.endRT - logger.startRT) / 1000 + 5
            }
            logger.startRealTimeReading(interval)
            logger.realTimeSampleRate = interval
            logger.realTimeOffset = offset
        } else {
            isLogging.value = false
            enableOptions.value = true
            logger.stopRealTimeReading()
            // The stop time is kept in startRT so the next start can measure how long reading was
            // paused.
            logger.startRT = Date().time
            logger.rtCounter = 0
            logger.unRegisterLoggerCallBack(this)
            logger.unRegisterLoggerCallBack(SelsarexApp.viewModels.getTableVM())
        }
    }

    val showHideOptions: () -> Unit = {
        showOptions.value = !showOptions.value!!
    }

    val onValueChange: (LLRate) -> Unit = {
        interval = it
    }

    override fun loggerRealTimeReadingUpdated(dataSample: SelsarexProtocol.DataSample) {
        // postValue lets this callback clear the flag without running on the main thread.
        showStarting.postValue(false)
    }
}
