// Stands in for what the Kotlin Android Extensions plugin generates for layout/fragment_gallery.xml.
package kotlinx.android.synthetic.main.fragment_gallery.view

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R

val View.gallery: RecyclerView get() = findViewById(R.id.gallery)
val View.walkthrough: Button get() = findViewById(R.id.walkthrough)
