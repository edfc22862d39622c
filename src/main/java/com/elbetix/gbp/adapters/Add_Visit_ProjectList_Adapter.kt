package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.models.ListProject

/**Displays a list of project */
class Add_Visit_ProjectList_Adapter(val dataset : List<ListProject>,private val onClickItem: (project_name: String, p_id: Int, state: Boolean) -> Unit ):
    RecyclerView.Adapter<Add_Visit_ProjectList_Adapter.ViewHolder>(){

     /** Ids of the checked projects, so a recycled row shows the tick of the project it holds. */
     var checkedItem = ArrayList<Int>()

    //holds the item views
    class ViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int):ViewHolder{
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.add_visit_item_listproject, parent,false)
        return ViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int = dataset.size //display the list of project

    //Binds the data to the views
    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        val item = dataset[position]//list of project
        val box = holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_project)
        box.text = item.project_name

        // The old listener goes first, so restoring this project's tick reports nothing.
        box.setOnCheckedChangeListener(null)
        box.isChecked = item.id in checkedItem
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_project).setOnCheckedChangeListener { buttonView, isChecked ->

                val project_name = item.project_name
                val id = item.id
                // Passes the name along with the id so the caller can show the selection without
                // looking the project up again.
                if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_project).isChecked) { //report the project's new checked state
                    checkedItem.add(id)
                    onClickItem(project_name, id, true)

                } else {
                    checkedItem.remove(id)
                    onClickItem(project_name, id, false)
                }

        }

    }

}
