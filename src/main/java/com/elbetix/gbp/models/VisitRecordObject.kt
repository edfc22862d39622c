/*
 * Holds four string parameters that Gson serializes under their own names.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

/**
 * page_num, from and to are kept as strings rather than as numbers or dates.
 */
data class VisitRecordObject(@SerializedName("order_type")
                             var order_type: String,
                             @SerializedName("page_num")
                             var page_num: String,
                             @SerializedName("from")
                             var from: String,
                             @SerializedName("to")
                             var to: String)
