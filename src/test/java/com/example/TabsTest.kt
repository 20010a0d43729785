/*
 * Checks the SECURITY, SETTINGS, DESIGN and ABOUT tabs and the protection service status, each
 * after launchUnlocked. stored re-reads the settings on every access and fails if no row exists.
 * Most checks poll it with waitUntil, because the writes land off the main thread.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import com.example.data.SecuritySetting
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class TabsTest : AppTest() {
    private val stored: SecuritySetting get() = runBlocking { dao.getSettings()!! }

    @Test
    fun wrongCodeShowsInTheIntrusionLogUntilClearAll() {
        runBlocking { dao.saveSettings(SecuritySetting(isSetupDone = true, isBiometricEnabled = false)) }
        // A lock screen started as by the service records the wrong code; the second launch, in
        // the same process, shows that entry with the app's name.
        launch(lockIntent("org.alpha", "Alpha")).apply {
            "9999".forEach { click("$it") }
            waitFor("Incorrect Code! Attempt Blocked.")
        }
        launchUnlocked().apply {
            click("SECURITY")
            waitFor("Attempted code: 9999")
            assertTrue("Alpha" in texts())
            click("Clear all")
            waitFor("No intrusion attempts")
        }
    }

    @Test
    fun newPinIsStoredOnceConfirmed() {
        launchUnlocked().apply {
            click("SETTINGS")
            click("PIN")
            waitFor("Enter new 4-digit PIN")
            // 5678 and then 5679 don't match, so the setup restarts; the last two entries then
            // store 5678, and the dialog closes.
            listOf("5678", "5679", "5678", "5678").forEach { code ->
                code.forEach { click("$it") }
                click("OK")
                if (code == "5679") waitFor("Codes do not match! Start over:")
            }
            waitUntil("the new PIN to be stored") { stored.secretCode == "5678" }
            waitGone("Cancel")
        }
    }

    @Test
    fun patternOfTwoDotsIsRefusedAndCancelEndsTheSetup() {
        launchUnlocked().apply {
            click("SETTINGS")
            click("PATTERN")
            drawPattern(0, 1)
            waitFor("Too short! Draw at least 3 dots.")
            click("Cancel")
            waitGone("Too short! Draw at least 3 dots.")
        }
        // Cancel leaves the settings written by launchUnlocked, a PIN of 1234, as they were.
        assertEquals("PIN" to "1234", stored.lockType to stored.secretCode)
    }

    @Test
    fun savedQuestionAndAnswerAreStored() {
        launchUnlocked().apply {
            click("SETTINGS")
            type("New question", "First pet?")
            type("New answer", "Rex")
            click("Save question")
            waitFor("Security question: First pet?")
        }
        // The question shows on screen; the answer is checked in the database only.
        assertEquals("Rex", stored.securityAnswer)
    }

    @Test
    fun eachOptionIsStored() {
        launchUnlocked().apply {
            click("SETTINGS")
            click("Fingerprint unlock")
            // Each option is awaited in the database before the next click.
            waitUntil("biometrics on") { stored.isBiometricEnabled }
            click("4x4")
            waitUntil("pattern size 4") { stored.patternSize == 4 }
            click("30 s")
            waitUntil("a delay of 30 s") { stored.screenOffDelaySeconds == 30 }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun choosingAPaletteStoresItAndRepaintsTheScreen() {
        launchUnlocked().apply {
            click("DESIGN")
            click("Tkinter Light Green")
            waitUntil("the palette to be stored") { stored.selectedThemeName == "Tkinter Light Green" }
            frames()
            val view = window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // NATIVE graphics mode makes draw put real pixels in the bitmap; the pixel read is
            // near the bottom left corner, and and 0xFF keeps its blue byte, which must exceed
            // 0xC0.
            view.draw(Canvas(bitmap))
            // The light palettes' background ends in a pale grey; the dark ones' in a deep navy.
            assertTrue(Integer.toHexString(bitmap.getPixel(1, view.height - 2)), bitmap.getPixel(1, view.height - 2) and 0xFF > 0xC0)
        }
    }

    @Test
    fun accessibilityStatusIsReadOnResumeAndEnableOpensItsSettings() {
        launchUnlocked().apply {
            waitFor("Protection service: off")
            // Robolectric keeps this secure setting; pause and resume make the activity read it
            // again on resume.
            Settings.Secure.putString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.example/com.example.service.AppLockerAccessibilityService")
            started.last().pause().resume()
            waitFor("Protection service: active")
            Settings.Secure.putString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "")
            started.last().pause().resume()
            click("Enable")
            click("Open settings")
            // Robolectric records the started intent instead of starting it, so its target package
            // is read back here.
            assertEquals("com.android.settings", shadowOf(this).nextStartedActivity.component?.packageName)
            waitGone("Open settings")
        }
    }

    @Test
    fun aboutShowsTheAppNameAndPro() {
        launchUnlocked().apply {
            click("ABOUT")
            waitFor("App Locker")
            waitFor("Pro: active")
        }
    }
}
