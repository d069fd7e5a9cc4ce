/*
 * Reusable composable lambdas for the realtime screen's top bar: a back-button label, a one-line
 * title and a table-view icon. Each is a top-level value, so callers pass it straight into any
 * slot that takes a matching composable lambda.
 */
package com.selsarex.solinstandroidapp.ui.screens.realtime

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * Typed as a RowScope extension so it can fill row-based content slots such as a button's. The
 * text is fixed rather than read from string resources.
 */
val backButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "Back"
    )
}

/**
 * The title is read through SelsarexApp.context, kept to one line and ellipsized when too wide.
 */
val realtimeTitle: @Composable (() -> Unit) = {
    Text(
        text = SelsarexApp.context.getString(R.string.title_realtime),
        color = MaterialTheme.colorScheme.onBackground,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

val tableViewIcon: @Composable (() -> Unit) = {
    Icon(
        painter = painterResource(id = R.drawable.datatable),
        contentDescription = "Table View",
        modifier = Modifier.padding(10.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}
