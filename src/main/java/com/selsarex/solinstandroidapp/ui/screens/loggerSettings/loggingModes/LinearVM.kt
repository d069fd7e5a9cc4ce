/*
 * Holds the linear-mode settings for one DataLogger, seeded from the logger's current rate, buffer
 * mode and sample mode. The picker's callback and the switches both end in updateSettings, which
 * copies every setting back to the logger.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.BufferType
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.SampleModeType

class LinearVM(val logger: DataLogger = SelsarexApp.getConnectedLogger()) : ViewModel() {



    var sampleFrequency: LLRate = logger.sampleRate
    val continuousMode =
        MutableLiveData(logger.bufferMode == BufferType.CONTINUOUS_MODE)
    val enableCompression =
        MutableLiveData(logger.sampleMode == SampleModeType.LINEAR_COMPRESSED)
    /**
     * Stores the picked rate before calling updateSettings, which reads sampleFrequency.
     */
    val onValueChange: (LLRate) -> Unit = {
        sampleFrequency = it
        updateSettings()
    }

    /**
     * All three fields are rewritten each call; a null or false switch value maps to LINEAR and
     * SLATE_MODE.
     */
    fun updateSettings() {
        logger.sampleRate = sampleFrequency
        logger.sampleMode =
            if (enableCompression.value == true) SampleModeType.LINEAR_COMPRESSED
            else SampleModeType.LINEAR
        logger.bufferMode =
            if (continuousMode.value == true) BufferType.CONTINUOUS_MODE
            else BufferType.SLATE_MODE

    }
}
