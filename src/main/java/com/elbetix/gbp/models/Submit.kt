/*
 * Holds a nullable status code; it stays null when the key is absent.
 */
package com.elbetix.gbp.models

data class Submit (
    var status: Int? = null
)
