// Stands in for what the Kotlin Android Extensions plugin generates for layout/view_reminder.xml.
package kotlinx.android.synthetic.main.view_reminder

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R

/**
 * Getters over the activity's current views that repeat the lookup on each read; they find these
 * ids only after a layout that holds them is set.
 */
val Activity.r_date: TextView get() = findViewById(R.id.r_date)
val Activity.r_selectDatafromcal: Button get() = findViewById(R.id.r_selectDatafromcal)
val Activity.view_reminder: Button get() = findViewById(R.id.view_reminder)
val Activity.r_totalRecords: TextView get() = findViewById(R.id.r_totalRecords)
val Activity.no_data: TextView get() = findViewById(R.id.no_data)
/**
 * Each access repeats the search, so keep this RecyclerView in a local while setting its adapter
 * and layout manager.
 */
val Activity.reminder_recycler_view: RecyclerView get() = findViewById(R.id.reminder_recycler_view)
