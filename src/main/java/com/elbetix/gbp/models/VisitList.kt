/*
 * Carries a single name string that Gson maps from the JSON key name.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class VisitList(
    @SerializedName("name")
    var name: String
)
