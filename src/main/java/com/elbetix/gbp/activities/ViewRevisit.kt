/*
 * Shows revisit records for a chosen date in a list. On creation it reads the stored id, sets the
 * date to today, fetches records from the GBP service and binds them to a RecyclerView. The
 * calendar icon only changes the date; the button fetches again with it. Each fetch runs on the io
 * scheduler and delivers on the main thread to handleSuccess, or to handleException on error. All
 * subscriptions go into one CompositeDisposable that is cleared in onDestroy.
 */
package com.elbetix.gbp.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.View_RevisitAdapter
import com.elbetix.gbp.models.ViewRevisitM
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ViewRevisit : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private val gbp: GBP = RetrofitClient.GBP
    private val disposable = CompositeDisposable()

    /**
     * Query date in yyyy-MM-dd form; it is read each time viewRevisit runs, so a picked date takes
     * effect only on the next fetch.
     */
    var re_fromdate = ""
    private val sharedPrefFile = "kotlinsharedpreference"
    var id = ""

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_revisit)
        sharedPreferences = this.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        id = sharedPreferences.getString("id", "")!!

        // Opens the dashboard, and finishAffinity closes this activity and those below it in the
        // task.
        findViewById<Toolbar>(R.id.revisit_toolbar).setOnClickListener {
            val intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            finishAffinity()
        }

        findViewById<Button>(R.id.view_revisit).setOnClickListener {
            viewRevisit()
        }
        re_fromdate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        findViewById<TextView>(R.id.revisit_date).text = re_fromdate
        // The first fetch starts before the layout manager is set, but its result is posted to the
        // main thread and so cannot arrive until onCreate has returned and setUpRecyclerView has
        // run.
        viewRevisit()
        setUpRecyclerView()
        findViewById<ImageView>(R.id.revisit_selectDatafromcal).setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH is zero-based, as DatePickerDialog expects for its initial value.
            val month: Int =calendar.get(Calendar.MONTH)
            val year: Int =calendar.get(Calendar.YEAR)

            val datePickerDialog = DatePickerDialog(this,
                android.R.style.Theme_Holo_Dialog, object: DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                        // onDateSet also gives a zero-based month, hence the + 1: month 8 becomes
                        // 9 and is padded to "09", and day 7 becomes "07". Any lets one variable
                        // hold either the Int or the padded String.
                        var monthstr: Any = month + 1
                        var daystr: Any = day

                        // zero-pad month and day to two digits (yyyy-MM-dd)
                        monthstr = if(month + 1 < 10) "0$monthstr" else monthstr
                        daystr = if(day < 10) "0$daystr" else daystr
                        findViewById<TextView>(R.id.revisit_date).text = "$year-$monthstr-$daystr"
                        // Read back from the TextView so the query date always matches the text
                        // shown.
                        re_fromdate = findViewById<TextView>(R.id.revisit_date).text.toString()
                    }
                }, year, month, day)
            datePickerDialog.show()
        }
    }

    private fun setUpRecyclerView() {
        findViewById<RecyclerView>(R.id.revisit_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun viewRevisit() {
        // Each call adds another subscription beside any still running, and whichever finishes
        // last sets the list.
        disposable += gbp.viewRevisit("gbpGroup","getRevisit",re_fromdate,id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {

            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = ::handleSuccess,
                onError = { handleException(it.getMessage())})
    }

    /**
     * Shows the text from getMessage as a long toast, using the application context.
     */
    fun handleException(message: String){
        Toast.makeText(applicationContext, message,Toast.LENGTH_LONG).show()
    }

    /**
     * An empty list still replaces the adapter and sets the total to 0; the no-data text shows
     * only while the list is empty.
     */
    fun handleSuccess(list: List<ViewRevisitM>) {
        if(list.isEmpty()){
            findViewById<TextView>(R.id.revisit_no_data).text = "Sorry No Data Found...!"
        } else findViewById<TextView>(R.id.revisit_no_data).text = ""
        // The count shown is the size of the list just received.
        findViewById<TextView>(R.id.re_totalRecords).text = "Total Records : ${list.size}"
        findViewById<RecyclerView>(R.id.revisit_recycler_view).adapter = View_RevisitAdapter(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their callbacks do not reach this activity's views after it
        // is destroyed.
        disposable.clear()
    }
}
