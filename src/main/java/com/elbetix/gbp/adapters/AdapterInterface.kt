/*
 * Declares one callback that receives an item's list position.
 */
package com.elbetix.gbp.adapters

interface AdapterInterface{
    fun startImageViewer(position: Int)
}
