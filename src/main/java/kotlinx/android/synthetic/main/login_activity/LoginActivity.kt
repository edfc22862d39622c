// Stands in for what the Kotlin Android Extensions plugin generates for layout/login_activity.xml.
package kotlinx.android.synthetic.main.login_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elbetix.gbp.R

/**
 * Each getter searches the activity's current layout anew and casts to the declared type, failing
 * at run time if the view under the id has another class.
 */
val Activity.back_btn1: ImageView get() = findViewById(R.id.back_btn1)
val Activity.username: EditText get() = findViewById(R.id.username)
val Activity.login_password_input: EditText get() = findViewById(R.id.login_password_input)
val Activity.login_btn: Button get() = findViewById(R.id.login_btn)
val Activity.forget_password: TextView get() = findViewById(R.id.forget_password)
val Activity.loading1: ProgressBar get() = findViewById(R.id.loading1)
val Activity.errorView1: LinearLayout get() = findViewById(R.id.errorView1)
/**
 * msg and retry, like back_btn1, share their names with other activity packages, while loading1
 * and errorView1 do not, so only the shared names clash when packages are mixed.
 */
val Activity.msg: TextView get() = findViewById(R.id.msg)
val Activity.retry: Button get() = findViewById(R.id.retry)
