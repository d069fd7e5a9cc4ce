/*
 * Builds the user settings screen as a scrolling list of four titled cards: file naming, plot,
 * sound and miscellaneous. Each row reads its current value from a property of the view model and
 * reports changes back to the view model with a literal preference key. Boolean rows go through
 * setPreferenceBoolean, and the three sound rows go through pickRingtone. The screen keeps no
 * state of its own, so anything shown after a toggle comes from re-reading the view model's
 * properties. All labels are looked up through SelsarexApp.getContext() rather than a context
 * taken from composition.
 */
package com.selsarex.solinstandroidapp.ui.screens.userSettings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceCheck
import com.selsarex.solinstandroidapp.ui.widgets.PreferenceSwitch
import com.selsarex.solinstandroidapp.ui.widgets.TappablePreference

/**
 * The view model is the only input, and every key below is a string literal at its call site, so
 * renaming a stored key means editing each matching literal by hand.
 */
@Composable
fun UserSettingScreen(
    vm: UserSettingViewModel
) {
    // The inner padding the scaffold reports for its top bar is passed to the LazyColumn as
    // content padding, so the first section title starts below the bar instead of underneath it.
    Scaffold(
        topBar = UserSettingTopBar.appBar,
    ) { innerPadding ->
        LazyColumn(
            contentPadding = innerPadding
        ) {
            // Each section is a single lazy item holding both its title and its card, so a whole
            // card is composed and scrolled as one unit rather than row by row.
            item {
                // file naming settings
                Text(
                    modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 5.dp),
                    text = SelsarexApp.getContext().getString(R.string.pref_file_name_settings),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp,
                )
                // The card's bottom padding is 0 dp, so the gap to the next card comes from that
                // section's title: 15 dp above the title, the title text, 5 dp below it, then 15
                // dp of card top padding.
                Card(modifier = Modifier
                    .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 0.dp)
                    .fillMaxWidth()) {
                    // The lambda gets the new checked state as it and forwards it unchanged; here
                    // the key string matches the label's resource name, pref_start_date.
                    PreferenceCheck(label = SelsarexApp.getContext().getString(R.string.pref_start_date), value = vm.useStartDate) {
                        vm.setPreferenceBoolean("pref_start_date", it)
                    }
                    // The 20 dp horizontal inset keeps each separator off the card edges, and the
                    // same divider sits between every pair of rows in all four cards.
                    Divider(modifier = Modifier.padding(horizontal = 20.dp, vertical = 0.dp))
                    PreferenceCheck(label = SelsarexApp.getContext().getString(R.string.pref_serial_number), value = vm.useSerialNumber) {
                        vm.setPreferenceBoolean("pref_serial_number", it)
                    }
                    Divider(modifier = Modifier.padding(horizontal = 20.dp, vertical = 0.dp))
                    PreferenceCheck(label = SelsarexApp.getContext().getString(R.string.pref_location), value = vm.useLocation) {
                        vm.setPreferenceBoolean("pref_location", it)
                    }
                    Divider(modifier = Modifier.padding(horizontal = 20.dp, vertical = 0.dp))
                    PreferenceCheck(label = SelsarexApp.getContext().getString(R.string.pref_stop_date), value = vm.useStopDate) {
                        vm.setPreferenceBoolean("pref_stop_date", it)
                    }

                }
            }

            item {
                // plot settings
                Text(
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 15.dp,
                        end = 20.dp,
                        bottom = 5.dp
                    ),
                    text = SelsarexApp.getContext().getString(R.string.pref_plot_settings),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp
                )
                Card(
                    modifier = Modifier
                        .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 0.dp)
                        .fillMaxWidth()
                ) {
                    // The plot section uses switches where the file naming section uses check
                    // rows, but both forward the new boolean the same way.
                    PreferenceSwitch(
                        label = SelsarexApp.getContext().getString(R.string.pref_show_plot_point_symbols),
                        value = vm.plotPointSymbols,
                    ) {
                        vm.setPreferenceBoolean(
                            "pref_show_plot_point_symbols",
                            it
                        )
                    }

                    Divider(
                        modifier = Modifier.padding(
                            horizontal = 20.dp,
                            vertical = 0.dp
                        )
                    )

                    PreferenceSwitch(
                        label = SelsarexApp.getContext().getString(R.string.pref_touch_shows_data_point),
                        value = vm.touchShowData,
                    ) {
                        vm.setPreferenceBoolean(
                            "pref_touch_shows_data_point",
                            it
                        )
                    }

                    Divider(
                        modifier = Modifier.padding(
                            horizontal = 20.dp,
                            vertical = 0.dp
                        )
                    )

                    // This row also passes vm.touchShowData as data, the same value that drives
                    // the touch-shows-data-point switch above, so the two rows read shared state.
                    PreferenceSwitch(
                        label = SelsarexApp.getContext().getString(R.string.pref_show_date_time),
                        value = vm.showDateTime,
                        data = vm.touchShowData
                    ) {
                        // The stored key is pref_also_show_data_time, while the label resource is
                        // pref_show_date_time, so in this row the key cannot be inferred from the
                        // label name.
                        vm.setPreferenceBoolean(
                            "pref_also_show_data_time",
                            it
                        )
                    }
                }
            }

            item {
                // sound settings
                Text(
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 15.dp,
                        end = 20.dp,
                        bottom = 5.dp
                    ),
                    text = SelsarexApp.getContext().getString(R.string.pref_sound_settings),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp
                )
                Card(
                    modifier = Modifier
                        .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 0.dp)
                        .fillMaxWidth()
                ) {
                    // The value of this switch, vm.enableSound, is passed again as data to each of
                    // the three sound rows below it.
                    PreferenceSwitch(
                        label = SelsarexApp.getContext().getString(R.string.pref_enable_sound),
                        value = vm.enableSound,
                    ) {
                        vm.setPreferenceBoolean(
                            "pref_enable_sound",
                            it
                        )
                    }

                    Divider(
                        modifier = Modifier.padding(
                            horizontal = 20.dp,
                            vertical = 0.dp
                        )
                    )

                    // The row's small label is vm.connectedSound, and a tap passes only the
                    // literal key to vm.pickRingtone; nothing from the row itself goes with it.
                    TappablePreference(
                        mainLabel = SelsarexApp.getContext().getString(R.string.pref_connect_sound),
                        smallLabel = vm.connectedSound,
                        data = vm.enableSound
                    ){
                        vm.pickRingtone("pref_connect_sound")
                    }

                    Divider(
                        modifier = Modifier.padding(
                            horizontal = 20.dp,
                            vertical = 0.dp
                        )
                    )

                    // This row follows the same pattern as the connect sound row, using its own
                    // key and showing vm.downloadSuccessSound as the small label.
                    TappablePreference(
                        mainLabel = SelsarexApp.getContext().getString(R.string.pref_download_success_sound),
                        smallLabel = vm.downloadSuccessSound,
                        data = vm.enableSound
                    ) {
                        vm.pickRingtone("pref_download_success_sound")
                    }

                    Divider(
                        modifier = Modifier.padding(
                            horizontal = 20.dp,
                            vertical = 0.dp
                        )
                    )

                    // This row repeats the same pattern for the download failure sound, with its
                    // own key and vm.downloadFailSound as the small label.
                    TappablePreference(
                        mainLabel = SelsarexApp.getContext().getString(R.string.pref_download_fail_sound),
                        smallLabel = vm.downloadFailSound,
                        data = vm.enableSound
                    ) {
                        vm.pickRingtone("pref_download_fail_sound")
                    }

                }
            }

            item {
                // miscellaneous settings
                Text(
                    modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 5.dp),
                    text = SelsarexApp.getContext().getString(R.string.pref_miscellaneous),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp
                )
                Card(
                    modifier = Modifier
                        .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 0.dp)
                        .fillMaxWidth()
                ) {
                    // The miscellaneous card holds a single switch, so it has no divider, and the
                    // key again matches the label's resource name.
                    PreferenceSwitch(
                        label = SelsarexApp.getContext().getString(R.string.pref_automatic_sync_time),
                        value = vm.autoSyncTime,
                    ) {
                        vm.setPreferenceBoolean("pref_automatic_sync_time", it)
                    }
                }
            }
        }
    }
}
