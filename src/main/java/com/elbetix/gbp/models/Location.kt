/*
 * Room entity stored in the "location" table and keyed by id; every column defaults to null.
 */
package com.elbetix.gbp.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "location")
 data class Location (

  @PrimaryKey
  var id: Int?=null,
  var name: String?=null,
  var status: String?=null)
