/*
 * Builds the page for editing a saved setting. Three cards show the image, name and type, then the
 * location and project. The cards observe LiveData on EditSettingViewModel and send every edit
 * back through its callback properties. Text fields show only the observed values, so typed text
 * appears once the view model updates its LiveData. When the screen leaves composition, the saved
 * settings view model is told the setting is closed.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings.editSetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType
import com.selsarex.solinstandroidapp.ui.widgets.DropdownItem
import com.selsarex.solinstandroidapp.ui.widgets.DropdownT

/**
 * The edit setting page. Leaving it (back, or on to the schedule editor) saves the setting into
 * its slot through the saved settings view model.
 */
@Composable
fun EditSettingScreen(vm: EditSettingViewModel) {
    // Keyed on vm, so onDispose also runs when a different view model is passed in, not only when
    // the screen is left.
    DisposableEffect(vm) {
        onDispose {
            // Reached through the global SelsarexApp.viewModels rather than through vm.
            SelsarexApp.viewModels.settingsVM.onSettingClose()
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The list items come from EditSettingLazyColumnContent, called inside the LazyListScope.
        EditSettingLazyColumnContent(vm)
    }
}

/**
 * The logger image, the setting's name and its logger type. A new type resets the channels and
 * the logging tabs through vm.onLoggerTypeChange.
 */
@Composable
fun EditSettingNameAndTypeCard(vm: EditSettingViewModel) {
    // No initial value, so it is null until the view model posts a drawable id, and until then no
    // image row is shown.
    val loggerImage by vm.loggerImage.observeAsState()
    // An empty-string start keeps the text field from ever receiving null.
    val settingName by vm.settingName.observeAsState("")

    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        // let skips the whole image row while loggerImage is null.
        loggerImage?.let {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Equal weights on both sides centre the image.
                Spacer(Modifier.weight(1f))
                // painterResource takes the observed value as a drawable resource id.
                Image(
                    painter = painterResource(it),
                    contentDescription = "Logger",
                    modifier = Modifier.padding(7.dp, 15.dp, 7.dp, 5.dp)
                )
                Spacer(Modifier.weight(1f))
            }
        }

        // The field is controlled: it displays settingName, so each keystroke shows only after
        // vm.onNameChange updates that LiveData.
        OutlinedTextField(
            value = settingName,
            onValueChange = vm.onNameChange,
            label = { Text("Name") },
            modifier = Modifier
                .padding(20.dp, 10.dp, 20.dp, 0.dp)
                .fillMaxWidth(),
            maxLines = 1
        )

        // Offers every LoggerType entry, and the choice is handed to vm.onLoggerTypeChange.
        DropdownT(
            items = LoggerType.entries.map { DropdownItem(it) },
            selectedValue = vm.loggerType,
            modifier = Modifier
                .padding(20.dp, 10.dp, 20.dp, 20.dp)
                .fillMaxWidth(),
            onValueChange = vm.onLoggerTypeChange,
            label = "Logger Type"
        )
    }
}

/**
 * The setting's location and project.
 */
@Composable
fun EditSettingLocationAndProjectCard(vm: EditSettingViewModel) {
    // Location and project both start empty so the fields never see null.
    val location by vm.location.observeAsState("")
    val project by vm.project.observeAsState("")

    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        // No maxLines here, unlike the name field, so long text can wrap across lines.
        OutlinedTextField(
            value = location,
            onValueChange = vm.onLocationChange,
            label = { Text("Location") },
            modifier = Modifier
                .padding(20.dp, 10.dp, 20.dp, 0.dp)
                .fillMaxWidth()
        )

        OutlinedTextField(
            value = project,
            onValueChange = vm.onProjectChange,
            label = { Text("Project") },
            modifier = Modifier
                .padding(20.dp, 10.dp, 20.dp, 0.dp)
                .fillMaxWidth()
        )

        // Leaves 20dp inside the card below the project field.
        Spacer(Modifier.height(20.dp))
    }
}

// Leaves room below the last channel card.
@Composable
fun EditSettingTrailingItem() {
    Spacer(Modifier.height(20.dp))
}

@Composable
fun ScheduleNavButtonLabel() {
    Text("Edit schedule")
}
