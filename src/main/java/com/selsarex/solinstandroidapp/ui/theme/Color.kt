/*
 * Holds two fixed palettes, light and dark, as top-level Color constants. Each Material 3 color
 * role gets a pair: the role, and an on-role for content drawn on top of it. Each palette also has
 * a disabled and onDisabled pair. Both sets use the same role names under the md_theme_light_ and
 * md_theme_dark_ prefixes, so a caller picks a palette by prefix. Nothing here chooses between the
 * two sets or builds a scheme from them.
 */
package com.selsarex.solinstandroidapp.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is a Compose ARGB Long literal with alpha in the top byte. Every constant in this
 * file uses FF alpha, so all colors are fully opaque.
 */
val md_theme_light_primary = Color(0xFFE87722)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer = Color(0xFFFFDBC8)
val md_theme_light_onPrimaryContainer = Color(0xFF000000)
val md_theme_light_secondary = Color(0xFFFFFFFF)
val md_theme_light_onSecondary = Color(0xFF835500)
val md_theme_light_secondaryContainer = Color(0xFFF8FDFF)
val md_theme_light_onSecondaryContainer = Color(0xFF000000)
val md_theme_light_tertiary = Color(0xFFFFDCBD)
val md_theme_light_onTertiary = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xFFED8B00)
val md_theme_light_onTertiaryContainer = Color(0xFFFFFFFF)
val md_theme_light_error = Color(0xFFFFFFFF)
val md_theme_light_errorContainer = Color(0xFFBA1A1A)
val md_theme_light_onError = Color(0xFFBA1A1A)
val md_theme_light_onErrorContainer = Color(0xFFFFFFFF)
/**
 * In the light set, background and surface hold the same value, so a surface cannot be told apart
 * from the background by color alone.
 */
val md_theme_light_background = Color(0xFFF8FDFF)
val md_theme_light_onBackground = Color(0xFF000000)
val md_theme_light_surface = Color(0xFFF8FDFF)
val md_theme_light_onSurface = Color(0xFF001F25)
val md_theme_light_surfaceVariant = Color(0xFFF9E7D9)
val md_theme_light_onSurfaceVariant = Color(0xFF52443C)
val md_theme_light_outline = Color(0xFF85746B)
val md_theme_light_inverseOnSurface = Color(0xFFD6F6FF)
val md_theme_light_inverseSurface = Color(0xFFFFFFFF)
val md_theme_light_inversePrimary = Color(0xFFFFB68B)
val md_theme_light_shadow = Color(0xFF000000)
val md_theme_light_surfaceTint = Color(0xFF994700)
val md_theme_light_outlineVariant = Color(0xFFD7C2B8)
val md_theme_light_scrim = Color(0xFF000000)
/**
 * disabled and onDisabled have no slot in ColorScheme. They are handed to SelsarexColors
 * separately, so any new role pair added here must also be passed there.
 */
val md_theme_light_disabled = Color(0xFFBBBBBB)
val md_theme_light_onDisabled = Color(0xFFFFFFFF)

/**
 * The dark set repeats the light set's role names in the same order, so a new role must be added
 * to both sets. Several roles keep the same value in both sets, for example primary, error,
 * outline and scrim.
 */
val md_theme_dark_primary = Color(0xFFE87722)
val md_theme_dark_onPrimary = Color(0xFFFFFFFF)
val md_theme_dark_primaryContainer = Color(0xFF52443C)
val md_theme_dark_onPrimaryContainer = Color(0xFFFFDBC8)
val md_theme_dark_secondary = Color(0xFF835500)
val md_theme_dark_onSecondary = Color(0xFFF9E7D9)
val md_theme_dark_secondaryContainer = Color(0xFFF4DED3)
val md_theme_dark_onSecondaryContainer = Color(0xFF52443C)
val md_theme_dark_tertiary = Color(0xFFED8B00)
val md_theme_dark_onTertiary = Color(0xFFFFFFFF)
val md_theme_dark_tertiaryContainer = Color(0xFFED8B00)
val md_theme_dark_onTertiaryContainer = Color(0xFFFFDCBD)
val md_theme_dark_error = Color(0xFFFFFFFF)
val md_theme_dark_errorContainer = Color(0xFFBA1A1A)
val md_theme_dark_onError = Color(0xFFBA1A1A)
val md_theme_dark_onErrorContainer = Color(0xFFFFFFFF)
val md_theme_dark_background = Color(0xFF1D1D1D)
val md_theme_dark_onBackground = Color(0xFFF9E7D9)
val md_theme_dark_surface = Color(0xFFF8FDFF)
val md_theme_dark_onSurface = Color(0xFF001F25)
val md_theme_dark_surfaceVariant = Color(0xFFF9E7D9)
val md_theme_dark_onSurfaceVariant = Color(0xFF52443C)
val md_theme_dark_outline = Color(0xFF85746B)
val md_theme_dark_inverseOnSurface = Color(0xFFD6F6FF)
val md_theme_dark_inverseSurface = Color(0xFF373737)
val md_theme_dark_inversePrimary = Color(0xFFFFB68B)
val md_theme_dark_shadow = Color(0xFF000000)
val md_theme_dark_surfaceTint = Color(0xFF994700)
val md_theme_dark_outlineVariant = Color(0xFFD7C2B8)
val md_theme_dark_scrim = Color(0xFF000000)
/**
 * The dark disabled pair has no ColorScheme slot either, just like the light pair, so it also has
 * to be passed to SelsarexColors on its own.
 */
val md_theme_dark_disabled = Color(0xFFF9E7D9)
val md_theme_dark_onDisabled = Color(0xFFE6E6E6)
