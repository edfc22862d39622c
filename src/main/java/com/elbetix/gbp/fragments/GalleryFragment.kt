/*
 * Shows a two-column grid gallery for the project whose id is in the fragment arguments, plus an
 * optional walkthrough link. When handleSuccess receives a non-null url, it stores the url, shows
 * the walkthrough view and makes it clickable. A click opens the url in any app that can view it.
 */
package com.elbetix.gbp.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.GalleryAdapter
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_gallery.view.*

class GalleryFragment : Fragment(), View.OnClickListener {

    private val gbp: GBP = RetrofitClient.GBP

    var walkthroughUrl: String? = null

    private val disposable = CompositeDisposable()


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupGallery()
    }

    private fun setupGallery() {
        // The gallery adapter receives the project id, or 0 when the fragment has no arguments.
        view!!.gallery.adapter = GalleryAdapter(arguments?.getInt(PROJECT_ID) ?: 0)
        view!!.gallery.layoutManager = GridLayoutManager(context, 2)
    }

    fun handleSuccess(url: String?) {
        // A null url changes nothing, so the walkthrough view keeps its current visibility and
        // gets no listener.
        url?.let {
            walkthroughUrl = it
            view!!.walkthrough.visibility = VISIBLE
            view!!.walkthrough.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // Only the walkthrough view has this listener, and it is set right after walkthroughUrl,
        // so the url is in place before any click arrives.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(walkthroughUrl))

        try {
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app is present to handle the request", Toast.LENGTH_SHORT).show()
        }
    }


    companion object {
        fun createInstance(projectId: Int): GalleryFragment {
            val bundle = Bundle()
            bundle.putInt(PROJECT_ID, projectId)
            val f = GalleryFragment()
            f.arguments = bundle
            return f
        }
    }
}
