// Stands in for what the Kotlin Android Extensions plugin generates for layout/activity_attachments.xml.
package kotlinx.android.synthetic.main.activity_attachments

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.elbetix.gbp.R

/**
 * Each read runs findViewById on the activity again and nothing is cached, so keep the view in a
 * local when you use it repeatedly.
 */
val Activity.attachmentList: ListView get() = findViewById(R.id.attachmentList)
val Activity.empty: TextView get() = findViewById(R.id.empty)
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
/**
 * errorView, like loading, msg and retry, is also declared in other layout packages, so a file
 * that imports two of them needs an alias.
 */
val Activity.errorView: LinearLayout get() = findViewById(R.id.errorView)
val Activity.msg: TextView get() = findViewById(R.id.msg)
val Activity.retry: Button get() = findViewById(R.id.retry)
