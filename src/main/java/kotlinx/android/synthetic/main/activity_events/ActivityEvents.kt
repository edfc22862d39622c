// Stands in for what the Kotlin Android Extensions plugin generates for layout/activity_events.xml.
package kotlinx.android.synthetic.main.activity_events

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R

/**
 * These getters search whatever layout the activity currently shows, so they find views only after
 * setContentView has set a layout that holds these ids.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.eventList: RecyclerView get() = findViewById(R.id.eventList)
/**
 * The declared type is checked on every read: a view of another class under this id fails with a
 * cast error.
 */
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
val Activity.errorView: LinearLayout get() = findViewById(R.id.errorView)
val Activity.msg: TextView get() = findViewById(R.id.msg)
val Activity.retry: Button get() = findViewById(R.id.retry)
