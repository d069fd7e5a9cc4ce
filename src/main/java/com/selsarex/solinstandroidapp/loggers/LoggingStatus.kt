package com.selsarex.solinstandroidapp.loggers

import androidx.compose.ui.graphics.Color
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import java.util.Objects

/**
 * Each constant's text and color are read from the app context once, when the enum is first
 * initialised, so they need SelsarexApp.getContext() ready by then. They do not follow later locale
 * changes.
 */
enum class LoggingStatus(val value: Int, val text: String, val color: Color) {

    STOPPED(
        0x00, Objects.requireNonNull(
            SelsarexApp.getContext()
                .getString(R.string.stopped), "getString(...) must not be null"
        ), Color(SelsarexApp.getContext()
            .getColor(R.color.stopped))
    ),
    LOGGING(
        0x01, Objects.requireNonNull(
            SelsarexApp.getContext()
                .getString(R.string.logging), "getString(...) must not be null"
        ), Color(SelsarexApp.getContext()
            .getColor(R.color.theme_success))
    ),
    WAIT_FOR_START(
        0x02, Objects.requireNonNull(
            SelsarexApp.getContext()
                .getString(R.string.waiting_to_start), "getString(...) must not be null"
        ), Color(SelsarexApp.getContext().getColor(R.color.waiting_to_start))
    );

    companion object {
        operator fun get(value: Int): LoggingStatus {
            // first throws NoSuchElementException for any value other than 0x00, 0x01 or 0x02.
            return entries.first { it.value == value }
        }
    }
}
