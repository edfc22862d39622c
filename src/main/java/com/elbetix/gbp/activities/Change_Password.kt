/*
 * Runs the change-password screen. Submitting checks the old, new and confirm fields in order,
 * then sends the old and new password with the stored id to the remote service on a background
 * thread. A status of 0 shows the server's message; any other status shows a success Toast and
 * returns to the dashboard. The id is read once in onCreate, and the shared disposable is cleared
 * in onDestroy.
 */
package com.elbetix.gbp.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elbetix.gbp.R
import com.elbetix.gbp.models.ChangePassword
import com.elbetix.gbp.services.GBP
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class Change_Password : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private val sharedPrefFile = "kotlinsharedpreference"
    private val disposable = CompositeDisposable()
    private val GBP = RetrofitClient.GBP
    /**
     * Holds the stored "id" value, or an empty string when none was saved; it is sent with every
     * change request.
     */
    var id:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_password)
        sharedPreferences = this.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // This must run before any submit, because changePassword reads id rather than fetching it
        // again.
        id = sharedPreferences.getString("id", "")!!

        findViewById<ImageView>(R.id.back_btn1).setOnClickListener {
           val intent = Intent(this, DashboardActivity::class.java)
           startActivity(intent)
           // finishAffinity closes this activity and those below it in the task, so the dashboard
           // becomes the only screen and Back does not return here.
           finishAffinity()

       }

        // Fields are checked one at a time, and only the first empty one gets an error; for
        // example, if old and confirm are both empty, only the old-password layout is marked.
        findViewById<Button>(R.id.submit).setOnClickListener {
            val oldPasswordLength = findViewById<TextInputEditText>(R.id.old_password).text.toString().length
            if (oldPasswordLength == 0){
                findViewById<TextInputLayout>(R.id.oldpassword_layout).error = "Required Field"
            }
            else  {
                val newPasswordLength = findViewById<TextInputEditText>(R.id.new_password).text.toString().length
                      if (newPasswordLength == 0){
                            findViewById<TextInputLayout>(R.id.newPassword_layout).error = "Required Field"
                      }
                else {
                    val confirmPasswordLength = findViewById<TextInputEditText>(R.id.confirm_password).text.toString().length
                       if (confirmPasswordLength == 0){
                            findViewById<TextInputLayout>(R.id.confirmPassword_layout).error = "Required Field"
                       }
                        else  {
                           // The match is exact string equality, so whitespace counts; with new
                           // "abc1" and confirm "abc2" the new-password layout shows the error and
                           // no request is sent.
                           if (findViewById<TextInputEditText>(R.id.confirm_password).text.toString() != findViewById<TextInputEditText>(R.id.new_password).text.toString() ){
                                findViewById<TextInputLayout>(R.id.newPassword_layout).error = "Password does not match"
                           }
                           else {
                              changePassword()
                           }
                        }



                    }
            }
        }
    }

    private fun changePassword(){
        val oldPassword = findViewById<TextInputEditText>(R.id.old_password).text.toString()
        val newPassword = findViewById<TextInputEditText>(R.id.new_password).text.toString()
        // The request runs on the IO scheduler and its result comes back on the main thread, where
        // Toasts and activity starts are allowed; adding it to disposable lets onDestroy drop it.
        disposable.add(
            GBP.changePassword("gbpGroup","changepassword", oldPassword,newPassword,id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .observeOn(AndroidSchedulers.mainThread())  // to show change on the screen
                .subscribeBy(
                    onError = {
                        handleException(it.getMessage())
                    },
                    onSuccess = {
                        handleSuccess(it, 0)
                    })
        )

    }
    fun handleException(message:String){
        Toast.makeText(applicationContext,message, Toast.LENGTH_LONG).show()
    }

    /**
     * Reads only the element at pos, so the list needs at least pos + 1 entries; the caller always
     * passes 0.
     */
    fun handleSuccess(list: List<ChangePassword>, pos:Int){

        var answer = list[pos]
        // A status of 0 is the refusal case and shows the returned msg; every other status value
        // is treated as success.
        if (answer.status == 0) {
            Toast.makeText(applicationContext,""+answer.msg, Toast.LENGTH_LONG).show()
        }
        else {
            Toast.makeText(applicationContext,"Password Change Successfully", Toast.LENGTH_LONG).show()
            startActivity(Intent(this, DashboardActivity::class.java))
            finishAffinity()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes any pending request so its callbacks do not run against a destroyed activity.
        disposable.clear()
    }
}
