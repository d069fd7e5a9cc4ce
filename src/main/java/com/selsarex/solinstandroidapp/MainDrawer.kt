/*
 * Builds the app's modal navigation drawer: a fixed-width sheet with one item for each entry in
 * NavigationDrawer.drawerItems, plus back handling that closes the drawer while it is open.
 */
package com.selsarex.solinstandroidapp

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.ui.NavigationDrawerComposables
import com.selsarex.solinstandroidapp.ui.NavigationDrawer

/**
 * Nav Drawer
 */
internal object MainDrawer {
    @Composable
    operator fun invoke() {
        // Enabled only while the drawer is open, so back closes the drawer instead of leaving the
        // screen; when it is closed, back goes to other handlers.
        BackHandler(enabled = SelsarexApp.navigationDrawer.drawerState.isOpen) {
            SelsarexApp.navigationDrawer.close()
        }

        // requiredWidth forces 280.dp whatever the incoming constraints, and the 64.dp top padding
        // leaves that space above the sheet.
        ModalDrawerSheet(
            modifier = Modifier
                .padding(start = 0.dp, top = 64.dp, end = 0.dp, bottom = 0.dp)
                .requiredWidth(280.dp),
            drawerContainerColor = MaterialTheme.colorScheme.inverseSurface,
        ) {
            // Items are emitted in the order of drawerItems.
            for (item in NavigationDrawer.drawerItems) NavigationDrawerComposables.navigationDrawerItem(item)
        }
    }
}
