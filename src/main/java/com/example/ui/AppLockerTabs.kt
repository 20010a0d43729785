/*
 * Draws the tabbed area shown after unlock: a scrollable tab row bound to vm.currentTab, and below
 * it one composable for the chosen tab. The Apps tab filters the view model's app list by lock
 * state and search text; it locks and unlocks apps, toggles the fake crash cover, and opens the
 * lock simulation for a locked app. Security lists intrusion logs from a flow. Settings changes
 * the lock type through the view model's setup states and edits the question, biometrics, pattern
 * size and relock delay. Design previews each named palette. Every change goes through view-model
 * fields or methods, and the current settings are passed in from the root screen.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.SecuritySetting
import com.example.ui.theme.AppThemeColors
import com.example.ui.theme.ThemeConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The palette names that ThemeConfig.getTheme knows.
private val themeNames = listOf(
    "Tkinter Dark Blue", "Tkinter Dark Green", "Tkinter Dark Slate",
    "Tkinter Light Blue", "Tkinter Light Green", "Tkinter Light Slate"
)

@Composable
internal fun AppTabs(vm: AppLockerViewModel, settings: SecuritySetting, theme: AppThemeColors) {
    Column(Modifier.fillMaxSize()) {
        // The selected index is the enum ordinal, so tabs must appear in AppTab declaration order
        // for the index and indicator to line up.
        ScrollableTabRow(
            selectedTabIndex = vm.currentTab.ordinal,
            containerColor = theme.cardBg,
            contentColor = theme.accentPrimary,
            edgePadding = 0.dp,
            indicator = { tabs ->
                TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(tabs[vm.currentTab.ordinal]), color = theme.accentPrimary)
            }
        ) {
            AppTab.entries.forEach { tab ->
                Tab(
                    selected = vm.currentTab == tab,
                    onClick = { vm.currentTab = tab },
                    text = { Text(tab.name, color = if (vm.currentTab == tab) theme.accentPrimary else theme.secondaryText) }
                )
            }
        }
        // The weight gives the tab content the height left below the tab row; the Apps tab's
        // LazyColumn needs this bounded height.
        Box(Modifier.weight(1f)) {
            when (vm.currentTab) {
                AppTab.APPS -> AppsTab(vm, theme)
                AppTab.SECURITY -> SecurityTab(vm, theme)
                AppTab.SETTINGS -> SettingsTab(vm, settings, theme)
                AppTab.DESIGN -> DesignTab(vm, settings)
                AppTab.ABOUT -> ScreenColumn {
                    Title(stringResource(R.string.app_name))
                    Text(if (settings.isProUser) "Pro: active" else "Pro: not active", color = theme.secondaryText)
                }
            }
        }
    }
}

@Composable
private fun AppsTab(vm: AppLockerViewModel, theme: AppThemeColors) {
    val context = LocalContext.current
    // A row is shown when its lock state matches the chosen sub-tab and its name contains the
    // search text, ignoring case. An empty search matches every name; "no" matches "Notes".
    val rows = vm.appList.filter {
        it.isLocked == (vm.lockTab == LockTab.LOCKED) && it.appName.contains(vm.searchText, ignoreCase = true)
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Panel(theme) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    if (vm.isAccessibilityActive) "Protection service: active" else "Protection service: off",
                    Modifier.weight(1f)
                )
                // The Enable button only appears while the service is off and opens the guide
                // dialog, not settings directly.
                if (!vm.isAccessibilityActive) AppButton("Enable", theme) { vm.showAccessibilityGuideDialog = true }
            }
        }
        AppField(vm.searchText, { vm.searchText = it }, "Search apps", theme)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            LockTab.entries.forEach { tab ->
                AppButton(tab.name, theme, selected = vm.lockTab == tab) { vm.lockTab = tab }
            }
        }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows are keyed by package name, so a row keeps its identity when the list changes;
            // LazyColumn throws if two apps share a package name.
            items(rows, key = { it.packageName }) { app ->
                Panel(theme) {
                    // Only locked apps respond to a tap, which starts the lock simulation for that
                    // app.
                    Row(
                        Modifier.clickable(enabled = app.isLocked) { vm.triggerSimulatedAppOpen(app) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(Modifier.size(40.dp).background(app.accentColor, CircleShape), contentAlignment = Alignment.Center) {
                            Text(app.iconLetter, color = Color.White, fontWeight = FontWeight.Bold)
                        }
                        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                            Text(app.appName, fontWeight = FontWeight.Bold)
                            Text(app.packageName, color = theme.secondaryText, fontSize = 12.sp)
                            if (app.isSystem) Text("System app", color = theme.accentTertiary, fontSize = 12.sp)
                        }
                        if (app.isLocked) {
                            AppButton("Unlock", theme, selected = false) { vm.unlockApp(app.packageName) }
                        } else {
                            AppButton("Lock", theme) { vm.lockApp(app.packageName, app.appName) }
                        }
                    }
                    // The fake crash switch is only offered for locked apps, since the cover is
                    // only shown on the lock screen.
                    if (app.isLocked) {
                        LabeledSwitch("Fake crash cover", app.isFakeCrashEnabled, theme) {
                            vm.toggleFakeCrash(app.packageName, app.appName, it)
                        }
                    }
                }
            }
        }
    }
    if (vm.showAccessibilityGuideDialog) {
        AlertDialog(
            onDismissRequest = { vm.showAccessibilityGuideDialog = false },
            title = { Text("Turn on the protection service") },
            text = {
                Text("1. Tap Open settings.\n2. Choose ${stringResource(R.string.app_name)} under the installed services.\n3. Turn it on and allow it.")
            },
            confirmButton = {
                TextButton(onClick = {
                    vm.openAccessibilitySettings(context)
                    vm.showAccessibilityGuideDialog = false
                }) { Text("Open settings") }
            },
            dismissButton = { TextButton(onClick = { vm.showAccessibilityGuideDialog = false }) { Text("Not now") } }
        )
    }
}

@Composable
private fun SecurityTab(vm: AppLockerViewModel, theme: AppThemeColors) {
    val logs by vm.intrusionLogsState.collectAsState()
    // Timestamps are read as epoch milliseconds by Date and shown as yyyy-MM-dd HH:mm:ss in the
    // device locale.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    ScreenColumn {
        Title("Intrusion log")
        AppButton("Clear all", theme, selected = false) { vm.clearAllLogs() }
        // The Clear all button is shown even when the list is empty.
        if (logs.isEmpty()) Text("No intrusion attempts", color = theme.secondaryText)
        logs.forEach { log ->
            Panel(theme) {
                Text(log.appName, fontWeight = FontWeight.Bold)
                Text(format.format(Date(log.timestamp)), color = theme.secondaryText, fontSize = 12.sp)
                Text("Attempted code: ${log.attemptedCode}")
                // The stored value is shown as raw text, and the line is left out when it is null.
                log.intruderPhotoBase64?.let { Text("Intruder: $it", color = theme.accentTertiary) }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SettingsTab(vm: AppLockerViewModel, settings: SecuritySetting, theme: AppThemeColors) {
    // Both entry states carry a prompt message; Idle maps to null, which hides the code entry
    // below.
    val setupMsg = when (val setup = vm.setupState) {
        is SetupState.EnterNew -> setup.msg
        is SetupState.ConfirmNew -> setup.msg
        SetupState.Idle -> null
    }
    ScreenColumn {
        Panel(theme) {
            Text("Lock type: ${settings.lockType}", fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // These buttons start the setup flow for the type instead of saving it directly,
                // so the highlight only moves once setup is done.
                listOf("PIN", "PATTERN", "PASSWORD").forEach { type ->
                    AppButton(type, theme, selected = settings.lockType == type) { vm.startSettingLockType(type) }
                }
            }
            if (setupMsg != null) {
                Text(setupMsg)
                // The entry uses the type being set up, not the saved lock type, so switching from
                // PIN to PATTERN shows the grid.
                CodeEntry(
                    vm.activeSetupType, settings.patternSize, theme,
                    pin = vm.pinEntryBuffer,
                    onPinKey = { key, isDelete -> vm.pinEntryBuffer = typed(vm.pinEntryBuffer, key, isDelete) },
                    onPinOk = {
                        vm.handleCodeEnteredForSetup(vm.pinEntryBuffer)
                        vm.pinEntryBuffer = ""
                    },
                    password = vm.passwordEntryBuffer,
                    onPasswordChange = { vm.passwordEntryBuffer = it },
                    onPasswordSubmit = {
                        vm.handleCodeEnteredForSetup(vm.passwordEntryBuffer)
                        vm.passwordEntryBuffer = ""
                    },
                    onPattern = { vm.handleCodeEnteredForSetup(it.joinToString(",")) }
                )
                AppButton("Cancel", theme, selected = false) { vm.cancelSetup() }
            }
        }
        Panel(theme) {
            Text("Security question: ${settings.securityQuestion}", fontWeight = FontWeight.Bold)
            AppField(vm.questionResetBuffer, { vm.questionResetBuffer = it }, "New question", theme)
            AppField(vm.answerResetBuffer, { vm.answerResetBuffer = it }, "New answer", theme)
            AppButton("Save question", theme) {
                // Both fields go to the view model as they are, with no blank check on this
                // screen.
                vm.setSecurityQuestionAndAnswer(vm.questionResetBuffer, vm.answerResetBuffer)
            }
        }
        Panel(theme) {
            LabeledSwitch("Fingerprint unlock", settings.isBiometricEnabled, theme, vm::toggleBiometrics)
            Text("Pattern size")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Pattern grids of 3, 4 and 5 dots per side are offered.
                listOf(3, 4, 5).forEach { size ->
                    AppButton("${size}x$size", theme, selected = settings.patternSize == size) { vm.selectPatternSize(size) }
                }
            }
            Text("Relock after the screen goes off")
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // 0 seconds is shown as "At once"; the others are shown as seconds.
                listOf(0, 5, 30, 60).forEach { seconds ->
                    AppButton(
                        if (seconds == 0) "At once" else "$seconds s",
                        theme,
                        selected = settings.screenOffDelaySeconds == seconds
                    ) { vm.setScreenOffDelaySeconds(seconds) }
                }
            }
        }
    }
}

@Composable
private fun DesignTab(vm: AppLockerViewModel, settings: SecuritySetting) {
    ScreenColumn {
        Title("Themes")
        themeNames.forEach { name ->
            val palette = ThemeConfig.getTheme(name)
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(palette.backgroundGradient)
                    .clickable { vm.selectTheme(name) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(24.dp).background(palette.accentGradient, CircleShape))
                Spacer(Modifier.size(12.dp))
                Text(name, Modifier.weight(1f), color = palette.primaryText)
                if (settings.selectedThemeName == name) Text("Selected", color = palette.accentPrimary, fontWeight = FontWeight.Bold)
            }
        }
    }
}
