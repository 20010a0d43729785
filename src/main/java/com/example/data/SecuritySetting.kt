/*
 * Room entity for global security settings, kept as one row with id 1, which LockerDao reads and
 * saveSettings overwrites.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "security_settings")
data class SecuritySetting(
    @PrimaryKey val id: Int = 1, // Single row for global settings
    val lockType: String = "PIN",
    val secretCode: String = "1234",
    val securityQuestion: String = "What is your favorite color?",
    val securityAnswer: String = "Blue",
    val isBiometricEnabled: Boolean = true,
    val selectedThemeName: String = "Tkinter Dark Blue",
    val isFakeCrashDefault: Boolean = false,
    val patternSize: Int = 3,
    val isSetupDone: Boolean = false,
    val screenOffDelaySeconds: Int = 0,
    val isProUser: Boolean = true,
    @Ignore val mustUpgradeLegacyHash: Boolean = false
)
