// Stands in for what the Kotlin Android Extensions plugin generates for layout/activity_main.xml.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.elbetix.gbp.R
import com.google.android.material.tabs.TabLayout

/**
 * Extension getters over the activity's current content: each read looks the id up again, so the
 * result follows the layout that was set last.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
/**
 * The ImageView cast is checked on read, so changing the view's class in the layout breaks this
 * getter at run time, not at compile time.
 */
val Activity.banner: ImageView get() = findViewById(R.id.banner)
val Activity.video: VideoView get() = findViewById(R.id.video)
