/*
 * Two constants, XLE and CSV, naming log file extensions.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

enum class FileExtension {
    XLE, CSV
}
