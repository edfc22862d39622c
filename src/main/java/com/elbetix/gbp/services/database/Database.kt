/*
 * Room database over the project and location tables, reached through one DAO; schema version 1,
 * not exported.
 */
package com.elbetix.gbp.services.database

import androidx.room.RoomDatabase
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project

@androidx.room.Database(entities = [Project::class, Location::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun roomDao(): RoomDao
}
