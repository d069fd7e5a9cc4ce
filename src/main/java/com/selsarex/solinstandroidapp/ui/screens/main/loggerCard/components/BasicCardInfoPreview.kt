/*
 * Renders BasicCardInfo inside a Column scope, fed with a DataLogger built by its no-argument
 * constructor.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.selsarex.solinstandroidapp.loggers.DataLogger

@Composable
internal fun ColumnScope.BasicCardInfoPreview() {
    BasicCardInfo(DataLogger())
}
