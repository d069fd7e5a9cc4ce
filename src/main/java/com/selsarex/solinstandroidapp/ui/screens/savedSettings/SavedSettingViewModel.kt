/*
 * Loads the saved settings from the app database once, when the view model is created, and
 * remembers which entry is being edited. selectSetting records that entry and its index, builds
 * the edit and schedule view models around it, then navigates to the edit screen; onSettingClose
 * writes the entry back to the same index.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings

import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel
import com.selsarex.solinstandroidapp.ui.screens.savedSettings.editSetting.EditSettingViewModel

class SavedSettingViewModel : ViewModel() {

    private var selectedIndex = 0

    val savedSettingList: List<DataLogger> = SelsarexApp.getDB().getSavedSettings()
    /**
     * Selection starts at entry 0, so an empty saved list throws IndexOutOfBoundsException when
     * the view model is created.
     */
    var selectedSetting: DataLogger = savedSettingList[0]

    // Writes the selected setting back into its saved slot
    val onSettingClose : () -> Unit = {
        SelsarexApp.getDB().saveSavedSetting(
            selectedIndex,
            selectedSetting.savedSettingName,
            selectedSetting
        )
    }

    fun selectSetting(index: Int) {
        selectedSetting = savedSettingList[index]
        selectedIndex = index
        // Both view models get the same selectedSetting object that onSettingClose later saves.
        // They are created before the navigate call, so the edit screen finds them already set.
        SelsarexApp.viewModels.editSettingsVM = EditSettingViewModel(selectedSetting)
        SelsarexApp.viewModels.scheduleVM = ScheduleLoggingViewModel(selectedSetting)
        SelsarexApp.navController.navigate("savedsettings/editsetting")
    }
}
