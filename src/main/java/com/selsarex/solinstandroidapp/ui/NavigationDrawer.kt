/*
 * Builds the app's side drawer menu from a fixed list of entries, one composable button per entry,
 * and a menu icon that opens or closes a Material3 drawer. Tapping an entry closes the app-wide
 * drawer, navigates to the entry's route and then runs the entry's action. Several of those
 * actions select the connected logger in the logger collection. Opening and closing run as
 * coroutines on the scope passed to the constructor, because DrawerState's open and close are
 * suspend functions.
 */
package com.selsarex.solinstandroidapp.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.model.LoggerStateObserver
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.LoggerSettingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wraps one DrawerState together with the scope used to animate it.
 */
class NavigationDrawer(val drawerState: DrawerState, private val scope: CoroutineScope) {

    companion object {
        data class DrawerItem(
            val label: String,
            @DrawableRes val icon: Int,
            val route: String,
            val showWhen: ShowItemWhen,
            val action: () -> Unit = {}
        )

        enum class ShowItemWhen {
            ALWAYS, CONNECTED, LTC
        }

        internal val loggerState = LoggerStateObserver()

        val drawerItems = listOf(
            DrawerItem("Dataloggers", R.drawable.dataloggers, "mainscreen", ShowItemWhen.ALWAYS),
            DrawerItem("Logger Start/Stop", R.drawable.logger_start_stop, "loggersetting", ShowItemWhen.ALWAYS, {
                useConnectedLogger()
                SelsarexApp.viewModels.loggerSettingVM = LoggerSettingViewModel()
            }),
            DrawerItem("Saved Settings", R.drawable.cog, "savedsettings", ShowItemWhen.ALWAYS),
            DrawerItem("Real Time Logging", R.drawable.timer, "rt/chart", ShowItemWhen.CONNECTED, { useConnectedLogger() }),
            DrawerItem("Logger Diagnostics", R.drawable.tools, "diagnostic", ShowItemWhen.ALWAYS, { useConnectedLogger() }),
            DrawerItem("LTC Calibration", R.drawable.calibrate_ltc, "calibration/splash", ShowItemWhen.LTC, { useConnectedLogger() }),
            DrawerItem("User Settings", R.drawable.sliders, "usersetting", ShowItemWhen.ALWAYS),
            DrawerItem("About", R.drawable.info, "about", ShowItemWhen.ALWAYS)
        )

        val drawerItem: @Composable (item: DrawerItem) -> Unit = @Composable {
            // The route is navigated to first, and the entry's action runs afterward within the
            // same click.
            TextButton(onClick = { controlledNavigate(it.route); it.action() }) {
                Image(
                    painter = painterResource(id = it.icon), contentDescription = "Image", modifier = Modifier
                        .size(24.dp)
                        .padding(3.dp), colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
                )
                Text(it.label, modifier = Modifier.padding(3.dp))
            }
        }

        // Closes the drawer and opens the route, replacing an entry already open for it
        private fun controlledNavigate(route: String) {
            SelsarexApp.navigationDrawer.close()
            // With inclusive popUpTo, an existing entry for the route and everything above it are
            // removed before it is pushed again. For example, a stack of mainscreen, about,
            // usersetting becomes mainscreen, about when About is tapped.
            SelsarexApp.navController.navigate(route) { popUpTo(route) { inclusive = true } }
        }

        // Selects the logger in the collection that matches the connected logger, if any
        private fun useConnectedLogger() {
            if (SelsarexApp.connectedLogger.isConnected) {
                // If no stored logger has a matching serial number, find yields null, and that
                // null is what useLogger receives.
                SelsarexApp.loggers.useLogger(SelsarexApp.loggers.find { it.getSerialNumber() == SelsarexApp.connectedLogger.getSerialNumber() })
            }
        }

    }

    /**
     * Starts true and is held in LiveData, so observers are told of each change.
     */
    val gesturesEnabled =
        MutableLiveData<Boolean>(true)

    val menuButton: @Composable (() -> Unit) = @Composable {
        IconButton(onClick = { toggle() }) {
            Icon(
                Icons.Filled.Menu,
                contentDescription = "Localized description",
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }

    private fun toggle() {
        // Launched rather than called directly, because drawer open and close suspend while they
        // animate.
        scope.launch {
            // isOpen is read when the coroutine runs, so the direction of the toggle follows the
            // state at that moment.
            if (drawerState.isOpen) drawerState.close() else drawerState.open()
        }
    }

    fun open() {
        scope.launch {
            drawerState.open()
        }
    }

    fun close() {
        scope.launch {
            drawerState.close()
        }
    }
}
