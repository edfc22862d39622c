// Stand-in for the stfalcon Fresco image viewer: a full-screen dialog to swipe through the images.
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

class ImageViewer private constructor(val dialog: Dialog) {

    class Builder(private val context: Context, private val urls: List<String>) {
        private var startPosition = 0
        private var hideStatusBar = true

        fun setStartPosition(position: Int) = apply { startPosition = position }
        fun hideStatusBar(hide: Boolean) = apply { hideStatusBar = hide }

        fun show(): ImageViewer {
            val pager = ViewPager(context)
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = urls.size
                override fun isViewFromObject(view: View, obj: Any) = view === obj
                // Each page is a plain fitted drawee view, without the pinch zoom and
                // swipe-to-dismiss of the stfalcon viewer.
                override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    SimpleDraweeView(context).also {
                        it.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        it.setImageURI(urls[position])
                        container.addView(it)
                    }
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
            }
            pager.currentItem = startPosition
            val theme = if (hideStatusBar) android.R.style.Theme_Black_NoTitleBar_Fullscreen
                else android.R.style.Theme_Black_NoTitleBar
            val dialog = Dialog(context, theme)
            dialog.setContentView(pager)
            dialog.show()
            return ImageViewer(dialog)
        }
    }
}
