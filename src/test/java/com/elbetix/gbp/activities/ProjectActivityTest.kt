/*
 * Holds ProjectScreens, the base class for the project screens' tests, and the tests of
 * ProjectActivity itself. The base builds a ProjectActivity for a project id, waits until a
 * RecyclerView row is bound, reads text, and turns a queued start intent into a built activity. It
 * also runs a shared check that a server failure shows its message and that retry recovers. The
 * tests follow a tap from the main list into the project's details, specifications and facilities,
 * and check that bottom navigation moves the pager.
 */
package com.elbetix.gbp.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elbetix.gbp.App
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.RESIDENTIAL
import com.elbetix.gbp.TestApi
import com.elbetix.gbp.models.Project
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the project screens' tests. */
@RunWith(RobolectricTestRunner::class)
abstract class ProjectScreens {
    /**
     * The id travels as the PROJECT_ID extra. 5 is the default the gallery and project tests
     * expect in their requests.
     */
    fun project(id: Int = 5) = Robolectric.buildActivity(ProjectActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ProjectActivity::class.java).putExtra(PROJECT_ID, id)).setup().get()

    /**
     * Waits for the adapter and layout manager, scrolls so position i gets bound, then waits for
     * its holder. The !! cannot fail because the second wait has already passed.
     */
    fun RecyclerView.row(i: Int): View {
        TestApi.waitFor { adapter != null && layoutManager != null }
        scrollToPosition(i)
        TestApi.waitFor { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Robolectric records the start but does not launch it. This checks the target class and
     * builds the activity from the same intent, so its extras arrive. peek leaves the intent
     * queued.
     */
    fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).peekNextStartedActivity()
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The server fails: its message shows; retry fetches [type] again and [shown] follows. */
    fun <T : Activity> errorRetry(cls: Class<T>, type: String, body: String, shown: (T) -> Boolean) {
        // With no answers queued, the first fetch fails and the screen must put the HTTP 500
        // message in its msg view.
        TestApi.answer()
        val a = Robolectric.buildActivity(cls).setup().get()
        val error = a.findViewById<View>(R.id.errorView)
        TestApi.waitFor { error.visibility == View.VISIBLE }
        assertEquals("HTTP 500 Server Error", text(a.window.decorView, R.id.msg))
        // The good answer is queued only now, so the content can appear only through the retry.
        TestApi.answer(type to body)
        a.findViewById<View>(R.id.retry).performClick()
        TestApi.waitFor { shown(a) }
        assertEquals(View.INVISIBLE, error.visibility)
        assertEquals(1, TestApi.sent(type).size)
    }
}

class ProjectActivityTest : ProjectScreens() {

    /**
     * Reads which drawable resource the spec row's icon was created from.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.specIcon).drawable).createdFromResId

    @Test
    fun tappedProjectShowsDetailAndSpecLists() {
        // details holds a known key (Area) and one the app does not map (Odd). specification is
        // empty, and facilities has one entry.
        TestApi.answer("singleProject" to """{"name":"Maple Court","description":"Riverside homes",
            "details":[{"key":"Area","value":"12"},{"key":"Odd","value":"x"}],"specification":[],
            "facilities":[{"key":"Gym","value":"Open gym"}]}""")
        // The main list reads from the cache, so a residential project 5 is inserted for row 0 to
        // open.
        App.database.roomDao().insertProjects(listOf(Project(5, "Maple Court", ptype = RESIDENTIAL)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RecyclerView>(R.id.projectList).row(0).performClick()
        val a = started(main, ProjectActivity::class.java)
        val details = a.findViewById<RecyclerView>(R.id.details)
        // Row 0 of each spec list is a header, and entries start at row 1.
        assertEquals("Details", text(details.row(0), R.id.specHeader))
        assertEquals("5", TestApi.sent("singleProject")[0]["project_id"])
        assertEquals("Maple Court", text(a.window.decorView, R.id.projectName))
        assertEquals("Riverside homes", text(a.window.decorView, R.id.projectDescription))
        // A known key gets a display label with a unit and its own icon. The unknown key gets the
        // default gbp_icon1.
        assertEquals("Area (in acres)", text(details.row(1), R.id.key))
        assertEquals(R.drawable.area_icon, icon(details.row(1)))
        assertEquals(R.drawable.gbp_icon1, icon(details.row(2)))
        // An empty specification list hides its whole section.
        assertEquals(View.GONE, a.findViewById<View>(R.id.specifications).visibility)
        val gym = a.findViewById<RecyclerView>(R.id.facilities).row(1)
        assertEquals("Open gym", text(gym, R.id.value))
        // Facility rows show only their value, with the key view GONE.
        assertEquals(View.GONE, gym.findViewById<View>(R.id.key).visibility)
    }

    @Test
    fun bottomNavigationSwitchesPages() {
        // With no answers the content fetch fails, but navigation must still work.
        TestApi.answer()
        val a = project()
        val nav = a.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        // The pages are gallery 1, map 2 and detail 0. Detail comes last to check moving back from
        // a later page.
        for ((item, page) in listOf(R.id.action_gallery to 1, R.id.action_map to 2, R.id.action_detail to 0)) {
            nav.selectedItemId = item
            assertEquals(page, pager.currentItem)
        }
    }
}
