/*
 * Shows one project's details using the project id from the fragment arguments. A request for that
 * project runs once the activity is created, and the reply fills the name, the description and up
 * to three spec lists. While a request runs, a loading view is shown and the error view is hidden.
 * A failure shows the error message with a retry button that repeats the same request. Requests
 * are held in one composite disposable, which is cleared before each new request and when the view
 * is destroyed.
 */
package com.elbetix.gbp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.activities.AttachmentsActivity
import com.elbetix.gbp.adapters.SpecsAdapter
import com.elbetix.gbp.models.Project
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_detail.view.*

import kotlin.properties.Delegates

class DetailFragment : Fragment(), View.OnClickListener {

    /**
     * This is read only after onCreateView sets it, because the not-null delegate throws on any
     * earlier read.
     */
    private var projectId by Delegates.notNull<Int>()

    private lateinit var project: Project

    private val gbp: GBP = RetrofitClient.GBP

    private val disposable = CompositeDisposable()


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Falls back to 0 when the fragment has no arguments, so a request is still made, with id
        // 0.
        projectId = arguments?.getInt(PROJECT_ID) ?: 0
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getProject()
        view!!.findViewById<Button>(R.id.attachments).setOnClickListener(this)
    }

    private fun getProject() {
        // Drops any earlier request first, so a retry never leaves two replies racing to fill the
        // view.
        disposable.clear()
        disposable.add(
                gbp.getProject(id = projectId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            view!!.errorView.visibility = INVISIBLE
                            view!!.loading.visibility = VISIBLE }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate { view!!.loading.visibility = INVISIBLE }
                        .subscribeBy(
                                onError = { showErrorView(it.getMessage()) },
                                onSuccess = { handleSuccess(it) }
                        )
        )
    }

    fun showErrorView(message: String) {
        view!!.msg.text = message
        // The retry listener is registered only on the first error, because showErrorView runs
        // again after each failed retry.
        if (!view!!.retry.hasOnClickListeners())
            view!!.retry.setOnClickListener(this)
        view!!.errorView.visibility = VISIBLE
    }

    override fun onClick(v: View) {
        when(v.id) {

            R.id.attachments -> startAttachmentActivity()
            R.id.retry -> getProject()

        }
    }

    private fun startAttachmentActivity() {
        val intent = Intent(context, AttachmentsActivity::class.java)
        intent.putExtra(PROJECT_ID, arguments?.getInt(PROJECT_ID))
        startActivity(intent)
    }

    fun handleSuccess(project: Project) {
        this.project = project
        view!!.root.visibility = VISIBLE
        view!!.projectName.text = this.project.name
        view!!.projectDescription.text = this.project.desc
        setupRecyclerViews()
    }

    private fun setupRecyclerViews() {
        // Each section gets an adapter only when its list is non-null and non-empty. For example,
        // a project whose details are null or empty hides the details view but still fills the
        // other two sections.
        if (this.project.details?.isNotEmpty() == true) view!!.details.setAdapter(SpecsAdapter(this.project.details!!, "Details"))
        else view!!.details.visibility = GONE

        if (this.project.specs?.isNotEmpty() == true) view!!.specifications.setAdapter(SpecsAdapter(this.project.specs!!, "Specifications"))
        else view!!.specifications.visibility = GONE

        if (this.project.facilities?.isNotEmpty() == true) view!!.facilities.setAdapter(SpecsAdapter(this.project.facilities!!, "Facilities"))
        else view!!.facilities.visibility = GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing with the view, so no response arrives once it is gone; a new view loads again.
        disposable.clear()
    }


    companion object {
        /**
         * Builds the fragment with its project id in the arguments bundle, which is where
         * onCreateView reads it.
         */
        fun createInstance(projectId: Int): DetailFragment {
            val bundle = Bundle()
            bundle.putInt(PROJECT_ID, projectId)
            val f = DetailFragment()
            f.arguments = bundle
            return f
        }
    }
}
