/*
 * Wraps a single nullable status code read from a response.
 */
package com.elbetix.gbp.models

data class Reminder (
    var status: Int? = null
)
