/*
 * Holds editable event-mode settings seeded from a DataLogger and pushes them back to it. Each
 * field starts from the logger's current value. The UI changes the fields and then calls
 * updateSettings, which writes every setting to the logger together.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.BufferType
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLChannel
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import com.selsarex.solinstandroidapp.ui.widgets.DropdownItem

/**
 * The default is the connected logger; it throws if there is none.
 */
class EventVM(
    val logger: DataLogger = SelsarexApp.connectedLogger
): ViewModel() {
    var listOfChannels: List<LLChannel> = logger.channelList
    /**
     * Declared after listOfChannels because reloadChannelList reads it, and property initializers
     * run top to bottom.
     */
    val items: MutableLiveData<List<DropdownItem<LLChannel>>> = MutableLiveData(reloadChannelList())
    val selectedChannel = MutableLiveData(logger.eventChannel)
    val eventThreshold = MutableLiveData(logger.eventThreshold)
    /**
     * Unit of the channel whose type matches the logger's event channel, or null when no channel
     * matches.
     */
    val thresholdUnit: MutableLiveData<LoggerUnits?> = MutableLiveData(listOfChannels.find { x -> x.channelType == logger.eventChannel }?.unit)
    val continuousMode = MutableLiveData(logger.bufferMode == BufferType.CONTINUOUS_MODE)
    var sampleRate: LLRate = logger.sampleRate

    /**
     * Passed to DurationPicker so that a picked rate is stored and pushed to the logger at once.
     */
    val onValueChange: (LLRate) -> (Unit) = { rate: LLRate ->
        sampleRate = rate
        updateSettings()
    }

    fun updateSettings() {
        logger.sampleMode = SampleModeType.EVENT
        // A null or false switch, or any logger that is not a rain logger, gives SLATE_MODE.
        logger.bufferMode = if (logger.loggerType.isRainlogger() && continuousMode.value == true) BufferType.CONTINUOUS_MODE else BufferType.SLATE_MODE
        // The !! throws if either LiveData value is null.
        logger.eventChannel = selectedChannel.value!!
        logger.eventThreshold = eventThreshold.value!!
        logger.sampleRate = sampleRate
    }

    /**
     * A blank description falls back to the 1-based position, so the first channel with "" is
     * labelled "Channel 1".
     */
    fun reloadChannelList(): List<DropdownItem<LLChannel>> {
        return listOfChannels.mapIndexed { index, channel ->
            DropdownItem(channel, if (channel.description == "") "Channel ${index + 1}" else channel.description)
        }
    }
}
