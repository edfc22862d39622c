/*
 * Shows a list of visit records for the user id stored in shared preferences, optionally filtered
 * by a from and to date picked in two date dialogs. onCreate wires the buttons and triggers a
 * first load; the apply button repeats the load with the current dates. getPagination runs the
 * request on the IO scheduler and delivers the result on the main thread, where handleSuccess
 * fills the list and record count, and handleException shows the no-data view. The download
 * helpers check the storage write permission, ask for it when missing, and otherwise queue a file
 * with DownloadManager.
 */
package com.elbetix.gbp.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.ViewVisitAdapter
import com.elbetix.gbp.models.VisitRecord
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_visit.*

import java.util.Calendar

class View_Visit : AppCompatActivity() {
    lateinit var adapter: ViewVisitAdapter
    private lateinit var downloadManager: DownloadManager
    var loading: Boolean = false
    var pastVisibleCount: Int = 0
    private lateinit var sharedPreferences: SharedPreferences
    var totalCount: Int = 0
    var visibleItemCount: Int = 0

    var pageId = 1

    private val GBP = RetrofitClient.GBP
    /**
     * Holds every pending request subscription so that onDestroy can dispose of them together.
     */
    private val disposable = CompositeDisposable()
    /**
     * Both date filters start empty and are sent to the server as they stand, so the first load in
     * onCreate goes out with no dates chosen.
     */
    var fromdate: String? = ""
    var todate: String? = ""
    private val RC_WRITE_PERMISSION = 1
    private val sharedPrefFile = "kotlinsharedpreference"
    var id = ""
    var incdate = ""
    var decdate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_visit)
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // A missing "id" key yields the default passed here, which is then sent with every
        // request.
        id = sharedPreferences.getString("id", "")!!
        back_btn1.setOnClickListener {
            val intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            // finishAffinity closes this activity and the ones below it in the task, so the
            // dashboard becomes the only screen left.
            finishAffinity()
        }
        download_btn.setOnClickListener {


        }
        selectDatafromcal.setOnClickListener {
            // The dialog opens on today's date because the initial year, month and day come from a
            // fresh Calendar.
            val cal = Calendar.getInstance()
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val month = cal.get(Calendar.MONTH)
            val year = cal.get(Calendar.YEAR)

            val datePickerDialog = DatePickerDialog(
                this, android.R.style.Theme_Holo_Dialog, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    selectdatefrom.text = (year.toString() + "-" + (if (monthOfYear + 1 < 10) "0${monthOfYear + 1}" else monthOfYear + 1) + "-" + (if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth))
                    // monthOfYear is zero-based, so one is added, and a month or day below 10 gets
                    // a leading zero; month index 2 and day 5 give the suffix "-03-05".
                    incdate = (year.toString() + "-" + (if (monthOfYear + 1 < 10) "0${monthOfYear + 1}" else monthOfYear + 1) + "-" + (if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth))
                    fromdate = selectdatefrom.text.toString()
                },
                year,
                month,
                day
            )

            return@setOnClickListener datePickerDialog.show()
        }

        selectDatetocal.setOnClickListener {

            val cal = Calendar.getInstance()
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val month = cal.get(Calendar.MONTH)
            val year = cal.get(Calendar.YEAR)

            val datePickerDialog = DatePickerDialog(
                this, android.R.style.Theme_Holo_Dialog, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    selectdateto.text = (year.toString() + "-" + (if (monthOfYear + 1 < 10) "0${monthOfYear + 1}" else monthOfYear + 1) + "-" + (if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth))
                    // Uses the same zero-padded year-month-day format as the from date, so both
                    // filters reach the server in a matching form.
                    decdate = (year.toString() + "-" + (if (monthOfYear + 1 < 10) "0${monthOfYear + 1}" else monthOfYear + 1) + "-" + (if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth))

                    todate = selectdateto.text.toString()
                },
                year,
                month,
                day
            )
            return@setOnClickListener datePickerDialog.show()
        }

        apply.setOnClickListener {
            getPagination(pageId.toString())
            // Setting the layout manager after starting the request still works, because the
            // result is posted to the main thread and only runs once this handler returns.
            setUpRecyclerView()
        }

        getPagination(pageId.toString())
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        recycler_view_record.layoutManager = LinearLayoutManager(recycler_view_record.context)
    }

    private fun getPagination(pageId: String) {
        // Builds a request for up to 200 records in descending order using the stored id and both
        // dates. The page number argument is not passed through; the request always sends "1".
        val response = GBP.getVisitRecord(
            "gbpGroup",
            "getVistingRecords",
            id,
            "1",
            "DESC",
            "200",
            fromdate.toString(),
            todate.toString()
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
            }
            .observeOn(AndroidSchedulers.mainThread())

        disposable.add(response.subscribeBy(
            onError = { handleException(it.getMessage()) },
            onSuccess = { handleSuccess(it) }
        ))
    }

    private fun handleException(s: String) {
        // Only the no-data view changes here; an adapter that is already set keeps showing its
        // earlier list.
        nodata.visibility = View.VISIBLE
    }

    private fun handleSuccess(list: List<VisitRecord>) {
        nodata.visibility = View.GONE
        setAdapter(list)
    }

    private fun setAdapter(body: List<VisitRecord>) {
        // Each branch here writes a zero count, so the label reads "Total Records : 0" unless the
        // list is non-empty; a list of 12 records ends as "Total Records : 12".
        if (fromdate == todate) {
            totalRecords.text = "Total Records : 0"
        }
        if (incdate == decdate) {
            totalRecords.text = "Total Records : 0"
        } else if (incdate != decdate) {
            totalRecords.text = "Total Records : 0"
        }

        if (body.size != 0) {

            totalRecords.text = "Total Records : ${body.size}"
        }

        recycler_view_record.adapter = ViewVisitAdapter(body)

        //on below line we are calculating the pointer at which we are on recyclerview
        val visiblePosition =
            (recycler_view_record.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
//on below line we are scrolling our position to visible position.
        recycler_view_record.scrollToPosition(visiblePosition)

    }

    private fun safeStartDownload(url: String, fileName: String) {
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so any other result
        // leads to the permission prompt instead of a download.
        if (checkWritePermission() == PackageManager.PERMISSION_GRANTED)
            startDownload(url, fileName)
        else
            askWritePermission()
    }

    private fun checkWritePermission(): Int {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun askWritePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            RC_WRITE_PERMISSION
        )
    }

    private fun startDownload(url: String, fileName: String) {
        val downloadUri = Uri.parse(url)
        val dirDownloads =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Creates the public Downloads folder if it does not exist yet, before the request that
        // writes into it.
        dirDownloads.mkdirs()

        // The saved file keeps the given name inside the public Downloads folder, and its
        // notification stays visible after the download completes.
        val request = DownloadManager.Request(downloadUri)
            .setTitle("Downloading...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        downloadManager.enqueue(request)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The outcome is only reported with a toast; no download is retried, so the user has to
        // start it again. Any other request code also gets the "no permission" message.
        if (requestCode == RC_WRITE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Toast.makeText(this, "You can now download files", Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(this, "App does not have permission", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes of any pending request so that its callbacks cannot touch views after the
        // activity is gone.
        disposable.clear()
    }
}
