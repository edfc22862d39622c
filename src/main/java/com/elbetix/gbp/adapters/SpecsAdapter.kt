/*
 * Shows a titled list of Specification entries in a RecyclerView. Position 0 is a header row
 * showing the header string, and every later position n shows dataset[n - 1]. getItemViewType
 * picks the row kind by position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. The header string also picks the row style: when it equals
 * "Facilities", rows hide the key and use one generic icon; otherwise each row shows its key, its
 * value and an icon chosen from the key.
 */
package com.elbetix.gbp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elbetix.gbp.R
import com.elbetix.gbp.models.Specification

/**
 * dataset and header are fixed at construction, and header is both the displayed title and the
 * switch between the facility and spec row styles.
 */
class SpecsAdapter(
    private val dataset: List<Specification>,
    private val header: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; they must
     * stay distinct, or item rows would be inflated with the header layout.
     */
    private var HEADER = 0;
    private val ITEM = 1;

    /**
     * Relies on getItemViewType: the header type gets spec_header_item, and any other type gets
     * spec_list_item_const.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER){
            return HeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.spec_header_item, parent, false)
            )
        }

        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.spec_list_item_const, parent, false)
        )
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        return dataset.size + 1;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class, not the position, picks the branch; this lines up because only
        // position 0 produces a HeaderHolder.
        if (holder is HeaderHolder){
            holder.itemView.findViewById<TextView>(R.id.specHeader).text = header
        }else{
            // Shifts by one to skip the header row, so position 1 reads dataset[0] and position 3
            // reads dataset[2]. An empty dataset still gives one row, the header, so this line is
            // not reached then.
            val spec = dataset[holder.adapterPosition - 1]
            // Exact, case-sensitive match; any other header, including "facilities", uses the spec
            // style.
            if (header == "Facilities"){
                handleFacilityItem(holder, spec)
            }else{
                handleSpecItem(holder, spec)
            }

        }
    }

    /**
     * Facility rows hide the key label and show only the value beside gbp_icon1, whatever the key
     * is.
     */
    private fun handleFacilityItem(holder: RecyclerView.ViewHolder, spec: Specification) {
        holder.itemView.findViewById<TextView>(R.id.key).visibility = View.GONE;

        holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.gbp_icon1)
        holder.itemView.findViewById<TextView>(R.id.value).text = spec.value;
    }

    private fun handleSpecItem(holder: RecyclerView.ViewHolder, spec: Specification) {

        // Keys match exactly and case-sensitively. A key not listed, such as "Balcony", falls to
        // the else branch and gets gbp_icon1, and "Electrical" and "Power Supply" share
        // electrical_icon.
        when(spec.key){
            "Toilets" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.toilet_icon)
            }
            "Parking" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.car_icon)
            }
            "Area" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.area_icon)
            }
            "Doors" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.door_icon)
            }
            "Windows" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.windows_icon)
            }
            "Fire System" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.fire_system_icon)
            }
            "Water Supply" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.water_supply_icon)
            }
            "Flooring" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.floor_icon)
            }
            "Walls Finish" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.wall_icon)
            }
            "Electrical" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.electrical_icon)
            }
            "Power Supply" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.electrical_icon)
            }
            "Kitchen" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.kitchen_icon)
            }
            "Lifts" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.lift_icon)
            }
            "Stair/Passage" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.stair_icon)
            }
            "Price Range" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.price_range_icon)
            }

            "Structure" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.structure_icon)
            }
            "Product Line" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.product_line_icon)
            }
            "Shopping Complex" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.shop_icon)
            }
            "External Areas" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.external_area_icon)
            }
            "Club" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.club_icon)
            }
            "RERA Number" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.rera_icon)
            }
            "Address" -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.address_icon)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.specIcon).setImageResource(R.drawable.gbp_icon1)
            }
        }

        // Only the displayed label gets the unit, so a rebind still finds "Area"
        val keyLabel = if (spec.key == "Area") "Area (in acres)" else spec.key

        holder.itemView.findViewById<TextView>(R.id.key).text = keyLabel;
        holder.itemView.findViewById<TextView>(R.id.value).text = spec.value;
    }

    /**
     * With 3 specs, positions 0..3 give types HEADER, ITEM, ITEM, ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) HEADER else ITEM
    }

    /**
     * Both holders are plain wrappers, and views are looked up with findViewById on each bind
     * rather than cached.
     */
    class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    class HeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
