/*
 * Checks the lock screen for the PIN, PASSWORD and PATTERN types stored in SecuritySetting, with
 * biometrics off. Tests start the activity either plainly, which locks the app itself, or with
 * lockIntent, as the service does, and then check through TempUnlockManager that the package is
 * unlocked for now.
 */
package com.example

import com.example.data.LockedApp
import com.example.data.SecuritySetting
import com.example.service.TempUnlockManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LockScreenTest : AppTest() {
    private fun store(lockType: String, code: String) = runBlocking {
        dao.saveSettings(SecuritySetting(isSetupDone = true, isBiometricEnabled = false, lockType = lockType, secretCode = code))
    }

    @Test
    fun storedPinOpensTheAppAndAWrongOneIsRefused() {
        store("PIN", "1234")
        launch().apply {
            "1111".forEach { click("$it") }
            waitFor("Incorrect Credentials. Try again.")
            // A wrong code keeps the tabs hidden, and the next entry starts from empty, so the
            // four digits typed next make 1234.
            assertFalse("APPS" in texts())
            "1234".forEach { click("$it") }
            waitFor("APPS")
        }
    }

    @Test
    fun wrongPinIsLoggedAndTheRightOneUnlocksThePackage() {
        installApp("org.alpha", "Alpha")
        runBlocking { dao.lockApp(LockedApp("org.alpha", "Alpha")) }
        launchUnlocked().apply {
            click("LOCKED")
            click("Alpha")
            waitFor("Verify to open Alpha")
            // Back closes the verify screen without unlocking.
            onBackPressedDispatcher.onBackPressed()
            waitGone("Verify to open Alpha")
            click("Alpha")
            "9999".forEach { click("$it") }
            waitFor("Incorrect Code! Attempt Blocked.")
            waitUntil("the intrusion log row") {
                // Exactly one log row must exist, and it must hold the wrong code as typed.
                runBlocking { dao.getIntrusionLogsFlow().first() }.singleOrNull()?.attemptedCode == "9999"
            }
            click("5")
            // Del takes back the 5; otherwise the entry would read 51234 and be refused.
            click("Del")
            "1234".forEach { click("$it") }
            waitFor("Access Granted! Loading Alpha...")
            waitFor("LOCKED")
        }
        assertTrue(TempUnlockManager.isUnlocked("org.alpha"))
    }

    @Test
    fun passwordLockOpensWithItsCode() {
        store("PASSWORD", "open sesame")
        launch(lockIntent("org.alpha", "Alpha")).apply {
            type("Password", "open sesam")
            click("OK")
            waitFor("Incorrect Code! Attempt Blocked.")
            type("Password", "open sesame")
            click("OK")
            // Started from the service intent, the screen ends once the code matches.
            waitUntil("the activity to finish") { isFinishing }
        }
        assertTrue(TempUnlockManager.isUnlocked("org.alpha"))
    }

    @Test
    fun patternLockOpensWithItsCode() {
        store("PATTERN", "0,1,2,5")
        launch(lockIntent("org.alpha", "Alpha")).apply {
            // Dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so the path runs along the top row and
            // down to the middle of the right column.
            drawPattern(0, 1, 2, 5)
            waitUntil("the activity to finish") { isFinishing }
        }
        assertTrue(TempUnlockManager.isUnlocked("org.alpha"))
    }
}
