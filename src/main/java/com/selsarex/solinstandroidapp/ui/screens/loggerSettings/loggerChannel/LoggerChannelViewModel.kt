package com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.loggers.LLChannel
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.LoggerUnits

/**
 * Holds one channel's editable values. Every edit is written straight back into the LLChannel, so
 * the logger or saved setting that owns the channel always holds what is shown.
 */
class LoggerChannelViewModel(
    val channel: LLChannel,
    loggerType: LoggerType? = null,
    val readOnly: Boolean = false,
    private val onEventChannelChange: () -> Unit = {},
    private val onThresholdUnitChange: (LoggerUnits) -> Unit = {}
) : ViewModel() {

    // The units this channel type offers for the logger type.
    val unitList: List<LoggerUnits> = channel.channelType.getUnits(loggerType)

    val levelOffsetUnit: MutableLiveData<LoggerUnits?> = MutableLiveData(channel.getParam(0)?.unit)
    val altitudeOffsetUnit: MutableLiveData<LoggerUnits?> = MutableLiveData(channel.getParam(1)?.unit)

    // The description names the channel in the event channel list, so a change reloads that list.
    val channelDescription: MutableLiveData<String> = object : MutableLiveData<String>(channel.description) {
        override fun setValue(value: String?) {
            super.setValue(value)
            channel.description = value ?: ""
            onEventChannelChange()
        }
    }

    // A new unit carries the offset and altitude over into their matching units.
    val selectedUnit: MutableLiveData<LoggerUnits> = object : MutableLiveData<LoggerUnits>(channel.unit) {
        override fun setValue(value: LoggerUnits?) {
            super.setValue(value)
            if (value == null || value == channel.unit) return
            channel.unit = value
            channel.paramList.forEach { param ->
                val oldUnit = param.unit
                val newUnit = param.setParamUnit(value)
                if (oldUnit != LoggerUnits.INVALID && newUnit != LoggerUnits.INVALID && oldUnit != newUnit) {
                    param.value = LoggerUnits.convert(param.value, oldUnit, newUnit)
                }
            }
            levelOffsetUnit.value = channel.getParam(0)?.unit
            altitudeOffsetUnit.value = channel.getParam(1)?.unit
            onThresholdUnitChange(value)
        }
    }

    val onOffsetChanged: (Double) -> Unit = { channel.getParam(0)?.value = it }
    val onAltitudeChanged: (Double) -> Unit = { channel.getParam(1)?.value = it }
    val onDensityChanged: (Double) -> Unit = { channel.getParam(2)?.value = it }
}
