/*
 * Charts a logger given at construction: on the IO thread, its stored data is first loaded from
 * the app database, then the base class builds the entries.
 */
package com.selsarex.solinstandroidapp.ui.charts

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger

class LoggerLineChart(private val logger: DataLogger) : AbstractLineChart() {

    /**
     * get data for logger to display
     */
    override fun getDataFromLogger() {
        SelsarexApp.getDB().loadDataIntoDataLogger(logger)
        super.getDataFromLogger()
    }

    override fun getLogger(): DataLogger {
        return logger
    }
}
