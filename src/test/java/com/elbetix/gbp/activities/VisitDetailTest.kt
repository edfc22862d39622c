/*
 * Robolectric tests for the visit detail screen, each started from an intent carrying one visit's
 * fields after signing in and setting canned API answers. One test checks the shown fields and
 * that product and project ids appear as names from the listing answers. One picks reminder and
 * revisit dates and times, then checks what updateVisitingRecord receives and what the screen
 * shows afterwards. One checks that pressing a button before a date or time is picked flags that
 * field and sends nothing.
 */
package com.elbetix.gbp.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VisitDetailTest : SalesScreens() {
    /**
     * Product and project arrive as bracketed id lists, "[1,3]" and "[5]", which the screen must
     * turn into names; reminder and revisit start empty.
     */
    private val visit = Intent().putExtra("id", "9").putExtra("name", "Ravi K").putExtra("email", "r@x.in").putExtra("mobile", "5550199")
        .putExtra("address", "12 Hill Rd").putExtra("budget_range", "10-20L").putExtra("remark", "call back").putExtra("type", "Call")
        .putExtra("product", "[1,3]").putExtra("project", "[5]").putExtra("revisit", "").putExtra("reminder", "")

    @Before
    fun setUp() {
        signIn()
        // Answers are keyed by request name; project 4 is answered but is not in the visit, so
        // only Quay should appear.
        TestApi.answer(
            "listingProducts" to """[{"id":1,"product_name":"Flat"},{"id":3,"product_name":"Plot"},{"id":5,"product_name":"Shop"}]""",
            "listingProjects" to """[{"id":4,"project_name":"Maple"},{"id":5,"project_name":"Quay"}]""",
            "updateVisitingRecord" to """[{"status":1}]""")
    }

    @Test
    fun showsFieldsWithProductAndProjectNames() {
        val d = start(Visit_Detail::class.java, visit)
        assertEquals(listOf("Ravi K", "r@x.in", "12 Hill Rd", "5550199", "10-20L", "call back", "Call"),
            listOf(R.id.user_name, R.id.email, R.id.address, R.id.phone, R.id.budget_range, R.id.remark, R.id.type).map { d.text(it) })
        TestApi.waitFor { d.text(R.id.product) == "[Flat, Plot]" && d.text(R.id.project) == "[Quay]" }
    }

    @Test
    fun sendsAndShowsPickedReminderAndRevisit() {
        val d = start(Visit_Detail::class.java, visit)
        // Months are zero-based: 2 is sent as March, and 11 below as December.
        d.pickDate(R.id.setcal, 2025, 2, 7)
        d.pickTime(R.id.setcal_time, 9, 5)
        d.click(R.id.set_reminder)
        waitToast("Set Reminder Successfully")
        d.pickDate(R.id.setcal_1, 2025, 11, 25)
        d.pickTime(R.id.setcal_time_1, 18, 30)
        d.click(R.id.setRevisit)
        waitToast("Set Revisit Successfully")
        // Destructuring expects exactly two sends, the reminder first and then the revisit.
        val (reminder, revisit) = TestApi.sent("updateVisitingRecord")
        assertEquals("9" to "9", reminder["id"] to revisit["id"])
        assertTrue(reminder["reminder"]!!, reminder["reminder"]!!.matches(Regex("2025-03-07 09:05:\\d\\d")))
        assertTrue(revisit["revisit"]!!, revisit["revisit"]!!.matches(Regex("2025-12-25 18:30:\\d\\d")))
        // The shown labels put two spaces between date and time where the sent value has one.
        assertEquals(reminder["reminder"]!!.replace(" ", "  ") to revisit["revisit"]!!.replace(" ", "  "),
            d.text(R.id.r_reminder) to d.text(R.id.r_revist))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE),
            listOf(R.id.reminder_layout, R.id.revisit_layout).map { d.findViewById<View>(it).visibility })
        assertEquals(listOf("", "", "", ""), listOf(R.id.setdate, R.id.settime, R.id.setdate_1, R.id.settime_1).map { d.text(it) })
    }

    @Test
    fun missingDateOrTimeIsFlaggedAndNothingSent() {
        val d = start(Visit_Detail::class.java, visit)
        // Each row lists a button, its date field, its time field and its date picker,
        // destructured in that order.
        listOf(listOf(R.id.set_reminder, R.id.setdate, R.id.settime, R.id.setcal),
            listOf(R.id.setRevisit, R.id.setdate_1, R.id.settime_1, R.id.setcal_1)).forEach { (btn, date, time, cal) ->
            d.click(btn)
            assertEquals("Please select date", d.findViewById<TextView>(date).error)
            d.pickDate(cal, 2025, 2, 7)
            d.click(btn)
            assertEquals("Please select time", d.findViewById<TextView>(time).error)
        }
        // Waits for two requests to go out before checking that no updateVisitingRecord was among
        // them.
        TestApi.waitFor { TestApi.requests.size == 2 }
        assertEquals(0, TestApi.sent("updateVisitingRecord").size)
    }
}
