/*
 * Watches window changes through accessibility events and opens the lock screen in MainActivity
 * when a locked app comes to the front without a session unlock. All shared state lives in the
 * TempUnlockManager singleton: the set of unlocked packages, the pending lock target, the
 * lock-screen flag and the screen-off timestamp. Screen broadcasts either clear every unlock at
 * once or store the screen-off time. On screen-on, and on each window change,
 * checkScreenOffTimeout clears the unlocks once the configured delay has passed. Window changes
 * also relock the app being left, then look up the locked-app list on an IO coroutine.
 */
package com.example.service

import android.accessibilityservice.AccessibilityService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import com.example.MainActivity
import com.example.data.AppLockerDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppLockerAccessibilityService : AccessibilityService() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the scope is cancelled in
     * onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Empty until the first counted window event, and empty means there is no previous app to
     * relock.
     */
    private var lastPackageName: String = ""

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    // Record the screen-off time, or relock right away when no delay is set
                    serviceScope.launch {
                        val db = AppLockerDatabase.getDatabase(applicationContext)
                        val settings = db.lockerDao().getSettings()
                        // A missing settings row counts as a delay of 0, so unlocks are cleared at
                        // screen off.
                        val delaySeconds = settings?.screenOffDelaySeconds ?: 0
                        
                        if (delaySeconds == 0) {
                            // Immediate re-locking on screen off
                            TempUnlockManager.clearAll()
                            // Resetting to 0 makes checkScreenOffTimeout return early until the
                            // next screen off.
                            TempUnlockManager.lastScreenOffTime = 0L
                        } else {
                            // For example, with a 30-second delay, turning the screen back on
                            // within 30 seconds keeps the current unlocks.
                            TempUnlockManager.lastScreenOffTime = System.currentTimeMillis()
                        }
                    }
                }
                Intent.ACTION_SCREEN_ON -> {
                    // Check if we exceeded the timeout
                    serviceScope.launch {
                        checkScreenOffTimeout()
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        // Registered here and unregistered in onDestroy, so screen broadcasts arrive only while
        // the service exists.
        registerReceiver(screenReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
        try {
            unregisterReceiver(screenReceiver)
        } catch (e: Exception) {
            Log.e("AppLockerService", "Error unregistering receiver", e)
        }
    }

    private suspend fun checkScreenOffTimeout() {
        val lastOff = TempUnlockManager.lastScreenOffTime
        // A value of 0 means no screen-off period is pending.
        if (lastOff <= 0L) return
        
        val db = AppLockerDatabase.getDatabase(applicationContext)
        val settings = db.lockerDao().getSettings()
        val delaySeconds = settings?.screenOffDelaySeconds ?: 0
        
        val currentTime = System.currentTimeMillis()
        val elapsed = currentTime - lastOff
        // For example, with a 10-second delay, an off time t and a check at t+12000 ms, 12000 >
        // 10000 clears all unlocks. Exactly 10000 ms keeps them because the test is strict.
        if (elapsed > delaySeconds * 1000L) {
            // Expired! Lock everything again.
            TempUnlockManager.clearAll()
            TempUnlockManager.lastScreenOffTime = 0L
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null) return
        
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Events with no package name are dropped.
            val packageName = event.packageName?.toString() ?: return
            val ourPackage = applicationContext.packageName
            
            // Do not evaluate our own package
            if (packageName == ourPackage) {
                return
            }

            // Ignore systemUI or keyboard interference dialogs (keyboards are the installed input methods)
            val isSystemInterference = packageName == "com.android.systemui" ||
                    packageName == "android" ||
                    (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).inputMethodList.any { it.packageName == packageName }

            if (isSystemInterference) {
                return
            }

            // Auto-relock the previous package tracking if we transition to a new app
            if (lastPackageName.isNotEmpty() && lastPackageName != packageName) {
                if (lastPackageName != ourPackage) {
                    TempUnlockManager.lockPackage(lastPackageName)
                }
            }
            lastPackageName = packageName

            // Check against screen-off timeout delay
            serviceScope.launch {
                // The timeout runs first, so unlocks that expired while the screen was off can't
                // let a locked app through.
                checkScreenOffTimeout()
                
                val db = AppLockerDatabase.getDatabase(applicationContext)
                // appName from the matching row is shown on the lock screen.
                val lockedApp = db.lockerDao().getLockedAppsList().find { it.packageName == packageName }

                if (lockedApp != null && !TempUnlockManager.isUnlocked(packageName)) {
                    launchLockScreen(packageName, lockedApp.appName)
                }
            }
        }
    }

    private fun launchLockScreen(packageName: String, appName: String) {
        // Set state in manager before launching
        TempUnlockManager.pendingLockAppPackage = packageName
        TempUnlockManager.pendingLockAppName = appName
        TempUnlockManager.isLockScreenActive = true

        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
            // replaces any existing MainActivity task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
            putExtra("launched_from_service", true)
            putExtra("locked_package_name", packageName)
            putExtra("locked_app_name", appName)
        }
        startActivity(intent)
    }

    override fun onInterrupt() {
    }
}
