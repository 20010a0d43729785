/*
 * Wraps the Room DAO for locked apps, intrusion logs and security settings, and passes its live
 * flows and suspend writes straight through. getSettings creates a default settings row the first
 * time none is stored. getApplicationList runs on the IO dispatcher: it lists launcher activities
 * and matches them by package name against the locked-app rows. It returns display models with
 * locked apps first.
 */
package com.example.data

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class AppLockerRepository(private val context: Context) {
    private val database = AppLockerDatabase.getDatabase(context)
    val dao = database.lockerDao()

    val lockedAppsFlow = dao.getLockedAppsFlow()
    val intrusionLogsFlow = dao.getIntrusionLogsFlow()
    val settingsFlow = dao.getSettingsFlow()

    /**
     * Returns the stored row, or saves and returns a default SecuritySetting, so later reads find
     * a row.
     */
    suspend fun getSettings(): SecuritySetting {
        val current = dao.getSettings()
        if (current == null) {
            val default = SecuritySetting()
            dao.saveSettings(default)
            return default
        }
        return current
    }

    suspend fun updateSettings(settings: SecuritySetting) {
        dao.saveSettings(settings)
    }

    suspend fun lockApp(packageName: String, appName: String) {
        dao.lockApp(LockedApp(packageName, appName))
    }

    /**
     * Writes a whole LockedApp row through the same call as lockApp. Because getApplicationList
     * treats any stored row as locked, enabling the cover also locks the app.
     */
    suspend fun toggleFakeCrash(packageName: String, appName: String, enable: Boolean) {
        dao.lockApp(LockedApp(packageName, appName, isFakeCrashCoverEnabled = enable))
    }

    suspend fun unlockApp(packageName: String) {
        dao.unlockApp(packageName)
    }

    suspend fun insertIntrusionLog(
        packageName: String,
        appName: String,
        attemptedCode: String,
        isSuccess: Boolean,
        pic: String? = null
    ) {
        dao.insertIntrusionLog(
            IntrusionLog(
                packageName = packageName,
                appName = appName,
                attemptedCode = attemptedCode,
                isSuccessful = isSuccess,
                intruderPhotoBase64 = pic
            )
        )
    }

    suspend fun clearLogs() {
        dao.clearIntrusionLogs()
    }

    suspend fun getApplicationList(): List<DeviceAppInfo> = withContext(Dispatchers.IO) {
        val pm = context.packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // With flags 0, an app that has several launcher activities yields one entry per activity.
        val resolvedInfos = pm.queryIntentActivities(mainIntent, 0)

        val realApps = mutableListOf<DeviceAppInfo>()
        val lockedAppsList = dao.getLockedAppsList()
        // Builds a map keyed by package name so each resolved activity needs only one lookup. With
        // duplicate package names, the last row wins.
        val lockedAppsPkgMap = lockedAppsList.associateBy { it.packageName }

        for (info in resolvedInfos) {
            val pkg = info.activityInfo.packageName
            if (pkg == context.packageName) continue // skip self

            val name = info.loadLabel(pm).toString()
            // An app counts as system only when the FLAG_SYSTEM bit is set in its application
            // flags.
            val isSystem = (info.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            val isLocked = lockedAppsPkgMap.containsKey(pkg)
            // Packages with no locked row get false.
            val isFakeCrash = lockedAppsPkgMap[pkg]?.isFakeCrashCoverEnabled ?: false

            realApps.add(
                DeviceAppInfo(
                    packageName = pkg,
                    appName = name,
                    isSystem = isSystem,
                    isLocked = isLocked,
                    isFakeCrashEnabled = isFakeCrash,
                    accentColor = generateColorForApp(pkg)
                )
            )
        }

        // Sort list: Locked apps first, then alphabetical
        realApps.sortedWith(compareBy({ !it.isLocked }, { it.appName }))
    }

    /**
     * Gives each package a fixed colour, since String.hashCode is the same for the same text.
     */
    private fun generateColorForApp(pkg: String): Color {
        val hashValue = pkg.hashCode()
        val colorList = listOf(
            Color(0xFFEA4335), // Red
            Color(0xFF4285F4), // Blue
            Color(0xFFFBBC05), // Yellow
            Color(0xFF34A853), // Green
            Color(0xFF8F43AD), // Purple
            Color(0xFFE91E63), // Pink
            Color(0xFF00B4D8), // Cyan
            Color(0xFFFF9800), // Orange
            Color(0xFF607D8B)  // Blue grey
        )
        // hashCode can be negative, and Kotlin's % keeps the sign of the dividend, so abs is
        // needed to get an index from 0 to 8. For example, -20 % 9 = -2, which gives index 2
        // (Yellow).
        val index = kotlin.math.abs(hashValue % colorList.size)
        return colorList[index]
    }
}
