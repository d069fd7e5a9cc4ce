/*
 * Holds the fixed composable pieces of the diagnostic and send-report screens as lambda values, so
 * screens can pass them straight into Material3 slot parameters. Each lambda is built once, when
 * its object first initializes. It reads its text through SelsarexApp.context only when composed,
 * so the string resource is resolved at draw time. Labels with a RowScope receiver fit row-shaped
 * slots such as button content, while the receiverless ones fit slots like text-field labels.
 */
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

object DiagnosticComposables {

    object DiagnosticScreenLambdas {

        /**
         * Limited to one line with an ellipsis, so a long translated title is cut off rather than
         * wrapping inside the bar.
         */
        internal val topBarTitle: @Composable () -> Unit = {
            Text(
                text = SelsarexApp.context.getString(R.string.diagnostic),
                color = MaterialTheme.colorScheme.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        /**
         * topBarTitle must stay declared above this. Object properties initialize in order, so a
         * topBarTitle declared later would still be null when captured here.
         */
        internal val topBar: @Composable () -> Unit = {
            CenterAlignedTopAppBar(
                title = topBarTitle,
                navigationIcon = SelsarexApp.navigationDrawer.menuButton,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.inverseSurface,
                )
            )
        }

        /**
         * The RowScope receiver matches the content slot of row-based Material3 buttons. The
         * string is looked up again on every composition, not cached in the field.
         */
        internal val runDiagnosticsLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.run_diagnostics))
        }

        internal val sendReportLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report))
        }

        internal val sendCalibrationReportLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_cal_report))
        }

        internal val loadPreviousLogsLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.load_prev_logs))
        }

        internal val clearZeroOffsetLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.clear_zero_offset))
        }
    }

    /**
     * Plain () -> Unit fields suit receiverless slots such as a text field's label, and the
     * RowScope ones suit row-shaped content slots.
     */
    object SendReportScreenLambdas {

        internal val nameLabel: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report_name))
        }

        internal val companyLabel: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report_company))
        }

        internal val phoneLabel: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report_phone))
        }

        internal val emailLabel: @Composable () -> Unit = {
            Text(SelsarexApp.context.getString(R.string.email))
        }

        internal val cancelLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.cancel))
        }

        /**
         * Uses the same R.string.send_report as the diagnostic screen's label of the same name.
         * The separate enclosing objects keep the two names apart.
         */
        internal val sendReportLabel: @Composable RowScope.() -> Unit = {
            Text(SelsarexApp.context.getString(R.string.send_report))
        }
    }
}
