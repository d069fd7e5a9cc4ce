/*
 * Renders settings rows in Jetpack Compose that are bound to LiveData: a checkbox row, a switch
 * row, and a tappable two-line row. Each composable observes its LiveData with observeAsState, so
 * the row recomposes whenever the LiveData changes. The checkbox and switch rows write the user's
 * choice back into the same LiveData before calling the caller's callback. An optional Boolean
 * LiveData greys out or disables a row, but only when it holds false.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData

@Composable
fun PreferenceCheck(
    label: String,
    value: MutableLiveData<Boolean>,
    data: MutableLiveData<Boolean>? = null,
    onCheckedChange: (Boolean) -> Unit = {}
) {

    // Until the LiveData holds a value, this is null.
    val currentValue by value.observeAsState()

    // This is null when no data LiveData is given or it is still empty. Every check below treats
    // only an explicit false as disabled.
    val enabled = data?.observeAsState()?.value

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The align call on this child overrides the Row's Top alignment, so the label is centred
        // against the taller control.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = label, fontSize = 16.sp,
                color = if(enabled != false) MaterialTheme.colorScheme.onSurfaceVariant else Color.Gray
            )
        }
        // The weighted spacer takes all leftover width, which pushes the checkbox to the right
        // edge.
        Spacer(Modifier.weight(1f))
        // A fresh MutableLiveData with no value shows as checked, because null falls back to true.
        Checkbox(
            checked = currentValue ?: true,
            onCheckedChange = { newValue ->
                value.value = newValue
                onCheckedChange(newValue)
            },
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 5.dp)
                .align(Alignment.CenterVertically),
            enabled = enabled ?: true
        )
    }
}


/**
 * Works like PreferenceCheck but shows a Switch, with 10dp of vertical padding instead of 5dp.
 */
@Composable
fun PreferenceSwitch(
    label: String,
    value: MutableLiveData<Boolean>,
    data: MutableLiveData<Boolean>? = null,
    onCheckedChange: (Boolean) -> Unit = {}
) {


    val currentValue by value.observeAsState()
    val enabled = data?.observeAsState()?.value

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .padding(20.dp)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = label, fontSize = 16.sp,
                color = if(enabled != false) MaterialTheme.colorScheme.onSurfaceVariant else Color.Gray
            )
        }
        Spacer(Modifier.weight(1f))
        Switch(
            checked = currentValue ?: true,
            onCheckedChange = { newValue ->
                value.value = newValue
                onCheckedChange(newValue)
            },
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .align(Alignment.CenterVertically),
            enabled = enabled ?: true
        )
    }
}

/**
 * The whole row is the touch target, and onTapped gets no argument. The caller decides what a tap
 * changes, for example by updating smallLabel.
 */
@Composable
fun TappablePreference(
    mainLabel: String,
    smallLabel: MutableLiveData<String>,
    data: MutableLiveData<Boolean>? = null,
    onTapped: () -> Unit = {}
) {

    val enabled = data?.observeAsState()?.value

    val small by smallLabel.observeAsState()

    // When data holds false, the clickable modifier is left out entirely, so the row ignores taps
    // as well as being greyed.
    Column(
        modifier = Modifier
            .then(if (enabled != false) Modifier.clickable { onTapped() } else Modifier )
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        Text(
            text = mainLabel, fontSize = 16.sp,
            color = if(enabled != false) Color.Black else Color.Gray)
        // While smallLabel is empty, the subtitle reads "None".
        Text(
            text = small ?: "None", fontSize = 14.sp,
            color = if(enabled != false) Color.Gray else Color.LightGray
        )
    }


}
