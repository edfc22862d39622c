/*
 * Checks the project gallery. tile opens a project screen, taps gallery tile i and builds
 * whichever screen that tap started. Image tiles open ImagesActivity, which asks for one type of
 * the project's images and shows a paged viewer in a dialog. Tile 6 opens VideosActivity, whose
 * rows open their links in another app. Empty answers show empty views, and failures recover
 * through errorRetry.
 */
package com.elbetix.gbp.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elbetix.gbp.R
import com.elbetix.gbp.TestApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class GalleryScreensTest : ProjectScreens() {

    private val images = """[{"image":"/images/blue.png"},{"image":"/images/green.png"}]"""
    private val videos = """[{"name":"Walkthrough","video":"https://videos.example/w1"},{"name":"Site tour","video":"https://videos.example/w2"}]"""

    /**
     * project() defaults to id 5, which is why the requests below must carry project_id 5.
     */
    private fun <T : android.app.Activity> tile(i: Int, cls: Class<T>): T {
        val p = project()
        p.findViewById<RecyclerView>(R.id.gallery).row(i).performClick()
        return started(p, cls)
    }

    @Test
    fun tileOpensItsImagesAndTapShowsViewerThere() {
        TestApi.answer("projectImages" to images)
        val a = tile(2, ImagesActivity::class.java)
        a.findViewById<RecyclerView>(R.id.images).row(1).performClick()
        assertEquals(listOf("5", "3"), TestApi.sent("projectImages")[0].let { listOf(it["project_id"], it["typeId"]) })
        // The viewer is the dialog's first content child. It must open on the tapped image (index
        // 1) and page through both images of the answer.
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(1, pager.currentItem)
        assertEquals(2, pager.adapter!!.count)
    }

    @Test
    fun lastTileListsVideosAndTapOpensLink() {
        TestApi.answer("projectVideos" to videos)
        val a = tile(6, VideosActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.videos)
        assertEquals("5", TestApi.sent("projectVideos")[0]["project_id"])
        assertEquals("Walkthrough", text(list.row(0), R.id.vidName))
        assertEquals("Site tour", text(list.row(1), R.id.vidName))
        list.row(1).performClick()
        // peek leaves the intent queued. The link must go out as ACTION_VIEW on the tapped row's
        // own URL, which here is the second video's.
        val open = shadowOf(a).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(Uri.parse("https://videos.example/w2"), open.data)
    }

    @Test
    fun emptyAnswersShowEmptyViews() {
        TestApi.answer("projectImages" to "[]", "projectVideos" to "[]")
        val none = Robolectric.buildActivity(ImagesActivity::class.java).setup().get().findViewById<View>(R.id.noImgView)
        val noVid = Robolectric.buildActivity(VideosActivity::class.java).setup().get().findViewById<View>(R.id.noVidView)
        // Both screens are built before the wait, and their lists load asynchronously, so one
        // waitFor covers both empty views.
        TestApi.waitFor { none.visibility == View.VISIBLE && noVid.visibility == View.VISIBLE }
    }

    @Test
    fun errorsShowMessageAndRetryRefetches() {
        errorRetry(ImagesActivity::class.java, "projectImages", images) { it.findViewById<RecyclerView>(R.id.images).adapter?.itemCount == 2 }
        errorRetry(VideosActivity::class.java, "projectVideos", videos) { it.findViewById<RecyclerView>(R.id.videos).adapter?.itemCount == 2 }
    }
}
