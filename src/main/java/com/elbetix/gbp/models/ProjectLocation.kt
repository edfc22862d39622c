/*
 * Carries a JSON location: nullable latitude, longitude and a map address string.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class ProjectLocation(
    @SerializedName("lat")
    var lat: Double?,
    @SerializedName("lng")
    var lng: Double?,
    @SerializedName("gmap_address")
    var gmapAddress: String?
)
