/*
 * Checks the splash screen's start-up. With an empty cache it fetches projects and locations,
 * stores them in Room and opens the main screen. A failed fetch shows an error with a retry. With
 * a cached project it opens the main screen after a delay and refreshes the cache in the
 * background. setUp queues good answers for both requests, and the error test replaces them.
 */
package com.elbetix.gbp.activities

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.elbetix.gbp.App
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * ptype_name decides which type a project is stored under, which getProjects reads back below.
     */
    private val projects = """[{"id":1,"name":"Maple Court","ptype_name":"Residential","status":1,"location_id":1,"porder":1},
        {"id":2,"name":"Quay Centre","ptype_name":"Commercial","status":2,"location_id":2,"porder":1}]"""
    private val locations = """[{"id":1,"name":"Riverside"},{"id":2,"name":"Hilltop"}]"""

    @Before
    fun setUp() = TestApi.answer("project" to projects, "location" to locations)

    @Test
    fun firstRunFetchesStoresAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The main screen opens only after the fetch, so the cache is expected to be filled once
        // the intent appears.
        TestApi.waitFor { shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val db = App.database.roomDao()
        assertEquals(listOf("Maple Court"), db.getProjects("Residential").map { it.name })
        assertEquals(2, db.locationCount())
    }

    private fun started(splash: SplashActivity) = shadowOf(splash).peekNextStartedActivity()?.component?.className

    @Test
    fun serverErrorShowsMessageAndRetryFetchesAgain() {
        // Only location is answered, so the project request fails and the screen must not move on.
        TestApi.answer("location" to locations)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val error = splash.findViewById<View>(R.id.error)
        TestApi.waitFor { error.visibility == View.VISIBLE }
        assertEquals("HTTP 500 Server Error", splash.findViewById<TextView>(R.id.msg).text.toString())
        assertNull(started(splash))
        TestApi.answer("project" to projects, "location" to locations)
        splash.findViewById<View>(R.id.retry).performClick()
        TestApi.waitFor { started(splash) == MainActivity::class.java.name }
        assertEquals(1, TestApi.sent("project").size)
        assertEquals(1, TestApi.sent("location").size)
        assertEquals(View.INVISIBLE, error.visibility)
        // The retried data is stored, so the commercial project is now in the cache.
        assertEquals(listOf("Quay Centre"), App.database.roomDao().getProjects("Commercial").map { it.name })
    }

    @Test
    fun laterRunOpensMainFromCacheAndRefreshesInBackground() {
        val db = App.database.roomDao()
        db.insertProjects(listOf(Project(id = 1, name = "Old Court", ptype = "Residential", locationId = 1)))
        db.insertLocations(listOf(Location(1, "Riverside")))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With cached data the screen delays instead of opening main at once. By 2.5 seconds it
        // must have opened it.
        assertNull(started(splash))
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(MainActivity::class.java.name, started(splash))
        // The refresh after opening main replaces the cached Old Court with the two fetched
        // projects, since both use id 1.
        TestApi.waitFor { db.projectCount() == 2 }
        assertEquals(listOf("Maple Court"), db.getProjects("Residential").map { it.name })
        // The background refresh must not show the error view.
        assertEquals(View.GONE, splash.findViewById<View>(R.id.error).visibility)
    }
}
