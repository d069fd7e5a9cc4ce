/*
 * Sets up the app's shared state in SelsarexApp and builds the Compose UI for the whole app, a
 * modal navigation drawer wrapped around a NavHost of named routes. onCreate publishes this
 * activity and the view-model store, asks for permissions and creates the loggers, all before
 * setContent builds the drawer, the nav controller and the theme. onStart repeats the permission
 * request and refreshes the Bluetooth logger, checking the runtime Bluetooth permissions only from
 * API 31. onRequestPermissionsResult passes the answers to the shared handler, and on a
 * BLUETOOTH_CONNECT grant it refreshes the logger and fires the connect button's click handler.
 */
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

/**
 * Extends IntentLauncherActivity rather than a plain activity, so it inherits whatever that base
 * class adds on top of onCreate.
 */
class MainActivity : IntentLauncherActivity() {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE)            // <-- hide the phone default title bar
        super.onCreate(savedInstanceState)
        // A recreated activity overwrites this reference, so SelsarexApp always points at the
        // latest instance.
        SelsarexApp.mainActivity = this
        // Reuses a store already held by SelsarexApp, so a recreated activity, for example after
        // rotation, keeps the same view models instead of starting fresh.
        SelsarexApp.viewModels = if(SelsarexApp.viewModels == null) VMStore() else SelsarexApp.viewModels
        // Runs before both logger init calls below, and again in onStart each time the activity
        // becomes visible.
        getPermissions()
        SelsarexApp.initBTLogger()
        SelsarexApp.initLoggers()            // <-- Create each supported logger type

        setContent {
            // This lambda can run again on recomposition; remember keeps the same drawer state and
            // scope, but a new NavigationDrawer wrapper is assigned each time.
            SelsarexApp.navigationDrawer = NavigationDrawer(
                    drawerState = rememberDrawerState(DrawerValue.Closed),
                    scope = rememberCoroutineScope())                  // <-- prepare navigation drawer
            // rememberNavController returns the same controller across recompositions, and it is
            // published in SelsarexApp before the NavHost below uses it.
            SelsarexApp.navController = rememberNavController()

            // --- Theme setting
            val isDarkMode = if(SDK_INT >=30) {
                // isNightModeActive only exists from API 30, hence the version check.
                this.resources.configuration.isNightModeActive
            } else {
                // Kotlin's infix and binds tighter than ==, so the night bits are masked out
                // first; a uiMode of UI_MODE_TYPE_NORMAL or UI_MODE_NIGHT_YES masks to
                // UI_MODE_NIGHT_YES and gives true.
                this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }


            AppTheme(isDarkMode) {
                // Until the LiveData emits, observeAsState reports true, so gestures start
                // enabled.
                val gesturesEnabled : Boolean by SelsarexApp.navigationDrawer.gesturesEnabled.observeAsState(true)
                // Because gestures also depend on isOpen, a closed drawer can only be opened from
                // code, while an open one can still be swiped shut.
                ModalNavigationDrawer(
                    drawerState = SelsarexApp.navigationDrawer.drawerState,
                    gesturesEnabled = gesturesEnabled && SelsarexApp.navigationDrawer.drawerState.isOpen,                //Drawer can only be swiped open if it is already open
                    drawerContent = { MainDrawer() })
                {
                    NavHost(                                             // <-- Define different pages of the app
                        navController = SelsarexApp.navController,
                        startDestination = "mainscreen")
                    {
                        composable("mainscreen") {
                            // Each route object is brought into scope with with, and its invoke is
                            // called with the back-stack entry it.
                            with(MainScreenRoute) { invoke(it) }
                        }

                        composable("mainscreen/oldlogs") {
                            with(OldLogsRoute) { invoke(it) }
                        }

                        composable("mainscreen/viewlogs") {
                            with(LogFileListRoute) { invoke(it) }
                        }

                        composable("mainscreen/viewlogs/chart") {
                            // Unlike the other routes, this screen is built here from the shared
                            // fileVM and the activity's fragment manager.
                            val vm = SelsarexApp.viewModels.fileVM
                            LogFileChart(vm, supportFragmentManager)
                        }

                        composable("mainscreen/viewlogs/table") {
                            with(LogFileTableRoute) { invoke(it) }
                        }

                        composable("loggersetting") {
                            with(LoggerSettingRoute) { invoke(it) }
                        }

                        composable("loggersetting/schedule") {
                            with(LoggerSettingScheduleRoute) { invoke(it) }
                        }

                        composable("savedsettings") {
                            with(SavedSettingsRoute) { invoke(it) }
                        }

                        composable("savedsettings/editsetting") {
                            with(EditSettingRoute) { invoke(it) }
                        }

                        composable("savedsettings/editsetting/schedule") {
                            with(EditSettingScheduleRoute) { invoke(it) }
                        }

                        composable("rt/chart") {
                            // Built the same way as the log-file chart, but from chartVM in the
                            // shared store.
                            val vm = SelsarexApp.viewModels.chartVM
                            RealtimeChart(vm, supportFragmentManager)
                        }

                        composable("rt/table") {
                            with(RealtimeTableRoute) { invoke(it) }
                        }

                        composable("diagnostic") {
                            with(DiagnosticRoute) { invoke(it) }
                        }

                        composable("diagnostic/sendreport") {
                            with(SendReportRoute) { invoke(it) }
                        }

                        composable("calibration/splash") {
                            with(CalibrationStartRoute) { invoke(it) }
                        }

                        composable("calibration/select") {
                            with(CalibrationSelectSolnRoute) { invoke(it) }
                        }

                        composable("calibration/calibrate") {
                            with(CalibrateRoute) { invoke(it) }
                        }


                        composable("usersetting") {
                            with(UserSettingRoute) { invoke(it) }
                        }

                        composable("about") {
                            with(AboutRoute) { invoke(it) }
                        }

                        composable("about/website") {
                            with(WebsiteRoute) { invoke(it) }
                        }
                    }
                }
            }
        }

    }
    override fun onStart() {
        super.onStart()

        // Runs on every start, so a permission revoked while the app was in the background is
        // asked for again.
        getPermissions()                                            // <--- Every time the app is brought into focus, make sure that permissions are up to date.
        // From S (API 31), where scan and connect are runtime permissions, the Bluetooth logger is
        // refreshed only when both are held; older versions refresh without checking.
        if(SDK_INT >= Build.VERSION_CODES.S) {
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
        // The base class handles the result first, then the shared handler gets the same arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionsReturn(requestCode, permissions, grantResults)

        // permissions and grantResults are parallel arrays, so index pairs each name with its
        // result; if both arrays are empty, nothing happens.
        permissions.forEachIndexed { index, s ->
            if (s == Manifest.permission.BLUETOOTH_CONNECT) {
                if (grantResults[index] == PERMISSION_GRANTED) {                        // <-- After Bluetooth permission is granted, refresh the logger and start connecting
                    SelsarexApp.refreshBTLogger()
                    // Calls the connect button's click handler directly, as if the user had tapped
                    // it, right after the logger refresh above.
                    SelsarexApp.viewModels.mainScreenVM.connectButtonVM.onClick.invoke()
                }
            }
        }
    }
}
