/*
 * Gson-mapped project list entry: a numeric id plus the name read from "project_name".
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class ListProject(

    val id: Int,
    @SerializedName("project_name")
    val project_name: String) {

    fun forEach(any: Any) {

    }
}
