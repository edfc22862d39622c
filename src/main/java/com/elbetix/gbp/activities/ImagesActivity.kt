/*
 * Fetches one project's images of a given type from the GBP API and shows them in a two-column
 * grid, with loading, error-with-retry and empty views. onCreate reads both ids from the intent
 * before setupUi starts the first request, and each retry goes through the same getImages. Success
 * goes to handleSuccess, which either shows the empty view or turns relative paths into full URLs
 * for the adapter. Failure goes to handleException, which shows the error view.
 */
package com.elbetix.gbp.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.elbetix.gbp.GBP_BASE_URL
import com.elbetix.gbp.IMAGE_TYPE_ID
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.ImagesAdapter
import com.elbetix.gbp.models.Image
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.GridSpacingDecorator
import com.elbetix.gbp.utilities.getMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_images.*

import kotlin.properties.Delegates

class ImagesActivity : AppCompatActivity(), View.OnClickListener {

    private val api = RetrofitClient.GBP
    private val disposable = CompositeDisposable()

    /**
     * Delegates.notNull throws if these are read before assignment, and onCreate assigns both
     * before any request is made.
     */
    private var projectId: Int by Delegates.notNull()
    private var typeId: Int by Delegates.notNull()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images)

        // A missing extra falls back to 0, and that value is sent to the API unchanged.
        projectId = intent.getIntExtra(PROJECT_ID, 0)
        typeId = intent.getIntExtra(IMAGE_TYPE_ID, 0)



        setupUi()


    }

    private fun setupUi(){
        setupToolbar()
        getImages()
    }

    private fun setupToolbar(){
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun getImages(){

        // Clearing first cancels any request still pending, so a retry does not leave two
        // responses competing to fill the grid.
        disposable.clear()
        disposable.add(
            api.getProjectImages(id = projectId, typeId = typeId)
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

    private fun handleException(message: String){
        msg.text = message
        // The retry listener is attached on the first failure, and later failures keep that same
        // listener.
        if (!retry.hasOnClickListeners()) retry.setOnClickListener(this)
        errorView.visibility = View.VISIBLE
    }

    // Retry button: reload the images
    override fun onClick(v: View) {
        getImages()
    }

    fun handleSuccess(list: List<Image>){
        if (list.isEmpty()){
            // An empty result shows the empty view and leaves the grid without an adapter.
            noImgView.visibility = View.VISIBLE
            return
        }
        // Image paths are relative to the base URL
        val urlList = list.map { GBP_BASE_URL + it.image }

        urlList.forEach { println(it) }
        setupRecyclerView(urlList)

    }

    fun setupRecyclerView(list: List<String>){

        images.adapter = ImagesAdapter(list , this)
        // This lays the images out two per row.
        images.layoutManager = GridLayoutManager(this, 2)
        images.addItemDecoration(GridSpacingDecorator(2, 4,  false))


    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending request so its callbacks do not touch this activity's views after it
        // is destroyed.
        disposable.clear()
    }

}
