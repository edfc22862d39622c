/*
 * Holds one user's name, email, mobile and gender, read by Gson from matching JSON keys, plus an
 * optional numeric id.
 */
package com.elbetix.gbp.models

import com.google.gson.annotations.SerializedName

data class LoginAccess (
        var id : Int? = null,
        @SerializedName("name") var name : String,
        @SerializedName("email") var email : String,
        @SerializedName("mobile") var mobile : String,
        @SerializedName("gender") var gender : String
)
