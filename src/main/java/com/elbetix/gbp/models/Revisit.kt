/*
 * Holds one nullable status integer; Gson matches it to key "status".
 */
package com.elbetix.gbp.models

data class Revisit (
    var status: Int? = null
)
