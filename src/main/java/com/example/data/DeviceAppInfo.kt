/*
 * Display model built by getApplicationList for one launcher app. iconLetter falls back to "A"
 * when appName is empty.
 */
package com.example.data

import androidx.compose.ui.graphics.Color

data class DeviceAppInfo(
    val packageName: String,
    val appName: String,
    val isSystem: Boolean,
    val isLocked: Boolean,
    val isFakeCrashEnabled: Boolean,
    val accentColor: Color,
    val iconLetter: String = appName.firstOrNull()?.toString() ?: "A"
)
