package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.models.ProductList

/**Displays a list */

class DashboardAdapter(val dataset : List<ProductList>):
    RecyclerView.Adapter<DashboardAdapter.ViewHolder>(){
    //holds the item views
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):ViewHolder{
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.user_list_items_activity, parent,false)
        return ViewHolder(adapterLayout)
    }
    /**
     * The list is fixed at construction, so the count changes only if a new adapter is built.
     */
    override fun getItemCount(): Int = dataset.size //display the list of product

    //Binds the data to the views
    override fun onBindViewHolder(holder:ViewHolder, position:Int) {
        // Rows are inflated but no fields are filled, so every row shows the layout's defaults.
        val item = dataset[position]//list of product
        val view = holder.itemView
    }
}
