// Stand-in for Google Play services' map renderer: GoogleMap records its type, markers and camera.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap {
    var mapType = MAP_TYPE_NORMAL
    private val added = ArrayList<MarkerOptions>()
    val markers: List<MarkerOptions> get() = added
    var cameraPosition: CameraPosition? = null
        private set

    /**
     * addMarker keeps the options and returns nothing, where the real GoogleMap returns a Marker.
     */
    fun addMarker(options: MarkerOptions) { added.add(options) }
    /**
     * The camera jumps to the update's position at once and is null until then, whereas the real
     * map animates and always has a camera position.
     */
    fun animateCamera(update: CameraUpdate) { cameraPosition = update.position }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_HYBRID = 4
    }
}

interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class CameraUpdate(val position: CameraPosition)

object CameraUpdateFactory {
    fun newCameraPosition(position: CameraPosition) = CameraUpdate(position)
}
