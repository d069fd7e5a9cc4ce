/*
 * Shows a battery level from LiveData as a percentage followed by one of eight icons chosen by
 * threshold. Observing the LiveData makes the row recompose on each new value. Before any value
 * arrives the level is 0, which shows the critical icon.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import com.selsarex.solinstandroidapp.R

@Composable
fun BatteryIndicator(
    value: LiveData<Int>,
    modifier: Modifier = Modifier
){
    val level = value.observeAsState(initial = 0)
    // Each check is strict, so 86 or more gives battery_7 and exactly 85 gives battery_6. Any
    // value of 5 or less, including a negative one, gives battery_critical; for example, 50 first
    // passes the >43 check and picks battery_4.
    val resId = if(level.value > 85) R.drawable.battery_7 else
        if(level.value > 71) R.drawable.battery_6 else
            if(level.value > 57) R.drawable.battery_5 else
                if(level.value > 43) R.drawable.battery_4 else
                    if(level.value > 29) R.drawable.battery_3 else
                        if(level.value > 15) R.drawable.battery_2 else
                            if(level.value > 5) R.drawable.battery_1 else
                                R.drawable.battery_critical
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // "%d%%" prints the integer followed by a literal percent sign, so 50 becomes "50%"; the
        // value is not clamped, so 120 shows as "120%".
        Text("%d%%".format(level.value), fontSize = 16.sp)
        Image(
            painter = painterResource(resId),
            contentDescription = "Battery",
            modifier = Modifier.padding(start = 5.dp),
        )
    }
}

@Preview
@Composable
private fun BatteryIndicatorPreview() {
    Surface{
    }
}
