/*
 * Collects a username and password, checks that neither is empty, and sends them through the
 * RetrofitClient service on an IO thread, with the result handled on the main thread. A non-empty
 * reply stores the first record's fields and a loggedIn flag in the preferences file that
 * MainActivity reads, then opens DashboardActivity and clears the task. An empty reply shows a
 * toast instead. A failed request shows an error panel whose retry button, wired to this
 * activity's onClick, repeats the same request.
 */
package com.elbetix.gbp.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.elbetix.gbp.R
import com.elbetix.gbp.models.LoginAccess
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.login_activity.*

class LoginActivity : AppCompatActivity(),View.OnClickListener {
    private val GBP = RetrofitClient.GBP
    // Holds each login subscription so onDestroy can dispose of it; a reply arriving after the
    // activity is gone would otherwise still touch its views.
    private val disposable = CompositeDisposable()
    private lateinit var sharedPreferences: SharedPreferences
    // Must match the name MainActivity opens, since its form menu item picks the dashboard or this
    // screen from the loggedIn flag written here.
    private val sharedPrefFile = "kotlinsharedpreference"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        forget_password.setOnClickListener{
            startActivity(Intent(this,Change_Password::class.java))
            finishAffinity()
        }
        back_btn1.setOnClickListener{
            startActivity(Intent(this,MainActivity::class.java))
            finishAffinity()
        }

        login_btn.setOnClickListener{
            val usernameText = username.text.toString()
            val password = login_password_input.text.toString()
            // Username is checked first, so with both fields empty only the username error is
            // shown.
            if (usernameText.isEmpty()) {
                username.error = "Enter a valid username"
            } else if (password.isEmpty()) {
                login_password_input.error = "Enter a valid password"
            } else {
                getlogin()
            }
        }

    }
    // Reads the fields again instead of taking them from the click handler, so a retry sends
    // whatever the fields hold at that moment.
    private fun getlogin() {
        val userName = username.text.toString()
        val userpassword = login_password_input.text.toString()
        val data = GBP.getloginid("gbpGroup","userverify", userName,userpassword)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Runs when the request is subscribed, clearing any earlier error panel and
                // showing the spinner before the reply arrives.
                errorView1.visibility= View.INVISIBLE
                loading1.visibility= View.VISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                loading1.visibility= View.INVISIBLE
            }
        disposable.add(
            data.subscribeBy(
                onSuccess = { handleSuccess(it,0) },
                onError = { handleException(it.getMessage()) }
            )
        )
    }

    fun handleException(message: String) {
        msg.text = message
        // The check keeps repeated failures from assigning the retry listener again.
        if (!retry.hasOnClickListeners()) {
            retry.setOnClickListener(this)
        }
        errorView1.visibility = View.VISIBLE
    }
    // pos selects which record is stored; the caller here passes 0, so the first record of the
    // reply is used.
    fun handleSuccess(list: List<LoginAccess>, pos: Int) {
        if (list.isEmpty()){
            Toast.makeText(this,"Invalid Login",Toast.LENGTH_LONG).show()
        }else {
            val name = list[pos].name
            val email = list[pos].email
            val mobile = list[pos].mobile
            val gender = list[pos].gender
            val id = list[pos].id
            sharedPreferences.edit().apply {
                putBoolean("loggedIn",true)
                putString("name",name.toString())
                putString("email",email.toString())
                putString("mobile",mobile.toString())
                putString("gender",gender.toString())
                putString("id",id.toString())
                apply()
                commit()
            }
            // finishAffinity removes this and earlier screens, so Back from the dashboard does not
            // return to login.
            startActivity(Intent(this,DashboardActivity::class.java))
            finishAffinity()
        }
    }

    // Reached from the retry button set in handleException.
    override fun onClick(v: View?) {
        getlogin()
    }


    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }
}
