/*
 * Provides a single shared Room database holding locked apps, intrusion logs and security
 * settings, built on first request and reused afterwards.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [LockedApp::class, IntrusionLog::class, SecuritySetting::class],
    version = 4,
    exportSchema = false
)
abstract class AppLockerDatabase : RoomDatabase() {
    abstract fun lockerDao(): LockerDao

    companion object {
        @Volatile
        private var INSTANCE: AppLockerDatabase? = null

        fun getDatabase(context: Context): AppLockerDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checks again inside the lock, so a thread that waited while another built the
                // database returns that instance instead of building a second one.
                INSTANCE?.let { return it }
                // No migrations are registered, so any schema version change drops and recreates
                // every table, losing stored data.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppLockerDatabase::class.java,
                    "app_locker_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
