/*
 * Checks the reminder and revisit screens through one shared flow, since both list one day's
 * records for the signed-in user. Each screen opens on today's date and requests it. After a day
 * is picked and the view button pressed, that day is requested. An empty answer shows a total of 0
 * and the no-data text, and a later non-empty answer clears that text.
 */
package com.elbetix.gbp.activities

import android.app.Activity
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RemindersTest : SalesScreens() {
    @Before
    fun setUp() { signIn() }

    /** ids: date label, picker, view button, total, no-data text, list, row name, row date. */
    private fun showsTodayThenPickedDay(screen: Class<out Activity>, type: String, row: String, noData: String, vararg id: Int) {
        // One record carries both a reminder and a revisit time, so the same answer serves both
        // screens, and each shows its own field in the row.
        val record = """[{"name":"Ravi K","mobile_number":"5550199","email_id":"r@x.in",
            "reminder":"2025-03-07 09:05:00","revisit":"2025-03-07 18:30:00"}]"""
        TestApi.answer(type to record)
        val a = start(screen)
        // Today is formatted as year-month-day, the form the screen's date label and request must
        // use.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        assertEquals(today, a.text(id[0]))
        TestApi.waitFor { a.text(id[3]) == "Total Records : 1" }
        assertEquals(mapOf("date" to today, "user_id" to "7"), args(type))
        assertEquals(listOf("Ravi K", row), a.rows(id[5])[0].let { r -> listOf(r.text(id[6]), r.text(id[7])) })
        TestApi.answer(type to "[]")
        // The picker month is zero-based, so month 0 must reach the request as 01.
        a.pickDate(id[1], 2025, 0, 19)
        a.click(id[2])
        TestApi.waitFor { a.text(id[3]) == "Total Records : 0" }
        assertEquals("2025-01-19", args(type)["date"])
        assertEquals(noData, a.text(id[4]))
        TestApi.answer(type to record)
        a.pickDate(id[1], 2025, 2, 7)
        a.click(id[2])
        TestApi.waitFor { a.text(id[3]) == "Total Records : 1" }
        // A non-empty answer must reset the no-data text to empty, not just leave the old message.
        assertEquals("", a.text(id[4]))
    }

    @Test
    fun remindersOfTodayThenOfPickedDay() = showsTodayThenPickedDay(ViewReminders::class.java, "getReminder",
        "Reminder : 2025-03-07 09:05:00", "Sorry No Data Found", R.id.r_date, R.id.r_selectDatafromcal, R.id.view_reminder,
        R.id.r_totalRecords, R.id.no_data, R.id.reminder_recycler_view, R.id.r_name, R.id.r_budget_range)

    @Test
    fun revisitsOfTodayThenOfPickedDay() = showsTodayThenPickedDay(ViewRevisit::class.java, "getRevisit", "Revisit : 2025-03-07 18:30:00",
        "Sorry No Data Found...!", R.id.revisit_date, R.id.revisit_selectDatafromcal, R.id.view_revisit, R.id.re_totalRecords,
        R.id.revisit_no_data, R.id.revisit_recycler_view, R.id.revisit_name, R.id.revisit_budget_range)
}
