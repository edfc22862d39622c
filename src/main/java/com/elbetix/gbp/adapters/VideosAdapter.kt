/*
 * Lists Video entries by name and opens the tapped entry's video link with an ACTION_VIEW intent.
 * Each ViewHolder registers itself as its row's click listener and passes the row's adapter
 * position to openYoutube. The adapter implements openYoutube from AdapterInterface2, so click
 * handling stays where the dataset and context are held.
 */
package com.elbetix.gbp.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elbetix.gbp.R
import com.elbetix.gbp.models.Video

class VideosAdapter(private  val dataset : List<Video>, val context: Context): RecyclerView.Adapter<VideosAdapter.ViewHolder>(),
    AdapterInterface2
{


    // Inflates with the constructor context rather than parent.context, and hands this adapter to
    // the holder as its click target.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false)
        return ViewHolder(view, this)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vidName = holder.itemView.findViewById<TextView>(R.id.vidName)
        vidName.text = dataset[holder.adapterPosition].name

    }

    // Parses dataset[position].video as a Uri. If no installed app can handle the view intent, a
    // short Toast is shown and the exception goes no further.
    override fun openYoutube(position: Int) {

        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse(dataset[position].video)
        )
        try {
            ContextCompat.startActivity(context, intent, null)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context, "No app is present to handle the request", Toast.LENGTH_SHORT
            ).show()
        }
    }

    class ViewHolder(itemView: View, private val adapterInterface: AdapterInterface2): RecyclerView.ViewHolder(itemView), View.OnClickListener{
        init{
            itemView.setOnClickListener(this)
        }


        override fun onClick(v: View) {
            adapterInterface.openYoutube(adapterPosition)
        }
    }

}
