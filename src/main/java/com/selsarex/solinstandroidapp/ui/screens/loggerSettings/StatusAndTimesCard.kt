/*
 * Builds a lazy-list item that shows the logging status and the last start and stop times inside a
 * full-width card.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.loggers.LoggingStatus

/**
 * The padding matches the location card, 15 dp above and at the sides and none below, so the two
 * cards line up when stacked.
 */
fun StatusAndTimesCard(vm: LoggerSettingViewModel, status: State<LoggingStatus>): @Composable (LazyItemScope.() -> Unit) = {
    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth(),
        content = StatusAndTimesContent(vm, status)
    )
}
