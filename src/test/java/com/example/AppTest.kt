package com.example

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.example.data.AppLockerDatabase
import com.example.data.SecuritySetting
import com.example.service.TempUnlockManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Base of the tests: MainActivity in Robolectric, driven through the semantics tree of its Compose
 * screen (Compose's ui-test isn't served). Each test starts on a new database and with no package
 * unlocked for now.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Application get() = RuntimeEnvironment.getApplication()
    val dao get() = AppLockerDatabase.getDatabase(context).lockerDao()

    protected val started = mutableListOf<ActivityController<MainActivity>>()

    /**
     * Ends the activities and lets the main looper run dry. Else Compose's dispatcher, which is
     * kept per thread, may wait for a frame lost when Robolectric resets the looper.
     */
    @After
    fun endActivities() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        ShadowLooper.idleMainLooper()
    }

    /** Ends the app and clears what a new process would not have. Each test starts so, and a restart is this. */
    @Before
    fun newProcess() {
        endActivities()
        // Statics outlive a test in Robolectric: the database, and the view model factory, which
        // would hand the first test's Application to every later view model.
        clearStatic(AppLockerDatabase::class.java, "INSTANCE")
        clearStatic(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        TempUnlockManager.clearAll()
    }

    private fun clearStatic(owner: Class<*>, field: String) = owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    fun launch(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get()

    /** Stores finished set-up settings, starts the app and unlocks it with its PIN, 1234. */
    fun launchUnlocked(): MainActivity {
        runBlocking { dao.saveSettings(SecuritySetting(isSetupDone = true, isBiometricEnabled = false)) }
        return launch().apply { waitFor("Unlock to continue"); "1234".forEach { click(it.toString()) }; waitFor("APPS") }
    }

    /** The intent with which the accessibility service starts the lock screen. */
    fun lockIntent(pkg: String, name: String): Intent = Intent(context, MainActivity::class.java)
        .putExtra("launched_from_service", true)
        .putExtra("locked_package_name", pkg)
        .putExtra("locked_app_name", name)

    /** Adds a launcher app to Robolectric's package manager. */
    fun installApp(pkg: String, label: String, system: Boolean = false) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(context.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg
                    nonLocalizedLabel = label
                    if (system) flags = ApplicationInfo.FLAG_SYSTEM
                }
            })
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }
}

private fun composeRoot(v: View): ViewRootForTest? =
    v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

private val SemanticsNode.texts: List<String>
    get() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
        listOfNotNull(config.getOrElseNullable(SemanticsProperties.TestTag) { null })

/**
 * The nodes of the activity's window and of a dialog that shows over it, measured and laid out
 * first, as Compose's own test rule does: the host may not draw, and Compose lays out as it draws.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Activity.nodes(): List<SemanticsNode> =
    listOfNotNull(window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        .mapNotNull { composeRoot(it) }
        .onEach { it.measureAndLayoutForTest() }
        .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

fun Activity.texts(): List<String> = nodes().flatMap { it.texts }

/** Runs the main looper and its clock until [done] holds: Room and the service work on threads of their own. */
fun Activity.waitUntil(what: String, done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (!done()) {
        check(System.nanoTime() < end) { "timed out waiting for $what; on screen: ${texts()}" }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        Thread.sleep(2)
    }
}

fun Activity.waitFor(text: String) = waitUntil(text) { text in texts() }

fun Activity.waitGone(text: String) = waitUntil("$text to go") { text !in texts() }

private fun <T : Function<Boolean>> Activity.action(text: String, key: SemanticsPropertyKey<AccessibilityAction<T>>): T {
    waitFor(text)
    val node = nodes().first { text in it.texts }
    return generateSequence(node) { it.parent }.first { key in it.config }.config[key].action!!
}

/** Runs a few frames, so that what an action changed is composed and laid out. */
fun frames() = ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)

fun Activity.click(text: String) {
    action(text, SemanticsActions.OnClick)()
    frames()
}

fun Activity.longClick(text: String) {
    action(text, SemanticsActions.OnLongClick)()
    frames()
}

/** Types into the field labelled [label]. */
fun Activity.type(label: String, value: String) {
    action(label, SemanticsActions.SetText)(AnnotatedString(value))
    frames()
}

/** Drags a finger through [dots] of the pattern grid, as touch events sent to the window. */
fun Activity.drawPattern(vararg dots: Int, size: Int = 3) {
    waitFor("pattern")
    frames()
    val bounds = nodes().first { "pattern" in it.texts }.boundsInWindow
    fun x(dot: Int) = bounds.left + bounds.width / (size + 1) * (dot % size + 1)
    fun y(dot: Int) = bounds.top + bounds.height / (size + 1) * (dot / size + 1)
    val down = SystemClock.uptimeMillis()
    var time = down
    fun send(action: Int, x: Float, y: Float) {
        window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0))
        time += 10
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
    }
    send(MotionEvent.ACTION_DOWN, x(dots[0]), y(dots[0]))
    dots.toList().zipWithNext().forEach { (from, to) ->
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, x(from) + (x(to) - x(from)) * step / 10, y(from) + (y(to) - y(from)) * step / 10)
    }
    send(MotionEvent.ACTION_UP, x(dots.last()), y(dots.last()))
}
