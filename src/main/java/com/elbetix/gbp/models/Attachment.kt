/*
 * Gson-mapped attachment with a nullable name and path; toString shows the name, or an empty
 * string when the name is null.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class Attachment (
    @SerializedName("name")
    var name: String?,
    @SerializedName("path")
    var path: String?
)
{
    override fun toString(): String {
        return name?:""
    }
}
