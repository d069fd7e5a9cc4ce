package com.selsarex.solinstandroidapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

abstract class IntentLauncherActivity : FragmentActivity() {

    private lateinit var getResult: ActivityResultLauncher<Intent>

    private var callback: ((ActivityResult) -> Unit) = {}
    private var checkResultOK = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration has to happen in onCreate, because registering after the activity has
        // started throws an exception.
        getResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            // Pass the result on unless the result code must be OK and isn't
            if (!checkResultOK || result.resultCode == RESULT_OK) {
                callback(result)
            }
        }
    }

    /**
     * Use this method to launch an intent and get the result.
     */
    fun launchIntent(
        intent: Intent,
        checkResultOK: Boolean = true,
        callback: (ActivityResult) -> Unit = {},
    ) {
        // Only one callback and flag are stored. Launching again before a result arrives replaces
        // them, so the earlier result goes to the newer callback.
        this.callback = callback
        this.checkResultOK = checkResultOK

        getResult.launch(intent)
    }
}
