package com.example

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.example.data.DeviceAppInfo
import com.example.ui.AppLockerMainScreen
import com.example.ui.AppLockerViewModel
import com.example.ui.theme.MyApplicationTheme

class MainActivity : FragmentActivity() {

    private lateinit var mainViewModel: AppLockerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Instantiate the central state model
        mainViewModel = ViewModelProvider(this)[AppLockerViewModel::class.java]

        // Check if launched due to a locked target app interception
        val launchedFromLock = intent.getBooleanExtra("launched_from_service", false)
        if (launchedFromLock) {
            handleLockTrigger(intent)
        } else {
            // Reset any sticky state (like self-unlock or launched-from-service) if NOT an intruder interception.
            mainViewModel.isLaunchedFromService = false
            mainViewModel.isAppSelfUnlocked = false
        }

        setContent {
            MyApplicationTheme {
                AppLockerMainScreen(mainViewModel = mainViewModel)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        
        if (::mainViewModel.isInitialized) {
            val launchedFromLock = intent.getBooleanExtra("launched_from_service", false)
            if (launchedFromLock) {
                handleLockTrigger(intent)
            } else {
                mainViewModel.isLaunchedFromService = false
                mainViewModel.isAppSelfUnlocked = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // If this was launched by the interceptor service to lock a protected application,
        // finish this activity instance when entering the background.
        val launchedFromLock = intent.getBooleanExtra("launched_from_service", false)
        if (launchedFromLock) {
            finish()
        }
    }

    private fun handleLockTrigger(intent: Intent) {
        val packageName = intent.getStringExtra("locked_package_name") ?: ""
        val appName = intent.getStringExtra("locked_app_name") ?: "Protected App"

        // Tell ViewModel this session was opened by the lock service
        mainViewModel.isLaunchedFromService = true

        // Set self-unlocked to true immediately.
        mainViewModel.isAppSelfUnlocked = true

        // Simulate opening the locked app in the Compose UI
        mainViewModel.triggerSimulatedAppOpen(
            DeviceAppInfo(
                packageName,
                appName,
                false,
                true,
                false,
                Color(0xFF6D5E0F)
            )
        )

        // Register callback for successful verification
        mainViewModel.onUnlockSuccessCallback = {
            // Close this activity after a successful unlock
            finish()
        }

        // Register callback for going back while locked
        mainViewModel.onBackPressedCallback = {
            // Send the user to the home screen
            val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(homeIntent)
            finish()
        }
    }
}
