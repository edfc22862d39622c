/*
 * Declares one callback that receives an item's list position.
 */
package com.elbetix.gbp.adapters

interface AdapterInterface2{
    fun openYoutube(position: Int)
}
