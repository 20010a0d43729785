package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "intrusion_logs")
data class IntrusionLog(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val packageName: String,
    val appName: String,
    val timestamp: Long = System.currentTimeMillis(),
    val attemptedCode: String,
    val isSuccessful: Boolean,
    val intruderPhotoBase64: String? = null // Captured intruder photo
)
