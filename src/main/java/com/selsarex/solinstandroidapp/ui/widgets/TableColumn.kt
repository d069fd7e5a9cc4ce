/*
 * Describes a table column: a label, an optional font colour, and exactly one of a fixed width or
 * a weight.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Private, so callers go through the companion's invoke overloads, which set one sizing field and
 * leave the other null.
 */
class TableColumn private constructor(
    val label: String,
    val width: Dp? = null,
    val weight: Float? = null,
    val fontColor: Color? = null
) {
    companion object {

        operator fun invoke(label: String, width: Dp, fontColor: Color? = null) =
            TableColumn(label, width, null, fontColor)

        operator fun invoke(label: String, weight: Float, fontColor: Color? = null) =
            TableColumn(label, null, weight, fontColor)

    }
}
