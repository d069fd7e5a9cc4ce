/*
 * Builds the saved-settings screen's top app bar as two composable lambdas that appBar joins. The
 * title shows the saved_settings string on one line, ellipsized when too long, in the theme's
 * onBackground color. appBar centers that title on an inverseSurface background.
 */
package com.selsarex.solinstandroidapp.ui.screens.savedSettings

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

internal object SavedSettingsTopBar {
    /**
     * The text is read through SelsarexApp's context each time this runs, not through a Compose
     * resource call.
     */
    @JvmField
    val title: @Composable (() -> Unit) = {
        Text(
            text = SelsarexApp.getContext().getString(R.string.saved_settings),
            color = MaterialTheme.colorScheme.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

    /**
     * The bar shows the title above, and asks the navigation drawer for its menu button on
     * every run.
     */
    @JvmField
    val appBar: @Composable (() -> Unit) = {
        CenterAlignedTopAppBar(
            title = title,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.inverseSurface,
            ),
            navigationIcon = SelsarexApp.navigationDrawer.menuButton,
        )
    }
}
