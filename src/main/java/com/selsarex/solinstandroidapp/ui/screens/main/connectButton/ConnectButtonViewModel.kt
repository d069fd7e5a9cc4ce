/*
 * Drives a connect button from the logger's connection state. A click posts the loading state and
 * asks the app's connected logger to connect. The logger then reports back through the callbacks
 * registered in init, which hide the button on connect or return it to ready on disconnect or
 * error. changeState is the only place that writes label, isLoading and visible, and it uses
 * postValue, so callbacks may arrive on any thread.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.connectButton

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsarex.solinstandroidapp.LoggerOperationCallback
import com.selsarex.solinstandroidapp.SelsarexApp

class ConnectButtonViewModel : ViewModel(), LoggerOperationCallback {
    enum class ButtonState {
        READY, LOADING, CONNECTED, DISABLED, GONE
    }

    /**
     * Tracks the last state applied by changeState; CONNECTED is never stored because it resolves
     * to GONE.
     */
    private var currentState = ButtonState.READY;

    val label = MutableLiveData("Connect")
    val isLoading = MutableLiveData(false)
    val visible = MutableLiveData(true)
    /**
     * Shows the loading state, then asks the logger to connect. The connect and error callbacks
     * move the button on from there, even when the attempt fails at once.
     */
    val onClick = {
        changeState(ButtonState.LOADING)
        SelsarexApp.getConnectedLogger().connectLogger()
    }

    /**
     * Each state posts a fixed label, loading flag and visibility, for example LOADING gives
     * "Connecting...", true and false.
     */
    private fun changeState(state: ButtonState) {
        when (state) {
            ButtonState.READY -> {
                label.postValue("Connect")
                isLoading.postValue(false)
                visible.postValue(true)
                currentState = ButtonState.READY;
            }

            ButtonState.LOADING -> {
                label.postValue("Connecting...")
                isLoading.postValue(true)
                // Loading hides the button and raises isLoading at the same time.
                visible.postValue(false)
                currentState = ButtonState.LOADING;
            }

            // Once connected, the button is hidden.
            ButtonState.CONNECTED -> {
                changeState(ButtonState.GONE)
            }



            ButtonState.DISABLED -> {
                label.postValue("Can't Connect")
                isLoading.postValue(false)
                visible.postValue(true)
                currentState = ButtonState.DISABLED;
            }

            ButtonState.GONE -> {
                label.postValue("N/A")
                isLoading.postValue(false)
                visible.postValue(false)
                currentState = ButtonState.GONE;
            }
        }
    }

    override fun loggerConnect() {
        changeState(ButtonState.CONNECTED)
    }

    override fun loggerDisconnect() {
        changeState(ButtonState.READY)
    }

    override fun loggerCommunicationError() {
        // An error resets the button to READY, so the user can press it again.
        changeState(ButtonState.READY)
    }

    /**
     * Registering here means each instance gets logger events from the moment it is created.
     */
    init {
        SelsarexApp.getConnectedLogger().registerLoggerCallBack(this)
    }

}
