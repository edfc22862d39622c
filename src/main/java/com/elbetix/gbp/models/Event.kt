/*
 * Gson-mapped event that reads the event_* JSON keys into shorter property names; id maps by its
 * own name, and only the image path is declared nullable.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class Event(

    val id: Int,
    @SerializedName("event_name")
    val name: String,

    @SerializedName("event_venue")
    val venue: String,

    @SerializedName("event_date")
    val date: String,

    @SerializedName("event_desc")
    val description: String,

    @SerializedName("event_image_path")
    val image: String?)
