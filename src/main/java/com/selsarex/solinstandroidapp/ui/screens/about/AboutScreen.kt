/*
 * Shows the About page as a Scaffold that takes its top bar and body from topBarWithBackNavAbout
 * and aboutScreenContent, over the theme background colour.
 */
package com.selsarex.solinstandroidapp.ui.screens.about

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

// ==========================================
// Screen: About

/**
 * About screen.
 */
@Composable
fun AboutScreen() {
    Scaffold(
        topBar = topBarWithBackNavAbout,
        containerColor = MaterialTheme.colorScheme.background,
        content = aboutScreenContent
    )
}
