/*
 * Pairs a value with a display label; toString returns the label.
 */
package com.selsarex.solinstandroidapp.ui.widgets

class DropdownItem<T>(val value: T, val label: String = value.toString()) {

    override fun toString(): String {
        return label
    }
}
