/*
 * Holds SalesScreens, the base class for the signed-in screens' tests, and the login screen's
 * tests. The helpers write and read the app's shared preferences, build activities through
 * Robolectric, click and type into views, and read back a recorded request's arguments or the next
 * started intent. They also drive date and time picker dialogs. The login tests cover a good
 * sign-in that stores the profile and opens the dashboard, the order of field validation,
 * rejection on an empty answer, an error view with retry, and where the main menu's form item
 * leads by login state.
 */
package com.elbetix.gbp.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers shared by the signed-in screens' tests. */
abstract class SalesScreens {
    /**
     * Mode 0 is MODE_PRIVATE. The file name must match the one the app uses, or signIn and the
     * preference assertions would see a different store.
     */
    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("kotlinsharedpreference", 0)
    /**
     * commit() writes synchronously, so the profile is in place before any activity built
     * afterwards reads it. The id "7" is the user_id the tests expect in their requests.
     */
    fun signIn() = prefs().edit().putBoolean("loggedIn", true).putString("name", "Asha")
        .putString("email", "asha@x.in").putString("mobile", "5550101").putString("id", "7").commit()
    /**
     * setup() takes the activity through create, start, resume and visible, so onCreate has run
     * and its views exist when this returns.
     */
    fun <T : Activity> start(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** The parameters of that call but its token and type. */
    fun args(type: String, n: Int = 0) = TestApi.sent(type)[n] - listOf("token", "type")
    /**
     * Reading nextStartedActivity removes the intent from Robolectric's queue, so a second call
     * returns the following intent or null.
     */
    fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun waitToast(s: String) = TestApi.waitFor { toast() == s }
    fun Activity.pickDate(id: Int, y: Int, m: Int, d: Int) = pick(id) { (it as DatePickerDialog).updateDate(y, m, d) }
    fun Activity.pickTime(id: Int, h: Int, m: Int) = pick(id) { (it as TimePickerDialog).updateTime(h, m) }
    /**
     * Clicks the field that opens the picker, sets the value on the latest dialog and confirms
     * with the positive button. It then idles the main looper so pending main-thread work runs
     * before the caller reads the field.
     */
    private fun Activity.pick(id: Int, set: (AlertDialog) -> Unit) {
        click(id)
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { set(this); getButton(BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }
    /** Lays the list out and gives its rows. */
    fun Activity.rows(id: Int): List<View> = findViewById<RecyclerView>(id).run {
        // Measuring and laying the list out in a 1000 by 4000 box makes it bind its rows before
        // its children are read.
        measure(0, 0); layout(0, 0, 1000, 4000); (0 until childCount).map { getChildAt(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : SalesScreens() {
    private val asha = """[{"id":7,"name":"Asha","email":"asha@x.in","mobile":"5550101","gender":"F"}]"""

    private fun LoginActivity.signInAs(u: String, p: String) {
        type(R.id.username, u); type(R.id.login_password_input, p); click(R.id.login_btn)
    }

    @Test
    fun rightCredentialsStoreProfileAndOpenDashboard() {
        TestApi.answer("userverify" to asha)
        val login = start(LoginActivity::class.java).apply { signInAs("asha", "asha123") }
        // Sign-in completes asynchronously, so the test waits until an intent is queued. peek
        // leaves that intent for started() to read below.
        TestApi.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, login.started()!!.component!!.className)
        // The stored profile must hold the numeric id as the string "7", keep the gender, and set
        // loggedIn to true.
        assertEquals(mapOf("loggedIn" to true, "name" to "Asha", "email" to "asha@x.in", "mobile" to "5550101", "gender" to "F",
            "id" to "7"), prefs().all)
        assertEquals("asha" to "asha123", args("userverify").let { it["username"] to it["password"] })
        // Only token and type appear in the URL query, so the username and password must travel
        // elsewhere in the request.
        assertEquals(setOf("token", "type"), TestApi.requests.single().requestUrl!!.queryParameterNames())
    }

    @Test
    fun emptyFieldsAreFlaggedInOrderAndWrongCredentialsRejected() {
        TestApi.answer("userverify" to "[]")
        val login = start(LoginActivity::class.java)
        // With both fields empty only the username is flagged. The password error appears only
        // once the username is filled.
        login.click(R.id.login_btn)
        assertEquals("Enter a valid username", login.findViewById<TextView>(R.id.username).error)
        assertNull(login.findViewById<TextView>(R.id.login_password_input).error)
        login.signInAs("asha", "")
        assertEquals("Enter a valid password", login.findViewById<TextView>(R.id.login_password_input).error)
        // Failed validation must not reach the server, so no userverify request has been sent yet.
        assertEquals(0, TestApi.sent("userverify").size)
        login.signInAs("asha", "nope")
        // An empty array answer counts as wrong credentials: a toast shows, nothing starts and no
        // login is stored.
        waitToast("Invalid Login")
        assertNull(login.started())
        assertFalse(prefs().getBoolean("loggedIn", false))
    }

    @Test
    fun failedSignInShowsErrorViewAndRetrySignsIn() {
        // With no answers queued the request fails. The error view must then show while the
        // loading view stays hidden.
        TestApi.answer()
        val login = start(LoginActivity::class.java).apply { signInAs("asha", "asha123") }
        TestApi.waitFor { login.findViewById<View>(R.id.errorView1).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.loading1).visibility)
        TestApi.answer("userverify" to asha)
        login.click(R.id.retry)
        TestApi.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, login.started()!!.component!!.className)
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.errorView1).visibility)
    }

    @Test
    fun menuFormOpensLoginUntilSignedInThenDashboard() {
        val main = start(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.form)
        assertEquals(LoginActivity::class.java.name, main.started()!!.component!!.className)
        signIn()
        // A fresh MainActivity picks up the new login state, but the intent is read through main,
        // so this relies on Robolectric recording started intents for the whole application.
        shadowOf(start(MainActivity::class.java)).clickMenuItem(R.id.form)
        assertEquals(DashboardActivity::class.java.name, main.started()!!.component!!.className)
    }
}
