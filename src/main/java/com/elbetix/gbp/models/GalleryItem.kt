/*
 * Holds a nullable type string and its nullable value; both are mutable.
 */
package com.elbetix.gbp.models

data class GalleryItem(

    var type: String?,
    var value: String?
 )
