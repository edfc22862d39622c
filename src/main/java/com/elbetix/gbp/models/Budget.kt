/*
 * Gson-mapped budget record carrying only a name, read from the "name" key.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class Budget(
    @SerializedName("name")
    var name: String
)
