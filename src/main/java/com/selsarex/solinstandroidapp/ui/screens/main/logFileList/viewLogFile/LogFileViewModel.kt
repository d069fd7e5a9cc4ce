package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LLRate
import com.selsarex.solinstandroidapp.ui.widgets.TableColumn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LogFileViewModel(
    var logger: DataLogger
) : ViewModel() {

    // Store table header content
    val tableHeader = mutableListOf(
        TableColumn("#", 30.dp),
        TableColumn("Timestamp", 1.5f)
    )

    // Meant to store table content
    // Holds a list of a list which stores row info for log file
    val tableContents = mutableListOf<MutableList<Any>>()

    /**
     * This is to ensure the tableContent is only filled once with values from the DataLogger object
     */
    val contentLock = Mutex(locked = false)

    /**
     * MutableLiveData for observing table data load progress and determine if show the table (fully loaded)
     */
    val doneLoading = MutableLiveData(false)

    val showFileTypeDialog = MutableLiveData(false)
    val showIntervalDialog = MutableLiveData(false)
    private val _interval = MutableStateFlow(LLRate(100L))
    val interval = _interval.asStateFlow()
    /**
     * Holds the value being edited in the interval dialog. It only reaches interval when
     * onIntervalSubmit runs.
     */
    var tempInterval = interval.value
    var rainloggerDisplayInterval: Long = 1L
    private val _title = MutableStateFlow("")
    val title = _title.asStateFlow()

    init {
        _interval.value = interval.value
        _title.value = title.value

        // Runs on IO thread
        viewModelScope.launch(Dispatchers.IO) {
            // Holding contentLock keeps getTableData from running at the same time as anything
            // else that takes this mutex.
            contentLock.withLock {
                getTableData() // Fills table with info
            }
            // This runs on the IO dispatcher, so postValue is needed instead of setting value. It
            // is posted only after the lock is released, so observers see true once the rows are
            // in.
            doneLoading.postValue(true) // true means it's done fetching data
        }
    }

    val showTable = {
        SelsarexApp.navController.navigate("mainscreen/viewlogs/table")
    }

    /**
     * Exports the log file in the chosen formats (XLE and/or CSV)
     *
     * Sends file through apps (e.g. google drive, email)
     */
    val exportFile = fun(
        fileFormats: List<FileFormat>
    ) {
        val fileExtensions = fileFormats.map { it.extension }
        val shareIntent = Intent()
        val arrayList = ArrayList<Uri>()

        // One format sends a single Uri with ACTION_SEND. Any other count, including an empty
        // list, uses ACTION_SEND_MULTIPLE with a Uri list.
        if (fileExtensions.size == 1) {
            var fileName = logger.outputFileName

            // FileProvider only maps paths under its configured roots and throws
            // IllegalArgumentException for any other path, so the download path is rewritten to
            // the app's files dir.
            if (fileName.contains("Download/Selsarex")) { // Point to the app's files dir instead of the download dir
                fileName = fileName.replace(
                    "Download/Selsarex",
                    "Android/data/com.selsarex.solinstandroidapp/files"
                )
            }

            val extension = fileExtensions[0]
            val exportFileUri = when (extension) {
                FileExtension.XLE -> {
                    FileProvider.getUriForFile(
                        SelsarexApp.context,
                        SelsarexApp.context.resources.getString(R.string.file_provider_authority),
                        File(fileName)
                    )
                }
                FileExtension.CSV -> {
                    generateCsvFile(logger) // creates csv file and stores in files dir
                }
            }
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, exportFileUri)
        } else {
            for (extension in fileExtensions) {
                val exportFileUri = when (extension) {
                    FileExtension.XLE -> {
                        FileProvider.getUriForFile(
                            SelsarexApp.context,
                            SelsarexApp.context.resources.getString(R.string.file_provider_authority),
                            // Rewritten to the app's files dir as in the single-file branch.
                            File(logger.outputFileName.replace(
                                "Download/Selsarex",
                                "Android/data/com.selsarex.solinstandroidapp/files"
                            ))
                        )
                    }
                    FileExtension.CSV -> {
                        generateCsvFile(logger)// creates csv file and stores in files dir
                    }
                }
                arrayList.add(exportFileUri)
            }
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
        }

        // The same MIME type is sent for XLE and CSV alike.
        shareIntent.type = "text/plain"
        // The receiving app can only open the content URIs because of these grant flags.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Send Log File")
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Send Log File")
        val chooser = Intent.createChooser(shareIntent, "Send Log File")

        SelsarexApp.mainActivity.launchIntent(chooser, false)
    }

    val onIntervalChange = fun (input: LLRate) {
        tempInterval = input
    }

    val onIntervalSubmit = fun () {
        _interval.value = tempInterval
    }

    val showHideIntervalDialog = fun () {
        // The !! relies on the LiveData being created with false, so its value is never null here.
        showIntervalDialog.value = !showIntervalDialog.value!!
    }

    val showHideFileTypeDialog = fun () {
        showFileTypeDialog.value = !showFileTypeDialog.value!!
    }

    /**
     * Loads the logger data, adds a header column per channel and fills the table rows
     *
     * Rainloggers only get the header columns, no rows
     */
    private fun getTableData() {
        // Returns once rows exist, so a second call never appends the channel columns to
        // tableHeader twice.
        if (tableContents.size > 0) return

        // Load data from the database into the logger
        SelsarexApp.db.loadDataIntoDataLogger(logger)

        logger.channelList.forEach {
            tableHeader.add(TableColumn(it.description, 1f))
        }

        if (logger.loggerType.isRainlogger()) {
            return
        }

        // Builds one row per channel 1 sample: a 1-based row number, the timestamp, then each
        // channel value with its unit. Timestamps and channel 2 data are read at the same index,
        // so they must be at least as long as ch1DataArray.
        for (i in 0..logger.getCh1DataArray().size - 1) {
            val dataList: MutableList<Any> = mutableListOf(i + 1)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val date = sdf.format(logger.dataTimeStamp.get(i))
            dataList.add(date)
            // String.format uses the default locale, so 1.5 becomes "1.500", or "1,500" where the
            // comma is the decimal separator.
            var formattedValue: String = String.format("%.3f", logger.getCh1DataArray()[i])
            dataList.add("$formattedValue ${logger.getChannel(0).unit}")

                // Add channel 2 value, formatted to fit with unit string
                formattedValue = String.format("%.3f", logger.getCh2DataArray()[i])
                dataList.add("$formattedValue ${logger.getChannel(1).unit}")

                // Add channel 3 value when the logger has three channels
                if (logger.channelList.size == 3) {
                    formattedValue = String.format("%.3f", logger.getCh3DataArray()[i])
                    // Format value to fit with unit string
                    dataList.add("$formattedValue ${logger.getChannel(2).unit}")
                }

            tableContents.add(dataList) // Add row from above into a list with values to be viewed on table
        }
    }

    private fun generateCsvFile(logger: DataLogger): Uri {
        val loggerFile = SelsarexApp.db.getLoggerFile(logger)
        val csvFileName = SelsarexApp.db.saveLoggerFileToCsv(loggerFile!!)
        val csvFile = File(csvFileName)
        return FileProvider.getUriForFile(
            SelsarexApp.context,
            SelsarexApp.context.resources.getString(
                R.string.file_provider_authority),
            csvFile)
    }

    fun calculateRainloggerDisplayInterval(displayInterval: Int) {
        rainloggerDisplayInterval = displayInterval.toLong()

        // With more than 500 logs the interval is raised to at least 900 s (15 minutes), so 60
        // becomes 900. Otherwise it is raised to at least 1 s.
        if (logger.numLog > 500) {
            if (rainloggerDisplayInterval < 15 * 60) rainloggerDisplayInterval = 15 * 60
        } else {
            if (rainloggerDisplayInterval < 1) rainloggerDisplayInterval = 1
        }
    }

    fun setTitle() {
        val description = StringBuilder()
        description.append(logger.getSerialNumberString())

        if (logger.loggerType.isRainlogger()) {
            // An interval of zero leaves only the serial number in the title.
            if (rainloggerDisplayInterval != 0L) {

                description.append(" ")
                description.append(SelsarexApp.context.getText(R.string.log))
                description.append(" ")
                description.append(SelsarexApp.context.getText(R.string.interval))
                description.append(" ")

                // The unit is chosen by size. 900 s shows "15.00" minutes, 5400 s shows "1.50"
                // hours and 172800 s shows "2.00" days.
                when {
                    rainloggerDisplayInterval < 3600 -> {
                        val value = rainloggerDisplayInterval.toFloat() / 60
                        val data = String.format("%.2f", value)
                        description.append(data)
                        description.append(" ")
                        description.append(SelsarexApp.context.getText(R.string.minute))
                        description.append(SelsarexApp.context.getText(R.string.plural))
                    }

                    rainloggerDisplayInterval < 24 * 3600 -> {
                        val value = rainloggerDisplayInterval.toFloat() / 3600
                        val data = String.format("%.2f", value)
                        description.append(data)
                        description.append(" ")
                        description.append(SelsarexApp.context.getText(R.string.hour))
                        description.append(SelsarexApp.context.getText(R.string.plural))
                    }

                    else -> {
                        val value = rainloggerDisplayInterval.toFloat() / (24 * 3600)
                        val data = String.format("%.2f", value)
                        description.append(data)
                        description.append(" ")
                        description.append(SelsarexApp.context.getText(R.string.day))
                        description.append(SelsarexApp.context.getText(R.string.plural))
                    }
                }
            }
        } else {
            description.append(" ")
            description.append(SelsarexApp.context.getText(R.string.log))
        }

        _title.value = description.toString()
    }

    fun setTitle(title: String) {
        _title.value = title
    }

}
