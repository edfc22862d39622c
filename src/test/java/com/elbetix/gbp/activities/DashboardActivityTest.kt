/*
 * Checks the signed-in dashboard. setUp stores a profile through signIn and queues a visit count
 * of 4. The first test checks the profile fields, the count request sent for user 7, and the
 * screen each card opens. The second test checks that logout leaves only loggedIn=false in the
 * preferences and opens the login screen.
 */
package com.elbetix.gbp.activities

import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest : SalesScreens() {
    @Before
    fun setUp() { signIn(); TestApi.answer("countVistingRecords" to """[{"count":"4"}]""") }

    @Test
    fun showsProfileAndVisitCountAndOpensEachScreen() {
        val d = start(DashboardActivity::class.java)
        assertEquals(listOf("Asha", "asha@x.in", "5550101"),
            listOf(R.id.dashboard_name, R.id.dashboard_email, R.id.dashboard_mobile).map { d.text(it) })
        // The count arrives asynchronously, so the test waits until the view shows it.
        TestApi.waitFor { d.text(R.id.view_count) == "4" }
        assertEquals(mapOf("user_id" to "7"), args("countVistingRecords"))
        mapOf(R.id.dashboard_card_Visit to Add_Visit::class.java, R.id.dashboard_card_viewVisit to View_Visit::class.java,
            R.id.dashboard_reminder to ViewReminders::class.java, R.id.dashboard_revisit to ViewRevisit::class.java,
            R.id.change_password to Change_Password::class.java).forEach { (card, screen) ->
            d.click(card)
            // started() removes the intent it returns from Robolectric's queue, so each card's
            // intent is checked before the next card is clicked.
            assertEquals(screen.name, d.started()!!.component!!.className)
        }
    }

    @Test
    fun logoutClearsProfileAndOpensLogin() {
        val d = start(DashboardActivity::class.java)
        d.click(R.id.logout)
        // prefs().all must equal this single pair, so logout must also remove the name, email,
        // mobile and id that signIn wrote, not just change the flag.
        assertEquals(mapOf("loggedIn" to false), prefs().all)
        assertEquals(LoginActivity::class.java.name, d.started()!!.component!!.className)
    }
}
