/*
 * Gson-mapped reply to a password change: status is matched by field name, msg by its annotated
 * key.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class ChangePassword(

    var status: Int,

    @SerializedName("msg")
    val msg: String
    )
