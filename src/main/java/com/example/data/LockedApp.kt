/*
 * Room row for one locked app; the package-name key keeps at most one row per app.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "locked_apps")
data class LockedApp(
    @PrimaryKey val packageName: String,
    val appName: String,
    val lockedAt: Long = System.currentTimeMillis(),
    val isFakeCrashCoverEnabled: Boolean = false
)
