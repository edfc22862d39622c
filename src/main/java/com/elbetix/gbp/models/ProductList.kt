/*
 * Pairs a numeric id with a display name taken from JSON key "name".
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class ProductList (
        val id : Int,
        @SerializedName("name") val name : String)
