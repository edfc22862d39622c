/*
 * Drives Add_Visit against TestApi's server, which answers each of the five call types the screen
 * makes. One test loads the lists, fills every field, ticks rows and checks the exact fields of
 * the insert call. Another checks that a reused row shows the tick of the item it is bound to. A
 * third checks that name is validated before mobile and that nothing is sent while either fails.
 */
package com.elbetix.gbp.activities

import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddVisitTest : SalesScreens() {
    @Before
    fun setUp() {
        // answer runs after signIn and clears the recorded requests, so only this screen's calls
        // are counted. It must come before start so the lists get their answers.
        signIn()
        TestApi.answer("visitType" to """[{"name":"Walk-in"},{"name":"Call"}]""",
            "listingProducts" to """[{"id":1,"product_name":"Flat"},{"id":2,"product_name":"Villa"},{"id":3,"product_name":"Plot"}]""",
            "listingProjects" to """[{"id":4,"project_name":"Maple"},{"id":5,"project_name":"Quay"}]""",
            "visitBudgetrange" to """[{"name":"10-20L"},{"name":"20-50L"},{"name":"50L+"}]""",
            "insertVisitingrecord" to """[{"status":1}]""")
    }

    /**
     * Clicks the checkbox in each listed row in turn, so naming a row twice ticks it and then
     * unticks it.
     */
    private fun Add_Visit.tick(list: Int, box: Int, vararg at: Int) =
        at.forEach { rows(list)[it].findViewById<CheckBox>(box).performClick() }

    @Test
    fun loadsListsAndSendsTheTickedRecord() {
        val a = start(Add_Visit::class.java)
        TestApi.waitFor { a.rows(R.id.budget_list).size == 3 }
        assertEquals(listOf("Flat", "Villa", "Plot"), a.rows(R.id.product_list).map { it.text(R.id.checkbox_item_product) })
        assertEquals(2, a.rows(R.id.project_list).size)
        // Position 1 is "Call", the value expected as visit_type.
        a.findViewById<Spinner>(R.id.visit_type).setSelection(1)
        listOf(R.id.visit_name to "Ravi K", R.id.visit_mobile to "5550199", R.id.visit_email to "r@x.in",
            R.id.visit_address to "12 Hill Rd", R.id.visit_attended_by to "Asha",
            R.id.visit_remark to "call back").forEach { (id, s) -> a.type(id, s) }
        // Rows 2, 0 and 1 hold products 3, 1 and 2; the second click on row 1 removes 2, which
        // leaves "[3,1]" in tick order.
        a.tick(R.id.product_list, R.id.checkbox_item_product, 2, 0, 1, 1)
        a.tick(R.id.project_list, R.id.checkbox_item_project, 1)
        // Rows 0 and 2 give "10-20L, 50L+", joined in list order.
        a.tick(R.id.budget_list, R.id.checkbox_item_budget, 0, 2)
        a.click(R.id.submit_visit)
        waitToast("Visit added successfully")
        assertEquals(DashboardActivity::class.java.name, a.started()!!.component!!.className)
        // generated_by is the user id Add_Visit reads from preferences after signIn. lat and long
        // are empty because no location permission is granted, so lastLocation gives null.
        assertEquals(mapOf("visit_type" to "Call", "name" to "Ravi K", "mobile_number" to "5550199", "email_id" to "r@x.in",
            "address" to "12 Hill Rd", "generated_by" to "7", "attended_by" to "Asha", "product" to "[3,1]", "Project" to "[5]",
            "budget_range" to "10-20L, 50L+", "any_remark" to "call back", "lat" to "", "long" to ""), args("insertVisitingrecord"))
    }

    @Test
    fun recycledRowShowsTheTickOfTheProductOrProjectItNowHolds() {
        val a = start(Add_Visit::class.java)
        TestApi.waitFor { a.rows(R.id.product_list).size == 3 && a.rows(R.id.project_list).size == 2 }
        for ((list, box) in listOf(R.id.product_list to R.id.checkbox_item_product, R.id.project_list to R.id.checkbox_item_project)) {
            val view = a.findViewById<RecyclerView>(list)
            // The cast lets the test call createViewHolder and bindViewHolder with a plain
            // ViewHolder.
            @Suppress("UNCHECKED_CAST") val adapter = view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // Binding one holder to item 0, ticking it, then rebinding it to item 1 and back to
            // item 0 checks that the tick belongs to the item and not to the reused view.
            val row = adapter.createViewHolder(view, 0).apply { adapter.bindViewHolder(this, 0) }
            val tick = row.itemView.findViewById<CheckBox>(box).apply { performClick() }
            adapter.bindViewHolder(row, 1)
            assertFalse(tick.isChecked)
            adapter.bindViewHolder(row, 0)
            assertTrue(tick.isChecked)
        }
        a.type(R.id.visit_name, "Ravi K"); a.type(R.id.visit_mobile, "5550199")
        a.click(R.id.submit_visit)
        waitToast("Visit added successfully")
        // Only the first product and the first project were ticked, so the rebinding must not have
        // added or removed any ids.
        assertEquals(listOf("[1]", "[4]"), args("insertVisitingrecord").let { listOf(it["product"], it["Project"]) })
    }

    @Test
    fun emptyNameThenEmptyMobileAreFlaggedAndNothingSent() {
        val a = start(Add_Visit::class.java)
        // Both fields are empty, and only the name gets an error.
        a.click(R.id.submit_visit)
        assertEquals("Enter the name", a.findViewById<TextView>(R.id.visit_name).error)
        assertNull(a.findViewById<TextView>(R.id.visit_mobile).error)
        a.type(R.id.visit_name, "Ravi K")
        a.click(R.id.submit_visit)
        assertEquals("Enter the mobile number", a.findViewById<TextView>(R.id.visit_mobile).error)
        // Waits for the four list calls to reach the server before confirming that no insert call
        // was among the requests.
        TestApi.waitFor { TestApi.requests.size == 4 }
        assertEquals(0, TestApi.sent("insertVisitingrecord").size)
    }
}
