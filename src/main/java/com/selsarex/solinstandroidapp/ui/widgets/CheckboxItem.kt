package com.selsarex.solinstandroidapp.ui.widgets

/**
 * Pairs a value with the label shown for it; the label defaults to the value's text.
 */
class CheckboxItem<T>(
    val value: T,
    val label: String = "$value"
) {
    /**
     * Anything that renders items through toString shows the label, not the value.
     */
    override fun toString(): String {
        return label
    }
}
