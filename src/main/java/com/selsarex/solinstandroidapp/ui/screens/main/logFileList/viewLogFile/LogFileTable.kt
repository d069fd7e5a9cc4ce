/*
 * Shows the log table once loading has finished and rows exist, and a centred status message
 * otherwise. doneLoading is observed as Compose state, so each LiveData change recomposes the
 * screen. vm.contentLock is locked before Table reads tableHeader and tableContents and unlocked
 * after.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.ui.widgets.Table
import kotlinx.coroutines.runBlocking

@Composable
fun LogFileTable(vm: LogFileViewModel) {
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Starts at false, so the first composition shows "Loading" until the LiveData emits.
        val doneLoading = vm.doneLoading.observeAsState(false)
        // Finished loading with zero rows falls to the else branch and shows "No Entries Present"
        // instead of an empty table.
        if (doneLoading.value && vm.tableContents.isNotEmpty()) {
            // Hold the content lock while the table is composed
            runBlocking {
                // lock suspends, and a composable body is not a coroutine, so runBlocking waits on
                // the composing thread until the lock is free.
                vm.contentLock.lock(Unit)
            }
            Table(vm.tableHeader, vm.tableContents)
            // Unlocks with the same Unit owner passed to lock.
            vm.contentLock.unlock(Unit)
        } else {
            Column (
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Equal-weight spacers above and below centre the text vertically.
                Spacer(Modifier.weight(1f))
                Text(
                    text =
                    if (doneLoading.value) {
                        "No Entries Present"
                    } else {
                        "Loading"
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
