package com.selsarex.solinstandroidapp.ui.screens.main.loggerCard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syleren.swipeableactioncard.SwipeableActionCard
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components.BasicCardInfo
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components.CardButtons
import com.selsarex.solinstandroidapp.ui.screens.main.loggerCard.components.CardButtonsVM

@Composable
fun ConLoggerCard(vm: ConLoggerCardVM)
{
    // Stored on every recomposition so that onClick reads the current width class when the user
    // taps, not the one from the first layout.
    vm.widthSizeClass = calculateWindowSizeClass(SelsarexApp.mainActivity).widthSizeClass

    // No swipe icons or callbacks are passed, so this card only responds to taps.
    SwipeableActionCard(
        modifier = Modifier.fillMaxWidth().padding(start = 15.dp, end = 15.dp, bottom = 15.dp),
        content = {
            OutlinedCard(
                modifier = Modifier.clickable{vm.onClick()},
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                border = BorderStroke(2.dp, MaterialTheme.colorScheme.outlineVariant)
            ) {
                // Prefer the matching logger from the collection, fall back to the card's own logger
                BasicCardInfo(SelsarexApp.loggers.firstOrNull{logger -> logger.getSerialNumber() == vm.logger.getSerialNumber()} ?: vm.logger)
                // The buttons get the card's own logger, not the collection match shown above. The
                // CardButtonsVM is remembered, so a recomposition keeps its download state and does
                // not register another callback with the logger.
                CardButtons(remember(vm.logger) { CardButtonsVM(vm.logger) })
            }
        }
    )
}
