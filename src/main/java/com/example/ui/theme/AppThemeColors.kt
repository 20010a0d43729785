/*
 * Holds one palette of colors and derives two brushes from it: a linear gradient from the primary
 * to the secondary accent, and a vertical background gradient whose end color depends on isDark
 * and on the exact scaffold color.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class AppThemeColors(
    val scaffoldBg: Color,
    val cardBg: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val accentPrimary: Color,
    val accentSecondary: Color,
    val accentTertiary: Color,
    val borderCol: Color,
    val isDark: Boolean
) {
    val accentGradient = Brush.linearGradient(
        colors = listOf(accentPrimary, accentSecondary)
    )

    val backgroundGradient = if (isDark) {
        Brush.verticalGradient(colors = listOf(scaffoldBg, Color(0xFF070B19)))
    } else {
        // Only an exact match on this one scaffold color picks the first light end color; every
        // other light scaffold falls through to the last branch.
        if (scaffoldBg == Color(0xFFFCF8F2)) {
            Brush.verticalGradient(colors = listOf(scaffoldBg, Color(0xFFF3EFE3)))
        } else {
            Brush.verticalGradient(colors = listOf(scaffoldBg, Color(0xFFE2E8F0)))
        }
    }
}
