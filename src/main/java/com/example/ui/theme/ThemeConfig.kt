/*
 * Defines six fixed palettes, three dark and three light, and maps a display name to one of them.
 * The dark sets share every color except their three accents, and so do the light sets. Callers
 * pass a name to getTheme, which compares it exactly against six literal labels and returns one of
 * these shared instances.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

object ThemeConfig {
    /**
     * This is also the palette getTheme returns for any name it does not recognise, so changing it
     * changes the default theme as well.
     */
    val TkinterDarkBlue = AppThemeColors(
        scaffoldBg = Color(0xFF242424),
        cardBg = Color(0xFF2B2B2B),
        primaryText = Color(0xFFF0F0F0),
        secondaryText = Color(0xFF909090),
        accentPrimary = Color(0xFF1F6AA5),
        accentSecondary = Color(0xFF144870),
        accentTertiary = Color(0xFF3572A5),
        borderCol = Color(0xFF3F3F3F),
        isDark = true
    )

    val TkinterDarkGreen = AppThemeColors(
        scaffoldBg = Color(0xFF242424),
        cardBg = Color(0xFF2B2B2B),
        primaryText = Color(0xFFF0F0F0),
        secondaryText = Color(0xFF909090),
        accentPrimary = Color(0xFF2CC985),
        accentSecondary = Color(0xFF1F8253),
        accentTertiary = Color(0xFF239B65),
        borderCol = Color(0xFF3F3F3F),
        isDark = true
    )

    val TkinterDarkSlate = AppThemeColors(
        scaffoldBg = Color(0xFF242424),
        cardBg = Color(0xFF2B2B2B),
        primaryText = Color(0xFFF0F0F0),
        secondaryText = Color(0xFF909090),
        accentPrimary = Color(0xFF1F538D),
        accentSecondary = Color(0xFF14375E),
        accentTertiary = Color(0xFF245D94),
        borderCol = Color(0xFF3F3F3F),
        isDark = true
    )

    /**
     * All light sets use isDark = false and a scaffoldBg that differs from the one value
     * AppThemeColors checks, so their background gradient takes its last branch.
     */
    val TkinterLightBlue = AppThemeColors(
        scaffoldBg = Color(0xFFEBEBEB),
        cardBg = Color(0xFFDBDBDB),
        primaryText = Color(0xFF1A1A1A),
        secondaryText = Color(0xFF606060),
        accentPrimary = Color(0xFF3B8ED0),
        accentSecondary = Color(0xFF1F6AA5),
        accentTertiary = Color(0xFF144870),
        borderCol = Color(0xFFB0B0B0),
        isDark = false
    )

    val TkinterLightGreen = AppThemeColors(
        scaffoldBg = Color(0xFFEBEBEB),
        cardBg = Color(0xFFDBDBDB),
        primaryText = Color(0xFF1A1A1A),
        secondaryText = Color(0xFF606060),
        accentPrimary = Color(0xFF2CC985),
        accentSecondary = Color(0xFF239B65),
        accentTertiary = Color(0xFF1F8253),
        borderCol = Color(0xFFB0B0B0),
        isDark = false
    )

    val TkinterLightSlate = AppThemeColors(
        scaffoldBg = Color(0xFFEBEBEB),
        cardBg = Color(0xFFDBDBDB),
        primaryText = Color(0xFF1A1A1A),
        secondaryText = Color(0xFF606060),
        accentPrimary = Color(0xFF3A7EBF),
        accentSecondary = Color(0xFF245D94),
        accentTertiary = Color(0xFF14375E),
        borderCol = Color(0xFFB0B0B0),
        isDark = false
    )

    /**
     * Matching is exact and case-sensitive with no trimming, so a name that differs in spacing or
     * case yields the dark blue palette instead of failing; repeated calls with one name return
     * the same object.
     */
    fun getTheme(name: String): AppThemeColors {
        return when (name) {
            "Tkinter Dark Blue" -> TkinterDarkBlue
            "Tkinter Dark Green" -> TkinterDarkGreen
            "Tkinter Dark Slate" -> TkinterDarkSlate
            "Tkinter Light Blue" -> TkinterLightBlue
            "Tkinter Light Green" -> TkinterLightGreen
            "Tkinter Light Slate" -> TkinterLightSlate
            else -> TkinterDarkBlue
        }
    }
}
