/*
 * Loads and lists the videos of one project, whose id comes from the launching intent. onCreate
 * sets up the toolbar and starts the request. The request shows the loading view while it runs. A
 * failure shows an error view whose retry button runs the same request again. A result is passed
 * to handleSuccess, which either shows the empty-state view or fills the recycler. The shared
 * CompositeDisposable holds the one active request, and it is cleared again in onDestroy.
 */
package com.elbetix.gbp.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.VideosAdapter
import com.elbetix.gbp.models.Video
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_videos.*
import kotlin.properties.Delegates

class VideosActivity : AppCompatActivity(), View.OnClickListener {

    private val gbp = RetrofitClient.GBP

    private val disposable = CompositeDisposable()

    /**
     * Reading this before onCreate assigns it throws, so getVideos must only run after that
     * assignment.
     */
    private var projectId: Int by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)

        // A missing extra gives 0, and 0 is still sent as the project id.
        projectId = intent.getIntExtra(PROJECT_ID, 0)

        setupUi()
    }

    private fun setupUi() {
        setupToolbar()
        getVideos()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun getVideos() {

        // clear() disposes any request still in flight, so a retry replaces the old request
        // instead of adding a second one; the composite stays usable afterwards.
        disposable.clear()

        // doAfterTerminate comes after observeOn, so the loading view is hidden on the main
        // thread, once onSuccess or onError has run.
        val request = gbp.getProjectVideo(id = projectId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    loading.visibility = View.VISIBLE
                    errorView.visibility = View.INVISIBLE
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    loading.visibility = View.INVISIBLE
                }

        disposable.add(request.subscribeBy(

                onError = {

                    handleException(it.getMessage())

                },

                onSuccess = {
                    handleSuccess(it)
                }

        ))

    }

    fun handleException(message: String) {
        msg.text = message
        // The retry button is wired only once, however many times an error occurs.
        if (!retry.hasOnClickListeners()) {
            retry.setOnClickListener(this)
        }
        errorView.visibility = View.VISIBLE
    }

    fun handleSuccess(list: List<Video>) {
        setupRecyclerView(list)
    }

    fun setupRecyclerView(list: List<Video>) {

        // On an empty result only the empty-state view is shown, and the recycler keeps whatever
        // adapter it had.
        if (list.isEmpty()) {
            noVidView.visibility = View.VISIBLE
            return
        }


        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider)!!)
        videos.adapter = VideosAdapter(list, this)

        videos.layoutManager = LinearLayoutManager(this)
        videos.addItemDecoration(divider)

    }

    /**
     * This listener is only set on the retry button, so any click reloads the videos.
     */
    override fun onClick(v: View) {
        getVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending request here keeps its callbacks from touching views after the
        // activity is gone.
        disposable.clear()
    }

}
