/*
 * Gson-mapped product list entry: a numeric id plus the name read from "product_name".
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class ListProduct(

    val id: Int,
    @SerializedName("product_name")

    val product_name: String)
