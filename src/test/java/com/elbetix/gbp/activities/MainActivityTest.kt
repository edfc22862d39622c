/*
 * Checks the main screen against a seeded Room cache and queued server answers. It covers the
 * project tabs and the list for each type, the status and location filters, the intro video
 * banner, and the contact menu that the project screen shares. setUp inserts four projects across
 * two types and four locations, one of which has no project, so list order and location menus can
 * be checked exactly. The helpers find a type's list fragment, idle the looper before reading the
 * rendered names, and set spinner selections. menu drives the email, call, Facebook and YouTube
 * items, including the permission flow and the toasts shown when no app handles an intent.
 */
package com.elbetix.gbp.activities

import android.Manifest.permission.CALL_PHONE
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.App
import com.elbetix.gbp.GBP_FACEBOOK
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.PROJECT_TYPE
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import com.elbetix.gbp.fragments.ProjectListFragment
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The tall h1000dp screen gives room for every row of a short list to be laid out, so names() can
 * read all of them as children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest {

    @Before
    fun setUp() {
        TestApi.answer("singleProject" to """{"id":4,"name":"Maple Court"}""", "gmapAddress" to """{"lat":1.0,"lng":2.0}""")
        val db = App.database.roomDao()
        // pOrder, not id or name, sets the list order. The Residential list shows Ash Park (1),
        // Cedar Hill (2), then Birch Row (3).
        db.insertProjects(listOf(
            Project(id = 3, name = "Birch Row", status = 1, ptype = "Residential", locationId = 7, pOrder = 3),
            Project(id = 1, name = "Ash Park", status = 1, ptype = "Residential", locationId = 5, pOrder = 1),
            Project(id = 2, name = "Cedar Hill", status = 2, ptype = "Residential", locationId = 5, pOrder = 2),
            Project(id = 4, name = "Quay Centre", status = 2, ptype = "Commercial", locationId = 9, pOrder = 1)))
        // Location 11 has no project. The tests expect each tab's location menu to list only the
        // locations its own projects use.
        db.insertLocations(listOf(Location(5, "Riverside"), Location(7, "Hilltop"), Location(9, "Dockside"), Location(11, "Nowhere")))
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()

    /**
     * Each tab's fragment carries its type in its arguments under PROJECT_TYPE. first() throws if
     * no fragment has that type.
     */
    private fun list(a: MainActivity, type: String) =
        a.supportFragmentManager.fragments.filterIsInstance<ProjectListFragment>().first { it.arguments?.getString(PROJECT_TYPE) == type }.requireView()

    private fun names(v: View): List<String> {
        // Idling for a second lets the list's load or filter result reach the adapter before the
        // children are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        val rv = v.findViewById<RecyclerView>(R.id.projectList)
        // Only attached children are read, which is why the tall screen qualifier matters.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.projectName).text.toString() }
    }

    private fun pick(v: View, id: Int, pos: Int) = v.findViewById<Spinner>(id).setSelection(pos)

    @Test
    fun tabsShowCachedProjectsOfEachTypeWithTheirLocations() {
        val a = main().get()
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Residential", "Commercial"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val res = list(a, "Residential")
        val com = list(a, "Commercial")
        assertEquals(listOf("Ash Park", "Cedar Hill", "Birch Row"), names(res))
        assertEquals(listOf("Quay Centre"), names(com))
        val locs = { v: View -> v.findViewById<Spinner>(R.id.locationFilter).adapter.let { ad -> (0 until ad.count).map { ad.getItem(it) } } }
        assertEquals(listOf("All", "Riverside", "Hilltop"), locs(res))
        assertEquals(listOf("All", "Dockside"), locs(com))
    }

    @Test
    fun spinnersFilterByStatusLocationBothAndBackToAll() { // setup() already fired the ignored first callbacks
        val res = list(main().get(), "Residential")
        // Status position 1 keeps status 1, position 2 keeps status 2, and 0 means all. Location
        // positions follow the menu, with 1 for Riverside and 2 for Hilltop. The filters combine,
        // so status 1 with Riverside leaves only Ash Park.
        pick(res, R.id.statusFilter, 2)
        assertEquals(listOf("Cedar Hill"), names(res))
        pick(res, R.id.statusFilter, 1)
        assertEquals(listOf("Ash Park", "Birch Row"), names(res))
        pick(res, R.id.locationFilter, 1)
        assertEquals(listOf("Ash Park"), names(res))
        pick(res, R.id.statusFilter, 0)
        // Clearing the status keeps the Riverside filter, so both Riverside projects come back in
        // pOrder.
        assertEquals(listOf("Ash Park", "Cedar Hill"), names(res))
        pick(res, R.id.locationFilter, 2)
        assertEquals(listOf("Birch Row"), names(res))
        pick(res, R.id.locationFilter, 0)
        assertEquals(listOf("Ash Park", "Cedar Hill", "Birch Row"), names(res))
    }

    @Test
    fun bannerPlaysVideoControllerTogglesAndBannerReturns() {
        val c = main()
        val a = c.get()
        val banner = a.findViewById<View>(R.id.banner)
        val video = a.findViewById<VideoView>(R.id.video)
        val sv = shadowOf(video)
        // Tapping the banner hides it and plays the bundled raw video through an android.resource
        // URI.
        banner.performClick()
        assertEquals(View.INVISIBLE, banner.visibility)
        assertEquals("android.resource://com.elbetix.gbp/" + R.raw.gbp, sv.videoURIString)
        assertTrue(video.isPlaying)
        a.mediaController.apply { setMediaPlayer(video); setAnchorView(video) } // as VideoView does once a real player opens
        // Taps alternate: the first shows the controller and the second hides it.
        video.performClick()
        assertTrue(a.mediaController.isShowing)
        video.performClick()
        assertFalse(a.mediaController.isShowing)
        video.performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertFalse(a.mediaController.isShowing)
        video.seekTo(3000)
        // Completion is fired by hand through the shadow's listener. The screen must then show the
        // banner again and rewind from the 3000 ms seek to 0.
        sv.onCompletionListener.onCompletion(null)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(0, video.currentPosition)
        banner.performClick()
        // Pausing and stopping the activity after playback restarts must leave the banner visible.
        c.pause().stop()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    private fun menu(a: Activity) {
        val sa = shadowOf(a)
        // Clicks an item and removes the intent it started from the queue, returning null if
        // nothing started.
        fun clicked(id: Int): Intent? { sa.clickMenuItem(id); return sa.nextStartedActivity }
        val email = clicked(R.id.action_email)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto", email.data!!.scheme)
        assertEquals("info@company.example", email.data!!.schemeSpecificPart)
        // Without CALL_PHONE, the call item first asks for the permission with request code 99,
        // which Robolectric records as a REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", clicked(R.id.action_call)!!.action)
        assertEquals(99, sa.lastRequestedPermission.requestCode)
        assertEquals(listOf(CALL_PHONE), sa.lastRequestedPermission.requestedPermissions.toList())
        // A denial must start nothing, while a grant for code 99 must place the call.
        a.onRequestPermissionsResult(99, arrayOf(CALL_PHONE), intArrayOf(PERMISSION_DENIED))
        assertNull(sa.nextStartedActivity)
        a.onRequestPermissionsResult(99, arrayOf(CALL_PHONE), intArrayOf(PERMISSION_GRANTED))
        val call = sa.nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+915550000000", call.data.toString())
        // Once the permission is granted up front, the call item dials directly without asking.
        shadowOf(a.application).grantPermissions(CALL_PHONE)
        assertEquals("tel:+915550000000", clicked(R.id.action_call)!!.data.toString())
        // Installs the app package at the given versionCode, or nothing for null, then returns the
        // URI that the item opens.
        fun fb(version: Int?): String {
            version?.let { v -> shadowOf(a.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.facebook.katana"; versionCode = v; applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana" } }) }
            return clicked(R.id.action_fb)!!.also { assertEquals(Intent.ACTION_VIEW, it.action) }.data.toString()
        }
        // Without the app, the page's web address opens. versionCode 3002849 gives the page form
        // and 3002850 the facewebmodal form, so the switch lies between these two values.
        assertEquals(GBP_FACEBOOK, fb(null))
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", fb(3002849))
        assertEquals("fb://facewebmodal/f?href=$GBP_FACEBOOK", fb(3002850))
        val yt = clicked(R.id.action_youtube)!!
        assertEquals(Intent.ACTION_VIEW, yt.action)
        assertTrue(yt.data.toString().startsWith("https://www.youtube.com/channel/"))
        // checkActivities(true) makes Robolectric throw when an intent has no matching activity.
        // Each item must then start nothing and show its own toast.
        shadowOf(a.application).checkActivities(true)
        listOf(R.id.action_email to "No email app present", R.id.action_call to "Dialer not present",
            R.id.action_fb to "unable to open facebook.com", R.id.action_youtube to "No application is present to fulfill this request")
            .forEach { (id, toast) -> assertNull(clicked(id)); assertEquals(toast, ShadowToast.getTextOfLatestToast()) }
    }

    /**
     * The same menu checks run against MainActivity and ProjectActivity, so both must carry these
     * items and handlers.
     */
    @Test
    fun mainMenuOpensContactAndSocialApps() = menu(main().get())

    @Test
    fun projectMenuOpensContactAndSocialApps() {
        // Project 4 matches the singleProject answer queued in setUp.
        val i = Intent(RuntimeEnvironment.getApplication(), ProjectActivity::class.java).putExtra(PROJECT_ID, 4)
        menu(Robolectric.buildActivity(ProjectActivity::class.java, i).setup().get())
    }
}
