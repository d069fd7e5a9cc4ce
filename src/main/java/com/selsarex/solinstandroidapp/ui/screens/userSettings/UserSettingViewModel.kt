package com.selsarex.solinstandroidapp.ui.screens.userSettings

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager

import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * ViewModel for the user settings screen.
 */
class UserSettingViewModel : ViewModel() {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(SelsarexApp.getContext())
    /**
     * One editor is shared by every write. apply() saves asynchronously, so reads through prefs
     * see the new value at once.
     */
    private val editPrefs = prefs.edit()

    private fun getSelectedRingtoneName(preference: String): String {
        val prefVal = prefs.getString(preference, null)
        // A key that was never set shows as "None".
        if (prefVal == null)
            return "None"
        else  {
            val ringtone = RingtoneManager.getRingtone(SelsarexApp.mainActivity, Uri.parse(prefVal))
            val title = ringtone?.getTitle(SelsarexApp.mainActivity) ?: "None"
            return if (title != "null") title else "None"
        }
    }

    /**
     * Define intent to query new sound, and send value to preference
     * @param key  shared preference key
     */
    fun pickRingtone(key: String) {
        var toRecord = false
        val ringtoneIntent =
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).putExtra(
                RingtoneManager.EXTRA_RINGTONE_TITLE, ""
            )

        SelsarexApp.mainActivity.launchIntent(ringtoneIntent) { result: ActivityResult ->
            val uri = result.data?.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString()

            val audioRingtone = RingtoneManager.getRingtone(SelsarexApp.mainActivity, Uri.parse(uri))
            // getRingtone gives null for a sound it cannot open, as getSelectedRingtoneName allows.
            var ringtoneTitle  = audioRingtone?.getTitle(SelsarexApp.mainActivity) ?: "None"
            // If the picker returns no URI, uri holds the text "null" (toString on a null value).
            // A title of "null" is shown as "None".
            if(ringtoneTitle == "null")
                ringtoneTitle = "None"

            when(key) {
                "pref_connect_sound" -> {
                    connectedSound.value = ringtoneTitle
                    toRecord = true
                }
                "pref_download_success_sound" -> {
                    downloadSuccessSound.value = ringtoneTitle
                    toRecord = true
                }
                "pref_download_fail_sound" -> {
                    downloadFailSound.value = ringtoneTitle
                    toRecord = true
                }
            }
            // Only the three known sound keys are stored. Any other key leaves both the
            // preferences and the LiveData unchanged.
            if(toRecord) {
                // The stored value is the URI text, which getSelectedRingtoneName parses back into
                // a title.
                setPreferenceString(
                    preference = key,
                    setValue = uri
                )
            }
        }
    }

    /**
     * Write user setting to preference file
     * @param preference preference key
     * @param setValue true or false
     */
    fun setPreferenceBoolean(preference: String, setValue: Boolean) {
        editPrefs.putBoolean(preference, setValue)
        editPrefs.apply()
    }

    /**
     * Write user setting to preference file
     * @param preference preference key
     * @param setValue user setting value
     */
    private fun setPreferenceString(preference: String, setValue: String) {
        editPrefs.putString(preference, setValue)
        editPrefs.apply()
    }

    /**
     * A missing key reads as the default the readers use (LoggerDB's file name, DataLogger's time
     * sync): serial number, location, stop date and time sync on, the rest off.
     */
    val useStartDate = MutableLiveData(prefs.getBoolean("pref_start_date", false))
    val useSerialNumber = MutableLiveData(prefs.getBoolean("pref_serial_number", true))
    val useLocation = MutableLiveData(prefs.getBoolean("pref_location", true))
    val useStopDate = MutableLiveData(prefs.getBoolean("pref_stop_date", true))
    val plotPointSymbols = MutableLiveData(prefs.getBoolean("pref_show_plot_point_symbols", false))
    val touchShowData = MutableLiveData(prefs.getBoolean("pref_touch_shows_data_point", false))
    val showDateTime = MutableLiveData(prefs.getBoolean("pref_also_show_data_time", false))
    val enableSound = MutableLiveData(prefs.getBoolean("pref_enable_sound", false))
    /**
     * These initializers run in declaration order and call getSelectedRingtoneName, which reads
     * prefs. prefs must stay declared above them, or it is still null here.
     */
    val connectedSound = MutableLiveData(getSelectedRingtoneName("pref_connect_sound"))
    val downloadSuccessSound = MutableLiveData(getSelectedRingtoneName("pref_download_success_sound"))
    val downloadFailSound = MutableLiveData(getSelectedRingtoneName("pref_download_fail_sound"))
    val autoSyncTime = MutableLiveData(prefs.getBoolean("pref_automatic_sync_time", true))
}
