package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UnusedVariable"])
public class AppLockerDatabase_Impl : AppLockerDatabase() {
    private val _lockerDao: Lazy<LockerDao> = lazy {
        LockerDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "1676b6c9c8116604b50a9a49a5a9f623", "650763d95e33ccc9cd562512211fe387") {
            public override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `locked_apps` (`packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `lockedAt` INTEGER NOT NULL, `isFakeCrashCoverEnabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `intrusion_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `attemptedCode` TEXT NOT NULL, `isSuccessful` INTEGER NOT NULL, `intruderPhotoBase64` TEXT)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `security_settings` (`id` INTEGER NOT NULL, `lockType` TEXT NOT NULL, `secretCode` TEXT NOT NULL, `securityQuestion` TEXT NOT NULL, `securityAnswer` TEXT NOT NULL, `isBiometricEnabled` INTEGER NOT NULL, `selectedThemeName` TEXT NOT NULL, `isFakeCrashDefault` INTEGER NOT NULL, `patternSize` INTEGER NOT NULL, `isSetupDone` INTEGER NOT NULL, `screenOffDelaySeconds` INTEGER NOT NULL, `isProUser` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1676b6c9c8116604b50a9a49a5a9f623')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `locked_apps`")
                connection.execSQL("DROP TABLE IF EXISTS `intrusion_logs`")
                connection.execSQL("DROP TABLE IF EXISTS `security_settings`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsLockedApps: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsLockedApps.put("packageName", TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLockedApps.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLockedApps.put("lockedAt", TableInfo.Column("lockedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLockedApps.put("isFakeCrashCoverEnabled", TableInfo.Column("isFakeCrashCoverEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysLockedApps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesLockedApps: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoLockedApps: TableInfo = TableInfo("locked_apps", _columnsLockedApps, _foreignKeysLockedApps, _indicesLockedApps)
                val _existingLockedApps: TableInfo = read(connection, "locked_apps")
                if (!_infoLockedApps.equals(_existingLockedApps)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |locked_apps(com.example.data.LockedApp).
                            | Expected:
                            |${_infoLockedApps}
                            | Found:
                            |${_existingLockedApps}
                            """.trimMargin())
                }
                val _columnsIntrusionLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsIntrusionLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsIntrusionLogs.put("packageName", TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsIntrusionLogs.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsIntrusionLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsIntrusionLogs.put("attemptedCode", TableInfo.Column("attemptedCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsIntrusionLogs.put("isSuccessful", TableInfo.Column("isSuccessful", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsIntrusionLogs.put("intruderPhotoBase64", TableInfo.Column("intruderPhotoBase64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysIntrusionLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesIntrusionLogs: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoIntrusionLogs: TableInfo = TableInfo("intrusion_logs", _columnsIntrusionLogs, _foreignKeysIntrusionLogs, _indicesIntrusionLogs)
                val _existingIntrusionLogs: TableInfo = read(connection, "intrusion_logs")
                if (!_infoIntrusionLogs.equals(_existingIntrusionLogs)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |intrusion_logs(com.example.data.IntrusionLog).
                            | Expected:
                            |${_infoIntrusionLogs}
                            | Found:
                            |${_existingIntrusionLogs}
                            """.trimMargin())
                }
                val _columnsSecuritySettings: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSecuritySettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("lockType", TableInfo.Column("lockType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("secretCode", TableInfo.Column("secretCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("securityQuestion", TableInfo.Column("securityQuestion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("securityAnswer", TableInfo.Column("securityAnswer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("isBiometricEnabled", TableInfo.Column("isBiometricEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("selectedThemeName", TableInfo.Column("selectedThemeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("isFakeCrashDefault", TableInfo.Column("isFakeCrashDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("patternSize", TableInfo.Column("patternSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("isSetupDone", TableInfo.Column("isSetupDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("screenOffDelaySeconds", TableInfo.Column("screenOffDelaySeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecuritySettings.put("isProUser", TableInfo.Column("isProUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSecuritySettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSecuritySettings: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoSecuritySettings: TableInfo = TableInfo("security_settings", _columnsSecuritySettings, _foreignKeysSecuritySettings, _indicesSecuritySettings)
                val _existingSecuritySettings: TableInfo = read(connection, "security_settings")
                if (!_infoSecuritySettings.equals(_existingSecuritySettings)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |security_settings(com.example.data.SecuritySetting).
                            | Expected:
                            |${_infoSecuritySettings}
                            | Found:
                            |${_existingSecuritySettings}
                            """.trimMargin())
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "locked_apps", "intrusion_logs", "security_settings")
    }

    public override fun clearAllTables() {
        super.performClear(false, "locked_apps", "intrusion_logs", "security_settings")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(LockerDao::class, LockerDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun lockerDao(): LockerDao = _lockerDao.value
}
