/*
 * Builds the About screen as a top bar and a scrolling content column, both kept as composable
 * lambdas. The content column stacks the logo, the description, the version line and rows drawn by
 * AboutRow. A row is clickable and coloured as a link only when it gets an onClick. Here that is
 * just the website row, which opens the in-app "about/website" route, while the phone and email
 * rows are plain text. Both the back arrow and the website link act through
 * SelsarexApp.navController.
 */
package com.selsarex.solinstandroidapp.ui.screens.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selsarex.solinstandroidapp.BuildConfig
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * Top bar of the About screen; the arrow goes back to the screen it was opened from.
 */
val topBarWithBackNavAbout: @Composable () -> Unit = {
    TopAppBar(
        title = {
            Text(text = stringResource(R.string.title_activity_about))
        },
        navigationIcon = {
            IconButton(onClick = { SelsarexApp.navController.popBackStack() }) {
                // The auto-mirrored arrow flips to point the other way in right-to-left layouts.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseSurface)
    )
}

/**
 * Logo, description and app version, the website link (opens "about/website") and the contact
 * details.
 */
val aboutScreenContent: @Composable (PaddingValues) -> Unit = { padding ->
    Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The column's outer padding applies the scaffold's insets. The inner padding sits inside
        // the scrolled content, so it scrolls together with it.
        Image(
            painter = painterResource(R.drawable.logo_lightbg),
            contentDescription = "Logo",
            modifier = Modifier.padding(bottom = 15.dp)
        )
        Text(
            text = stringResource(R.string.about_selsarex),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp
        )
        Spacer(Modifier.height(10.dp))
        // The resource text and the build's version name are joined with one space.
        Text(
            text = stringResource(R.string.version_desc) + " " + BuildConfig.VERSION_NAME,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
        Spacer(Modifier.height(10.dp))
        // The trailing lambda becomes onClick, which makes this the only link row. navigate pushes
        // "about/website" onto the back stack, so going back returns here.
        AboutRow(R.drawable.open_in_new, stringResource(R.string.website)) {
            SelsarexApp.navController.navigate("about/website")
        }
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.contact_details),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp
        )
        Text(
            text = stringResource(R.string.support_desc),
            modifier = Modifier.fillMaxWidth().padding(top = 5.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
        // With no onClick, these rows are neither clickable nor drawn in the link colour.
        AboutRow(R.drawable.phone, stringResource(R.string.phone_num))
        AboutRow(R.drawable.mail, stringResource(R.string.email))
    }
}

/**
 * An icon and a label on one line; with onClick the line is a link.
 */
@Composable
private fun AboutRow(icon: Int, label: String, onClick: (() -> Unit)? = null) {
    // clickable is applied before padding, so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .padding(top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, so accessibility services skip it and read the
        // label text beside it.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )
        Spacer(Modifier.width(10.dp))
        // The primary colour is what marks the row as a link. Plain rows use onBackground.
        Text(
            text = label,
            color = if (onClick != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp
        )
    }
}
