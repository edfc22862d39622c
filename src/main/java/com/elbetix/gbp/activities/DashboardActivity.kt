/*
 * Shows the stored name, email and mobile and routes to the visit, reminder, revisit, password and
 * login screens. Each route closes the task with finishAffinity, so only the new screen stays
 * open. On creation it requests the visit count for the stored id and writes the first returned
 * count into view_count. Errors from that request are not shown. Pending requests are cleared when
 * the activity is destroyed.
 */
package com.elbetix.gbp.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import com.elbetix.gbp.R
import com.elbetix.gbp.models.TotalVisitCount
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class DashboardActivity : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private val sharedPrefFile = "kotlinsharedpreference"
    private val GBP = RetrofitClient.GBP
    private val disposable = CompositeDisposable()
    private val url = "https://docs.google.com/forms/d/e/FORM_ID/viewform"
    var id:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_activity)
        sharedPreferences = this.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        var name = sharedPreferences.getString("name", "")
        var mobile = sharedPreferences.getString("mobile", "")
        var email = sharedPreferences.getString("email", "")
        // The empty default keeps !! from throwing.
        id = sharedPreferences.getString("id", "")!!
        findViewById<TextView>(R.id.dashboard_name).setText(name)
        findViewById<TextView>(R.id.dashboard_email).setText(email)
        findViewById<TextView>(R.id.dashboard_mobile).setText(mobile)
        // Every navigation handler below ends with finishAffinity, so the dashboard is not kept in
        // the back stack.
        findViewById<MaterialCardView>(R.id.dashboard_card_Visit).setOnClickListener {
           var intent = Intent(this, Add_Visit::class.java)
            startActivity(intent)
            finishAffinity()
        }
        findViewById<ImageView>(R.id.change_password).setOnClickListener {
            var intent = Intent(this, Change_Password::class.java)
            startActivity(intent)
            finishAffinity()
        }
        findViewById<MaterialCardView>(R.id.dashboard_card_viewVisit).setOnClickListener {
            // Writes the current id back under "id" before opening View_Visit, so the value is
            // saved when that screen starts.
            val editor = sharedPreferences.edit()
            editor.putString("id",this.id)
            editor.apply()
            editor.commit()
            var intent = Intent(this,View_Visit::class.java)
            startActivity(intent)
            finishAffinity()

        }
        findViewById<ImageView>(R.id.logout).setOnClickListener {
            // The editor applies clear() before any puts when it saves, whatever the call order,
            // so every stored key is removed and then loggedIn is written as false.
            val editor = sharedPreferences.edit()
            editor.putBoolean("loggedIn", false)
            editor.clear()
            editor.apply()
            editor.commit()
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()
        }

        findViewById<ImageView>(R.id.back_btn1).setOnClickListener {
           var intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finishAffinity()

        }
        findViewById<MaterialCardView>(R.id.dashboard_reminder).setOnClickListener {
            var intent = Intent(this, ViewReminders::class.java)
            startActivity(intent)
            finishAffinity()
        }
        findViewById<MaterialCardView>(R.id.dashboard_revisit).setOnClickListener {
            var intent = Intent(this, ViewRevisit::class.java)
            startActivity(intent)
            finishAffinity()
        }
        // Called last in onCreate, because the request uses id, which is set a few lines above.
        getCount()

    }

    private fun getCount(){

        // The request follows the same thread scheme as the password screen: network work runs on
        // the IO scheduler and the view update happens on the main thread.
        disposable.add(
            GBP.getCount("gbpGroup","countVistingRecords", id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .observeOn(AndroidSchedulers.mainThread())  // to show change on the screen
                .subscribeBy(
                    onError = {
                        handleException(it.getMessage())
                    },
                    onSuccess = {
                        handleSuccess(it, 0);
                    })
        )

    }
    private fun handleSuccess(list: List<TotalVisitCount>, pos:Int){
        // Only the element at pos is read, and its count is written directly as the text, so the
        // list must have at least pos + 1 entries.
        findViewById<TextView>(R.id.view_count).text = list[pos].count
    }
    // Errors while loading the count are ignored.
    private fun handleException(message:String){
    }








    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops any count request still in flight, so handleSuccess cannot touch views
        // after the activity is destroyed.
        disposable.clear()
    }
}
