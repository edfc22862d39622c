// Stand-in for Google Play services' availability check: the service is always there.
package com.google.android.gms.common

import android.app.Activity
import android.app.Dialog
import android.content.Context

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    /**
     * Every code counts as not resolvable and getErrorDialog gives an empty Dialog, whereas Play
     * services treats codes such as SERVICE_MISSING as resolvable and builds a real error dialog.
     */
    fun isUserResolvableError(errorCode: Int): Boolean = false
    fun getErrorDialog(activity: Activity, errorCode: Int, requestCode: Int): Dialog = Dialog(activity)

    companion object {
        private val shared = GoogleApiAvailability()
        fun getInstance(): GoogleApiAvailability = shared
    }
}

object ConnectionResult {
    const val SUCCESS = 0
}
