package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LockerDao_Impl(
  __db: RoomDatabase,
) : LockerDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLockedApp: EntityInsertAdapter<LockedApp>

  private val __insertAdapterOfIntrusionLog: EntityInsertAdapter<IntrusionLog>

  private val __insertAdapterOfSecuritySetting: EntityInsertAdapter<SecuritySetting>
  init {
    this.__db = __db
    this.__insertAdapterOfLockedApp = object : EntityInsertAdapter<LockedApp>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `locked_apps` (`packageName`,`appName`,`lockedAt`,`isFakeCrashCoverEnabled`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LockedApp) {
        statement.bindText(1, entity.packageName)
        statement.bindText(2, entity.appName)
        statement.bindLong(3, entity.lockedAt)
        val _tmp: Int = if (entity.isFakeCrashCoverEnabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
    this.__insertAdapterOfIntrusionLog = object : EntityInsertAdapter<IntrusionLog>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `intrusion_logs` (`id`,`packageName`,`appName`,`timestamp`,`attemptedCode`,`isSuccessful`,`intruderPhotoBase64`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IntrusionLog) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.appName)
        statement.bindLong(4, entity.timestamp)
        statement.bindText(5, entity.attemptedCode)
        val _tmp: Int = if (entity.isSuccessful) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpIntruderPhotoBase64: String? = entity.intruderPhotoBase64
        if (_tmpIntruderPhotoBase64 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpIntruderPhotoBase64)
        }
      }
    }
    this.__insertAdapterOfSecuritySetting = object : EntityInsertAdapter<SecuritySetting>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `security_settings` (`id`,`lockType`,`secretCode`,`securityQuestion`,`securityAnswer`,`isBiometricEnabled`,`selectedThemeName`,`isFakeCrashDefault`,`patternSize`,`isSetupDone`,`screenOffDelaySeconds`,`isProUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SecuritySetting) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.lockType)
        statement.bindText(3, entity.secretCode)
        statement.bindText(4, entity.securityQuestion)
        statement.bindText(5, entity.securityAnswer)
        val _tmp: Int = if (entity.isBiometricEnabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.selectedThemeName)
        val _tmp_1: Int = if (entity.isFakeCrashDefault) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        statement.bindLong(9, entity.patternSize.toLong())
        val _tmp_2: Int = if (entity.isSetupDone) 1 else 0
        statement.bindLong(10, _tmp_2.toLong())
        statement.bindLong(11, entity.screenOffDelaySeconds.toLong())
        val _tmp_3: Int = if (entity.isProUser) 1 else 0
        statement.bindLong(12, _tmp_3.toLong())
      }
    }
  }

  public override suspend fun lockApp(app: LockedApp): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLockedApp.insert(_connection, app)
  }

  public override suspend fun insertIntrusionLog(log: IntrusionLog): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfIntrusionLog.insert(_connection, log)
  }

  public override suspend fun saveSettings(setting: SecuritySetting): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSecuritySetting.insert(_connection, setting)
  }

  public override fun getLockedAppsFlow(): Flow<List<LockedApp>> {
    val _sql: String = "SELECT * FROM locked_apps ORDER BY lockedAt DESC"
    return createFlow(__db, false, arrayOf("locked_apps")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfLockedAt: Int = getColumnIndexOrThrow(_stmt, "lockedAt")
        val _columnIndexOfIsFakeCrashCoverEnabled: Int = getColumnIndexOrThrow(_stmt, "isFakeCrashCoverEnabled")
        val _result: MutableList<LockedApp> = mutableListOf()
        while (_stmt.step()) {
          val _item: LockedApp
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpLockedAt: Long
          _tmpLockedAt = _stmt.getLong(_columnIndexOfLockedAt)
          val _tmpIsFakeCrashCoverEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFakeCrashCoverEnabled).toInt()
          _tmpIsFakeCrashCoverEnabled = _tmp != 0
          _item = LockedApp(_tmpPackageName,_tmpAppName,_tmpLockedAt,_tmpIsFakeCrashCoverEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLockedAppsList(): List<LockedApp> {
    val _sql: String = "SELECT * FROM locked_apps"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfLockedAt: Int = getColumnIndexOrThrow(_stmt, "lockedAt")
        val _columnIndexOfIsFakeCrashCoverEnabled: Int = getColumnIndexOrThrow(_stmt, "isFakeCrashCoverEnabled")
        val _result: MutableList<LockedApp> = mutableListOf()
        while (_stmt.step()) {
          val _item: LockedApp
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpLockedAt: Long
          _tmpLockedAt = _stmt.getLong(_columnIndexOfLockedAt)
          val _tmpIsFakeCrashCoverEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFakeCrashCoverEnabled).toInt()
          _tmpIsFakeCrashCoverEnabled = _tmp != 0
          _item = LockedApp(_tmpPackageName,_tmpAppName,_tmpLockedAt,_tmpIsFakeCrashCoverEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isAppLocked(packageName: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM locked_apps WHERE packageName = ? LIMIT 1)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, packageName)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getIntrusionLogsFlow(): Flow<List<IntrusionLog>> {
    val _sql: String = "SELECT * FROM intrusion_logs ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("intrusion_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfAttemptedCode: Int = getColumnIndexOrThrow(_stmt, "attemptedCode")
        val _columnIndexOfIsSuccessful: Int = getColumnIndexOrThrow(_stmt, "isSuccessful")
        val _columnIndexOfIntruderPhotoBase64: Int = getColumnIndexOrThrow(_stmt, "intruderPhotoBase64")
        val _result: MutableList<IntrusionLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: IntrusionLog
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAttemptedCode: String
          _tmpAttemptedCode = _stmt.getText(_columnIndexOfAttemptedCode)
          val _tmpIsSuccessful: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSuccessful).toInt()
          _tmpIsSuccessful = _tmp != 0
          val _tmpIntruderPhotoBase64: String?
          if (_stmt.isNull(_columnIndexOfIntruderPhotoBase64)) {
            _tmpIntruderPhotoBase64 = null
          } else {
            _tmpIntruderPhotoBase64 = _stmt.getText(_columnIndexOfIntruderPhotoBase64)
          }
          _item =
              IntrusionLog(_tmpId,_tmpPackageName,_tmpAppName,_tmpTimestamp,_tmpAttemptedCode,_tmpIsSuccessful,_tmpIntruderPhotoBase64)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSettingsFlow(): Flow<SecuritySetting?> {
    val _sql: String = "SELECT * FROM security_settings WHERE id = 1"
    return createFlow(__db, false, arrayOf("security_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLockType: Int = getColumnIndexOrThrow(_stmt, "lockType")
        val _columnIndexOfSecretCode: Int = getColumnIndexOrThrow(_stmt, "secretCode")
        val _columnIndexOfSecurityQuestion: Int = getColumnIndexOrThrow(_stmt, "securityQuestion")
        val _columnIndexOfSecurityAnswer: Int = getColumnIndexOrThrow(_stmt, "securityAnswer")
        val _columnIndexOfIsBiometricEnabled: Int = getColumnIndexOrThrow(_stmt, "isBiometricEnabled")
        val _columnIndexOfSelectedThemeName: Int = getColumnIndexOrThrow(_stmt, "selectedThemeName")
        val _columnIndexOfIsFakeCrashDefault: Int = getColumnIndexOrThrow(_stmt, "isFakeCrashDefault")
        val _columnIndexOfPatternSize: Int = getColumnIndexOrThrow(_stmt, "patternSize")
        val _columnIndexOfIsSetupDone: Int = getColumnIndexOrThrow(_stmt, "isSetupDone")
        val _columnIndexOfScreenOffDelaySeconds: Int = getColumnIndexOrThrow(_stmt, "screenOffDelaySeconds")
        val _columnIndexOfIsProUser: Int = getColumnIndexOrThrow(_stmt, "isProUser")
        val _result: SecuritySetting?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpLockType: String
          _tmpLockType = _stmt.getText(_columnIndexOfLockType)
          val _tmpSecretCode: String
          _tmpSecretCode = _stmt.getText(_columnIndexOfSecretCode)
          val _tmpSecurityQuestion: String
          _tmpSecurityQuestion = _stmt.getText(_columnIndexOfSecurityQuestion)
          val _tmpSecurityAnswer: String
          _tmpSecurityAnswer = _stmt.getText(_columnIndexOfSecurityAnswer)
          val _tmpIsBiometricEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBiometricEnabled).toInt()
          _tmpIsBiometricEnabled = _tmp != 0
          val _tmpSelectedThemeName: String
          _tmpSelectedThemeName = _stmt.getText(_columnIndexOfSelectedThemeName)
          val _tmpIsFakeCrashDefault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFakeCrashDefault).toInt()
          _tmpIsFakeCrashDefault = _tmp_1 != 0
          val _tmpPatternSize: Int
          _tmpPatternSize = _stmt.getLong(_columnIndexOfPatternSize).toInt()
          val _tmpIsSetupDone: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSetupDone).toInt()
          _tmpIsSetupDone = _tmp_2 != 0
          val _tmpScreenOffDelaySeconds: Int
          _tmpScreenOffDelaySeconds = _stmt.getLong(_columnIndexOfScreenOffDelaySeconds).toInt()
          val _tmpIsProUser: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsProUser).toInt()
          _tmpIsProUser = _tmp_3 != 0
          _result =
              SecuritySetting(_tmpId,_tmpLockType,_tmpSecretCode,_tmpSecurityQuestion,_tmpSecurityAnswer,_tmpIsBiometricEnabled,_tmpSelectedThemeName,_tmpIsFakeCrashDefault,_tmpPatternSize,_tmpIsSetupDone,_tmpScreenOffDelaySeconds,_tmpIsProUser)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSettings(): SecuritySetting? {
    val _sql: String = "SELECT * FROM security_settings WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLockType: Int = getColumnIndexOrThrow(_stmt, "lockType")
        val _columnIndexOfSecretCode: Int = getColumnIndexOrThrow(_stmt, "secretCode")
        val _columnIndexOfSecurityQuestion: Int = getColumnIndexOrThrow(_stmt, "securityQuestion")
        val _columnIndexOfSecurityAnswer: Int = getColumnIndexOrThrow(_stmt, "securityAnswer")
        val _columnIndexOfIsBiometricEnabled: Int = getColumnIndexOrThrow(_stmt, "isBiometricEnabled")
        val _columnIndexOfSelectedThemeName: Int = getColumnIndexOrThrow(_stmt, "selectedThemeName")
        val _columnIndexOfIsFakeCrashDefault: Int = getColumnIndexOrThrow(_stmt, "isFakeCrashDefault")
        val _columnIndexOfPatternSize: Int = getColumnIndexOrThrow(_stmt, "patternSize")
        val _columnIndexOfIsSetupDone: Int = getColumnIndexOrThrow(_stmt, "isSetupDone")
        val _columnIndexOfScreenOffDelaySeconds: Int = getColumnIndexOrThrow(_stmt, "screenOffDelaySeconds")
        val _columnIndexOfIsProUser: Int = getColumnIndexOrThrow(_stmt, "isProUser")
        val _result: SecuritySetting?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpLockType: String
          _tmpLockType = _stmt.getText(_columnIndexOfLockType)
          val _tmpSecretCode: String
          _tmpSecretCode = _stmt.getText(_columnIndexOfSecretCode)
          val _tmpSecurityQuestion: String
          _tmpSecurityQuestion = _stmt.getText(_columnIndexOfSecurityQuestion)
          val _tmpSecurityAnswer: String
          _tmpSecurityAnswer = _stmt.getText(_columnIndexOfSecurityAnswer)
          val _tmpIsBiometricEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBiometricEnabled).toInt()
          _tmpIsBiometricEnabled = _tmp != 0
          val _tmpSelectedThemeName: String
          _tmpSelectedThemeName = _stmt.getText(_columnIndexOfSelectedThemeName)
          val _tmpIsFakeCrashDefault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFakeCrashDefault).toInt()
          _tmpIsFakeCrashDefault = _tmp_1 != 0
          val _tmpPatternSize: Int
          _tmpPatternSize = _stmt.getLong(_columnIndexOfPatternSize).toInt()
          val _tmpIsSetupDone: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSetupDone).toInt()
          _tmpIsSetupDone = _tmp_2 != 0
          val _tmpScreenOffDelaySeconds: Int
          _tmpScreenOffDelaySeconds = _stmt.getLong(_columnIndexOfScreenOffDelaySeconds).toInt()
          val _tmpIsProUser: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsProUser).toInt()
          _tmpIsProUser = _tmp_3 != 0
          _result =
              SecuritySetting(_tmpId,_tmpLockType,_tmpSecretCode,_tmpSecurityQuestion,_tmpSecurityAnswer,_tmpIsBiometricEnabled,_tmpSelectedThemeName,_tmpIsFakeCrashDefault,_tmpPatternSize,_tmpIsSetupDone,_tmpScreenOffDelaySeconds,_tmpIsProUser)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun unlockApp(packageName: String) {
    val _sql: String = "DELETE FROM locked_apps WHERE packageName = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, packageName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearIntrusionLogs() {
    val _sql: String = "DELETE FROM intrusion_logs"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
