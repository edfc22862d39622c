/*
 * Adapts a list of revisit records to RecyclerView rows. Each row is inflated from the revisit
 * list layout, and its four text fields are filled from the record at that position.
 */
package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elbetix.gbp.R
import com.elbetix.gbp.models.ViewRevisitM

class View_RevisitAdapter(val dataset: List<ViewRevisitM>) :
    RecyclerView.Adapter<View_RevisitAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_revisit_list, parent, false))

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount() = dataset.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataset[position]

        holder.itemView.findViewById<TextView>(R.id.revisit_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.revisit_mobile).text = item.mobile_number
        // Only the revisit value gets a label prefix, so a revisit of 2 shows as "Revisit : 2".
        holder.itemView.findViewById<TextView>(R.id.revisit_budget_range).text = "Revisit : ${item.revisit}"
        holder.itemView.findViewById<TextView>(R.id.revisit_email).text = item.email_id
    }
}
