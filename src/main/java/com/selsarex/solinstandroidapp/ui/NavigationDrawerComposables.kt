/*
 * Supplies composable lambdas for a navigation drawer: a menu icon and a renderer for one drawer
 * entry. The entry renderer reads connection state and logger type from
 * NavigationDrawer.loggerState and uses the item's showWhen setting to decide whether to draw it.
 * On click it runs the item's action, closes the drawer through SelsarexApp.navigationDrawer, and
 * then navigates to the item's route.
 */
package com.selsarex.solinstandroidapp.ui

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LoggerType

internal object NavigationDrawerComposables {
  internal val menuIcon: @Composable () -> Unit = {
    Icon(
      Icons.Filled.Menu,
      "Navigation Menu",
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  /**
   * Until the LiveData emits, isConnected is false and loggerType is LT_5, so at first only ALWAYS
   * items show. An LTC item needs both a connection and loggerType.isLTC(). Any other showWhen
   * value hides the item.
   */
  internal val navigationDrawerItem: @Composable (NavigationDrawer.Companion.DrawerItem) -> Unit = { item ->
    val isConnected by NavigationDrawer.loggerState.isConnected.observeAsState(
      false
    )
    val loggerType by NavigationDrawer.loggerState.loggerType.observeAsState(
      LoggerType.LT_5
    )
    val show = item.showWhen == NavigationDrawer.Companion.ShowItemWhen.ALWAYS || (item.showWhen == NavigationDrawer.Companion.ShowItemWhen.CONNECTED && isConnected) || (item.showWhen == NavigationDrawer.Companion.ShowItemWhen.LTC && isConnected && loggerType.isLTC())
    if (show) {
      // selected is always false, so only the unselected container color takes effect.
      val colors = NavigationDrawerItemDefaults.colors(
        unselectedContainerColor = MaterialTheme.colorScheme.inverseSurface
      )
      NavigationDrawerItem(
        label = {
          Text(
            item.label,
            color = MaterialTheme.colorScheme.onBackground
          )
        },
        selected = false,
        onClick = {
          Log.d("navDrawer", "${SelsarexApp.navController.currentBackStackEntry}")
          item.action.invoke()
          SelsarexApp.navigationDrawer.close()
          SelsarexApp.navController.navigate(item.route) {
            // If the route is already on the back stack, that entry and everything above it are
            // popped before the new copy is pushed, so repeated taps don't stack duplicates.
            popUpTo(item.route) {
              inclusive = true
            }
          }
        },
        icon = {
          Image(
            painterResource(item.icon),
            "View",
            Modifier.size(25.dp),
            colorFilter = ColorFilter.tint(
              MaterialTheme.colorScheme.onBackground
            )
          )
        },
        colors = colors
      )
      // The divider is drawn only for visible items, so a hidden item leaves no extra separator.
      Divider()
    }
  }
}
