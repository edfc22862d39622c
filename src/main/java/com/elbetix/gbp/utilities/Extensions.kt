/*
 * Picks the text shown for an error: an IOException without a message reads as a lost connection,
 * and anything else shows its own message or a generic one.
 */
package com.elbetix.gbp.utilities

import java.io.IOException

fun Throwable.getMessage(): String =
    if (this is IOException && message.isNullOrEmpty()) "No network connection"
    else message ?: "Something went wrong"
