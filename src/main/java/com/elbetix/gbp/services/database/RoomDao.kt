/*
 * Room access to the cached projects and locations: row counts, bulk inserts, and lookups filtered
 * by project type name.
 */
package com.elbetix.gbp.services.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project

@Dao
interface RoomDao {
    @Query("SELECT COUNT(*) FROM project")
    fun projectCount(): Int

    @Query("SELECT COUNT(*) FROM location")
    fun locationCount(): Int

    /**
     * A row whose primary key already exists is overwritten, so reinserting a list updates it
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProjects(projects: List<Project>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLocations(locations: List<Location>)

    /**
     * Sorted by porder. A null type matches no rows, because SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM project WHERE ptype_name = :type ORDER BY porder")
    fun getProjects(type: String?): List<Project>

    /**
     * Each location used by any project of that type is returned once, even when several projects
     * share it.
     */
    @Query("SELECT * FROM location WHERE id IN (SELECT location_id FROM project WHERE ptype_name = :type)")
    fun getLocations(type: String?): List<Location>
}
