/*
 * Holds the logger's stored log files as OldLogFile entries. It fills them once, in the
 * background, from the reply to a "File List:" text command. Construction launches an IO coroutine
 * on the main activity's lifecycle scope, which holds contentLock while listing and then posts
 * isInitialized as true. Readers should wait for that flag or take the lock before trusting the
 * contents.
 */
package com.selsarex.solinstandroidapp.model

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OldFileCollection(val logger: DataLogger) : ArrayList<OldLogFile>() {
    val contentLock = Mutex(false)
    val isInitialized = MutableLiveData(false)

    init {
        val mainActivity = SelsarexApp.mainActivity
        mainActivity.lifecycleScope.launch(Dispatchers.IO) {
            contentLock.withLock {
                if (Looper.myLooper() == null) {
                    Looper.prepare()
                }
                getFileList()
                isInitialized.postValue(true)
            }
        }
    }

    /**
     * These overrides only delegate to ArrayList.
     */
    override fun contains(element: OldLogFile): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: OldLogFile): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: OldLogFile): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: OldLogFile): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): OldLogFile {
        return super.removeAt(index)
    }

    /**
     * Adds entries without clearing first, so a second call appends the same names again.
     */
    fun getFileList() {
        val msg = logger.sendTextCmd("File List:")
        // Every double-quoted substring is taken as a file name. Listing stops at the first name
        // containing "ActiveFile", so for "a" "b" "ActiveFile1" "c" only a and b are added.
        val regex = Regex("\"([^\"]*)\"")
        val folderNameList = regex.findAll(msg)
        for (folderResult in folderNameList) {
            folderResult.groups[1] ?: break
            if (folderResult.groups[1]!!.value.contains("ActiveFile")) break
            this.add(OldLogFile(folderResult.groups[1]!!.value, logger))
        }
    }
}
