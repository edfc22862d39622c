/*
 * Shows a list of image URLs as center-cropped thumbnails loaded through GlideApp, and opens an
 * ImageViewer over the whole list when one is tapped. Each ViewHolder gets the adapter as its
 * AdapterInterface and passes clicks to startImageViewer with its position.
 */
package com.elbetix.gbp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.stfalcon.frescoimageviewer.ImageViewer
import com.elbetix.gbp.R
import com.elbetix.gbp.services.GlideApp

class ImagesAdapter(private val dataset : List<String>, val context: Context) : RecyclerView.Adapter<ImagesAdapter.ViewHolder>(),
    AdapterInterface
{
    // Passes the full URL list so the viewer can page through every image, starting from the
    // tapped one; hideStatusBar(false) keeps the status bar visible.
    override fun startImageViewer(position: Int) {
        ImageViewer.Builder(context, dataset)
                .setStartPosition(position)
                .hideStatusBar(false)
                .show()
    }

    class ViewHolder(itemView : View, val adapterInterface: AdapterInterface)
        :RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Uses the holder's current adapterPosition at click time rather than a position saved
         * when it was bound, so the index follows any later moves.
         */
        override fun onClick(v: View) {
            adapterInterface.startImageViewer(adapterPosition)
        }

        init {
            itemView.setOnClickListener(this)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.image, parent, false)
        // The adapter itself is handed in as the click target.
        return ViewHolder(view, this)
    }

    override fun getItemCount(): Int = dataset.size


    // Reads the URL at holder.adapterPosition rather than the position argument; the two normally
    // match during binding.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       GlideApp.with(holder.itemView.context)
           .load(dataset[holder.adapterPosition])
           .centerCrop()
           .into(holder.itemView.findViewById<ImageView>(R.id.img))

    }
}
