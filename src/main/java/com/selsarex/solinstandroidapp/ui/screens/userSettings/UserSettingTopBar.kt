package com.selsarex.solinstandroidapp.ui.screens.userSettings

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * Singleton for UserSettings composables.
 */
object UserSettingTopBar {
    /**
     * Settings screen title.
     */
    internal val title: @Composable () -> Unit =  {
        Text(
            SelsarexApp.getContext().getString(R.string.user_setting),
            color = MaterialTheme.colorScheme.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Settings top app bar.
     */
    internal val appBar: @Composable () -> Unit = {
        CenterAlignedTopAppBar(
            title = title,
            navigationIcon = SelsarexApp.navigationDrawer.menuButton,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.inverseSurface)
        )
    }
}
