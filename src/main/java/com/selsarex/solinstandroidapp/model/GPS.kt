/*
 * Fetches the device location once and hands it to a caller's callback, keeping no state between
 * calls. getLocation first checks that a system location provider is on. It then asks the fused
 * location client for a single high-accuracy fix, and the result arrives later through the task's
 * success or failure listener. Each call builds its own client and cancellation token.
 */
package com.selsarex.solinstandroidapp.model

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.selsarex.solinstandroidapp.SelsarexApp

class GPS {
    companion object {

        /**
         * Calls back with the current fused location, or null when the lookup returns no fix,
         * fails or throws. A request is made only if the GPS or network provider is enabled;
         * otherwise the callback gets null at once.
         */
        fun getLocation(callback: (location: Location?) -> Unit) {
            var isGpsEnable = false
            var isNetworkEnable = false
            try {

                val locationManager =
                    SelsarexApp.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Either provider being on is enough to make the request; the fused client picks
                // its own source.
                isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                Log.v("GPS-location", "=$isGpsEnable")
                isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.v("GPS-location", "=$isNetworkEnable")
                if (isGpsEnable || isNetworkEnable) {
                    val fusedLocationClient =
                        LocationServices.getFusedLocationProviderClient(SelsarexApp.mainActivity)
                    val locationTask = fusedLocationClient.getCurrentLocation(
                        LocationRequest.PRIORITY_HIGH_ACCURACY,
                        object : CancellationToken() {
                            override fun onCanceledRequested(listener: OnTokenCanceledListener) =
                                CancellationTokenSource().token

                            override fun isCancellationRequested() = false
                        })
                    // Task listeners added without an executor run on the main thread, so the
                    // callback runs there too.
                    locationTask.addOnSuccessListener { location: Location? ->
                        if (location == null)
                            callback.invoke(null)
                        else {
                            callback.invoke(location)
                        }
                    }.addOnFailureListener { callback.invoke(null) }
                } else callback.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.invoke(null)
            }
        }

    }


}
