/*
 * Supplies the body of the location and project card: two text fields bound to the view model's
 * location and project LiveData, followed by a 20 dp spacer.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus

/**
 * Each edit first writes the new text back into its LiveData, which recomposes the field with that
 * value, and then calls the matching change handler. Location must already hold a value, because
 * it is read with a non-null assertion; a missing project shows as empty text. Both fields can be
 * edited only while status is STOPPED; during RUNNING, for example, they are disabled, and
 * vm.readOnly can also lock them.
 */
fun LocationProjectFields(vm: LoggerSettingViewModel, status: State<LoggingStatus>): @Composable (ColumnScope.() -> Unit) = {

    val location = vm.location.observeAsState()
    val project = vm.project.observeAsState()

    OutlinedTextField(
        value = location.value!!,
        onValueChange = { newValue ->
            vm.location.value = newValue
            vm.onLocationChange(newValue)
        },
        label = {
            Text(text = "Location")
        },
        modifier = Modifier
            .padding(20.dp, 10.dp, 20.dp, 0.dp)
            .fillMaxWidth(),
        readOnly = vm.readOnly,
        enabled = status.value == LoggingStatus.STOPPED
    )

    OutlinedTextField(
        value = project.value ?: "",
        onValueChange = { newValue ->
            vm.project.value = newValue
            vm.onProjectChange(newValue)
        },
        label = {
            Text(text = "Project")
        },
        modifier = Modifier
            .padding(20.dp, 10.dp, 20.dp, 0.dp)
            .fillMaxWidth(),
        readOnly = vm.readOnly,
        enabled = status.value == LoggingStatus.STOPPED
    )

    Spacer(
        modifier = Modifier
            .height(20.dp)
    )
}
