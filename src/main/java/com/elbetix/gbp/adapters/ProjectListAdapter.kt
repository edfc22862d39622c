/*
 * Shows projects as clickable cards and narrows the list by status and location. The full dataset
 * is never changed. filteredList holds what is displayed and is rebuilt from dataset whenever
 * setStatus or setLocation runs, and DiffUtil turns each rebuild into item updates. Tapping a card
 * opens ProjectActivity with that project's id.
 */
package com.elbetix.gbp.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.elbetix.gbp.GBP_BASE_URL
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.activities.ProjectActivity
import com.elbetix.gbp.models.Project
import com.elbetix.gbp.services.GlideApp
import com.elbetix.gbp.utilities.ProjectDiff

import kotlin.properties.Delegates

class ProjectListAdapter(private val dataset : List<Project>) : RecyclerView.Adapter<ProjectListAdapter.ViewHolder>()
{

    /**
     * Starts as a copy of dataset, so every project shows until a filter is set; getItemCount and
     * onBindViewHolder read only this list.
     */
    private val filteredList: MutableList<Project> = dataset.toMutableList()



    class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        // Set in bind before any click can reach onClick; reading it earlier would throw
        // IllegalStateException from Delegates.notNull.
        private var projectId : Int by Delegates.notNull()

        fun bind(project : Project) {
            // A project with no id is passed on as 0.
            projectId = project.id ?: 0
            itemView.findViewById<TextView>(R.id.projectName).text = project.name
            itemView.findViewById<TextView>(R.id.productLine).text = project.productLine
            itemView.findViewById<TextView>(R.id.address).text = project.address
            // An area of 12.5 shows as "12.5 Acres".
            itemView.findViewById<TextView>(R.id.area).text = "${project.area} Acres"
            itemView.findViewById<TextView>(R.id.priceRange).text = project.priceRange
            // The stored logo path is appended to GBP_BASE_URL to form the full image URL.
            loadLogo(GBP_BASE_URL+project.logo)
        }

        private fun loadLogo(url : String){
            GlideApp.with(itemView.findViewById<ImageView>(R.id.projectLogo))
                    .load(url)
                    .centerInside()
                    .into(itemView.findViewById<ImageView>(R.id.projectLogo))
        }

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val context = v.context
            val intent = Intent(context, ProjectActivity::class.java)
            // The id is passed under the PROJECT_ID key for ProjectActivity to read.
            intent.putExtra(PROJECT_ID, projectId)
            ContextCompat.startActivity(context, intent,null)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectListAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.project_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() : Int = filteredList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(filteredList[holder.adapterPosition])
    }


     private var statusFilter = 0
    /**
     * Changing one filter keeps the other as it was and rebuilds the list at once.
     */
    fun setStatus(status : Int){
        statusFilter = status
        filterList()
     }

    private var locationFilter = 0
    fun setLocation(location : Int){
        locationFilter = location
        filterList()
    }

    // A filter value of 0 means that field is not filtered on
    private fun filterList(){
        // Always starts from the full dataset, so filters replace rather than stack: setting
        // status 2 after status 1 shows the status-2 projects, not an empty list.
        var newList = dataset

        // Example: status 0 with location 5 reaches the third branch and keeps only projects with
        // locationId 5, while status 2 with location 0 reaches the fourth and keeps only status 2.
        when {
            statusFilter == 0 && locationFilter == 0 -> newList = dataset
            statusFilter != 0 && locationFilter != 0 -> newList = dataset.filter { it.status == statusFilter && it.locationId == locationFilter }
            statusFilter == 0 -> newList = dataset.filter {  it.locationId == locationFilter   }
            statusFilter != 0 ->    newList = dataset.filter { it.status == statusFilter                     }
        }

        // calculateDiff runs right away, so it must compare against filteredList before that list
        // is cleared and refilled below.
        val result = DiffUtil.calculateDiff(ProjectDiff(filteredList, newList))
        filteredList.clear()
        filteredList.addAll(newList)
        // Sends item-level notifications to this adapter so RecyclerView can animate the change
        // instead of rebinding every row.
        result.dispatchUpdatesTo(this)
    }

}
