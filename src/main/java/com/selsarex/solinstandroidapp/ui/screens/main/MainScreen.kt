/*
 * Builds the main screen as a Scaffold with a top bar holding the title and its sort dropdown, a
 * connect button at the bottom, and a body row. Every value the screen depends on comes from
 * LiveData on MainScreenViewModel and is read through observeAsState, each with a fallback for
 * when the LiveData has not yet emitted. User actions are passed back to the view model, and it
 * then changes that LiveData. On widths that are not Compact, the row is split into the logger
 * list and the log file list for the selected logger.
 */
package com.selsarex.solinstandroidapp.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.screens.main.connectButton.ConnectButton
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileList
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileListViewModel
import com.selsarex.solinstandroidapp.ui.widgets.SwipeableLazyColumn

/**
 * Main screen listing the available loggers and, on wide screens, the log files of the selected logger.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun MainScreen(vm: MainScreenViewModel) {
    // Remembered here and passed to MainScreenTitle so the open or closed state of the dropdown
    // lasts across recompositions of the title.
    val dropdownExpanded = remember { mutableStateOf(false) }
    // Until the LiveData emits, the label is the string form of the loggers' current sort type.
    val sortByLabel by vm.sortByLabel.observeAsState(SelsarexApp.loggers.sortType.toString())

    // A tap outside the dialog or the back gesture calls the same view model method as the Cancel
    // button.
    fun onDismissDeleteConfirmation(vm: MainScreenViewModel) {
        vm.dismissDeleteConfirmation()
    }
    @Composable
    fun ConfirmDeleteButton(vm: MainScreenViewModel) {
        // This button does not hide the dialog itself, because the dialog stays on screen only
        // while showDeleteConfirmation is true.
        Button(onClick = {
            vm.deleteLoggersConfirmed()
        }) { Text("Delete Logger") }
    }
    @Composable
    fun CancelDeleteButton(vm: MainScreenViewModel) {
        Button(onClick = {
            vm.dismissDeleteConfirmation()
        }) { Text("Cancel") }
    }

    Scaffold(
        topBar = {
            Column {
                CenterAlignedTopAppBar(
                    title = { MainScreenTitle(dropdownExpanded, sortByLabel, vm) },
                    navigationIcon = SelsarexApp.navigationDrawer.menuButton,
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseSurface)
                )
            }
        },
        bottomBar = {
            ConnectButton(vm.connectButtonVM)
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        val loggerCountState = vm.loggerCount.observeAsState(SelsarexApp.loggers.size)
        // The State object is kept in its own variable because MainScreenLazyListContent needs the
        // State itself, not just the unwrapped count read here.
        val loggerCount by loggerCountState

        val showDeleteConfirmation by vm.showDeleteConfirmation.observeAsState(false)
        // The dialog is composed inside the Scaffold content, so it appears or disappears on each
        // recomposition that sees the observed flag change.
        if (showDeleteConfirmation) {
            AlertDialog(
                onDismissRequest = {
                    onDismissDeleteConfirmation(vm)
                },
                confirmButton = @androidx.compose.runtime.Composable { ConfirmDeleteButton(vm) },
                dismissButton = @androidx.compose.runtime.Composable { CancelDeleteButton(vm) },
                title = { Text("Delete Logger") },
                text = { Text("Are you sure you want to delete the selected logger?") }
            )
        }

        Row {
            val mainActivity = SelsarexApp.mainActivity
            // The size class is measured from SelsarexApp.mainActivity, not from this composable's
            // own bounds.
            val windowSizeClass: WindowSizeClass =
                calculateWindowSizeClass(activity = mainActivity)

            // remember has no key here, so the value is fixed at first composition and later
            // changes to windowSizeClass do not update it.
            val isLargeScreen = remember { mutableStateOf(windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact) }
            // Starts at 0 and is passed to MainScreenLazyListContent together with the listVersion
            // and loggerCount states.
            val drawnListVersion = remember { mutableIntStateOf(0) }

            // The initial value of 1 is different from drawnListVersion's starting value of 0.
            val listVersion = vm.listVersion.observeAsState(1)

            // On large screens the logger list takes half of the row width, leaving the other half
            // for the separator and the file list.
            Column(modifier = Modifier.fillMaxWidth(if (isLargeScreen.value) 0.5f else 1f)
            ) {
                if (loggerCount != 0) {
                    // The swipeable column gets the connect button's click handler and loading
                    // state along with the Scaffold padding. MainScreenLazyListContent returns a
                    // function, which is then called with the content lambda's receiver.
                    SwipeableLazyColumn(
                        vm.connectButtonVM.onClick,
                        vm.connectButtonVM.isLoading,
                        innerPadding,
                        content = {
                            MainScreenLazyListContent(
                                vm,
                                drawnListVersion,
                                listVersion,
                                loggerCountState
                            ).invoke(this)
                        }
                    )
                } else {
                    // The two weighted spacers split the free height equally, and the 20dp spacer
                    // sits below the text. For example, in a 600dp column with 24dp of text, each
                    // weight gets (600 − 24 − 20) / 2 = 278dp, so the text starts 10dp above true
                    // center.
                    Column {
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "No Loggers Available",
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.Gray,
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
            // The Box is 1dp wide, and its padding is applied before the background. The visible
            // line therefore starts 5dp below the Scaffold's top padding and stops 15dp above the
            // bottom.
            if (isLargeScreen.value) {
                // Separator between the logger list and the file list
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .padding(
                            start = 0.dp,
                            top = innerPadding.calculateTopPadding() + 5.dp,
                            end = 0.dp,
                            bottom = 15.dp
                        )
                        .background(color = MaterialTheme.colorScheme.outlineVariant)
                )
                // The horizontal padding is read with LayoutDirection.Ltr stated explicitly, and
                // the bottom padding is set to zero instead of taken from innerPadding.
                Column(
                    modifier = Modifier
                        .padding(
                            start = innerPadding.calculateLeftPadding(LayoutDirection.Ltr),
                            top = innerPadding.calculateTopPadding(),
                            end = innerPadding.calculateRightPadding(LayoutDirection.Ltr),
                            bottom = 0.dp
                        )
                ) {
                    // Until fileListVM emits, the fallback view model is built for whatever
                    // SelsarexApp.getSelectedLogger() holds at that moment.
                    val fileListVM by vm.fileListVM.observeAsState(LogFileListViewModel(SelsarexApp.getSelectedLogger()))
                    // Whenever fileListVM emits a new view model, the file list recomposes against
                    // it.
                    LogFileList(fileListVM)
                }
            }
        }
    }
}
