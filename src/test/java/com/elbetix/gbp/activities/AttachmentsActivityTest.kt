/*
 * Tests AttachmentsActivity against the test server. Opened from a project's attachments button,
 * it sends that project's id, lists the file names, and queues a DownloadManager request for the
 * base URL joined with the file's path when a row is tapped. Without write permission it asks for
 * it and will not download until it is granted. An empty answer shows the empty view, and errors
 * go through the shared errorRetry check.
 */
package com.elbetix.gbp.activities

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.view.View
import android.widget.ListView
import com.elbetix.gbp.GBP_BASE_URL
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AttachmentsActivityTest : ProjectScreens() {

    private val files = """[{"name":"Brochure","path":"/docs/brochure.pdf"},{"name":"Price list","path":"/docs/prices.pdf"}]"""

    /**
     * Sets the answer before opening the project, then waits until both rows exist in the list.
     */
    private fun open(): Pair<AttachmentsActivity, ListView> {
        TestApi.answer("attachments" to files)
        val p = project()
        p.findViewById<View>(R.id.attachments).performClick()
        val a = started(p, AttachmentsActivity::class.java)
        val list = a.findViewById<ListView>(R.id.attachmentList)
        TestApi.waitFor { list.childCount == 2 }
        return a to list
    }

    /**
     * Robolectric's shadow DownloadManager records each enqueued request, so the tests can count
     * and inspect them.
     */
    private fun downloads(a: AttachmentsActivity) = shadowOf(a.getSystemService(DownloadManager::class.java))

    @Test
    fun detailButtonListsAttachmentsAndTapDownloads() {
        // The permission is granted before opening, so the tap downloads at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val (a, list) = open()
        assertEquals("5", TestApi.sent("attachments")[0]["project_id"])
        assertEquals("Price list", text(list.getChildAt(1), R.id.attachmentName))
        shadowOf(list).performItemClick(1)
        assertEquals(1, downloads(a).requestCount)
        // The second row's path /docs/prices.pdf is appended to GBP_BASE_URL.
        assertEquals(Uri.parse("$GBP_BASE_URL/docs/prices.pdf"), shadowOf(downloads(a).getRequest(0)).uri)
    }

    @Test
    fun downloadWaitsForWritePermission() {
        val (a, list) = open()
        // Without the grant, the activity asks for write permission when it opens.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        shadowOf(list).performItemClick(0)
        assertEquals("Write Permission not granted", ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads(a).requestCount)
        // Robolectric shows no permission dialog, so the grant is handed to the activity directly,
        // and the next tap then downloads.
        a.onRequestPermissionsResult(99, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED))
        shadowOf(list).performItemClick(0)
        assertEquals(1, downloads(a).requestCount)
    }

    @Test
    fun emptyAnswerShowsEmptyView() {
        TestApi.answer("attachments" to "[]")
        // Started directly without an intent, the activity still shows the empty view for an empty
        // list.
        val empty = Robolectric.buildActivity(AttachmentsActivity::class.java).setup().get().findViewById<View>(R.id.empty)
        TestApi.waitFor { empty.visibility == View.VISIBLE }
    }

    @Test
    fun errorShowsMessageAndRetryRefetches() =
        errorRetry(AttachmentsActivity::class.java, "attachments", files) { it.findViewById<ListView>(R.id.attachmentList).count == 2 }
}
