/*
 * Tests the project screen's map page and the map fragment on its own, reading markers, camera and
 * map type from the stubbed MapView and GoogleMap. mapPage opens the map tab and returns the
 * fragment's view, and shown waits for the map buttons to appear once the location has loaded. The
 * tests cover a loaded location with type toggling and a directions intent, fragments that show
 * map_not_available and request nothing, and an error view whose retry reloads the map.
 */
package com.elbetix.gbp.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import com.elbetix.gbp.activities.ProjectScreens
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MapFragmentTest : ProjectScreens() {

    /**
     * The address holds & and #, so the directions link must encode them.
     */
    private val location = """{"lat":12.5,"lng":77.25,"gmap_address":"12 Maple Court & Co #4"}"""

    private fun mapPage(): View {
        val a = project()
        a.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.action_map
        return a.supportFragmentManager.fragments.first { it is MapFragment }.requireView()
    }

    private fun shown(v: View) = TestApi.waitFor { v.findViewById<View>(R.id.mapButtons).visibility == View.VISIBLE }

    @Test
    fun mapPageShowsLocationTogglesTypeAndOpensDirections() {
        TestApi.answer("gmapAddress" to location)
        val v = mapPage()
        shown(v)
        for (id in listOf(R.id.getDirection, R.id.mapTypeToggle)) assertNull(v.findViewById<FloatingActionButton>(id).imageTintList)
        assertEquals("5", TestApi.sent("gmapAddress")[0]["project_id"])
        lateinit var map: GoogleMap
        // The stub MapView calls back at once, so map is assigned before the next line reads it.
        v.findViewById<MapView>(R.id.map).getMapAsync(object : OnMapReadyCallback { override fun onMapReady(m: GoogleMap) { map = m } })
        val at = LatLng(12.5, 77.25)
        assertEquals(listOf(at), map.markers.map { it.position })
        // The camera centres on the marker at zoom 15 in hybrid view, and each toggle click
        // switches between normal and hybrid.
        assertEquals(CameraPosition(at, 15f), map.cameraPosition)
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        v.findViewById<View>(R.id.mapTypeToggle).performClick()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        v.findViewById<View>(R.id.mapTypeToggle).performClick()
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        v.findViewById<View>(R.id.getDirection).performClick()
        val open = shadowOf(v.context as FragmentActivity).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Spaces become +, & becomes %26 and # becomes %23 in the destination.
        assertEquals(Uri.parse("https://www.google.com/maps/dir/?api=1&destination=12+Maple+Court+%26+Co+%234"), open.data)
    }

    @Test
    fun notAvailableWithoutPlayServiceOrProjectId() {
        TestApi.answer("gmapAddress" to location)
        // One fragment without Play services and one with project id 0; both must show
        // map_not_available, and neither may ask for the location.
        for (f in listOf(MapFragment.createInstance(false, 5), MapFragment.createInstance(true, 0))) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
            assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.map_not_available).visibility)
        }
        assertEquals(0, TestApi.sent("gmapAddress").size)
    }

    @Test
    fun errorShowsMessageAndRetryLoadsMap() {
        TestApi.answer()
        val v = mapPage()
        TestApi.waitFor { v.findViewById<View>(R.id.errorView).visibility == View.VISIBLE }
        assertEquals("HTTP 500 Server Error", text(v, R.id.msg))
        TestApi.answer("gmapAddress" to location)
        v.findViewById<View>(R.id.retry).performClick()
        shown(v)
        // After a successful retry the error view is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.errorView).visibility)
    }
}
