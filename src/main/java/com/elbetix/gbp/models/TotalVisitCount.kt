/*
 * Carries a visit total as a String, so callers must parse it.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class TotalVisitCount(
    @SerializedName("count")
    var count: String
)
