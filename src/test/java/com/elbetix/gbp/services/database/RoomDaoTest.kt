/*
 * Checks RoomDao against App.database. The database starts empty, and getProjects returns one
 * ptype ordered by pOrder. getLocations returns the locations of that type's projects, and
 * inserting an existing id replaces the row.
 */
package com.elbetix.gbp.services.database

import com.elbetix.gbp.App
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.Project
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomDaoTest {

    @Test
    fun queriesByTypeInOrderAndInsertsReplaceById() {
        val db = App.database.roomDao()
        assertEquals(0, db.projectCount())
        db.insertProjects(listOf(
            Project(id = 1, name = "A", ptype = "Residential", locationId = 10, pOrder = 2),
            Project(id = 2, name = "B", ptype = "Commercial", locationId = 20, pOrder = 1),
            Project(id = 3, name = "C", ptype = "Residential", locationId = 30, pOrder = 1)))
        db.insertLocations(listOf(Location(10, "North"), Location(20, "East"), Location(30, "South"), Location(40, "West")))
        // C with pOrder 1 comes before A with pOrder 2.
        assertEquals(listOf("C", "A"), db.getProjects("Residential").map { it.name })
        // Location order is not asserted, hence the sort.
        assertEquals(listOf("North", "South"), db.getLocations("Residential").mapNotNull { it.name }.sorted())
        assertEquals(listOf("East"), db.getLocations("Commercial").map { it.name })
        // Re-inserting id 1 replaces A, so the count stays 3 and the project moves to Commercial
        // at location 40.
        db.insertProjects(listOf(Project(id = 1, name = "A2", ptype = "Commercial", locationId = 40, pOrder = 0)))
        db.insertLocations(listOf(Location(20, "East2")))
        assertEquals(3, db.projectCount())
        assertEquals(4, db.locationCount())
        assertEquals(listOf("C"), db.getProjects("Residential").map { it.name })
        assertEquals(listOf("A2", "B"), db.getProjects("Commercial").map { it.name })
        assertEquals(listOf("East2", "West"), db.getLocations("Commercial").mapNotNull { it.name }.sorted())
        // North drops out because no Residential project points at location 10 any more.
        assertEquals(listOf("South"), db.getLocations("Residential").map { it.name })
    }
}
