/*
 * Fetches events from the GBP API and shows them in a vertical list, with a loading indicator and
 * an error view that has a retry button. onCreate calls init, which sets up the toolbar and list
 * before the first request. Both the first load and each retry go through getEvents, which ends in
 * handleSuccess or handleException. All request subscriptions sit in one CompositeDisposable that
 * onDestroy clears.
 */
package com.elbetix.gbp.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.EventAdapter
import com.elbetix.gbp.models.Event
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_events.*

class EventsActivity : AppCompatActivity(), View.OnClickListener {

    private val api = RetrofitClient.GBP
    // Collects request subscriptions so onDestroy can cancel any that are still pending.
    private val disposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)

        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests so their callbacks no longer update this activity's views.
        disposable.clear()
    }


    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow acts like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed()
        return true
    }

    // Retry button: reload the events
    override fun onClick(v: View) {
        getEvents()
    }

    private fun init(){
        setupToolbar()
        setUpRecyclerView()

        getEvents()

    }


    private fun setupToolbar(){
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }


    private fun setUpRecyclerView(){

        eventList.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }


    private fun getEvents() {

        // The request runs on an IO thread and its result is delivered on the main thread, where
        // the views are changed. The loading indicator appears as the subscription starts and is
        // hidden after either outcome.
        disposable.add(api.getEvents()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                loading.visibility = View.VISIBLE
                errorView.visibility = View.INVISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate { loading.visibility = View.INVISIBLE }
            .subscribeBy(
                onError = { handleException(it.getMessage()) },
                onSuccess = { handleSuccess(it) }
            )
        )
    }

    private fun handleException(message: String) {

        msg.text = message
        // The retry listener is attached on the first failure, and later failures keep that same
        // listener.
        if (!retry.hasOnClickListeners()) retry.setOnClickListener(this)
        errorView.visibility = View.VISIBLE

    }


    private fun handleSuccess(events: List<Event>) {
        // Each success replaces the list's adapter with a new one built over the fetched events.
        eventList.adapter = EventAdapter(events)

    }

}
