package com.prinovik.tripplanning

import android.app.Activity
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

/**
 * Test shadow for the device's fused location (there is no Play services app under Robolectric):
 * every client's last location is [location]; the app asks nothing else of it.
 */
@Implements(LocationServices::class)
class FusedLocationAnswers {
    companion object {
        var location: Location? = null

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
            Proxy.newProxyInstance(activity.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
                check(method.name == "getLastLocation") { "no stand-in for ${method.name}" }
                Tasks.forResult(location)
            } as FusedLocationProviderClient
    }
}
