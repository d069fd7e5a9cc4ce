/*
 * Draws the realtime data table from RealtimeTableViewModel, or a centred "No Entries Present"
 * message when nothing is there. The composable observes the view model's listVersion, holds
 * vm.contentLock while it reads header and contents, and compares the observed version with a
 * remembered local one to choose which view to draw.
 */
package com.selsarex.solinstandroidapp.ui.screens.realtime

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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.selsarex.solinstandroidapp.ui.widgets.Table

import kotlinx.coroutines.runBlocking

@Composable
fun RealtimeTable(vm: RealtimeTableViewModel) {
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Starts at 0 while the observed version starts at 1, so the first composition never
        // matches and goes to the table branch, even with empty contents.
        val localContentVersion = remember {
            mutableIntStateOf(0)
        }
        val liveContentVersion = vm.listVersion.observeAsState(initial = 1)
        // Hold the content lock while the table contents are read
        runBlocking {
            vm.contentLock.lock(Unit)
        }
        // Example: on the first pass with empty contents, 0 != 1, so the table is drawn and the
        // local version becomes 1. On a later composition 1 == 1, so the empty message replaces
        // it.
        if (localContentVersion.intValue == liveContentVersion.value && vm.contents.size == 0) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Equal weights above and below centre the message vertically.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "No Entries Present",
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        } else {
            Table(header = vm.header, listOfRowsContents = vm.contents)
            localContentVersion.intValue = liveContentVersion.value!!
        }
        vm.contentLock.unlock(Unit)
    }
}
