/*
 * Shows each Event in a list row, inflated from event_list_item. Its name, date, venue and
 * description are copied straight into text views. Its image is fetched by Glide from GBP_BASE_URL
 * joined with the event's image value, and rows are rebound with new events as RecyclerView
 * recycles them.
 */
package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.GBP_BASE_URL
import com.elbetix.gbp.R
import com.elbetix.gbp.models.Event
import com.elbetix.gbp.services.GlideApp

class EventAdapter(val dataset : List<Event>):
    RecyclerView.Adapter<EventAdapter.ViewHolder>(){
    //holds the item views
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):ViewHolder{
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.event_list_item, parent,false)
        return ViewHolder(adapterLayout)
    }
    override fun getItemCount(): Int = dataset.size //display the list of events

    //Binds the data to the views
    override fun onBindViewHolder(holder:ViewHolder, position:Int) {
        val event = dataset[position]
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.name).text = event.name
        itemView.findViewById<TextView>(R.id.date).text = event.date
        itemView.findViewById<TextView>(R.id.venue).text = event.venue
        itemView.findViewById<TextView>(R.id.description).text = event.description

        // This is plain concatenation with no separator added, so the slash between base and path
        // must come from one of the two values.
        val banner_url = GBP_BASE_URL + event.image

        // fitCenter scales the whole image to fit the banner without cropping. Loading into the
        // view replaces any request still pending from the row's previous event.
        GlideApp.with(itemView.context)
            .load(banner_url)
            .fitCenter()
            .into(itemView.findViewById<ImageView>(R.id.banner))
    }
}
