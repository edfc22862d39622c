// Stands in for what the Kotlin Android Extensions plugin generates for layout/fragment_detail.xml.
package kotlinx.android.synthetic.main.fragment_detail.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R

/**
 * These are View extensions: each one searches the subtree of the view it is called on, including
 * that view, so call them on the view inflated from this layout, because a view outside it finds
 * nothing.
 */
val View.root: NestedScrollView get() = findViewById(R.id.root)
val View.projectName: TextView get() = findViewById(R.id.projectName)
val View.projectDescription: TextView get() = findViewById(R.id.projectDescription)
/**
 * details, specifications and facilities are three separate RecyclerViews. Each read repeats the
 * lookup, so hold them in locals when setting adapters.
 */
val View.details: RecyclerView get() = findViewById(R.id.details)
val View.specifications: RecyclerView get() = findViewById(R.id.specifications)
val View.facilities: RecyclerView get() = findViewById(R.id.facilities)
val View.loading: ProgressBar get() = findViewById(R.id.loading)
val View.errorView: LinearLayout get() = findViewById(R.id.errorView)
val View.msg: TextView get() = findViewById(R.id.msg)
val View.retry: Button get() = findViewById(R.id.retry)
