/*
 * Navigation destination that loads the address held in the websitelink string resource into a
 * full-screen web view.
 */
package com.selsarex.solinstandroidapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

/**
 * Shows the website link in a web view
 */
internal object WebsiteRoute {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Resolved through the application context; it does not depend on the back-stack entry.
        val url = SelsarexApp.getContext().getString(R.string.websitelink)

        // The web view state is remembered with the URL, so recompositions do not reload the page.
        WebView(
            state = rememberWebViewState(url = url),
            modifier = Modifier.fillMaxSize()
        )
    }
}
