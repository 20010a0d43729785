/*
 * Holds the UI state of an app-locking app and sends user actions to AppLockerRepository. Settings
 * and intrusion logs come from repository flows turned into StateFlows, while Compose-observable
 * properties hold tabs, search text, keypad buffers, setup steps and onboarding steps. Each change
 * to settings runs in viewModelScope: it reads the current settings, writes a copy with some
 * fields changed, and often reloads the app list. Entered codes are checked against
 * settingsState.value.secretCode. A correct code in the simulated lock screen tells
 * TempUnlockManager, then hides the lock view after 800 ms and calls onUnlockSuccessCallback; a
 * wrong one records an intrusion log.
 */
package com.example.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppLockerRepository
import com.example.data.DeviceAppInfo
import com.example.data.IntrusionLog
import com.example.data.SecuritySetting
import com.example.service.AppLockerAccessibilityService
import com.example.service.TempUnlockManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppLockerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The repository is built from the Application, so it lives as long as this ViewModel and not
     * as long as any single Activity.
     */
    private val repository = AppLockerRepository(application)

    // All settings & intrusion logs states
    val settingsState: StateFlow<SecuritySetting> = repository.settingsFlow
        .map { it ?: SecuritySetting().copy(isProUser = true) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SecuritySetting().copy(isProUser = true))

    /**
     * WhileSubscribed(5000) keeps the repository flow collected for 5 seconds after the last
     * collector leaves, so a short configuration change does not restart it; until the first
     * emission, collectors see an empty list.
     */
    val intrusionLogsState: StateFlow<List<IntrusionLog>> = repository.intrusionLogsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // UI internal states
    var currentTab by mutableStateOf(AppTab.APPS)
    var lockTab by mutableStateOf(LockTab.UNLOCKED)
    var searchText by mutableStateOf("")
    var appList by mutableStateOf<List<DeviceAppInfo>>(emptyList())
        private set

    // Authentication Simulation / Keypad states
    var showLockSimulation by mutableStateOf(false)
    var simulatedAppToUnlock by mutableStateOf<DeviceAppInfo?>(null)
    var simulationAttemptMessage by mutableStateOf("")
    var simulationSubMessage by mutableStateOf("Premium Pro Protection")
    var pinEntryBuffer by mutableStateOf("")
    var passwordEntryBuffer by mutableStateOf("")

    /**
     * The screen sets this hook, and nothing in this class calls it.
     */
    var onBackPressedCallback: (() -> Unit)? = null
    /**
     * Called once, 800 ms after a simulated unlock succeeds by code or by biometrics, after the
     * lock view has been hidden.
     */
    var onUnlockSuccessCallback: (() -> Unit)? = null

    var isAccessibilityActive by mutableStateOf(false)
    var showAccessibilityGuideDialog by mutableStateOf(false)
    private var upgradeToProDialogShown by mutableStateOf(false)

    val showUpgradeToProDialog: Boolean
        get() = false

    fun setShowUpgradeToProDialog(value: Boolean) {
        upgradeToProDialogShown = value
    }

    var isLaunchedFromService by mutableStateOf(false)
    var isAppSelfUnlocked by mutableStateOf(false)
    var selfUnlockPinBuffer by mutableStateOf("")
    var selfUnlockPasswordBuffer by mutableStateOf("")
    var selfUnlockAttemptMessage by mutableStateOf("")

    var setupState by mutableStateOf<SetupState>(SetupState.Idle)
    /**
     * Drives the length and blank checks in handleCodeEnteredForSetup and becomes the saved
     * lockType when the confirmed code is written.
     */
    var activeSetupType by mutableStateOf("PIN") // "PATTERN", "PIN", "PASSWORD"

    // Security Question Reset States
    var questionResetBuffer by mutableStateOf("")
    var answerResetBuffer by mutableStateOf("")

    // Full-Screen Onboarding Journey States
    var onboardingStep by mutableStateOf(1)
    var onboardingLockType by mutableStateOf("PIN") // "PATTERN", "PIN", "PASSWORD"
    var onboardingPinBuffer by mutableStateOf("")
    var onboardingPasswordBuffer by mutableStateOf("")
    /**
     * This value, not the onboarding PIN or password buffer, is what saveOnboardingSettings stores
     * as secretCode.
     */
    var onboardingTempCode by mutableStateOf("")
    var onboardingBiometricsEnabled by mutableStateOf(false)

    var onboardingQuestion by mutableStateOf("What is your favorite color?")
    var onboardingAnswer by mutableStateOf("")
    var onboardingErrorMessage by mutableStateOf("")

    /**
     * A failed simulated attempt picks one of these labels at random and stores it with the
     * intrusion log.
     */
    private val dummyIntruders = listOf(
        "Snooping Friend", "Curious Relative", "Overly Inquisitive Coworker",
        "Unknown Intruder", "Late-night Phantom"
    )

    /**
     * Both calls only launch coroutines, so appList and the settings load finish after
     * construction returns.
     */
    init {
        refreshAppList()
        initSettings()
    }

    private fun initSettings() {
        viewModelScope.launch {
            // Loads the settings once; the result is not used here
            repository.getSettings()
        }
    }

    /**
     * ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of "package/class" names, for
     * example "a.b/a.b.X:com.example/com.example.service.AppLockerAccessibilityService". Any entry
     * that matches ignoring case sets the flag. A null setting makes the chain null, and "== true"
     * turns that into false.
     */
    fun checkAccessibilityStatus(context: Context) {
        val expectedService = context.packageName + "/" + AppLockerAccessibilityService::class.java.name
        val enabledServices = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        isAccessibilityActive = enabledServices?.split(':')?.any { it.equals(expectedService, ignoreCase = true) } == true
    }

    fun openAccessibilitySettings(context: Context) {
        val componentNameStr = context.packageName + "/" + AppLockerAccessibilityService::class.java.name
        // These extras ask the Settings app to scroll to and highlight this service's entry;
        // builds that ignore them just open the screen.
        val bundle = Bundle().apply {
            putString(":settings:fragment_args_key", componentNameStr)
            putBoolean(":settings:show_fragment_args", true)
            putString("android.provider.extra.ACCESSIBILITY_SERVICE_ID", componentNameStr)
        }
        
        // These are fixed Settings activity class names. When a device lacks one, startActivity
        // throws, the catch below swallows it, and the loop tries the next name.
        val intents = listOf(
            Intent().setClassName("com.android.settings", "com.android.settings.Settings\$AccessibilityInstalledServiceActivity"),
            Intent().setClassName("com.android.settings", "com.android.settings.Settings\$AccessibilityDownloadedServicesActivity")
        )

        var opened = false
        for (intent in intents) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(bundle)
                context.startActivity(intent)
                opened = true
                break
            } catch (e: Exception) {
                // Try next
            }
        }

        // Runs only when neither named activity could start. It uses the public accessibility
        // action with the same extras plus two more keys naming the service.
        if (!opened) {
            try {
                val genericIntent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtras(bundle)
                    // Additional extras naming the target service
                    putExtra("extra_shortcut_service_id", componentNameStr)
                    putExtra("extra_accessibility_component_name", componentNameStr)
                }
                context.startActivity(genericIntent)
                opened = true
            } catch (e: Exception) {
            }
        }

        // This is the last try, with no extras at all; if it also throws, nothing opens and no
        // error reaches the caller.
        if (!opened) {
            try {
                val fallbackIntent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(fallbackIntent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Writes every onboarding choice in one update and sets isSetupDone. The app list reloads only
     * after the write has finished, because both calls run in order inside one coroutine.
     */
    fun saveOnboardingSettings() {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(
                lockType = onboardingLockType,
                secretCode = onboardingTempCode,
                securityQuestion = onboardingQuestion,
                securityAnswer = onboardingAnswer,
                isBiometricEnabled = onboardingBiometricsEnabled,
                isSetupDone = true
            ))
            refreshAppList()
        }
    }

    /**
     * Instead of asking the user, it stores a fixed PIN, question and answer with biometrics off,
     * and still sets isSetupDone, so onboarding counts as finished.
     */
    fun skipOnboardingForLater() {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(
                lockType = "PIN",
                secretCode = "1234",
                securityQuestion = "What is your favorite color?",
                securityAnswer = "Blue",
                isBiometricEnabled = false,
                isSetupDone = true
            ))
            refreshAppList()
        }
    }

    /**
     * The whole list is replaced each time. Several refreshes started close together may finish in
     * any order, and the last one to finish sets appList.
     */
    fun refreshAppList() {
        viewModelScope.launch {
            appList = repository.getApplicationList()
        }
    }

    /**
     * lockApp, unlockApp and toggleFakeCrash each wait for the repository write before reloading
     * the list, so the UI reads the changed state.
     */
    fun lockApp(packageName: String, appName: String) {
        viewModelScope.launch {
            repository.lockApp(packageName, appName)
            refreshAppList()
        }
    }

    fun unlockApp(packageName: String) {
        viewModelScope.launch {
            repository.unlockApp(packageName)
            refreshAppList()
        }
    }

    fun toggleFakeCrash(packageName: String, appName: String, enable: Boolean) {
        viewModelScope.launch {
            repository.toggleFakeCrash(packageName, appName, enable)
            refreshAppList()
        }
    }

    fun clearAllLogs() {
        viewModelScope.launch {
            repository.clearLogs()
        }
    }

    // Settings updates
    fun startSettingLockType(type: String) {
        // Starts the two-step flow Idle → EnterNew → ConfirmNew → Idle. An unknown type still
        // enters EnterNew, but with a generic prompt and none of the length checks.
        activeSetupType = type
        val subMsg = when (type) {
            "PATTERN" -> "Draw new Security Pattern (min 3 dots)"
            "PIN" -> "Enter new 4-digit PIN"
            "PASSWORD" -> "Type new Master Password"
            else -> "Enter passcode"
        }
        setupState = SetupState.EnterNew(subMsg)
    }

    /**
     * The first call, in EnterNew, checks the code and keeps it in ConfirmNew.original; the second
     * call, in ConfirmNew, compares against it. While the state is Idle, input is ignored.
     */
    fun handleCodeEnteredForSetup(code: String) {
        val state = setupState
        when (state) {
            is SetupState.EnterNew -> {
                // Patterns arrive as comma-joined dot indices: "0,4,8" splits into 3 parts and
                // passes, while "0,4" gives 2 and is rejected. An empty string splits into one
                // empty part, so it fails too.
                if (activeSetupType == "PATTERN" && code.split(",").size < 3) {
                    setupState = SetupState.EnterNew("Too short! Draw at least 3 dots.")
                    return
                }
                if (activeSetupType == "PIN" && code.length < 4) {
                    setupState = SetupState.EnterNew("Must be at least 4 digits.")
                    return
                }
                if (activeSetupType == "PASSWORD" && code.isBlank()) {
                    setupState = SetupState.EnterNew("Password cannot be blank.")
                    return
                }

                val nextMsg = when (activeSetupType) {
                    "PATTERN" -> "Draw pattern again to confirm"
                    "PIN" -> "Re-enter PIN to confirm"
                    "PASSWORD" -> "Re-type password to confirm"
                    else -> "Confirm code"
                }
                // The first entry is kept only in the state object; nothing is written until it is
                // confirmed.
                setupState = SetupState.ConfirmNew(code, nextMsg)
            }
            is SetupState.ConfirmNew -> {
                if (state.original == code) {
                    // setupState stays ConfirmNew until the write finishes, so input arriving in
                    // that time is compared with the same original again.
                    viewModelScope.launch {
                        val current = repository.getSettings()
                        repository.updateSettings(current.copy(
                            lockType = activeSetupType,
                            secretCode = code
                        ))
                        setupState = SetupState.Idle
                    }
                } else {
                    // A mismatch throws away the first entry, and the user must enter a new code
                    // from the start.
                    setupState = SetupState.EnterNew("Codes do not match! Start over:")
                }
            }
            else -> {}
        }
    }

    /**
     * This setter and the ones below all read the latest settings and then write a copy with only
     * their own fields changed, leaving every other setting as it was.
     */
    fun setSecurityQuestionAndAnswer(question: String, answer: String) {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(
                securityQuestion = question,
                securityAnswer = answer
            ))
        }
    }

    fun selectTheme(themeName: String) {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(selectedThemeName = themeName))
        }
    }

    fun selectPatternSize(size: Int) {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(patternSize = size))
        }
    }

    fun setScreenOffDelaySeconds(seconds: Int) {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(screenOffDelaySeconds = seconds))
        }
    }

    fun toggleBiometrics(enable: Boolean) {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(isBiometricEnabled = enable))
        }
    }

    fun setProUserStatus(isPro: Boolean) {
        viewModelScope.launch {
            val current = repository.getSettings()
            repository.updateSettings(current.copy(isProUser = isPro))
        }
    }

    /**
     * Also clears the simulation keypad buffers, because the setup screens use those same buffers.
     */
    fun cancelSetup() {
        setupState = SetupState.Idle
        pinEntryBuffer = ""
        passwordEntryBuffer = ""
    }

    // Lock screen / simulation triggers
    fun triggerSimulatedAppOpen(app: DeviceAppInfo) {
        // Opens the lock view for this app and clears messages and both buffers left from any
        // earlier attempt.
        simulatedAppToUnlock = app
        showLockSimulation = true
        simulationAttemptMessage = ""
        simulationSubMessage = "Verify to open ${app.appName}"
        pinEntryBuffer = ""
        passwordEntryBuffer = ""
    }

    /**
     * The buffer stops growing at 8 characters. Verification starts by itself once the length
     * equals the saved code's length: with secretCode "1234", the fourth digit triggers it. If the
     * code is longer than 8 characters, that length is never reached. A failed check empties the
     * buffer, so the next digit starts a new attempt.
     */
    fun handleSimulationKeyInput(char: Char, isDelete: Boolean = false) {
        if (isDelete) {
            if (pinEntryBuffer.isNotEmpty()) {
                pinEntryBuffer = pinEntryBuffer.dropLast(1)
            }
            return
        }
        if (pinEntryBuffer.length < 8) {
            pinEntryBuffer += char
        }
        // This reads the StateFlow's current value, which is the default SecuritySetting until the
        // repository has emitted.
        val expectedSize = settingsState.value.secretCode.length
        if (pinEntryBuffer.length == expectedSize) {
            verifySimulationCode(pinEntryBuffer)
        }
    }

    fun handleSimulationPasswordSubmit() {
        verifySimulationCode(passwordEntryBuffer)
    }

    /**
     * With no app to unlock it returns at once. On a match, TempUnlockManager is updated at once,
     * but the view closes only after 800 ms so the "Access Granted" text stays visible.
     */
    fun verifySimulationCode(code: String) {
        val target = settingsState.value.secretCode
        val app = simulatedAppToUnlock ?: return
        
        if (code == target) {
            simulationSubMessage = "Access Granted! Loading ${app.appName}..."
            // Clear lock temporary for that package
            TempUnlockManager.unlockPackage(app.packageName)
            TempUnlockManager.isLockScreenActive = false
            
            viewModelScope.launch {
                delay(800)
                showLockSimulation = false
                simulatedAppToUnlock = null
                onUnlockSuccessCallback?.invoke()
            }
        } else {
            simulationAttemptMessage = "Incorrect Code! Attempt Blocked."
            pinEntryBuffer = ""
            passwordEntryBuffer = ""
            
            // Log intrusion in sandbox
            val intruderLabel = dummyIntruders.random()
            viewModelScope.launch {
                repository.insertIntrusionLog(app.packageName, app.appName, if (settingsState.value.lockType == "PATTERN") "[PATTERNDRAW]" else code, false, intruderLabel)
            }
        }
    }

    /**
     * The sequence is joined the same way setup stores patterns: [0, 4, 8] becomes "0,4,8", which
     * is then compared with secretCode.
     */
    fun handleSimulationPatternComplete(patternSequence: List<Int>) {
        val patternStr = patternSequence.joinToString(",")
        verifySimulationCode(patternStr)
    }

    /**
     * Skips the code comparison but follows the same success path as a correct code, including the
     * 800 ms delay and the callback.
     */
    fun handleSimulationBiometricSuccess() {
        val app = simulatedAppToUnlock ?: return
        simulationSubMessage = "Biometric Match! Loading ${app.appName}..."
        TempUnlockManager.unlockPackage(app.packageName)
        TempUnlockManager.isLockScreenActive = false
        
        viewModelScope.launch {
            delay(800)
            showLockSimulation = false
            simulatedAppToUnlock = null
            onUnlockSuccessCallback?.invoke()
        }
    }

    /**
     * Guards this app's own screens. Unlike the simulation, it logs no intrusion and has no delay,
     * and it clears both self-unlock buffers whether the code matches or not.
     */
    fun verifySelfUnlockCode(code: String): Boolean {
        val target = settingsState.value.secretCode
        if (code == target) {
            isAppSelfUnlocked = true
            selfUnlockPinBuffer = ""
            selfUnlockPasswordBuffer = ""
            selfUnlockAttemptMessage = ""
            return true
        } else {
            selfUnlockAttemptMessage = "Incorrect Credentials. Try again."
            selfUnlockPinBuffer = ""
            selfUnlockPasswordBuffer = ""
            return false
        }
    }

    /**
     * Follows the same limit of 8 characters and the same auto-check rule as
     * handleSimulationKeyInput, but works on the self-unlock buffer; the Boolean result is not
     * used here.
     */
    fun handleSelfUnlockKeyInput(char: Char, isDelete: Boolean = false) {
        if (isDelete) {
            if (selfUnlockPinBuffer.isNotEmpty()) {
                selfUnlockPinBuffer = selfUnlockPinBuffer.dropLast(1)
            }
            return
        }
        if (selfUnlockPinBuffer.length < 8) {
            selfUnlockPinBuffer += char
        }
        val expectedSize = settingsState.value.secretCode.length
        if (selfUnlockPinBuffer.length == expectedSize) {
            verifySelfUnlockCode(selfUnlockPinBuffer)
        }
    }

    /**
     * Returns the match result so the pattern view can show success or failure itself.
     */
    fun handleSelfUnlockPatternComplete(patternSequence: List<Int>): Boolean {
        val patternStr = patternSequence.joinToString(",")
        return verifySelfUnlockCode(patternStr)
    }

    /**
     * Sets the same state as a matching code in verifySelfUnlockCode, without comparing any code.
     */
    fun handleSelfUnlockBiometricSuccess() {
        isAppSelfUnlocked = true
        selfUnlockPinBuffer = ""
        selfUnlockPasswordBuffer = ""
        selfUnlockAttemptMessage = ""
    }

}
