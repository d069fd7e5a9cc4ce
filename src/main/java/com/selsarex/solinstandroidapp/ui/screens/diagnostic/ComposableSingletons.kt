package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * Holds composable lambdas that are created once and reused, so each composition passes the same
 * instance instead of allocating a new one.
 * The nested objects are not named <File>Kt: the Compose compiler writes the lambdas of
 * DiagnosticScreen.kt and SendReportScreen.kt to classes ComposableSingletons$<File>Kt, which those
 * names would duplicate.
 */
object ComposableSingletons {

    object DiagnosticScreenLambdas {

        /**
         * One line with an ellipsis keeps a long translated title from wrapping inside the top
         * bar.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Text(
                text = SelsarexApp.context.getString(R.string.diagnostic),
                color = MaterialTheme.colorScheme.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        /**
         * lambda_1 must stay declared above this. Object properties initialize in order, so a
         * lambda_1 declared later would still be null when captured here.
         */
        internal val lambda_2: @Composable () -> Unit = {
            CenterAlignedTopAppBar(
                title = lambda_1,
                navigationIcon = SelsarexApp.navigationDrawer.menuButton,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.inverseSurface,
                )
            )
        }

        /**
         * The RowScope receiver lets these serve directly as row-scoped content slots. Each label
         * is read from the app context whenever it is composed.
         */
        internal val lambda_3: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.run_diagnostics))
        }

        internal val lambda_4: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report))
        }

        internal val lambda_5: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_cal_report))
        }

        internal val lambda_6: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.load_prev_logs))
        }

        internal val lambda_7: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.clear_zero_offset))
        }
    }

    object SendReportScreenLambdas {

        internal val lambda_1: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report_name))
        }

        internal val lambda_2: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report_company))
        }

        internal val lambda_3: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report_phone))
        }

        internal val lambda_4: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.email))
        }

        internal val lambda_5: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.cancel))
        }

        internal val lambda_6: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report))
        }
    }
}
