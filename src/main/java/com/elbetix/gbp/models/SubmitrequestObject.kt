/*
 * Builds the JSON body of a visit submission: twelve string fields, each bound to an explicit Gson
 * key, all required at construction.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

/**
 * Keys mirror property names except "Project", which is capitalised; revisit is sent as text, not
 * a number.
 */
data class SubmitrequestObject(
    @SerializedName("visit_type")
    val visit_type: String,
    @SerializedName("name")
    val name: String ,
    @SerializedName("mobile_number")
    val mobile_number: String,
    @SerializedName("email_id")
    val email_id: String ,
    @SerializedName("address")
    val address: String ,
    @SerializedName("generated_by")
    val generated_by: String,
    @SerializedName("attended_by")
    val attended_by: String,
    @SerializedName("product")
    val product: String ,
    @SerializedName("Project")
    val Project:String,
    @SerializedName("budget_range")
    val budget_range: String,
    @SerializedName("any_remark")
    val any_remark: String,
    @SerializedName("revisit")
    val revisit: String
)
