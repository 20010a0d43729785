/*
 * Immutable description of a simulated ad, with a default button label, no timer by default and a
 * ten-second duration.
 */
package com.example.ui

import androidx.compose.ui.graphics.Color

data class AppSimulatedAd(
    val title: String,
    val description: String,
    val badge: String,
    val buttonText: String = "INSTALL",
    val hasTimer: Boolean = false,
    val durationSeconds: Int = 10,
    val accentColor: Color = Color(0xFFF9A825)
)
