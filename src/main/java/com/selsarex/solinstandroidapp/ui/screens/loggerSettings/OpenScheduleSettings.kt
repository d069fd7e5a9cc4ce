/*
 * Navigates the shared SelsarexApp.navController to the "loggersetting/schedule" route and serves
 * as a no-argument click handler.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import com.selsarex.solinstandroidapp.SelsarexApp

internal object OpenScheduleSettings : () -> Unit {
    override fun invoke() {
        SelsarexApp.navController.navigate(
            "loggersetting/schedule",
        )
    }
}
