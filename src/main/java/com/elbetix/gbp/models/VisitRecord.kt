/*
 * Holds one visit entry as seventeen string properties that Gson fills from, or writes to, JSON
 * objects. Each @SerializedName gives the exact JSON key, so a property can be renamed in Kotlin
 * without changing the wire format. Timestamps, numbers and flags all stay as raw strings, with no
 * parsing here.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

/**
 * The "Project" key is matched case-sensitively. Gson sets fields reflectively, so a JSON null or
 * a missing key can leave a non-null String property holding null.
 */
data class VisitRecord(@SerializedName("id")
                       var id: String,
                       @SerializedName("name")
                       var name: String,
                       @SerializedName("deleted_at")
                       var deleted_at: String,
                       @SerializedName("created_at")
                       var created_at: String,
                       @SerializedName("updated_at")
                       var updated_at: String,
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
                       var reminder: String)
