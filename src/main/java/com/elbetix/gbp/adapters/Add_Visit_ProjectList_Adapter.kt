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

     /**
      * Nothing in this adapter adds to or reads this list; checked projects are reported only
      * through onClickItem.
      */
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

        // Set after the text but without resetting the checked state, so a recycled row keeps the
        // previous project's tick and reports it only when the user toggles it again.
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_project).setOnCheckedChangeListener { buttonView, isChecked ->

                val project_name = item.project_name
                val id = item.id
                // Passes the name along with the id so the caller can show the selection without
                // looking the project up again.
                if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_project).isChecked) { //report the project's new checked state
                    onClickItem(project_name, id, true)

                } else {
                    onClickItem(project_name, id, false)
                }

        }

    }

}
