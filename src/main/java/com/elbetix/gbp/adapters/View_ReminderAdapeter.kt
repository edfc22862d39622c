/*
 * Lists ViewReminderM entries, writing the name, mobile number, email and reminder value into a
 * row's text views on each bind. The rows have no click handling.
 */
package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elbetix.gbp.R
import com.elbetix.gbp.models.ViewReminderM

class View_ReminderAdapeter(
    val dataset: List<ViewReminderM>
):RecyclerView.Adapter<View_ReminderAdapeter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_reminder_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataset[position]
        holder.itemView.findViewById<TextView>(R.id.r_name).text = item.name;
        holder.itemView.findViewById<TextView>(R.id.r_mobile).text = item.mobile_number;
        // The r_budget_range view shows the reminder with a prefix, so a reminder of "Call back"
        // reads "Reminder : Call back".
        holder.itemView.findViewById<TextView>(R.id.r_budget_range).text = "Reminder : ${item.reminder}";
        holder.itemView.findViewById<TextView>(R.id.r_email).text = item.email_id;

    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
