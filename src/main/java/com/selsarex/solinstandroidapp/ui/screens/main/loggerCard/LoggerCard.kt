package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syleren.swipeableactioncard.SwipeableActionCard
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components.BasicCardInfo

@Composable
fun LoggerCard(vm: LoggerCardVM)
{
    // Refreshed on each recomposition so the view model's callbacks see the current width class.
    vm.widthSizeClass = calculateWindowSizeClass(SelsarexApp.mainActivity).widthSizeClass

    // The right swipe opens the logger's settings (read-only) and shows a settings icon; the left
    // swipe asks to delete the logger and shows a delete icon.
    SwipeableActionCard(
        modifier = Modifier.fillMaxWidth().padding(start = 15.dp, end = 15.dp, bottom = 15.dp),
        rightActionIcon = { Icon(Icons.Default.Settings, contentDescription = null) },
        onRightSwipe = vm.onRightSwipe,
        leftActionIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
        onLeftSwipe = vm.onLeftSwipe,
        content = {
            Card(modifier = Modifier.clickable { vm.onClick() }) {
                // Shows the view model's logger directly, without looking it up in
                // SelsarexApp.loggers by serial number.
                BasicCardInfo(vm.logger)
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    )
}
