package com.selsarex.solinstandroidapp.host

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import com.selsarex.solinstandroidapp.MainActivity
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Bluetooth
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SPService
import com.selsarex.solinstandroidapp.ui.NavigationDrawer
import loggerstandin.SimulatedLogger
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.UUID
import kotlin.concurrent.thread

/**
 * The host duties Android does and Robolectric leaves undone, shared by the start command and the
 * tests: it enables the Bluetooth adapter and bonds the stand-in logger, hands each RFCOMM socket
 * the app opens to the stand-in, runs the intents the app sends to SPService through SPService in
 * order on one worker thread, and starts MainActivity. Use it as a rule, with the shadow below in
 * the test's @Config(shadows = [LoggerBluetoothDevice::class]).
 *
 * profile null: no logger is paired.
 */
class AppHost(
    private val profile: SimulatedLogger.Profile? = SimulatedLogger.Profile.LT_5,
    private val serialNumber: Int = 2000123,
    private val deviceName: String = "Selsarex-BT-1234567",
    /** false: the Bluetooth permissions are left for the app to ask for. */
    private val grantBluetooth: Boolean = true,
) : TestRule {
    lateinit var scenario: ActivityScenario<MainActivity>
    val logger: SimulatedLogger get() = standIn!!

    @Volatile private var running = false
    private var worker: Thread? = null

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            if (System.getProperty("host.log") != null) ShadowLog.stream = System.out
            resetAppStatics()
            if (profile != null) pair(SimulatedLogger(profile, serialNumber))
            startServiceRunner()
            try {
                scenario = ActivityScenario.launch(MainActivity::class.java)
                scenario.onActivity { followConnectedLogger() }
                base.evaluate()
            } finally {
                running = false
                worker?.join(5000)
                if (::scenario.isInitialized) scenario.close()
                standIn?.close()
                standIn = null
            }
        }
    }

    /** The app keeps its state in statics, which outlive one test in Robolectric's class loader. */
    private fun resetAppStatics() {
        SelsarexApp.loggers = null
        SelsarexApp.connectedLogger = null
        SelsarexApp.viewModels = null
        SelsarexApp.mainActivity = null
        listOf("mPairedDevicesArray", "mNewDevicesArray", "downloadLogger").forEach {
            ReflectionHelpers.setStaticField(SelsarexApp::class.java, it, null)
        }
        // A connection of the last test would let this one's connect send on no socket.
        Bluetooth.OKtoSend = 0
        Bluetooth.InSend = 0
        // No answer comes to a request Robolectric records, so the next test could ask for none.
        ReflectionHelpers.setStaticField(Class.forName("com.selsarex.solinstandroidapp.model.PermissionsKt"), "requestPending", false)
        // FileProvider keeps the roots it resolved, under the last test's files directory.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    /**
     * The drawer's logger-state observer is made once per process and registered with the first
     * test's connected logger: let it follow this test's one.
     */
    private fun followConnectedLogger() {
        val state = NavigationDrawer.loggerState
        val connected = SelsarexApp.getConnectedLogger()
        connected.registerLoggerCallBack(state)
        state.isConnected.value = connected.isConnected
        state.loggerType.value = connected.loggerType
    }

    private fun pair(logger: SimulatedLogger) {
        standIn = logger
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName(deviceName)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        // As if the user had granted them at an earlier start.
        if (grantBluetooth) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun startServiceRunner() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SPService::class.java).create().get()
        val onHandleIntent = SPService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        onHandleIntent.isAccessible = true
        running = true
        worker = thread(isDaemon = true, name = "SPService") {
            while (running) {
                val intent = shadowOf(app).nextStartedService
                if (intent == null) {
                    Thread.sleep(5)
                    continue
                }
                if (intent.component?.className != SPService::class.java.name) continue
                try {
                    onHandleIntent.invoke(service, intent)
                } catch (e: Exception) {
                    (e.cause ?: e).printStackTrace()
                }
            }
        }
    }

    companion object {
        @Volatile var standIn: SimulatedLogger? = null
    }
}

/** Bluetooth device shadow whose insecure RFCOMM sockets lead to the stand-in logger. */
@Implements(BluetoothDevice::class)
class LoggerBluetoothDevice : ShadowBluetoothDevice() {
    @RealObject lateinit var device: BluetoothDevice

    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
        val socket: BluetoothSocket = ReflectionHelpers.callStaticMethod(
            ShadowBluetoothSocket::class.java, "create", ClassParameter.from(BluetoothDevice::class.java, device))
        val shadow = shadowOf(socket)
        AppHost.standIn?.attach(shadow.outputStreamSink, shadow.inputStreamFeeder)
        return socket
    }
}
