/*
 * Tests Change_Password against the test server. Reached from the login screen's forget_password
 * link, a good change shows a toast, opens the dashboard and sends the old and new passwords with
 * the user id. Empty fields and a mismatch are flagged one at a time before anything is sent. A
 * refusal from the server is shown as its message, and the screen stays open.
 */
package com.elbetix.gbp.activities

import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest : SalesScreens() {
    @Before
    fun setUp() { signIn() }

    /**
     * Types all three fields and submits in one step, so each call is one full attempt.
     */
    private fun Change_Password.fill(old: String, new: String, confirm: String) {
        type(R.id.old_password, old); type(R.id.new_password, new); type(R.id.confirm_password, confirm); click(R.id.submit)
    }
    /**
     * Reads the error text of a TextInputLayout, or null when it shows none.
     */
    private fun Change_Password.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun fromLoginLinkChangesPasswordAndReturnsToDashboard() {
        TestApi.answer("changepassword" to """[{"status":1,"msg":"Password changed"}]""")
        val login = start(LoginActivity::class.java)
        login.click(R.id.forget_password)
        val c = start(Change_Password::class.java, login.started()!!).apply { fill("asha123", "asha456", "asha456") }
        waitToast("Password Change Successfully")
        assertEquals(DashboardActivity::class.java.name, c.started()!!.component!!.className)
        assertEquals(mapOf("old_password" to "asha123", "new_password" to "asha456", "id" to "7"), args("changepassword"))
        // sent merges URL and form parameters, so checking the URL alone shows that the passwords
        // travel in the body and not in the query.
        assertEquals(setOf("token", "type", "id"), TestApi.requests.single().requestUrl!!.queryParameterNames())
    }

    @Test
    fun emptyFieldsAndMismatchFlaggedThenServerRefusalShown() {
        TestApi.answer("changepassword" to """[{"status":0,"msg":"Old password is incorrect"}]""")
        val c = start(Change_Password::class.java)
        c.fill("", "", "")
        // With every field empty, only the old password is flagged, and the later fields wait
        // their turn.
        assertEquals(listOf("Required Field", null, null),
            listOf(R.id.oldpassword_layout, R.id.newPassword_layout, R.id.confirmPassword_layout).map { c.error(it) })
        c.fill("x", "", "")
        assertEquals("Required Field", c.error(R.id.newPassword_layout))
        assertNull(c.error(R.id.confirmPassword_layout))
        c.fill("x", "asha456", "")
        assertEquals("Required Field", c.error(R.id.confirmPassword_layout))
        c.fill("x", "asha456", "asha457")
        // A mismatch is reported on the new password field, not on the confirmation.
        assertEquals("Password does not match", c.error(R.id.newPassword_layout))
        // None of the four failed attempts reached the server.
        assertEquals(0, TestApi.sent("changepassword").size)
        c.fill("x", "asha456", "asha456")
        waitToast("Old password is incorrect")
        // A status 0 answer shows its msg and keeps the user on the screen.
        assertNull(c.started())
    }
}
