/*
 * Robolectric tests for the accessibility service. Each test starts with setup done, biometrics
 * off and org.alpha locked. It then sends window-change events and screen broadcasts and checks
 * which lock-screen activity is started and what TempUnlockManager reports. After every event, the
 * helpers wait for the service's background coroutines by reading its private serviceScope through
 * reflection, so the assertions see finished work.
 */
package com.example

import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.example.data.LockedApp
import com.example.data.SecuritySetting
import com.example.service.AppLockerAccessibilityService
import com.example.service.TempUnlockManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class AccessibilityServiceTest : AppTest() {
    private lateinit var service: AppLockerAccessibilityService

    @Before
    fun lockedAlpha() {
        // The seed data is written before the service is created, so the service finds the
        // settings and the locked app already saved.
        runBlocking {
            dao.saveSettings(SecuritySetting(isSetupDone = true, isBiometricEnabled = false))
            dao.lockApp(LockedApp("org.alpha", "Alpha"))
        }
        service = Robolectric.setupService(AppLockerAccessibilityService::class.java)
    }

    /** Waits for the coroutines that the service has started on its IO scope. */
    private fun serviceIdle() = runBlocking {
        // The field is read by its name through reflection, so renaming serviceScope in the
        // service makes every test fail here.
        val scope = AppLockerAccessibilityService::class.java.getDeclaredField("serviceScope").apply { isAccessible = true }
        (scope.get(service) as CoroutineScope).coroutineContext.job.children.toList().joinAll()
    }

    private fun window(pkg: String) {
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
        serviceIdle()
    }

    private fun screen(action: String) {
        context.sendBroadcast(Intent(action))
        // Idling the main looper lets the broadcast receivers run before the wait for their
        // coroutines.
        ShadowLooper.idleMainLooper()
        serviceIdle()
    }

    /**
     * Removes and returns the next started activity intent, or null if nothing was started since
     * the last call.
     */
    private fun nextStarted(): Intent? = shadowOf(context).nextStartedActivity

    @Test
    fun lockedAppOpensTheLockScreenAndStaysOpenOnceUnlocked() {
        window("org.alpha")
        val intent = nextStarted()!!
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The lock screen learns which app to guard from these two extras.
        assertEquals("org.alpha" to "Alpha", intent.getStringExtra("locked_package_name") to intent.getStringExtra("locked_app_name"))
        launch(intent).apply {
            // Back on the lock screen goes to the home screen and finishes, so the locked app is
            // not revealed.
            waitFor("Verify to open Alpha")
            onBackPressedDispatcher.onBackPressed()
            assertEquals(setOf(Intent.CATEGORY_HOME), shadowOf(this).nextStartedActivity.categories)
            assertTrue(isFinishing)
        }
        launch(intent).apply {
            "1234".forEach { click("$it") }
            waitUntil("the lock screen to finish") { isFinishing }
        }
        window("org.alpha")
        assertNull(nextStarted())
    }

    @Test
    fun unlockedAppRelocksOnASwitchOrAfterTheScreenOffDelay() {
        val keyboard = InputMethodInfo("com.android.inputmethod.latin", "LatinIME", "Keyboard", null)
        // The keyboard is registered as an input method so that the service can treat its package
        // as a keyboard.
        shadowOf(context.getSystemService(InputMethodManager::class.java)).setInputMethodInfoList(listOf(keyboard))
        runBlocking { dao.lockApp(LockedApp("org.input.notes", "Notes")) }
        window("org.input.notes") // a locked app whose name holds "input" is no keyboard
        assertEquals("org.input.notes", nextStarted()?.getStringExtra("locked_package_name"))

        TempUnlockManager.unlockPackage("org.alpha")
        // Switching to this app, the system UI or the keyboard keeps org.alpha unlocked.
        listOf("org.alpha", "com.example", "com.android.systemui", "com.android.inputmethod.latin").forEach(::window)
        assertTrue(TempUnlockManager.isUnlocked("org.alpha"))
        // Moving to any other app relocks org.alpha, and opening it again starts the lock screen.
        window("org.beta")
        assertFalse(TempUnlockManager.isUnlocked("org.alpha"))
        window("org.alpha")
        assertEquals("org.alpha", nextStarted()?.getStringExtra("locked_package_name"))

        TempUnlockManager.unlockPackage("org.alpha")
        // With the seeded settings, turning the screen off relocks the app at once.
        screen(Intent.ACTION_SCREEN_OFF)
        assertFalse(TempUnlockManager.isUnlocked("org.alpha"))

        // With a 30 s delay, a screen-off followed at once by a screen-on keeps the app unlocked.
        runBlocking { dao.saveSettings(dao.getSettings()!!.copy(screenOffDelaySeconds = 30)) }
        TempUnlockManager.unlockPackage("org.alpha")
        screen(Intent.ACTION_SCREEN_OFF)
        screen(Intent.ACTION_SCREEN_ON)
        assertTrue(TempUnlockManager.isUnlocked("org.alpha"))
        screen(Intent.ACTION_SCREEN_OFF)
        TempUnlockManager.lastScreenOffTime -= 31_000 // the screen has been off for 31 s
        // 31 s is more than the 30 s delay, so this screen-on relocks the app.
        screen(Intent.ACTION_SCREEN_ON)
        assertFalse(TempUnlockManager.isUnlocked("org.alpha"))
    }
}
