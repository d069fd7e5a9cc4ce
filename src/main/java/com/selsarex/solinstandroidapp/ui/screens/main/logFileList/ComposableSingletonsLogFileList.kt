package com.selsarex.solinstandroidapp.ui.screens.main.logFileList

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selsarex.solinstandroidapp.SelsarexApp

/**
 * Each composableLambdaInstance result is cast to a plain generic FunctionN type, which Kotlin
 * cannot check at runtime, so the warning is silenced for the whole object.
 */
@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
object `ComposableSingletons$LogFileListKt` {
    /**
     * Each lambda is built once, when the object first loads, and the same instance is reused. The
     * integer key passed with it must stay distinct among these lambdas.
     */
    internal val lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-381086833, false, `ComposableSingletons$LogFileListKt$1`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1513247053, false, `ComposableSingletons$LogFileListKt$2`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1835536600, false, `ComposableSingletons$LogFileListKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-888369657, false, `ComposableSingletons$LogFileListKt$4`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(-463082634, false, `ComposableSingletons$LogFileListKt$5`.INSTANCE) as Function3<ColumnScope, Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(1023823492, false, `ComposableSingletons$LogFileListKt$6`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * This lambda reads SelsarexApp.mainActivity, which must be set before this list item composes.
     */
    internal val lambda_7: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-485184667, false, @Composable { _: LazyItemScope ->
        // Extra spacing below the list on compact-width screens
        if (calculateWindowSizeClass(SelsarexApp.mainActivity).widthSizeClass == WindowWidthSizeClass.Compact) {
            // Medium and Expanded widths add nothing here, so the item takes no height.
            Spacer(Modifier.height(15.dp))
        }
    }) as Function3<LazyItemScope, Composer, Int, Unit>
}
