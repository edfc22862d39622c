/*
 * Shows an animated logo while making sure the local database holds projects and locations, then
 * opens the main screen. On each start, if either table is empty it fetches both lists together
 * and waits, showing a progress view and, on failure, an error view with a retry button. Otherwise
 * it refreshes the tables in the background and opens the main screen after a fixed delay. One
 * shared stream definition feeds both paths, and a single disposable container tracks the active
 * request.
 */
package com.elbetix.gbp.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.animation.PathInterpolatorCompat
import com.elbetix.gbp.App
import com.elbetix.gbp.R
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity(), View.OnClickListener {

    private val db = App.database.roomDao()
    private val gbp = RetrofitClient.GBP
    private val disposable = CompositeDisposable()
    private val handler = Handler()
    // Zips the two requests so a result arrives only when both succeed, and the stream fails if
    // either fails; being a cold Single, each subscription sends both requests again.
    private val dataStream =
        Single.zip(gbp.getProjects(), gbp.getLocations(), BiFunction<List<Project>, List<Location>, Pair<List<Project>, List<Location>>> { projects, locations -> Pair(projects, locations) })
            .subscribeOn(Schedulers.io())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        animateLogo()
    }


    private fun animateLogo() {
        logoSplash.alpha = 0.6f
        // Fades the logo from 60% to full opacity over 2000 ms using a cubic curve.
        logoSplash.animate().alpha(1.0f).setDuration(2000).interpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f)
        logoSplash.animate().start()
    }


    override fun onStart() {
        super.onStart()
        // Zero rows in either table means there is nothing to show yet, so the network must be
        // awaited; otherwise cached data is used at once.
        if (db.projectCount() == 0 || db.locationCount() == 0) getData()
        else {
            updateData()
            handler.postDelayed({ startMainActivity() }, 2500)
        }
    }

    override fun onStop() {
        super.onStop()
        // onStart posts the delayed start again when the user comes back.
        handler.removeCallbacksAndMessages(null)
    }

    private fun getData() {
        val single = dataStream
            .doOnSubscribe {
                loading.visibility = View.VISIBLE
                error.visibility = View.INVISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                loading.visibility = View.INVISIBLE
                // Runs after both success and error, so finished subscriptions are not kept in the
                // container.
                disposable.clear()
            }

        disposable.add(
            single.subscribeBy(
                onError = { t -> showErrorView(t.getMessage()) },
                onSuccess = { handleSuccess(it) }
            )
        )
    }

    private fun updateData() {
        // With no observeOn here, updateDatabase runs on the io thread; failures are only printed
        // because cached data is already in use.
        val single = dataStream.doAfterTerminate { disposable.clear() }
        disposable.add(
            single.subscribeBy(
                onError = { t -> println("TAG" + t.message) },
                onSuccess = { (projects, locations) -> updateDatabase(projects, locations) }
            )
        )
    }

    fun updateDatabase(projects: List<Project>, locations: List<Location>) {
        db.insertProjects(projects)
        db.insertLocations(locations)
    }

    fun handleSuccess(pair: Pair<List<Project>, List<Location>>) {
        val (projects, locations) = pair

        updateDatabase(projects, locations)
        startMainActivity()
    }

    fun showErrorView(message: String) {
        msg.text = message
        // The listener is attached on the first failure only; later failures reuse it.
        if (!retry.hasOnClickListeners()) retry.setOnClickListener(this)
        error.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        // Retry starts a new subscription, which sends both requests again.
        getData()
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the splash screen, so going back from the main screen does not return to
        // it.
        finish()
    }
}
