/*
 * Renders the app-lock UI from an AppLockerViewModel. The root picks one of four screens from
 * view-model flags and the collected settings: lock simulation, onboarding, self-unlock or the
 * tabs. All code input goes through CodeEntry, which shows a PIN keypad, a password field or a
 * pattern grid according to a lock-type string. CodeEntry sends every key, text change and
 * finished pattern to callbacks that write view-model buffers or call its handlers. The smaller
 * helpers (ScreenColumn, Title, ErrorText, AppButton, AppField, LabeledSwitch, Panel) draw in the
 * colours of the AppThemeColors passed to them and are also used by the tab screens.
 */
package com.example.ui

import androidx.activity.compose.BackHandler
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.data.DeviceAppInfo
import com.example.data.SecuritySetting
import com.example.ui.components.PatternLockView
import com.example.ui.theme.AppThemeColors
import com.example.ui.theme.ThemeConfig

@Composable
fun AppLockerMainScreen(mainViewModel: AppLockerViewModel) {
    // Collected as Compose state, so any settings change recomposes the screen and looks up the
    // theme again.
    val settings by mainViewModel.settingsState.collectAsState()
    val theme = ThemeConfig.getTheme(settings.selectedThemeName)
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed by the lifecycle owner, so the observer is registered again if the owner changes. The
    // accessibility status is checked on each resume, which refreshes it after the user comes back
    // from system settings.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) mainViewModel.checkAccessibilityStatus(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect block must end with a DisposableEffectResult, and this call supplies it for
        // this owner and observer.
        OnDisposeObserverResult(lifecycleOwner, observer)
    }

    // Any Text that is given no colour of its own takes the theme's primary text colour.
    CompositionLocalProvider(LocalContentColor provides theme.primaryText) {
        Box(
            Modifier
                .fillMaxSize()
                .background(theme.backgroundGradient)
                .safeDrawingPadding()
        ) {
            // The view-model property is copied into a local val so that the null check below can
            // smart-cast it for LockScreen.
            val app = mainViewModel.simulatedAppToUnlock
            // The order of the branches sets priority: a pending lock simulation is shown even
            // before setup is done, then onboarding, then the self-unlock gate, and only then the
            // tabs.
            when {
                mainViewModel.showLockSimulation && app != null -> LockScreen(mainViewModel, app, settings, theme)
                !settings.isSetupDone -> Onboarding(mainViewModel, settings, theme)
                !mainViewModel.isAppSelfUnlocked -> SelfUnlockScreen(mainViewModel, settings, theme)
                else -> AppTabs(mainViewModel, settings, theme)
            }
        }
    }
}

@Composable
private fun Onboarding(vm: AppLockerViewModel, settings: SecuritySetting, theme: AppThemeColors) {
    val type = vm.onboardingLockType

    // The input checks of handleCodeEnteredForSetup, then a second entry that must match.
    fun submit(code: String) {
        // Both buffers are cleared before any check, so every submission, valid or not, leaves an
        // empty entry for the next try.
        vm.onboardingPinBuffer = ""
        vm.onboardingPasswordBuffer = ""
        if (vm.onboardingStep == 2) {
            vm.onboardingErrorMessage = when {
                // A pattern arrives as comma-joined dot indices: "0,1" splits into 2 parts and is
                // rejected, while "0,1,2" passes.
                type == "PATTERN" && code.split(",").size < 3 -> "Too short! Draw at least 3 dots."
                // Together with the 8-digit cap in typed, a new PIN must be 4 to 8 digits long.
                type == "PIN" && code.length < 4 -> "Must be at least 4 digits."
                type == "PASSWORD" && code.isBlank() -> "Password cannot be blank."
                else -> ""
            }
            // An empty message means the first entry passed its check; it is kept as the code to
            // confirm, and step 3 asks for it again.
            if (vm.onboardingErrorMessage.isEmpty()) {
                vm.onboardingTempCode = code
                vm.onboardingStep = 3
            }
        } else if (code == vm.onboardingTempCode) {
            vm.onboardingErrorMessage = ""
            vm.onboardingStep = 4
        } else {
            // On a mismatch the stored code is dropped and the flow returns to step 2, so both
            // entries must be made again.
            vm.onboardingErrorMessage = "Codes do not match! Start over:"
            vm.onboardingTempCode = ""
            vm.onboardingStep = 2
        }
    }

    ScreenColumn {
        Title("Welcome")
        // Steps: 1 chooses the type, 2 takes the new code, 3 confirms it, and any other value (4
        // after confirmation) shows biometrics and the security question.
        when (vm.onboardingStep) {
            1 -> {
                Text("Choose how to lock your apps", color = theme.secondaryText)
                listOf("PIN", "PATTERN", "PASSWORD").forEach { option ->
                    AppButton(option, theme) {
                        vm.onboardingLockType = option
                        vm.onboardingErrorMessage = ""
                        vm.onboardingStep = 2
                    }
                }
                AppButton("Skip for later", theme, selected = false) {
                    // Setting isAppSelfUnlocked means that, once the root leaves onboarding, it
                    // goes straight to the tabs without asking for a code.
                    vm.skipOnboardingForLater()
                    vm.isAppSelfUnlocked = true
                }
            }
            2, 3 -> {
                // A PIN keeps its upper-case name, while other types are lowercased: "PATTERN"
                // becomes "pattern".
                val word = if (type == "PIN") "PIN" else type.lowercase()
                Text(if (vm.onboardingStep == 2) "Enter a new $word" else "Confirm your $word", fontWeight = FontWeight.Bold)
                // Passing onPinOk makes the keypad show an OK key; the PIN is only checked when OK
                // is pressed, not on each digit.
                CodeEntry(
                    type, settings.patternSize, theme,
                    pin = vm.onboardingPinBuffer,
                    onPinKey = { key, isDelete -> vm.onboardingPinBuffer = typed(vm.onboardingPinBuffer, key, isDelete) },
                    onPinOk = { submit(vm.onboardingPinBuffer) },
                    password = vm.onboardingPasswordBuffer,
                    onPasswordChange = { vm.onboardingPasswordBuffer = it },
                    onPasswordSubmit = { submit(vm.onboardingPasswordBuffer) },
                    onPattern = { submit(it.joinToString(",")) }
                )
            }
            else -> {
                LabeledSwitch("Fingerprint unlock", vm.onboardingBiometricsEnabled, theme) { vm.onboardingBiometricsEnabled = it }
                AppField(vm.onboardingQuestion, { vm.onboardingQuestion = it }, "Security question", theme)
                AppField(vm.onboardingAnswer, { vm.onboardingAnswer = it }, "Answer", theme)
                AppButton("Finish", theme) {
                    // Only the answer is checked, so a blank security question is accepted.
                    if (vm.onboardingAnswer.isBlank()) {
                        vm.onboardingErrorMessage = "Answer cannot be blank."
                    } else {
                        vm.onboardingErrorMessage = ""
                        // Settings are saved first, then the self-unlock flag is set, so the user
                        // is not asked right away for the code they just chose.
                        vm.saveOnboardingSettings()
                        vm.isAppSelfUnlocked = true
                    }
                }
            }
        }
        // ErrorText draws nothing for an empty message, which is how successful steps hide the
        // error.
        ErrorText(vm.onboardingErrorMessage)
    }
}

@Composable
private fun SelfUnlockScreen(vm: AppLockerViewModel, settings: SecuritySetting, theme: AppThemeColors) {
    // BiometricPrompt needs a FragmentActivity; this cast throws if the hosting activity is of
    // another type.
    val activity = LocalContext.current as FragmentActivity
    ScreenColumn {
        Title("Unlock to continue")
        // With onPinOk set to null the keypad shows a blank cell in place of OK, and every key,
        // including delete, goes straight to handleSelfUnlockKeyInput.
        CodeEntry(
            settings.lockType, settings.patternSize, theme,
            pin = vm.selfUnlockPinBuffer,
            onPinKey = vm::handleSelfUnlockKeyInput,
            onPinOk = null,
            password = vm.selfUnlockPasswordBuffer,
            onPasswordChange = { vm.selfUnlockPasswordBuffer = it },
            onPasswordSubmit = { vm.verifySelfUnlockCode(vm.selfUnlockPasswordBuffer) },
            onPattern = { vm.handleSelfUnlockPatternComplete(it) }
        )
        // The fingerprint button appears only when biometrics are turned on in the saved settings.
        if (settings.isBiometricEnabled) {
            AppButton("Use fingerprint", theme, selected = false) {
                showBiometricPrompt(activity, "Unlock", vm::handleSelfUnlockBiometricSuccess)
            }
        }
        ErrorText(vm.selfUnlockAttemptMessage)
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LockScreen(vm: AppLockerViewModel, app: DeviceAppInfo, settings: SecuritySetting, theme: AppThemeColors) {
    // Remembered per package name, so opening a different app resets the cover to that app's own
    // fake-crash setting. A long press clears it for the current app.
    var crashCoverShown by remember(app.packageName) { mutableStateOf(app.isFakeCrashEnabled) }
    // The view model's back callback is used when it is set; when it is null, the safe call yields
    // null and the simulation is closed instead.
    val goBack = { vm.onBackPressedCallback?.invoke() ?: run { vm.showLockSimulation = false } }
    // The system back gesture runs the same action as the Close button.
    BackHandler(onBack = goBack)

    ScreenColumn {
        if (crashCoverShown) {
            Text(
                "${app.appName} has stopped",
                fontSize = 20.sp,
                modifier = Modifier.combinedClickable(onClick = {}, onLongClick = { crashCoverShown = false })
            )
            AppButton("Close", theme, onClick = goBack)
        } else {
            LockControls(vm, app, settings, theme)
        }
    }
}

@Composable
private fun LockControls(vm: AppLockerViewModel, app: DeviceAppInfo, settings: SecuritySetting, theme: AppThemeColors) {
    val activity = LocalContext.current as FragmentActivity
    Box(Modifier.size(64.dp).background(app.accentColor, CircleShape), contentAlignment = Alignment.Center) {
        Text(app.iconLetter, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
    }
    Title(app.appName)
    Text(vm.simulationSubMessage, color = theme.secondaryText)
    // The simulation handlers own the buffers and the checking; as on the self-unlock screen, no
    // OK key is shown.
    CodeEntry(
        settings.lockType, settings.patternSize, theme,
        pin = vm.pinEntryBuffer,
        onPinKey = vm::handleSimulationKeyInput,
        onPinOk = null,
        password = vm.passwordEntryBuffer,
        onPasswordChange = { vm.passwordEntryBuffer = it },
        onPasswordSubmit = vm::handleSimulationPasswordSubmit,
        onPattern = vm::handleSimulationPatternComplete
    )
    if (settings.isBiometricEnabled) {
        AppButton("Use fingerprint", theme, selected = false) {
            showBiometricPrompt(activity, "Unlock ${app.appName}", vm::handleSimulationBiometricSuccess)
        }
    }
    ErrorText(vm.simulationAttemptMessage)
}

/**
 * Only success is overridden, so errors and failed attempts fall back to the callback's default
 * empty handlers and just leave the prompt to the system.
 */
private fun showBiometricPrompt(activity: FragmentActivity, title: String, onSuccess: () -> Unit) {
    val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
    }
    // A negative button text is required here, because the builder rejects prompts that offer
    // neither device credentials nor a negative button.
    val info = BiometricPrompt.PromptInfo.Builder().setTitle(title).setNegativeButtonText("Cancel").build()
    // The main-thread executor delivers onSuccess on the UI thread, where it can update Compose
    // state.
    BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(info)
}

/** A PIN buffer after a key of the keypad: up to 8 digits, or one fewer after delete. */
internal fun typed(pin: String, key: Char, isDelete: Boolean) =
    if (isDelete) pin.dropLast(1) else if (pin.length < 8) pin + key else pin

/** The input for a lock type: a PIN keypad, a password field with OK, or the pattern grid. */
@Composable
internal fun CodeEntry(
    lockType: String,
    patternSize: Int,
    theme: AppThemeColors,
    pin: String,
    onPinKey: (Char, Boolean) -> Unit,
    onPinOk: (() -> Unit)?,
    password: String,
    onPasswordChange: (String) -> Unit,
    onPasswordSubmit: () -> Unit,
    onPattern: (List<Int>) -> Unit
) {
    // Any value other than "PATTERN" or "PASSWORD", including "PIN", gets the keypad.
    when (lockType) {
        "PATTERN" -> PatternLockView(theme, Modifier.size(260.dp).testTag("pattern"), patternSize, onPattern)
        "PASSWORD" -> {
            // The keyboard's Done action and the OK button both call the same submit.
            AppField(password, onPasswordChange, "Password", theme, isPassword = true, onDone = onPasswordSubmit)
            AppButton("OK", theme, onClick = onPasswordSubmit)
        }
        else -> {
            // Only one dot per entered digit is shown, never the digits themselves.
            Text("●".repeat(pin.length), fontSize = 24.sp, letterSpacing = 6.sp, color = theme.accentPrimary)
            // Four rows of three keys. The last row starts with 'K' when an OK handler exists
            // ("K0<") and with a blank otherwise (" 0<").
            val keys = listOf("123", "456", "789", (if (onPinOk != null) "K" else " ") + "0<")
            keys.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    row.forEach { key ->
                        Box(Modifier.size(64.dp)) {
                            // The blank key still takes up a 64 dp box, so the grid stays aligned.
                            when (key) {
                                ' ' -> {}
                                'K' -> AppButton("OK", theme, Modifier.fillMaxSize()) { onPinOk?.invoke() }
                                '<' -> AppButton("Del", theme, Modifier.fillMaxSize(), selected = false) { onPinKey(' ', true) }
                                else -> AppButton(key.toString(), theme, Modifier.fillMaxSize(), selected = false) { onPinKey(key, false) }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun ScreenColumn(content: @Composable ColumnScope.() -> Unit) {
    // Scrolling comes before padding, so the padding scrolls along with the content.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

@Composable
internal fun Title(text: String) = Text(text, fontSize = 22.sp, fontWeight = FontWeight.Bold)

@Composable
internal fun ErrorText(text: String) {
    // The error red is fixed and does not follow the theme.
    if (text.isNotEmpty()) Text(text, color = Color(0xFFE53935), fontWeight = FontWeight.Bold)
}

/** A filled accent button, or an outlined one on the card colour where [selected] is false. */
@Composable
internal fun AppButton(
    text: String,
    theme: AppThemeColors,
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) theme.accentPrimary else theme.cardBg,
            contentColor = if (selected) Color.White else theme.primaryText
        ),
        border = if (selected) null else androidx.compose.foundation.BorderStroke(1.dp, theme.borderCol)
    ) { Text(text) }
}

@Composable
internal fun AppField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    theme: AppThemeColors,
    isPassword: Boolean = false,
    onDone: () -> Unit = {}
) {
    // Single-line input with ImeAction.Done, so the keyboard's Done key calls onDone, which does
    // nothing by default.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = theme.primaryText,
            unfocusedTextColor = theme.primaryText,
            focusedBorderColor = theme.accentPrimary,
            unfocusedBorderColor = theme.borderCol,
            focusedLabelColor = theme.accentPrimary,
            unfocusedLabelColor = theme.secondaryText,
            cursorColor = theme.accentPrimary
        )
    )
}

@Composable
internal fun LabeledSwitch(label: String, checked: Boolean, theme: AppThemeColors, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f))
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = theme.accentPrimary, uncheckedTrackColor = theme.cardBg, uncheckedBorderColor = theme.borderCol)
        )
    }
}

/** A card in the theme's card colour with its border. */
@Composable
internal fun Panel(theme: AppThemeColors, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(theme.cardBg, RoundedCornerShape(12.dp))
            .border(1.dp, theme.borderCol, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content
    )
}
