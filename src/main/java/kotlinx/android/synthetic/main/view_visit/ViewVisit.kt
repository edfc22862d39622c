// Stands in for what the Kotlin Android Extensions plugin generates for layout/view_visit.xml.
package kotlinx.android.synthetic.main.view_visit

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.R

/**
 * back_btn1 is also declared in the login_activity package, so a file importing both needs an
 * alias. Like the other getters here, it repeats the lookup on every read.
 */
val Activity.back_btn1: ImageView get() = findViewById(R.id.back_btn1)
val Activity.download_btn: Button get() = findViewById(R.id.download_btn)
val Activity.selectDatafromcal: Button get() = findViewById(R.id.selectDatafromcal)
val Activity.selectdatefrom: TextView get() = findViewById(R.id.selectdatefrom)
val Activity.selectDatetocal: Button get() = findViewById(R.id.selectDatetocal)
val Activity.selectdateto: TextView get() = findViewById(R.id.selectdateto)
val Activity.apply: Button get() = findViewById(R.id.apply)
/**
 * totalRecords and nodata are TextViews whose type is checked on each read, so changing their
 * class in the layout breaks these getters at run time.
 */
val Activity.totalRecords: TextView get() = findViewById(R.id.totalRecords)
val Activity.nodata: TextView get() = findViewById(R.id.nodata)
val Activity.recycler_view_record: RecyclerView get() = findViewById(R.id.recycler_view_record)
