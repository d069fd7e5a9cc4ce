/*
 * Shows the old logs held by OldLogsViewModel as a tappable list, with top-bar actions to download
 * the selected logs or delete all of them. Its state is read from view-model LiveData through
 * observeAsState: download progress, the delete-confirmation flag, whether the list is loaded, and
 * a list version. Each change to these recomposes the screen. Taps and button presses go back to
 * the view model through its callbacks and methods.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.oldLogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteForever
import androidx.compose.material.icons.rounded.FileDownload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.ui.widgets.ProgressIndicator

@Composable
fun OldLogs(vm: OldLogsViewModel) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "All Old Logs")
                },
                actions = {
                    IconButton(onClick = vm.onDownloadLogs) {
                        Icon(Icons.Rounded.FileDownload, "Download")
                    }
                    IconButton(onClick = vm.onDeleteAll) {
                        Icon(Icons.Rounded.DeleteForever, "Delete All", tint = Color.Red)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseSurface)
            )
        },
    ) { padding ->

        val downloadProgress by vm.logPercent.observeAsState(-1.0f)
        // Until logPercent emits, the indicator gets the initial -1.0f. The label adds one to the
        // zero-based idx, so idx 0 with three selected logs reads "Downloading logs 1/3".
        ProgressIndicator(
            downloadProgress,
            "Downloading logs ${vm.idx + 1}/${vm.selectedList.size}"
        )

        // The initial false keeps the dialog closed until the LiveData holds a value.
        val showDialog by vm.showDeleteConfirmation.observeAsState(false)

        if (showDialog) {
            // Every way out of the dialog (tapping outside, Cancel, Delete) sets
            // showDeleteConfirmation back to false. Without that the dialog would stay open.
            // Delete clears the flag before it calls deleteAllOldLogs.
            AlertDialog(
                onDismissRequest = { vm.showDeleteConfirmation.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        vm.showDeleteConfirmation.value = false
                        vm.deleteAllOldLogs()
                    }) { Text("Delete") }
                },
                dismissButton = {
                    TextButton(onClick = { vm.showDeleteConfirmation.value = false }) {
                        Text("Cancel")
                    }
                },
                title = { Text("Delete all old logs?") },
                text = { Text("This will permanently delete all old log files. This action cannot be undone.") }
            )
        }
        // This flag and isEmpty decide whether the list or the placeholder text is shown.
        val isInitialized by vm.oldLogList.isInitialized.observeAsState(false)
        // The initial 1 is the version used in row keys until listVersion emits.
        val listVersion by vm.listVersion.observeAsState(1)
        // The list is built only when the logs are loaded and at least one exists. An empty or
        // unloaded list falls through to the placeholder.
        if (isInitialized && !vm.oldLogList.isEmpty()) {
            // contentPadding takes the Scaffold padding so the first rows are not drawn under the
            // top bar.
            LazyColumn(contentPadding = padding) {
                // listVersion is part of the key so items are rebuilt whenever the list changes
                itemsIndexed(vm.oldLogList.toList(), key = { index, _ -> "$listVersion-$index" }) { index, log ->
                    // A tap toggles the log's selection in the view model, which Download reads.
                    // Selected rows are drawn in the primary colour.
                    val selected by log.isSelected().observeAsState(false)
                    Text(
                        text = log.toString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { vm.selectOldLog(log) },
                        color = if (selected == true) MaterialTheme.colorScheme.primary else Color.Unspecified
                    )
                }
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This spacer and the one after the text have equal weight, so they split the
                // spare height. That centres the text vertically even though the arrangement is
                // Top.
                Spacer(Modifier.weight(1f))
                // The text reads "Loading" before the list is initialized and "No Old Logs" once
                // it is loaded but empty.
                Text(
                    text = if (isInitialized) "No Old Logs" else "Loading",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    fontSize = 18.sp,
                    color = Color.Gray
                )
                Spacer(Modifier.weight(1f))
            }
        }

    }
}
