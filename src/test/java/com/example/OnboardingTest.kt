/*
 * Walks through the onboarding shown on a first start with an empty database, then reads the
 * stored SecuritySetting through settings, a getter that queries the dao afresh each time. Each
 * test picks a lock type, enters it and confirms it.
 */
package com.example

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingTest : AppTest() {
    private val settings get() = runBlocking { dao.getSettings() }

    @Test
    fun firstStartShowsOnboarding() {
        launch().waitFor("Choose how to lock your apps")
    }

    @Test
    fun pinSetThroughOnboardingIsStored() {
        launch().apply {
            click("PIN")
            "12345".forEach { click(it.toString()) }
            click("OK")
            waitFor("Confirm your PIN")
            "12345".forEach { click(it.toString()) }
            click("OK")
            click("Fingerprint unlock")
            click("Finish")
            // Finish is refused until a security answer is typed.
            waitFor("Answer cannot be blank.")
            type("Answer", "Green")
            click("Finish")
            waitFor("APPS")
        }
        with(settings!!) {
            assertEquals(listOf("PIN", "12345", "Green", true), listOf(lockType, secretCode, securityAnswer, isBiometricEnabled))
            assertTrue(isSetupDone)
        }
    }

    @Test
    fun refusedEntriesShowTheirMessages() {
        launch().apply {
            click("PIN")
            "123".forEach { click(it.toString()) }
            click("OK")
            waitFor("Must be at least 4 digits.")
            "1234".forEach { click(it.toString()) }
            click("OK")
            "1235".forEach { click(it.toString()) }
            click("OK")
            waitFor("Codes do not match! Start over:")
            waitFor("Enter a new PIN")
        }
    }

    @Test
    fun patternNeedsThreeDotsAndIsStoredAsDotIndices() {
        launch().apply {
            click("PATTERN")
            drawPattern(0, 1)
            waitFor("Too short! Draw at least 3 dots.")
            drawPattern(0, 1, 2, 5)
            waitFor("Confirm your pattern")
            // The confirming pattern needs no OK; drawing it moves on to the answer.
            drawPattern(0, 1, 2, 5)
            type("Answer", "Blue")
            click("Finish")
            waitFor("APPS")
        }
        // The pattern is stored as its dot indices joined by commas.
        assertEquals("0,1,2,5", settings!!.secretCode)
    }

    @Test
    fun skipForLaterStoresPin1234() {
        launch().apply {
            click("Skip for later")
            waitFor("APPS")
        }
        // Skipping stores a PIN of 1234 without asking for one.
        assertEquals("PIN" to "1234", settings!!.let { it.lockType to it.secretCode })
    }
}
