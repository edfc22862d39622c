/*
 * Robolectric tests for the visit list screen and for the date pickers that several screens share.
 * The first test loads two records, checks the request arguments and row names, filters by picked
 * dates, and opens a row's detail with that record's fields as extras. The second checks that a
 * failed load shows the no-data view and that an empty answer counts zero. The third picks dates
 * on four screens and reads the labels they write.
 */
package com.elbetix.gbp.activities

import android.content.Intent
import android.view.View
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VisitListTest : SalesScreens() {
    /**
     * Server field names differ from the detail extras: mobile_number, email_id, any_remark and
     * the capitalised Project must become mobile, email, remark and project.
     */
    private val visits = """[{"id":"9","name":"Ravi K","mobile_number":"5550199","email_id":"r@x.in","address":"12 Hill Rd","type":"Call",
        "budget_range":"10-20L","any_remark":"call back","product":"[1,3]","Project":"[5]","revisit":"","reminder":"2025-03-07 09:05:00"},
        {"id":"8","name":"Meena","mobile_number":"5550111","email_id":"","address":"","type":"Walk-in","budget_range":"","any_remark":"",
        "product":"[]","Project":"[]","revisit":"","reminder":""}]"""

    @Before
    fun setUp() { signIn() }

    @Test
    fun listsUsersVisitsFiltersByPickedDatesAndOpensDetail() {
        TestApi.answer("getVistingRecords" to visits)
        val v = start(View_Visit::class.java)
        TestApi.waitFor { v.text(R.id.totalRecords) == "Total Records : 2" }
        // The first load sends page 1, DESC, limit 200 and empty from and to, since no dates are
        // picked yet.
        assertEquals(mapOf("user_id" to "7", "page_num" to "1", "order_type" to "DESC", "limit" to "200", "from" to "", "to" to ""),
            args("getVistingRecords"))
        assertEquals(listOf("Ravi K", "Meena"), v.rows(R.id.recycler_view_record).map { it.text(R.id.name) })
        // Months are zero-based: 2 gives March 5 and 10 gives November 12, sent as 2025-03-05 and
        // 2025-11-12.
        v.pickDate(R.id.selectDatafromcal, 2025, 2, 5)
        v.pickDate(R.id.selectDatetocal, 2025, 10, 12)
        v.click(R.id.apply)
        TestApi.waitFor { TestApi.sent("getVistingRecords").size == 2 }
        // Index 1 reads the second getVistingRecords request, the one that Apply sent.
        assertEquals("2025-03-05" to "2025-11-12", args("getVistingRecords", 1).let { it["from"] to it["to"] })
        v.rows(R.id.recycler_view_record)[0].findViewById<View>(R.id.click).performClick()
        val i = v.started()!!
        assertEquals(Visit_Detail::class.java.name, i.component!!.className)
        assertEquals(listOf("9", "Ravi K", "r@x.in", "5550199", "12 Hill Rd", "10-20L", "call back", "Call", "[1,3]", "[5]", "",
            "2025-03-07 09:05:00"), listOf("id", "name", "email", "mobile", "address", "budget_range", "remark", "type", "product",
            "project", "revisit", "reminder").map { i.getStringExtra(it) })
    }

    @Test
    fun serverErrorShowsNoDataAndEmptyAnswerCountsZero() {
        // With no canned answer the request fails, and the screen must then show the nodata view.
        TestApi.answer()
        val v = start(View_Visit::class.java)
        TestApi.waitFor { v.findViewById<View>(R.id.nodata).visibility == View.VISIBLE }
        TestApi.answer("getVistingRecords" to "[]")
        v.click(R.id.apply)
        TestApi.waitFor { v.text(R.id.totalRecords) == "Total Records : 0" }
    }

    @Test
    fun pickersWriteZeroPaddedDatesFromZeroBasedMonths() {
        TestApi.answer()
        val detail = Intent().putExtra("id", "9").putExtra("product", "[]").putExtra("project", "[]")
        listOf(start(View_Visit::class.java) to
                listOf(R.id.selectDatafromcal to R.id.selectdatefrom, R.id.selectDatetocal to R.id.selectdateto),
            start(Visit_Detail::class.java, detail) to listOf(R.id.setcal to R.id.setdate, R.id.setcal_1 to R.id.setdate_1),
            start(ViewReminders::class.java) to listOf(R.id.r_selectDatafromcal to R.id.r_date),
            start(ViewRevisit::class.java) to listOf(R.id.revisit_selectDatafromcal to R.id.revisit_date)).forEach { (a, pickers) ->
            pickers.forEach { (pick, label) ->
                a.pickDate(pick, 2024, 8, 9)
                // Month 8 with day 9 shows as 2024-09-09, so both parts are zero-padded; month 9
                // with day 10 then gives 2024-10-10 with no extra digit.
                assertEquals("2024-09-09", a.text(label))
                a.pickDate(pick, 2024, 9, 10)
                assertEquals("2024-10-10", a.text(label))
            }
        }
    }
}
