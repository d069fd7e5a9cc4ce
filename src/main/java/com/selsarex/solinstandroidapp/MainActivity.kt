package com.selsarex.solinstandroidapp

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Configuration
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.Window
import androidx.activity.compose.setContent
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.selsarex.solinstandroidapp.model.VMStore
import com.selsarex.solinstandroidapp.model.getPermissions
import com.selsarex.solinstandroidapp.model.checkHasPermission
import com.selsarex.solinstandroidapp.model.onPermissionsReturn
import com.selsarex.solinstandroidapp.ui.NavigationDrawer
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.LogFileChart
import com.selsarex.solinstandroidapp.ui.screens.realtime.RealtimeChart
import com.selsarex.solinstandroidapp.ui.theme.AppTheme

class MainActivity : IntentLauncherActivity() {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and before any content is set, because Android throws if
        // a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)            // <-- hide the phone default title bar
        super.onCreate(savedInstanceState)
        SelsarexApp.mainActivity = this
        // Reuses a store already held by SelsarexApp, so a recreated activity, for example after
        // rotation, keeps the same view models instead of starting fresh.
        SelsarexApp.viewModels = if(SelsarexApp.viewModels == null) VMStore() else SelsarexApp.viewModels
        getPermissions()
        SelsarexApp.initBTLogger()
        SelsarexApp.initLoggers()            // <-- Create each supported logger type

        setContent {
            // The remember calls return the same drawer state, scope and controller on
            // recomposition, so these assignments only replace them when this content is composed
            // anew.
            SelsarexApp.apply {
                navigationDrawer = NavigationDrawer(
                    drawerState = rememberDrawerState(DrawerValue.Closed),
                    coroutineScope = rememberCoroutineScope())                  // <-- prepare navigation drawer
                navController = rememberNavController()
            }

            // --- Theme setting
            val isDarkMode = if(SDK_INT >=30) {
                this.resources.configuration.isNightModeActive
            } else {
                this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }


            AppTheme(isDarkMode) {
                // Gestures stay enabled until the LiveData delivers its first value.
                val gesturesEnabled : Boolean by SelsarexApp.navigationDrawer.gesturesEnabled.observeAsState(true)
                ModalNavigationDrawer(
                    drawerState = SelsarexApp.navigationDrawer.drawerState,
                    gesturesEnabled = gesturesEnabled && SelsarexApp.navigationDrawer.drawerState.isOpen,                //Drawer can only be swiped open if it is already open
                    drawerContent = { MainDrawer() })
                {
                    // Routes are matched as exact strings, so each must equal what callers pass to
                    // navController.navigate.
                    NavHost(                                             // <-- Define different pages of the app
                        navController = SelsarexApp.navController,
                        startDestination = "mainscreen")
                    {
                        composable("mainscreen") {
                            MainScreen()
                            // The cast holds because this content is set by MainActivity; a
                            // context wrapper here would throw ClassCastException.
                            MainMenu(LocalContext.current as MainActivity)
                        }

                        composable("mainscreen/oldlogs") {
                            OldLogFiles()
                        }

                        composable("mainscreen/viewlogs") {
                            LogFileViews()
                        }

                        composable("mainscreen/viewlogs/chart") {
                            val vm = SelsarexApp.viewModels.fileVM
                            LogFileChart(vm, supportFragmentManager)
                        }

                        composable("mainscreen/viewlogs/table") {
                            MyLogFileTable()
                        }

                        composable("loggersetting") {
                            LoggerSetting()
                            LoggerSettingMenu(LocalContext.current as MainActivity)
                        }

                        composable("loggersetting/schedule") {
                            LoggerScheduledStartTimeSetting()
                        }

                        composable("savedsettings") {
                            MySavedLoggerSettings()
                            MySavedLoggerSettingMenu(LocalContext.current as MainActivity)
                        }

                        composable("savedsettings/editsetting") {
                            OldLoggerSetting()
                            MyOldLoggerSettingMenu(LocalContext.current as MainActivity)
                        }

                        composable("savedsettings/editsetting/schedule") {
                            OldLoggerScheduledStartTimeSetting()
                        }

                        composable("rt/chart") {
                            val vm = SelsarexApp.viewModels.chartVM
                            RealtimeChart(vm, supportFragmentManager)
                        }

                        composable("rt/table") {
                            RealtimeTable()
                        }

                        composable("diagnostic") {
                            DiagnosticScreen()
                            DiagnosticMenu(LocalContext.current as MainActivity)
                        }

                        composable("diagnostic/sendreport") {
                            SendDiagnosticReport()
                            SelectLogFileToReport(LocalContext.current as MainActivity)
                        }

                        composable("calibration/splash") {
                            CalibrationSplash()
                        }

                        composable("calibration/select") {
                            SelectCalibrationPressure()
                        }

                        composable("calibration/calibrate") {
                            CalibrateLogger()
                        }


                        composable("usersetting") {
                            UserSettingScreen()
                            UserSettingMenu(LocalContext.current as MainActivity)
                        }

                        composable("about") {
                            AboutScreen()
                        }

                        composable("about/website") {
                            SelsarexWebsite()
                        }
                    }
                }
            }
        }

    }
    override fun onStart() {
        super.onStart()

        getPermissions()                                            // <--- Every time the app is brought into focus, make sure that permissions are up to date.
        // Above Q the Bluetooth logger is refreshed only when both scan and connect are held;
        // older versions refresh without checking.
        if(SDK_INT > Build.VERSION_CODES.Q) {
            if ((checkHasPermission(Manifest.permission.BLUETOOTH_SCAN) &&
                        checkHasPermission(Manifest.permission.BLUETOOTH_CONNECT))) {
                SelsarexApp.refreshBTLogger()                              // <--- Refresh the Bluetooth logger once the Bluetooth permissions are held.
            }
        } else {
            SelsarexApp.refreshBTLogger()                              // <--- Refresh the Bluetooth logger.
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Shared handling runs first, so any permission state it records is current before the
        // Bluetooth refresh below.
        onPermissionsReturn(requestCode, permissions, grantResults)

        // grantResults is indexed in step with permissions. An empty result, such as a cancelled
        // request, triggers nothing. A denied connect permission leaves the logger as it is.
        permissions.forEachIndexed { index, s ->
            if (s == Manifest.permission.BLUETOOTH_CONNECT) {
                if (grantResults[index] == PERMISSION_GRANTED) {                        // <-- After Bluetooth permission is granted, refresh the logger and start connecting
                    SelsarexApp.refreshBTLogger()
                    // Acts as if the user pressed connect, so the app starts connecting without a
                    // second tap once permission arrives.
                    SelsarexApp.viewModels.mainScreenVM.connectButtonVM.onClick.invoke()
                }
            }
        }
    }
}
