/*
 * Shows VisitRecord entries as cards and opens the Visit_Detail screen for the tapped one. Each
 * bind fills the row's text views from dataset[position]. It also sets a listener on the click
 * layout that copies the record's fields into intent extras, so Visit_Detail gets the record
 * through the intent rather than from this list.
 */
package com.elbetix.gbp.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.elbetix.gbp.R
import com.elbetix.gbp.activities.Visit_Detail
import com.elbetix.gbp.models.VisitRecord

class ViewVisitAdapter( val dataset: List<VisitRecord>): RecyclerView.Adapter<ViewVisitAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_visit_itemlist, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataset[position]
        holder.itemView.findViewById<TextView>(R.id.name).text = item.name;
        holder.itemView.findViewById<TextView>(R.id.mobile).text = item.mobile_number;
        holder.itemView.findViewById<TextView>(R.id.email).text = item.email_id;
        // Budget and revisit get a label prefix, so a budget_range of "10-20L" shows as "Budget :
        // 10-20L".
        holder.itemView.findViewById<TextView>(R.id.budget_range).text = "Budget : ${item.budget_range}";
        holder.itemView.findViewById<TextView>(R.id.address).text = item.address;
        holder.itemView.findViewById<TextView>(R.id.revisit_again).text = "Revisit : ${item.revisit}";
        // The listener is replaced on every bind and captures item, so a recycled row opens the
        // record it currently shows.
        holder.itemView.findViewById<ConstraintLayout>(R.id.click).setOnClickListener {
            var intent = Intent(holder.itemView.context, Visit_Detail::class.java)
            // Some extra keys differ from the field names: email_id goes under "email",
            // mobile_number under "mobile", any_remark under "remark" and Project under "project".
            intent.putExtra("id", item.id)
            intent.putExtra("name", item.name)
            intent.putExtra("email", item.email_id)
            intent.putExtra("mobile", item.mobile_number)
            intent.putExtra("address", item.address)
            intent.putExtra("budget_range", item.budget_range)
            intent.putExtra("remark", item.any_remark)
            intent.putExtra("type", item.type)
            intent.putExtra("product", item.product)
            intent.putExtra("project", item.Project)
            intent.putExtra("revisit", item.revisit)
            intent.putExtra("reminder", item.reminder)
            holder.itemView.context.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
