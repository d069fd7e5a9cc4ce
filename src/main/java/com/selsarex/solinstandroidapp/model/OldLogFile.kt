package com.selsarex.solinstandroidapp.model

import androidx.lifecycle.MutableLiveData
import com.selsarex.solinstandroidapp.loggers.DataLogger

/**
 * One old log file stored on the logger, as named by its "File List:" answer, with the selection
 * state the Old Logs screen toggles.
 */
class OldLogFile(val fileName: String, val logger: DataLogger) {
    private val selected = MutableLiveData(false)

    fun isSelected(): MutableLiveData<Boolean> {
        return selected
    }

    override fun toString(): String {
        return fileName
    }
}
