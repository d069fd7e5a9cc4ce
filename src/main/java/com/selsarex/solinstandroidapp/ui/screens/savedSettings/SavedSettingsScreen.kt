/*
 * Shows a padded list of saved-setting cards. Tapping a card hands its index to the view model's
 * selectSetting.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

@Composable
fun SavedSettingsScreen(vm: SavedSettingViewModel) {
    Scaffold(
        topBar = SavedSettingsTopBar.appBar,
        containerColor = MaterialTheme.colorScheme.background
    ) {
        LazyColumn(contentPadding = it) {
            // Exactly ten cards are emitted, for indexes 0 to 9, and the same index is used to
            // read the card's setting and to select it.
            repeat(10) {
                item {
                    SavedSettingCard(
                        vm.savedSettingList[it],
                        onClick = { vm.selectSetting(it) }
                    )
                }
            }
        }
    }
}
