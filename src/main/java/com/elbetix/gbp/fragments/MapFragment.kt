/*
 * Shows one project's location on an embedded map, with buttons to open directions and to switch
 * the map style. The creation arguments carry a play-services flag and a project id, and without
 * both a not-available message shows and nothing else runs. Otherwise the location is fetched with
 * an Rx request, and a successful result is stored before the map is requested asynchronously, so
 * onMapReady can read it to place the marker and camera. A failure shows an error panel whose
 * retry button restarts the fetch, and the hosted MapView receives the fragment's lifecycle calls.
 */
package com.elbetix.gbp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.elbetix.gbp.PLAY_SERVICE
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.models.ProjectLocation
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import kotlin.properties.Delegates

/**
 * The fragment is its own click listener for the directions, map-type and retry buttons and its
 * own map-ready callback, so onClick and onMapReady below handle all of them.
 */
class MapFragment: Fragment(), View.OnClickListener, OnMapReadyCallback {

    private val gbp = RetrofitClient.GBP
    /**
     * The notNull delegate throws if this is read before onActivityCreated assigns it.
     */
    private var projectId by Delegates.notNull<Int>()
    private var playService by Delegates.notNull<Boolean>()
    private lateinit var mapView: MapView
    /**
     * handleSuccess sets this before requesting the map, so onMapReady and the directions button
     * can read it.
     */
    private lateinit var location: ProjectLocation

    /**
     * This is assigned only in onMapReady, and the map-type toggle writes the current style to it.
     */
    private lateinit var gmap: GoogleMap
    private var mapType = GoogleMap.MAP_TYPE_HYBRID

    private val disposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mapView = requireView().findViewById(R.id.map)

        // When arguments are missing, the flag defaults to false and the id defaults to 0.
        playService = arguments?.getBoolean(PLAY_SERVICE) ?: false
        projectId = arguments?.getInt(PROJECT_ID) ?: 0
        // An id of 0 counts as no project, so the map is never created or loaded for it.
        if(!playService || projectId == 0) {
            requireView().findViewById<TextView>(R.id.map_not_available).visibility = View.VISIBLE
            return
        }

        // The MapView must get onCreate before handleSuccess calls getMapAsync on it.
        mapView.onCreate(savedInstanceState)
        getLocation()

    }

    /**
     * Clearing first disposes any earlier request, so a retry never leaves two responses racing to
     * update the views.
     */
    private fun getLocation() = disposable.clear().also {
        val single = gbp.getProjectLocation(id = projectId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // This hides the panel left over from a previous failure each time a new attempt
                // subscribes.
                requireView().findViewById<View>(R.id.errorView).visibility = View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
            }

        // The subscription is kept in the composite so that a later retry or onDestroyView can
        // dispose it.
        disposable.add(
            single.subscribeBy (
                onSuccess = { handleSuccess(it) },
                onError = { handleException(it.getMessage()) }
            )
        )
    }

    fun handleException(message: String) {
        requireView().findViewById<TextView>(R.id.msg).text = message
        // The check means the fragment attaches itself as the retry listener only once across
        // repeated failures.
        if(!requireView().findViewById<Button>(R.id.retry).hasOnClickListeners()) {
            requireView().findViewById<Button>(R.id.retry).setOnClickListener(this)
        }
        requireView().findViewById<View>(R.id.errorView).visibility = View.VISIBLE
    }

    fun handleSuccess(location: ProjectLocation) {
        this.location = location
        // Load the map; onMapReady continues once it is available
        mapView.getMapAsync(this)
        // These buttons are wired only after a location exists, because the directions action
        // reads it.
        requireView().findViewById<FloatingActionButton>(R.id.getDirection).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.mapTypeToggle).setOnClickListener(this)
    }

    override fun onMapReady(map: GoogleMap) {
        gmap = map
        requireView().findViewById<LinearLayout>(R.id.mapButtons).visibility = View.VISIBLE

        // A missing coordinate falls back to 0.0, so a location with both values null places the
        // marker at 0,0.
        val lat = location.lat ?: 0.00
        val lng = location.lng ?: 0.00
        val latLng = LatLng(lat, lng)
        val marker = MarkerOptions().position(latLng)
        val cameraPosition: CameraPosition = CameraPosition.Builder().target(latLng).zoom(15f).build()
        map.mapType = mapType
        map.addMarker(marker)
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    override fun onClick(v: View) {
        if (v.id == R.id.getDirection) {
            // gmapAddress is URL-encoded into the URL that gets opened. ACTION_VIEW lets the
            // system choose which app handles it.
            val url: String = "https://www.google.com/maps/dir/?api=1&destination=" + URLEncoder.encode(location.gmapAddress.toString(), "UTF-8")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }

        if (v.id == R.id.mapTypeToggle) {
            // Each tap flips the style, so hybrid becomes normal and normal becomes hybrid again,
            // and the field keeps the current choice.
            mapType = if (mapType == GoogleMap.MAP_TYPE_HYBRID) GoogleMap.MAP_TYPE_NORMAL
            else GoogleMap.MAP_TYPE_HYBRID
            gmap.mapType = mapType
        }
        if (v.id == R.id.retry) getLocation()
    }


    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing with the view stops a late response from calling requireView once it is gone.
        disposable.clear()
    }
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    companion object {
        /**
         * The values are stored in the arguments bundle, and onActivityCreated reads them back
         * under the same keys.
         */
        fun createInstance(playService: Boolean, projectId: Int): MapFragment {
            val args = Bundle()
            args.putBoolean(PLAY_SERVICE, playService)
            args.putInt(PROJECT_ID, projectId)
            val fragment = MapFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
