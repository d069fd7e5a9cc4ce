/*
 * Shows the view model's log files as a list where tapping an entry opens it and swiping it left
 * starts deletion, or a centred "No Logs" message when the count is zero. Deletion is two-step:
 * the swipe hands the file to vm.onLeftSwipe, and a confirmation dialog appears while
 * showDeleteConfirmation is true. The row count comes from the logCount LiveData, but each row
 * reads logger.fileList by index, so the two must agree.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.syleren.swipeableactioncard.SwipeableActionCard

@Composable
fun LogFileList(vm: LogFileListViewModel)
{
	// Starting from false keeps the dialog hidden until the LiveData emits.
	val showDeleteConfirmation by vm.showDeleteConfirmation.observeAsState(false)
	if (showDeleteConfirmation)
	{
		// Dismissing and Cancel both hide the dialog and clear fileToDelete; only Delete leaves it
		// set before invoking deleteLog.
		AlertDialog(
			onDismissRequest = {
				vm.showDeleteConfirmation.value = false
				vm.fileToDelete = null
			},
			text = { Text("Are you sure you want to delete this log?") },
			confirmButton = {
				TextButton(
					content = { Text("Delete") },
					onClick = {
						vm.showDeleteConfirmation.value = false
						vm.deleteLog.invoke()
					}
				)
			},
			dismissButton = {
				TextButton(
					content = { Text("Cancel") },
					onClick = {
						vm.showDeleteConfirmation.value = false
						vm.fileToDelete = null
					}
				)
			},
			title = { Text("Delete Log") })
	}

	// Shown behind a log entry when it is swiped left
	val leftSwipeCard: @Composable () -> Unit = {
		Text("Delete", color = MaterialTheme.colorScheme.error)
	}

	Surface(
		modifier = Modifier.fillMaxSize(),
		color = MaterialTheme.colorScheme.background
	)
	{
		// Until logCount emits, the current size of the logger's file list is used instead.
		val logCount by vm.logCount.observeAsState(vm.logger.fileList.size)
		if (logCount != 0)
		{
			LazyColumn()
			{
				items(logCount)
				{ i ->
					// The card covers leftSwipeCard until the entry is swiped left, which asks to
					// delete the file.
					SwipeableActionCard(
						leftActionIcon = leftSwipeCard,
						onLeftSwipe = { vm.onLeftSwipe(vm.logger.fileList[i]) },
						content = {
							Text(
								vm.logger.fileList[i].toString(),
								modifier = Modifier
									.fillMaxWidth()
									.clickable { vm.openLog(vm.logger.fileList[i]) }
							)
						}
					)
				}
				// The footer spacer is added only after a non-empty list.
				item(content = LogFileListFooter.compactWidthSpacer)
			}
		}
		else
		{
			Column(modifier = Modifier.fillMaxSize())
			{
				// Weights 0.9 and 1 put 0.9/1.9 (about 47%) of the free height above the text, so
				// it sits slightly above centre.
				Spacer(modifier = Modifier.weight(0.9f))
				Text(
					"No Logs",
					modifier = Modifier.fillMaxWidth(),
					color = MaterialTheme.colorScheme.onBackground,
					fontSize = 18.sp,
					textAlign = TextAlign.Center
				)
				Spacer(modifier = Modifier.weight(1f))
			}
		}
	}
}
