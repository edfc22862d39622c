/*
 * Shows one visit record passed in through Intent extras and lets the user attach a reminder and a
 * revisit date-time to it on the server. onCreate fills the text views from the extras, starts two
 * requests whose results turn the record's product and project ids into names, and wires date and
 * time pickers. The pickers write into the reminder and revisit fields, and each set button
 * validates the on-screen text before sending those fields with the record id. Every request runs
 * on the io scheduler, answers on the main thread and is held in one CompositeDisposable that
 * onDestroy clears.
 */
package com.elbetix.gbp.activities

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.elbetix.gbp.R
import com.elbetix.gbp.models.ListProduct
import com.elbetix.gbp.models.ListProject
import com.elbetix.gbp.models.Reminder
import com.elbetix.gbp.models.Revisit
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray

class Visit_Detail : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private val GBP: GBP = RetrofitClient.GBP
    /**
     * Holds every pending request so that onDestroy can drop them all at once; after that, no
     * callback reaches this activity's views.
     */
    private val disposable = CompositeDisposable()
    private val sharedPrefFile = "kotlinsharedpreference"
    /**
     * Product and Project hold the JSON array text from the "product" and "project" extras; the
     * success handlers parse it to pick matching ids from the lists the server returns.
     */
    var Product:String=""
    var Project:String=""
    /**
     * These four strings are filled only by the picker listeners and are read when a reminder or
     * revisit is sent; they stay empty until the user picks a value.
     */
    var reminder_date=""
    var date_revisit=""
    var reminder_time=""
    var time_revisit=""
    var Id:String=""

    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.visit_detail)

        sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // getStringExtra returns null when the extra is absent, and !! then throws; "id",
        // "product" and "project" must therefore always be supplied by the caller, while the other
        // extras may be null.
        Id = intent.getStringExtra("id")!!
        var name: String? = intent.getStringExtra("name")
        var email: String? = intent.getStringExtra("email")
        var mobile: String? = intent.getStringExtra("mobile")
        var address: String? = intent.getStringExtra("address")
        var budget_range: String? = intent.getStringExtra("budget_range")
        var remark: String? = intent.getStringExtra("remark")
        var type: String? = intent.getStringExtra("type")
        Product = intent.getStringExtra("product")!!
        Project = intent.getStringExtra("project")!!
        var revisit: String? = intent.getStringExtra("revisit")
        var reminder: String? = intent.getStringExtra("reminder")


        findViewById<TextView>(R.id.r_reminder).text =reminder
        findViewById<TextView>(R.id.r_revist).text =revisit

        // finishAffinity closes this activity together with those below it in the task, so the
        // visit list that starts becomes the only screen left.
        findViewById<ImageView>(R.id.back_btn1).setOnClickListener {
            val intent = Intent(this, View_Visit::class.java)
            startActivity(intent)
            finishAffinity()
        }
        findViewById<TextView>(R.id.user_name).text =name
        // An empty email hides both its label and its value; a null extra does not equal "" and is
        // shown as blank text instead.
        if (email=="") {
            findViewById<TextView>(R.id.eml_layout).visibility = View.GONE
            findViewById<TextView>(R.id.email).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.email).text =email
        }

        findViewById<TextView>(R.id.address).text =address
        findViewById<TextView>(R.id.phone).text =mobile
        findViewById<TextView>(R.id.budget_range).text =budget_range

        if (remark=="") {
            findViewById<TextView>(R.id.remk_layout).visibility = View.GONE
            findViewById<TextView>(R.id.remark).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.remark).text=remark
        }
        findViewById<TextView>(R.id.type).text=type

        // Both requests start at once, and their handlers write into separate views, so the order
        // in which they finish does not matter.
        getProduct()
        getProject()

        findViewById<Button>(R.id.set_reminder).setOnClickListener {
            // The check reads the visible text, not reminder_date, so after a successful send
            // clears the fields the user has to pick both values again.
            if( findViewById<TextView>(R.id.setdate).text.toString().isEmpty()){
                findViewById<TextView>(R.id.setdate).error = "Please select date"
            }
            else{
                if( findViewById<TextView>(R.id.settime).text.toString().isEmpty()){
                    findViewById<TextView>(R.id.settime).error = "Please select time"
                }
                else{
                    UpdateVisitRecord()
                }
            }
        }

        findViewById<ImageView>(R.id.setcal).setOnClickListener {
            val c = Calendar.getInstance()
            val day = c.get(Calendar.DAY_OF_MONTH)
            val month = c.get(Calendar.MONTH)
            val year = c.get(Calendar.YEAR)
            val dpd = DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                var month_data =monthOfYear+1
                findViewById<TextView>(R.id.setdate).text = "$year-${if(month_data< 10){"0$month_data"}else{month_data}}-${if(dayOfMonth< 10){"0$dayOfMonth"}else{dayOfMonth}}"
                reminder_date = findViewById<TextView>(R.id.setdate).text.toString()
            }, year, month, day)
            dpd.show()
        }
        findViewById<ImageView>(R.id.setcal_time).setOnClickListener {
            val c = Calendar.getInstance()
            val timeSetListener =  TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                c.set(Calendar.HOUR_OF_DAY,hourOfDay)
                c.set(Calendar.MINUTE,minute)

                val timeFormat = SimpleDateFormat("HH:mm:ss")
                findViewById<TextView>(R.id.settime).text = timeFormat.format(c.time)
                // The displayed text uses the device's default locale, while the stored value uses
                // Locale.US so that it always has ASCII digits for the server.
                val timeFormat1 = SimpleDateFormat("HH:mm:ss", Locale.US)
                reminder_time = timeFormat1.format(c.time)
            }
            TimePickerDialog(this, timeSetListener, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),true).show()
        }

        findViewById<Button>(R.id.setRevisit).setOnClickListener {
            // Same rules as the reminder button, applied to the revisit date and time fields.
            if( findViewById<TextView>(R.id.setdate_1).text.toString().isEmpty()){
                findViewById<TextView>(R.id.setdate_1).error = "Please select date"
            }
            else{
                if( findViewById<TextView>(R.id.settime_1).text.toString().isEmpty()){
                    findViewById<TextView>(R.id.settime_1).error = "Please select time"
                }
                else{
                    UpdateVisitRecord_revisit()
                }
            }
        }

        findViewById<ImageView>(R.id.setcal_1).setOnClickListener {
            val c = Calendar.getInstance()
            val day = c.get(Calendar.DAY_OF_MONTH)
            val month = c.get(Calendar.MONTH)
            val year = c.get(Calendar.YEAR)
            val dpd = DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                var month_data =monthOfYear+1
                // Same zero padding as the reminder date; the result goes into date_revisit
                // instead.
                findViewById<TextView>(R.id.setdate_1).text = "$year-${if(month_data< 10){"0$month_data"}else{month_data}}-${if(dayOfMonth< 10){"0$dayOfMonth"}else{dayOfMonth}}"
                date_revisit = findViewById<TextView>(R.id.setdate_1).text.toString()
            }, year, month, day)
            dpd.show()
        }
        findViewById<ImageView>(R.id.setcal_time_1).setOnClickListener {
            val c = Calendar.getInstance()
            val timeSetListener =  TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                c.set(Calendar.HOUR_OF_DAY,hourOfDay)
                c.set(Calendar.MINUTE,minute)

                val timeFormat = SimpleDateFormat("HH:mm:ss")
                findViewById<TextView>(R.id.settime_1).text = timeFormat.format(c.time)
                val timeFormat1 = SimpleDateFormat("HH:mm:ss", Locale.US)
                time_revisit = timeFormat1.format(c.time)
            }
            TimePickerDialog(this, timeSetListener, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),true).show()
        }

    }


    private fun getProduct() {
        val productlist: Single<List<ListProduct>> = GBP.getProduct("gbpGroup","listingProducts")
        val single = productlist.subscribeOn(Schedulers.io())
            .doOnSubscribe {  }
            .observeOn(AndroidSchedulers.mainThread())
        // An error shows its message as a toast; success hands the whole product list to
        // handleProductSuccess, which the main thread runs.
        disposable.add(single.subscribeBy(onError = {handleProductException(it.getMessage())}, onSuccess = {handleProductSuccess(it,0)}))
    }

    fun handleProductException(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("SetTextI18n")
    fun handleProductSuccess(list: List<ListProduct>, pos: Int) {
        // JSONArray throws JSONException if Product does not hold JSON array text; getString
        // converts numeric entries too, so ["3","7"] and [3,7] both give the strings "3" and "7".
        val arrJson = JSONArray(Product)
        val arrStr = Array(arrJson.length()) { arrJson.getString(it) } // arrStr : [a, b, c]
        val names=ArrayList<String?>()

        // The product text is rewritten on each match with the list so far; with ids 3 and 7
        // wanted and products 3 Chair, 5 Desk and 7 Table, it ends as "[Chair, Table]". With no
        // match the view keeps its layout text.
        for (item in list){
            val itemId=item.id.toString()
            if (itemId in arrStr){
                names.add(item.product_name)
                findViewById<TextView>(R.id.product).text=names.toString()
            }
        }
    }

    private fun getProject() {
        val projectlist: Single<List<ListProject>> = GBP.getProject("gbpGroup","listingProjects")
        val single = projectlist.subscribeOn(Schedulers.io())
            .doOnSubscribe {  }
            .observeOn(AndroidSchedulers.mainThread())
        disposable.add(single.subscribeBy(onError = {handleProjectException(it.getMessage())}, onSuccess = {handleProjectSuccess(it,0)}))
    }

    fun handleProjectException(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("SetTextI18n")
    fun handleProjectSuccess(list: List<ListProject>, pos: Int) {
        // Same matching as for products, using the project ids from the "project" extra and
        // writing project names into the project view.
        val arrJson = JSONArray(Project)
        val arrStr = Array(arrJson.length()) { arrJson.getString(it) } // arrStr : [a, b, c]
        val names=ArrayList<String?>()

        for (item in list){
            val itemId=item.id.toString()
            if (itemId in arrStr){
                names.add(item.project_name)
                findViewById<TextView>(R.id.project).text=names.toString()
            }
        }
    }

    private fun UpdateVisitRecord() {
        // The server gets date and time joined by one space, for example "Y-03-05 14:30:12",
        // together with the visit id from the intent.
        val reminder: Single<List<Reminder>> = GBP.updatevisitrecord_reminder("gbpGroup","updateVisitingRecord",reminder_date+" "+reminder_time,Id)
        val single = reminder.subscribeOn(Schedulers.io())
            .doOnSubscribe {  }
            .observeOn(AndroidSchedulers.mainThread())
        disposable.add(single.subscribeBy(onError = {handleReminderException(it.getMessage())}, onSuccess = {handleReminderSuccess(it)}))
    }

    fun handleReminderException(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("SetTextI18n")
    fun handleReminderSuccess(list: List<Reminder>) {
        // The reminder row becomes visible and shows the sent date and time separated by two
        // spaces; the input fields are then cleared, while reminder_date and reminder_time keep
        // their values.
        findViewById<TextView>(R.id.reminder_layout).visibility=View.VISIBLE
        findViewById<TextView>(R.id.r_reminder).text = "$reminder_date"+"  "+reminder_time
        findViewById<TextView>(R.id.setdate).text = ""
        findViewById<TextView>(R.id.settime).text = ""
        Toast.makeText(applicationContext, "Set Reminder Successfully", Toast.LENGTH_LONG).show()
    }

    private fun UpdateVisitRecord_revisit() {
        // Same request as the reminder, built from the revisit date and time fields.
        val revisit: Single<List<Revisit>> = GBP.updatevisit_revisit("gbpGroup","updateVisitingRecord",date_revisit+" "+time_revisit,Id)
        val single = revisit.subscribeOn(Schedulers.io())
            .doOnSubscribe {  }
            .observeOn(AndroidSchedulers.mainThread())
        disposable.add(single.subscribeBy(onError = {handleRevisitException(it.getMessage())}, onSuccess = {handleRevisitSuccess(it)}))
    }

    fun handleRevisitException(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("SetTextI18n")
    fun handleRevisitSuccess(list: List<Revisit>) {
        // Mirrors handleReminderSuccess for the revisit row and its input fields.
        findViewById<TextView>(R.id.revisit_layout).visibility=View.VISIBLE
        findViewById<TextView>(R.id.r_revist).text = "$date_revisit"+"  "+time_revisit
        findViewById<TextView>(R.id.setdate_1).text = ""
        findViewById<TextView>(R.id.settime_1).text = ""
        Toast.makeText(applicationContext, "Set Revisit Successfully", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every request that is still pending, so their handlers never run after
        // the views are gone.
        disposable.clear()
    }
}
