/*
 * Compose widgets that show LiveData-backed values as labelled text for a menu or status screen.
 * Each composable subscribes to its LiveData through observeAsState, so it recomposes whenever the
 * LiveData emits, and most of them show placeholder text until a value arrives. DiagnosticItem
 * maps a three-state Boolean to a status word, a card colour and an icon tint, while the others
 * place a label beside or beneath the current value. The composables share no state, so they can
 * be called in any order inside a composition.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData

@Composable
fun DiagnosticItem(name: String, icon: Int, diagnosticState: LiveData<Boolean>) {
    // The initial value null stands for a diagnostic that has not run, so the item reads "Test Not
    // Executed" until the LiveData emits true or false.
    val passed by diagnosticState.observeAsState(null)
    val status = when (passed) {
        true -> {
            "Pass"
        }
        false -> {
            "Failed"
        }
        null -> {
            "Test Not Executed"
        }
    }

    // The pass colour is a fixed RGB value rather than a theme colour, so it stays the same in
    // light and dark themes, unlike the other two branches.
    val color = when(passed) {
        true -> Color(206, 223, 188)
        false -> MaterialTheme.colorScheme.errorContainer
        null -> MaterialTheme.colorScheme.surfaceVariant
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Card(modifier = Modifier
            .size(50.dp), colors = CardDefaults.cardColors(
                containerColor = color
            )) {
            // Each tint is paired with the container colour chosen for the same state above, so
            // the icon contrasts with its card background.
            val iconTint = when(passed) {
                true -> Color(50, 82, 35)
                false -> MaterialTheme.colorScheme.onErrorContainer
                null -> MaterialTheme.colorScheme.onSurfaceVariant
            }

            Image(
                painter = painterResource(id = icon),
                contentDescription = "Diagnostic Item",
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxSize(),
                colorFilter = ColorFilter.tint(iconTint)
            )
        }
        Column (modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start){
                Text(text = name, fontSize = 18.sp)
                Text(text = status, fontSize = 11.sp)
            }
    }
}

@Composable
fun BigStat(label: String, value: LiveData<String>) {
    // With no initial value, currentValue stays null until the first emission and the big number
    // reads "N/A".
    val currentValue by value.observeAsState()
    Column (modifier = Modifier
        .padding(horizontal = 15.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally){
        Text(text = currentValue ?: "N/A", fontSize = 24.sp)
        Text(text = label, fontSize = 12.sp)
    }
}

@Composable
fun BasicInfo(label: String, value: LiveData<String>) {
    val currentValue by value.observeAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(
                start = 20.dp,
                top = 15.dp,
                end = 20.dp,
                bottom = 5.dp
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
        // Inside a Row, the weighted Spacer takes all the leftover width, so the label sits at the
        // start and the value at the end.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = currentValue ?: "Unknown",
            modifier = Modifier.padding(
                start = 20.dp,
                top = 15.dp,
                end = 20.dp,
                bottom = 5.dp
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
    }
}

@Composable
fun WideInfoWithMeta(label: String, value: LiveData<String>) {
    val currentValue by value.observeAsState()
    // The value is shown above its label at 18sp, and the label below it at 11sp.
    Column (modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start){
        Text(text = currentValue!!, fontSize = 18.sp)
        Text(text = label, fontSize = 11.sp)
    }
}

@Composable
fun InfoWithMeta(label: String, value: LiveData<String>, data: LiveData<String>? = null) {
    val currentValue by value.observeAsState()
    // meta is null when no data LiveData is passed, so the meta line appears only when data is
    // given and has emitted a non-null value.
    val meta = data?.observeAsState()
    Row (modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically){
        Column (verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
            Text(text = label, fontSize = 18.sp)
            if (meta?.value != null) {
                Text(text = meta.value!!, fontSize = 11.sp)
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        // Values shorter than 12 characters use 20sp and longer ones drop to 18sp; for example,
        // "123456789012" has length 12 and gets 18sp. A null value counts as length 10, so
        // "Unknown" is drawn at 20sp.
        Text(text = currentValue ?: "Unknown", fontSize = 20.sp.takeIf{(currentValue?.length ?: 10) < 12} ?: 18.sp)
    }
}
