package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.models.ListProduct

/**Displays a list of product */
class Add_Visit_ProductList_Adapter(val dataset : List<ListProduct>,private val onClickItem_product: (p_id: Int, state: Boolean) -> Unit ):
    RecyclerView.Adapter<Add_Visit_ProductList_Adapter.ViewHolder>(){

     /** Ids of the checked products, so a recycled row shows the tick of the product it holds. */
     var checkedItem = ArrayList<Int>()

    //holds the item views
    class ViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int):ViewHolder{
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.add_visit_item_listproduct, parent,false)
        return ViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int = dataset.size //display the list of product

    //Binds the data to the views
    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        val item = dataset[position]//list of product
        val box = holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_product)
        box.text = item.product_name

        // Replaced on every bind, so a recycled row reports only the product it is currently
        // showing; the old listener goes first, so restoring this product's tick reports nothing.
        box.setOnCheckedChangeListener(null)
        box.isChecked = item.id in checkedItem
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_product).setOnCheckedChangeListener { buttonView, isChecked ->

            val id = item.id
            // Reads the checkbox itself rather than isChecked; both hold the new state once the
            // listener fires.
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_product).isChecked) { //report the product's new checked state

                checkedItem.add(id)
                onClickItem_product(id, true)


            } else {
                checkedItem.remove(id)
                onClickItem_product(id, false)
            }
        }

    }

}
