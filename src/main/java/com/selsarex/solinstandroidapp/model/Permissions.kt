package com.selsarex.solinstandroidapp.model

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp

private const val PERMISSION_REQUEST_CODE = 1

// One request at a time: a request made while another is showing would be refused.
private var requestPending = false

/** The runtime permissions the app's code uses on this Android version. */
private fun appPermissions(): List<String> {
    val list = mutableListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        list.add(Manifest.permission.BLUETOOTH_SCAN)
        list.add(Manifest.permission.BLUETOOTH_CONNECT)
    }
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    return list
}

fun checkHasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(SelsarexApp.getContext(), permission) == PackageManager.PERMISSION_GRANTED

/**
 * Asks the user for the given permissions that are not held yet. Needs the main activity, so it
 * does nothing before MainActivity has started.
 */
fun getPermissions(permissions: List<String> = appPermissions()) {
    val activity = SelsarexApp.mainActivity ?: return
    val missing = permissions.filter { !checkHasPermission(it) }
    if (missing.isEmpty() || requestPending) return
    requestPending = true
    ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_REQUEST_CODE)
}

/** Tells the user what stays off when a permission is refused. */
fun onPermissionsReturn(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    if (requestCode != PERMISSION_REQUEST_CODE) return
    requestPending = false
    val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
    if (denied.isEmpty()) return
    val message = if (Manifest.permission.BLUETOOTH_CONNECT in denied) R.string.err_bluetooth_perm
    else R.string.err_app_permission_denied
    Toast.makeText(SelsarexApp.getContext(), message, Toast.LENGTH_LONG).show()
}
