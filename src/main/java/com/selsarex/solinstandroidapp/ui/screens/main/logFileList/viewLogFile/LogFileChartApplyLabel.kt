/*
 * Shows the fixed text Apply; as a RowScope extension it can only be called inside a Row.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.LogFileChartApplyLabel() {
    Text("Apply")
}
