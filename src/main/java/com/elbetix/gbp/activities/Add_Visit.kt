/*
 * Collects a visit form, fills its visit-type spinner and three tick lists from four requests that
 * run at the same time, and posts the record. Every request goes through load, which runs it off
 * the main thread, shows errors as a toast and registers it in one CompositeDisposable that
 * onDestroy clears. Product and project ticks reach two ordered sets through adapter callbacks.
 * Budget ticks stay inside their adapter and are read back only at submit, which returns to the
 * dashboard on success.
 */
package com.elbetix.gbp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.Add_Visit_BudgetList_Adapter
import com.elbetix.gbp.adapters.Add_Visit_ProductList_Adapter
import com.elbetix.gbp.adapters.Add_Visit_ProjectList_Adapter
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

/**
 * Records a sales visit: loads the visit types, products, projects and budget ranges, checks that
 * name and mobile number are filled, then sends the record under the signed-in user's id.
 */
class Add_Visit : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Name of the private preferences file that holds the stored user id read in onCreate.
     */
    private val sharedPrefFile = "kotlinsharedpreference"
    private val GBP = RetrofitClient.GBP
    /**
     * Holds every subscription made by load, so onDestroy can drop answers that arrive after the
     * screen is gone.
     */
    private val disposable = CompositeDisposable()
    /**
     * Insertion-ordered set of ticked product ids: ticking ids 3, 1, 2 and then unticking 2 leaves
     * {3, 1}, sent as "[3,1]". Ticking an id again after removing it moves it to the end.
     */
    private val products = LinkedHashSet<Int>()
    private val projects = LinkedHashSet<Int>()
    /**
     * The user id from preferences, sent with the record; it is empty if none is stored.
     */
    var id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_visit)
        sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // A missing key yields the empty default rather than null.
        id = sharedPreferences.getString("id", "")!!
        // The permission is asked for here but not awaited; lastLocation checks it again at
        // submit, so a grant given in between is still used.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
        // finishAffinity closes this task's activities, so Back from the dashboard does not return
        // to the form.
        findViewById<ImageView>(R.id.back_btn1).setOnClickListener {
            startActivity(Intent(this, DashboardActivity::class.java))
            finishAffinity()
        }
        // Each list needs its layout manager before the answers set the adapters, or the
        // RecyclerView lays out no rows.
        for (list in listOf(R.id.product_list, R.id.project_list, R.id.budget_list)) {
            findViewById<RecyclerView>(list).layoutManager = LinearLayoutManager(this)
        }
        // Fields are checked in order and only the first empty one is flagged. Text of only spaces
        // counts as filled because isEmpty, not isBlank, is tested.
        findViewById<Button>(R.id.submit_visit).setOnClickListener {
            val name = findViewById<EditText>(R.id.visit_name)
            val mobile = findViewById<EditText>(R.id.visit_mobile)
            if (name.text.toString().isEmpty()) {
                name.error = "Enter the name"
            } else if (mobile.text.toString().isEmpty()) {
                mobile.error = "Enter the mobile number"
            } else {
                submit()
            }
        }

        // The four loads may finish in any order, and each one replaces only its own view's
        // adapter. If this one fails, the spinner stays empty and submit sends an empty visit
        // type.
        load(GBP.getVisit("gbpGroup", "visitType")) { list ->
            findViewById<Spinner>(R.id.visit_type).adapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_item, list.map { it.name })
        }
        // The adapter reports each tick change as an id and a state, which are kept in products.
        load(GBP.getProduct("gbpGroup", "listingProducts")) { list ->
            findViewById<RecyclerView>(R.id.product_list).adapter = Add_Visit_ProductList_Adapter(list) { pId, state ->
                if (state) products.add(pId) else products.remove(pId)
            }
        }
        // This callback's first argument is ignored; only the project id and the state update
        // projects.
        load(GBP.getProject("gbpGroup", "listingProjects")) { list ->
            findViewById<RecyclerView>(R.id.project_list).adapter = Add_Visit_ProjectList_Adapter(list) { _, pId, state ->
                if (state) projects.add(pId) else projects.remove(pId)
            }
        }
        // This adapter keeps its ticks itself, and submit reads them back from it.
        load(GBP.getBudget("gbpGroup", "visitBudgetrange")) { list ->
            findViewById<RecyclerView>(R.id.budget_list).adapter = Add_Visit_BudgetList_Adapter(list)
        }
    }

    /** The request runs on the io scheduler; the answer and any error come back on the main thread. */
    private fun <T : Any> load(single: Single<T>, onSuccess: (T) -> Unit) {
        // onError maps the throwable through getMessage and shows it; nothing in this class
        // retries a failed request.
        disposable.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { handleException(it.getMessage()) }, onSuccess = onSuccess)
        )
    }

    /**
     * Uses the application context, so the toast does not depend on this activity staying alive.
     */
    fun handleException(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    private fun submit() {
        fun text(res: Int) = findViewById<EditText>(res).text.toString()
        // The budget adapter keeps the ticked ranges; they go out in the order of its list.
        val budgets = findViewById<RecyclerView>(R.id.budget_list).adapter as? Add_Visit_BudgetList_Adapter
        // Rows are matched by name against checkedItem: ticking the first and last of 10-20L,
        // 20-50L, 50L+ gives "10-20L, 50L+". Before the budget answer arrives the cast yields
        // null, and budget is empty.
        val budget = budgets?.dataset?.map { it.name }?.filter { it in budgets.checkedItem }?.joinToString(", ") ?: ""
        // A null location sends empty latitude and longitude strings rather than failing.
        val location = lastLocation()
        // The arguments are positional and must stay in the order of submitdata's parameters. The
        // id sets go out as JSON arrays such as "[3,1]", and a failed call shows its message
        // through load and leaves the form filled.
        load(GBP.submitdata("gbpGroup", "insertVisitingrecord",
            findViewById<Spinner>(R.id.visit_type).selectedItem?.toString() ?: "",
            text(R.id.visit_name), text(R.id.visit_mobile), text(R.id.visit_email), text(R.id.visit_address),
            id, text(R.id.visit_attended_by), JSONArray(products).toString(), JSONArray(projects).toString(),
            budget, text(R.id.visit_remark),
            location?.latitude?.toString() ?: "", location?.longitude?.toString() ?: "")) {
            // The response body is not read, so any answer that parses counts as success.
            Toast.makeText(applicationContext, "Visit added successfully", Toast.LENGTH_LONG).show()
            startActivity(Intent(this, DashboardActivity::class.java))
            finishAffinity()
        }
    }

    /** The newest last known location over all providers, or null without the location permission. */
    @SuppressLint("MissingPermission")
    private fun lastLocation(): Location? {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only cached fixes are read and no new one is requested, so the result may be old. It is
        // null when no provider holds a fix.
        return manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the pending requests but keeps the container usable; without it, a late
        // answer could show a toast or start the dashboard after the screen is destroyed.
        disposable.clear()
    }
}
