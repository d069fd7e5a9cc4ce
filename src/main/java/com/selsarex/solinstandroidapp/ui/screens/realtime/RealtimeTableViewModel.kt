/*
 * Keeps a growing table of real-time logger readings for display. The header is fixed at
 * construction from the connected logger's channel list. Each sample delivered to
 * loggerRealTimeReadingUpdated becomes one row appended to contents. Rows are added on an IO
 * coroutine under contentLock, and listVersion is bumped after each append so observers know to
 * redraw.
 */
package com.selsarex.solinstandroidapp.ui.screens.realtime

import androidx.compose.ui.unit.Dp
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol
import com.selsarex.solinstandroidapp.ui.widgets.TableColumn

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class RealtimeTableViewModel : ViewModel(), LoggerOperationCallback {
    val logger: RealTimeLogger = SelsarexApp.getConnectedLogger()

    val header: MutableList<TableColumn> = mutableListOf(
        TableColumn("#", Dp(30f)),
        TableColumn("Timestamp", 1.5f)
    )

    /**
     * Each row holds a 1-based row number, a timestamp string, then one "value unit" string per
     * sample value.
     */
    val contents: MutableList<List<Any>> = mutableListOf()
    val contentLock: Mutex = Mutex()
    val listVersion: MutableLiveData<Int> = MutableLiveData(0)

    init {
        // Channel columns follow the two fixed columns, so with three channels the order is
        // channel 1, 0, 2.
        if (logger.channelList.size == 1) {
            header.add(TableColumn(logger.channelList[0].description, 1f))
        } else if (logger.channelList.size > 1) {
            // With several channels the second one is shown before the first
            header.add(TableColumn(logger.channelList[1].description, 1f))
            header.add(TableColumn(logger.channelList[0].description, 1f))
            if (logger.channelList.size == 3) {
                header.add(TableColumn(logger.channelList[2].description, 1f))
            }
        }
    }

    override fun loggerRealTimeReadingUpdated(dataSample: SelsarexProtocol.DataSample) {
        // The timestamp is taken when the callback runs, before the coroutine is launched, so it
        // reflects when the sample arrived rather than when the row is written.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
        val timeStamp: String = formatter.format(Instant.now())

        viewModelScope.launch(Dispatchers.IO) {
            contentLock.lock()
            try {
                // The row number is computed while holding the lock, so concurrent samples cannot
                // get the same number: with 4 rows already stored, the new row gets 5.
                val list: MutableList<Any> = mutableListOf(contents.size + 1, timeStamp)
                for (i in 0 until dataSample.sampleNum) {
                    list.add("${dataSample.values[i].toString(3)} ${dataSample.units[i]}")
                }
                contents.add(list)
                // postValue is used because this runs on an IO thread, and the counter only
                // signals a change without carrying any row data.
                listVersion.postValue(listVersion.value!! + 1)
            } finally {
                contentLock.unlock()
            }
        }
    }

}
