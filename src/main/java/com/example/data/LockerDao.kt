/*
 * Room access for three tables: locked apps, a single settings row and intrusion logs. Flow
 * queries emit again whenever their table changes, while suspend methods run once per call.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LockerDao {

    // Locked Apps Queries
    @Query("SELECT * FROM locked_apps ORDER BY lockedAt DESC")
    fun getLockedAppsFlow(): Flow<List<LockedApp>>

    /**
     * Unordered one-time snapshot, unlike getLockedAppsFlow, which lists newest first.
     */
    @Query("SELECT * FROM locked_apps")
    suspend fun getLockedAppsList(): List<LockedApp>

    /**
     * Returns true when a row with this package name exists, without loading it.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM locked_apps WHERE packageName = :packageName)")
    suspend fun isAppLocked(packageName: String): Boolean

    /**
     * REPLACE means locking an already-locked package overwrites its row, including lockedAt.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun lockApp(app: LockedApp)

    @Query("DELETE FROM locked_apps WHERE packageName = :packageName")
    suspend fun unlockApp(packageName: String)

    // Security Settings Queries
    @Query("SELECT * FROM security_settings WHERE id = 1")
    fun getSettingsFlow(): Flow<SecuritySetting?>

    /**
     * Reads only the row with id 1; null when it does not exist yet.
     */
    @Query("SELECT * FROM security_settings WHERE id = 1")
    suspend fun getSettings(): SecuritySetting?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveSettings(setting: SecuritySetting)

    // Intrusion Logs Queries
    @Query("SELECT * FROM intrusion_logs ORDER BY timestamp DESC")
    fun getIntrusionLogsFlow(): Flow<List<IntrusionLog>>

    /**
     * REPLACE only matters when a log's primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIntrusionLog(log: IntrusionLog)

    @Query("DELETE FROM intrusion_logs")
    suspend fun clearIntrusionLogs()
}
