/*
 * Gson-mapped project reference holding only an id, typed here as a string.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class ListProject1(

    @SerializedName("id")

    val id: String)
