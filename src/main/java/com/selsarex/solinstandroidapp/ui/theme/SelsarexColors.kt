/*
 * Bundles a Material 3 ColorScheme with a disabled and onDisabled pair, which ColorScheme has no
 * field for. Each role property is a getter that reads the matching field of material on every
 * access. The wrapper therefore stores no second copy of those colors, and it always matches the
 * scheme it was built with. As a data class, copy(material = ...) swaps in a whole new scheme and
 * keeps the disabled pair unchanged.
 */
package com.selsarex.solinstandroidapp.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

data class SelsarexColors(
    val material: ColorScheme,
    val disabled: Color,
    val onDisabled: Color,
){
    /**
     * Only the roles listed below are forwarded. Any other ColorScheme role has to be read through
     * material directly.
     */
    val primary get() = material.primary
    val onPrimary get() = material.onPrimary
    val primaryContainer get() = material.primaryContainer
    val onPrimaryContainer get() = material.onPrimaryContainer

    val secondary get() = material.secondary
    val onSecondary get() = material.onSecondary
    val secondaryContainer get() = material.secondaryContainer
    val onSecondaryContainer get() = material.onSecondaryContainer

    val tertiary get() = material.tertiary
    val onTertiary get() = material.onTertiary
    val tertiaryContainer get() = material.tertiaryContainer
    val onTertiaryContainer get() = material.onTertiaryContainer

    val error get() = material.error
    val onError get() = material.onError
    val errorContainer get() = material.errorContainer
    val onErrorContainer get() = material.onErrorContainer

    val background get() = material.background
    val onBackground get() = material.onBackground

    val surface  get() = material.surface
    val onSurface get() = material.onSurface
    val surfaceVariant get() = material.surfaceVariant
    val onSurfaceVariant get() = material.onSurfaceVariant

    val outline get() = material.outline
    val inverseOnSurface get() = material.inverseOnSurface
    val inverseSurface get() = material.inverseSurface
    val inversePrimary get() = material.inversePrimary

    val surfaceTint get() = material.surfaceTint
    val outlineVariant get() = material.outlineVariant
    val scrim get() = material.scrim
}
