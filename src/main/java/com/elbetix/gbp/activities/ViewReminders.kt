/*
 * Shows the reminders for one date and for the id kept in the app's private preferences. The date
 * starts as today in yyyy-MM-dd form and is sent to the backend as fromdate. It can be changed
 * through a date picker, but that only updates the field. A new request runs only when the
 * view_reminder control is tapped. Results fill the recycler and the record count, and errors
 * appear as a toast.
 */
package com.elbetix.gbp.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.View_ReminderAdapeter
import com.elbetix.gbp.models.ViewReminderM
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_reminder.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ViewReminders : AppCompatActivity() {

    private lateinit var sharedPreferences: SharedPreferences


    private val gbp = RetrofitClient.GBP

    private val disposable = CompositeDisposable()

    private val sharedPrefFile = "kotlinsharedpreference"

    /**
     * Holds the date sent with each request, always in yyyy-MM-dd form.
     */
    var fromdate: String = ""
    var id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_reminder)


        sharedPreferences = this.getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )
        // Falls back to an empty id when nothing has been stored under "id".
        id = sharedPreferences.getString("id", "")!!


        var toolbar = findViewById<Toolbar>(R.id.toolbar3)
        toolbar.setOnClickListener {
            val intent = Intent(
                this,
                DashboardActivity::class.java
            )
            startActivity(intent)
            // finishAffinity closes this activity and those below it in the task, so the dashboard
            // starts a fresh stack.
            finishAffinity()

        }
        view_reminder.setOnClickListener {
            viewReminder()

        }

        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        fromdate = currentDate
        r_date.setText(currentDate)
        // The response reaches handleSuccess later through the main-thread scheduler, so
        // setUpRecyclerView below has already set the layout manager by then.
        viewReminder()
        setUpRecyclerView()

        r_selectDatafromcal.setOnClickListener {
            // The picker always opens on today, not on the date currently in fromdate.
            val cal = Calendar.getInstance()
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val month = cal.get(Calendar.MONTH)
            val year = cal.get(Calendar.YEAR)

            val datePickerDialog = DatePickerDialog(
                this,
                android.R.style.Theme_Holo_Dialog,
                { view, year, monthOfYear, dayOfMonth ->
                    var month = monthOfYear + 1
                    var monthstr=""
                    var daystr=""
                    // Pads to two digits to match the initial format, e.g. 3 becomes "03" and 11
                    // stays "11".
                    if (month <10){
                        monthstr = "0" + month
                    }
                    else {
                        monthstr = month.toString()

                    }

                    if (dayOfMonth <10){
                        daystr = "0" + dayOfMonth
                    }
                    else {
                        daystr = dayOfMonth.toString()

                    }
                    r_date.setText("$year-$monthstr-$daystr")
                    // Picking a date only updates fromdate, and no request is made until
                    // view_reminder is tapped.
                    fromdate =r_date.text.toString()
                },
                year,
                month,
                day

            )
            datePickerDialog.show()

        }


    }

    private fun setUpRecyclerView(

    ) {

        reminder_recycler_view.layoutManager = LinearLayoutManager(reminder_recycler_view.context)


    }

    private fun viewReminder() {


        // Each call adds another subscription without clearing earlier ones, and all of them are
        // disposed together in onDestroy.
        val request = gbp.viewReminder( "gbpGroup", "getReminder", fromdate,id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
            }
            .observeOn(AndroidSchedulers.mainThread())


        disposable.add(
            request.subscribeBy( // named arguments for lambda Subscribers

                onError = {

                    handleException(it.getMessage())

                },

                onSuccess = {

                    handleSuccess(it)
                }
            )
        )
    }

    fun handleException(message: String) {

        // Failures are shown only as a toast, and the list and count keep their previous values.
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    fun handleSuccess(list: List<ViewReminderM>) {
        // An empty result still replaces the adapter, so earlier rows disappear and the count
        // reads 0.
        if (list.isEmpty()){
            no_data.text = "Sorry No Data Found"
        } else no_data.text = ""

        r_totalRecords.text = "Total Records : "+list.size
        reminder_recycler_view.adapter = View_ReminderAdapeter(list)


    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }
}
