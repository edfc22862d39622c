// Stands in for what the Kotlin Android Extensions plugin generates for layout/activity_splash.xml.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elbetix.gbp.R

/**
 * The lookups repeat on every access and return views only once a layout with these ids has been
 * set on the activity.
 */
val Activity.logoSplash: ImageView get() = findViewById(R.id.logoSplash)
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
/**
 * The LinearLayout type is checked on each read, so the view under error must stay a LinearLayout
 * in the layout.
 */
val Activity.error: LinearLayout get() = findViewById(R.id.error)
val Activity.msg: TextView get() = findViewById(R.id.msg)
val Activity.retry: Button get() = findViewById(R.id.retry)
