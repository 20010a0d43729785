/*
 * Checks the app list against three launcher apps added to Robolectric's package manager before
 * each test, one flagged as a system app. Apps are locked either straight through the dao or with
 * the Lock and Unlock buttons, and newProcess between two launches makes the second screen read
 * its state back from the database.
 */
package com.example

import com.example.data.AppLockerRepository
import com.example.data.LockedApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AppsTabTest : AppTest() {
    @Before
    fun apps() {
        installApp("org.beta", "Beta")
        installApp("org.alpha", "Alpha")
        installApp("org.gamma", "Gamma", system = true)
    }

    private fun lock(pkg: String, name: String, cover: Boolean = false) =
        runBlocking { dao.lockApp(LockedApp(pkg, name, isFakeCrashCoverEnabled = cover)) }

    @Test
    fun listLeavesThisAppOutPutsLockedAppsFirstThenSortsByName() {
        lock("org.gamma", "Gamma", cover = true)
        val apps = runBlocking { AppLockerRepository(context).getApplicationList() }
        // Gamma is locked, so it comes first though its name sorts last; only three rows are
        // expected, so the app's own package is left out.
        assertEquals(listOf("Gamma", "Alpha", "Beta"), apps.map { it.appName })
        assertEquals(listOf(true, false, false), apps.map { it.isLocked })
        assertEquals(listOf(true, false, false), apps.map { it.isFakeCrashEnabled })
        assertEquals(listOf(true, false, false), apps.map { it.isSystem })
    }

    @Test
    fun searchAndLockTabsFilterTheRows() {
        lock("org.gamma", "Gamma")
        launchUnlocked().apply {
            waitFor("Beta")
            assertFalse("Gamma" in texts())
            // PH matches Alpha but not Beta, so the search ignores case.
            type("Search apps", "PH")
            waitGone("Beta")
            assertTrue("Alpha" in texts())
            click("LOCKED")
            // The search text stays on the LOCKED tab, so Gamma shows only once it is emptied.
            waitGone("Alpha")
            type("Search apps", "")
            waitFor("Gamma")
            assertTrue("System app" in texts())
        }
    }

    @Test
    fun lockingMovesAnAppToTheLockedTabAndSurvivesARestart() {
        launchUnlocked().apply {
            type("Search apps", "Alpha")
            click("Lock")
            waitGone("Alpha")
        }
        newProcess()
        launchUnlocked().apply {
            click("LOCKED")
            waitFor("Alpha")
            click("Unlock")
            waitGone("Alpha")
        }
        assertEquals(emptyList<LockedApp>(), runBlocking { dao.getLockedAppsList() })
    }

    @Test
    fun coveredAppShowsTheCrashMessageUntilALongPress() {
        lock("org.alpha", "Alpha")
        launchUnlocked().apply {
            click("LOCKED")
            click("Fake crash cover")
            // The switch is written off the main thread, so the test waits for the row before
            // ending the process.
            waitUntil("the cover to be stored") { runBlocking { dao.getLockedAppsList() }.single().isFakeCrashCoverEnabled }
        }
        newProcess()
        launchUnlocked().apply {
            click("LOCKED")
            click("Alpha")
            waitFor("Alpha has stopped")
            // No keypad digit shows while the crash message is up; a long press on the message
            // leads on to the keypad.
            assertFalse("1" in texts())
            click("Close")
            waitGone("Alpha has stopped")
            click("Alpha")
            longClick("Alpha has stopped")
            waitFor("Verify to open Alpha")
            waitFor("1")
        }
    }
}
