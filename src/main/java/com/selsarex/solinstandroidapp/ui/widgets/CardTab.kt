/*
 * Describes one tab: its title, visibility and enabled flags, any attached data, a selection
 * callback and its composable content.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.runtime.Composable

class CardTab(
    val title:String,
    val visible : Boolean = true,
    val enabled : Boolean = true,
    val data:Any = Unit,
    val onSelected : ()->Unit = {},
    val content: @Composable () -> Unit
)
