/*
 * Pairs a video's nullable name with its nullable video string.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("name")
    var name: String?,
    @SerializedName("video")
    var video: String?
)
