// Stands in for what the Kotlin Android Extensions plugin generates for layout/activity_project.xml.
package kotlinx.android.synthetic.main.activity_project

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.elbetix.gbp.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
