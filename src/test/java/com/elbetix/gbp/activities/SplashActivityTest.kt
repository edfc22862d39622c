package com.elbetix.gbp.activities

import android.view.View
import android.widget.TextView
import com.elbetix.gbp.App
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val projects = """[{"id":1,"name":"Maple Court","ptype_name":"Residential","status":1,"location_id":1,"porder":1},
        {"id":2,"name":"Quay Centre","ptype_name":"Commercial","status":2,"location_id":2,"porder":1}]"""
    private val locations = """[{"id":1,"name":"Riverside"},{"id":2,"name":"Hilltop"}]"""

    @Before
    fun setUp() = TestApi.answer("project" to projects, "location" to locations)

    @Test
    fun firstRunFetchesStoresAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApi.waitFor { shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val db = App.database.roomDao()
        assertEquals(listOf("Maple Court"), db.getProjects("Residential").map { it.name })
        assertEquals(2, db.locationCount())
    }
}
