package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R
import com.elbetix.gbp.models.Budget

/**Displays a list of budgets */
class Add_Visit_BudgetList_Adapter(val dataset : List<Budget>):
    RecyclerView.Adapter<Add_Visit_BudgetList_Adapter.ViewHolder>(){

    /** Names of the checked budgets, so a recycled row shows the tick of the budget it holds. */
    val checkedItem = ArrayList<String>()

    //holds the item views
    class ViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int):ViewHolder{
        /**
         * Inflated with attachToRoot false because RecyclerView attaches the row itself.
         */
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.add_visit_item_budgetlist, parent,false)
        return ViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int = dataset.size //number of budgets

    //Binds the data to the views
    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        val item = dataset[position]//budget
        val box = holder.itemView.findViewById<CheckBox>(R.id.checkbox_item_budget)
        box.text = item.name
        box.setOnCheckedChangeListener(null)
        box.isChecked = item.name in checkedItem
        box.setOnCheckedChangeListener { _, isChecked -> if (isChecked) checkedItem.add(item.name) else checkedItem.remove(item.name) }
    }
}
