/*
 * Lists the logger sort orders; toString returns a localized label through the app context, so
 * that context must exist when called.
 */
package com.selsarex.solinstandroidapp.loggers

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

enum class LoggerListSortType(private val strID: Int) {
    LOCATION(R.string.location),
    LAST_USED(R.string.lastused),
    START_DATE(R.string.startdate),
    FILE_NAME(R.string.filename);

    override fun toString(): String {
        return SelsarexApp.context.getString(strID)
    }
}
