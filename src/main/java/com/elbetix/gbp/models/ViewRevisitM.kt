/*
 * Holds one visit record as Gson reads it from or writes it to JSON, with each property bound to
 * the key in its SerializedName annotation. Every value is kept as a String, timestamps and
 * coordinates included, so the code that reads them must parse any dates or numbers.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys case-sensitively, so the capitalised Project key must arrive spelled exactly
 * that way.
 */
data class ViewRevisitM(
    @SerializedName("id")
    var id: String,
    @SerializedName("deleted_at")
    var deleted_at: String,

    @SerializedName("created_at")
    var created_at: String,

    @SerializedName("updated_at")
    var updated_at: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("type")
    var type: String,

    @SerializedName("mobile_number")
    var mobile_number: String,

    @SerializedName("email_id")
    var email_id: String,

    @SerializedName("address")
    var address: String,

    @SerializedName("generated_by")
    var generated_by: String,

    @SerializedName("attended_by")
    var attended_by: String,

    @SerializedName("product")
    var product: String,

    @SerializedName("Project")
    var Project: String,

    @SerializedName("budget_range")
    var budget_range: String,

    @SerializedName("any_remark")
    var any_remark: String,

    @SerializedName("revisit")
    var revisit: String,

    @SerializedName("reminder")
    var reminder: String,

    @SerializedName("lat")
    var lat: String,

    @SerializedName("longitude")
    var longitude: String
)
