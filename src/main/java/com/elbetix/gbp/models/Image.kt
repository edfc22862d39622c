/*
 * Gson-mapped wrapper for a single nullable image string read from the "image" key.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class Image(

    @SerializedName("image")
    var image: String?
)
