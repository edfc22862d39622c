// Stand-in for Google Play services' map value classes: LatLng, MarkerOptions, CameraPosition.
package com.google.android.gms.maps.model

/**
 * Stores latitude and longitude as given, whereas the real LatLng clamps latitude to -90..90 and
 * wraps longitude into -180..180.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }
}

/**
 * Has no tilt or bearing, unlike the real CameraPosition.
 */
data class CameraPosition(val target: LatLng, val zoom: Float) {
    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        fun target(latLng: LatLng) = apply { target = latLng }
        fun zoom(value: Float) = apply { zoom = value }
        fun build() = CameraPosition(target, zoom)
    }
}
