/*
 * Checks the events list that opens from the main screen's menu. The queued events answer is
 * rendered row by row with a name, date and venue plus a banner image view. A failed fetch shows
 * its error and recovers on retry through the shared errorRetry helper.
 */
package com.elbetix.gbp.activities

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class EventsActivityTest : ProjectScreens() {

    private val events = """[{"event_name":"Expo","event_date":"2024-05-01","event_venue":"Hall A","event_image_path":"/images/blue.png"},
        {"event_name":"Open Day","event_date":"2024-06-02","event_venue":"Site B","event_image_path":"/images/teal.png"}]"""

    @Test
    fun menuOpensEventsList() {
        TestApi.answer("events" to events)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_upcoming_events)
        // Robolectric records the start but does not launch it, so started checks that the menu's
        // intent targets EventsActivity and builds that activity from it.
        val list = started(main, EventsActivity::class.java).findViewById<RecyclerView>(R.id.eventList)
        for ((i, shown) in listOf(listOf("Expo", "2024-05-01", "Hall A"), listOf("Open Day", "2024-06-02", "Site B")).withIndex()) {
            val row = list.row(i)
            assertEquals(shown, listOf(R.id.name, R.id.date, R.id.venue).map { text(row, it) })
            // The test checks only that the banner view exists, not which image it loaded.
            assertNotNull(row.findViewById<ImageView>(R.id.banner))
        }
    }

    @Test
    fun errorShowsMessageAndRetryRefetches() =
        errorRetry(EventsActivity::class.java, "events", events) { it.findViewById<RecyclerView>(R.id.eventList).adapter?.itemCount == 2 }
}
