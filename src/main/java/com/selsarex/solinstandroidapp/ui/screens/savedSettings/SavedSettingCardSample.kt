/*
 * Provides a composable sample that draws one SavedSettingCard for a default-constructed
 * DataLogger, followed by a 20 dp gap below it.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.loggers.DataLogger

internal object SavedSettingCardSample {
    /**
     * The DataLogger is not remembered, so each recomposition passes the card a newly constructed
     * instance.
     */
    @JvmField
    val blankCardWithGap: @Composable (() -> Unit) = {
        SavedSettingCard(setting = DataLogger())
        Spacer(modifier = Modifier.height(20.dp))
    }
}
