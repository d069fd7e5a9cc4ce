/*
 * Holds the editable state for one DataLogger setting. Each field is mirrored into LiveData for
 * the UI, and every edit is written straight back to the setting. Per-channel view models and the
 * linear and event mode view models are built from the setting. Channel callbacks reach whichever
 * event view model is current. Changing the logger type resets the event channel, clamps too-fine
 * sample rates, and rebuilds the channels, image and mode view models. checkSelectedTab, run at
 * init and after a type change, moves the tab to a mode the logger type supports.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings.editSetting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.loggers.LoggerChannelType
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.loggers.SampleModeType
import com.selsarex.solinstandroidapp.loggers.TimeUnit
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggerChannel.LoggerChannelViewModel
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.EventVM
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.LinearVM
import com.selsarex.solinstandroidapp.ui.widgets.DropdownItem

class EditSettingViewModel(val setting: DataLogger) : ViewModel() {
    val loggerImage = MutableLiveData(setting.loggerType.image)
    val settingName = MutableLiveData(setting.savedSettingName)
    val location = MutableLiveData(setting.location)
    val project = MutableLiveData(setting.projectID)
    val loggerType = MutableLiveData(setting.loggerType)
    /**
     * Maps the stored sample mode to a tab: linear and linear-compressed give 0, event gives 1,
     * and both schedule modes give 2.
     */
    val selectedTabIndex = MutableLiveData(
        when (setting.sampleMode) {
            SampleModeType.LINEAR,
            SampleModeType.LINEAR_COMPRESSED -> 0

            SampleModeType.EVENT -> 1
            SampleModeType.SCHEDULE,
            SampleModeType.SCHEDULE_COMPRESSED -> 2
        }
    )
    var linearVM = LinearVM(setting)
    var eventVM = EventVM(setting)
    val channelVMList = MutableLiveData(Array(setting.channelList.size) { channelVM(it) })

    /**
     * The callbacks read the eventVM property when they fire, not when they are built, so they
     * keep reaching the new EventVM after onLoggerTypeChange replaces it.
     */
    private fun channelVM(i: Int) = LoggerChannelViewModel(
        setting.channelList[i],
        setting.loggerType,
        false,
        onEventChannelChange = { eventVM.items.postValue(eventVM.reloadChannelList()) },
        onThresholdUnitChange = { unit ->
            if (setting.channelList[i].channelType == setting.eventChannel) eventVM.thresholdUnit.postValue(unit)
        }
    )
    /**
     * Fallback rate that checkSelectedUnit assigns wherever an LTC or junior logger has a SECONDS,
     * HALF or EIGHTH interval.
     */
    val defaultRate = LLRate(30000)

    /**
     * Declared after linearVM and eventVM, so a tab reset during construction can call
     * updateSettings on them.
     */
    init {
        checkSelectedTab()
    }

    /**
     * These handlers set LiveData.value directly, so they must run on the main thread.
     */
    val onNameChange: (String) -> Unit = {
        settingName.value = it
        setting.savedSettingName = it
    }
    val onLocationChange: (String) -> Unit = {
        location.value = it
        setting.location = it
    }
    val onProjectChange: (String) -> Unit = {
        project.value = it
        setting.projectID = it
    }

    /**
     * The order matters. The type is stored first so unit clamping and setDefaultChannels see it.
     * Channel view models are rebuilt only after the channel list is replaced. The mode view
     * models are recreated before checkSelectedTab, which may call updateSettings on them.
     */
    val onLoggerTypeChange: (DropdownItem<LoggerType>) -> Unit = {
        setting.loggerType = it.value
        loggerType.value = setting.loggerType
        if (it.value.isRainlogger()) {
            setting.eventChannel = LoggerChannelType.RAINFALL
        } else {
            setting.eventChannel = LoggerChannelType.LEVEL
        }
        checkSelectedUnit(setting)
        setting.setDefaultChannels()
        channelVMList.value = Array(setting.channelList.size) { channelVM(it) }
        loggerImage.value = it.value.image
        linearVM = LinearVM(setting)
        eventVM = EventVM(setting)
        checkSelectedTab()
    }

    // Selecting the linear tab makes the setting log linearly.
    fun linearTabAction() {
        linearVM.updateSettings()
    }

    // Tab 0 = linear, 1 = event, 2 = schedule
    private fun resetSelectedTab() {
        // Non-rain types fall back to linear. Rain loggers go to event, or to schedule when they
        // are also junior, and the chosen mode's view model writes its settings.
        if (!setting.loggerType.isRainlogger()) {
            selectedTabIndex.value = 0
            linearVM.updateSettings()
        } else {
            if (!setting.loggerType.isJunior()) {
                selectedTabIndex.value = 1
                eventVM.updateSettings()
            } else {
                selectedTabIndex.value = 2
                // The schedule view model is the app-wide one from SelsarexApp, not one owned
                // here.
                SelsarexApp.viewModels.scheduleVM.updateSettings()
            }
        }
    }

    // Resets the tab when the current logger type does not support the selected mode
    private fun checkSelectedTab() {
        // For example, an EVENT setting (tab 1) switched to a junior type is reset to tab 2 if the
        // type is also a rain logger, or else to tab 0. A null index falls to the else branch and
        // is always reset.
        when (selectedTabIndex.value) {
            0 -> {
                if (setting.loggerType.isRainlogger()) {
                    resetSelectedTab()
                }
            }

            1 -> {
                if (setting.loggerType.isJunior()) {
                    resetSelectedTab()
                }
            }

            2 -> {
                if (setting.loggerType.isRainlogger() || setting.loggerType.isJunior()) {
                    resetSelectedTab()
                }
            }

            else -> resetSelectedTab()
        }
    }

    private fun checkSelectedUnit(logger: DataLogger) {
        if (logger.loggerType.isLTC() || logger.loggerType.isJunior()) {
            // The only caller passes setting itself, so reading setting and writing logger touch
            // the same object.
            when (setting.sampleRate.unit) {
                TimeUnit.SECONDS,
                TimeUnit.HALF,
                TimeUnit.EIGHTH -> {
                    logger.sampleRate = defaultRate
                }

                else -> {}
            }
        }

        for (schedule in logger.schedule) {
            // This test does not depend on the schedule, so for other logger types every entry is
            // skipped.
            if (!logger.loggerType.isLTC() && !logger.loggerType.isJunior()) continue
            when (schedule.interval.unit) {
                TimeUnit.SECONDS,
                TimeUnit.HALF,
                TimeUnit.EIGHTH -> schedule.interval = defaultRate

                else -> {}
            }
        }
    }
}
