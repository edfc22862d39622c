/*
 * One key/value text pair from JSON; either side may be null.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class Specification(
    @SerializedName("key")
    var key: String?,
    @SerializedName("value")
    var value: String?
)
