/*
 * Shows seven fixed gallery entries for one project, each a label and an icon read by index from
 * two parallel lists. Tapping an entry starts a screen for that project. The seventh entry opens
 * the video screen and the rest open the image screen. Both screens receive the project id and the
 * entry's one-based position as the image type.
 */
package com.elbetix.gbp.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.IMAGE_TYPE_ID
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.activities.ImagesActivity
import com.elbetix.gbp.activities.VideosActivity

class GalleryAdapter(val projectId: Int) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>(){

    class ViewHolder(itemView:View, val projectId: Int): RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View) {
            val context = v.context
            val intent:Intent
            //the last entry opens the videos, all others the images
            if (adapterPosition == 6){
                intent = Intent(context, VideosActivity::class.java)
            }else{
                intent = Intent(context, ImagesActivity::class.java)
            }
            intent.putExtra(PROJECT_ID, projectId)
            // The position is one-based, so Floor Plan sends 1 and Project Videos sends 7.
            intent.putExtra(IMAGE_TYPE_ID, adapterPosition + 1)
            ContextCompat.startActivity(v.context,intent,null)
        }

    }

    /**
     * labels and icons are read at the same index, so both lists must keep the same length and
     * order.
     */
    val labels = listOf("Floor Plan","Project Location", "Site Plan", "Isometric View", "Project Status",
        "Picture Gallery", "Project Videos")

    val icons = listOf(R.drawable.floor_plan,R.drawable.project_location, R.drawable.site_plan,
        R.drawable.isometric_view, R.drawable.project_status, R.drawable.picture_gallery,
        R.drawable.walkthrough)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryAdapter.ViewHolder {
        val viewLayout = LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent
            ,false)
        return GalleryAdapter.ViewHolder(viewLayout, projectId)
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun onBindViewHolder(holder: GalleryAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.label).text = labels[holder.adapterPosition]
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(icons[holder.adapterPosition])

    }
}
