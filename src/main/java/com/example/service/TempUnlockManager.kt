package com.example.service

object TempUnlockManager {
    // Stores session 'unlocked' packages in memory
    private val unlockedPackages = mutableSetOf<String>()
    
    // Package and name of the app awaiting the lock screen
    @Volatile
    var pendingLockAppPackage: String? = null
    @Volatile
    var pendingLockAppName: String? = null

    // Flag indicating if we are currently displaying the Lock screen
    @Volatile
    var isLockScreenActive: Boolean = false

    // Variable to store timestamp of Screen Off action
    @Volatile
    var lastScreenOffTime: Long = 0L

    fun isUnlocked(packageName: String): Boolean {
        return unlockedPackages.contains(packageName)
    }

    fun unlockPackage(packageName: String) {
        unlockedPackages.add(packageName)
    }

    fun lockPackage(packageName: String) {
        unlockedPackages.remove(packageName)
    }

    fun clearAll() {
        unlockedPackages.clear()
    }
}
