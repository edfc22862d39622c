/*
 * Home screen showing a two-tab pager of project lists, a banner over a bundled video, and an
 * options menu of contact and navigation actions. Tapping the banner hides it and plays the video;
 * completion or leaving the screen brings the banner back. The form item opens the dashboard or
 * the login screen, depending on a loggedIn flag that LoginActivity writes to the same preferences
 * file. Calling first asks for the CALL_PHONE permission at run time, and the answer returns in
 * onRequestPermissionsResult under request code 99. External intents are wrapped so a missing
 * handler app shows a toast instead of crashing.
 */
package com.elbetix.gbp.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.MediaController
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.elbetix.gbp.COMMERCIAL
import com.elbetix.gbp.GBP_EMAIL
import com.elbetix.gbp.GBP_FACEBOOK
import com.elbetix.gbp.GBP_FACEBOOK_PAGE_ID
import com.elbetix.gbp.GBP_PHONE
import com.elbetix.gbp.R
import com.elbetix.gbp.RESIDENTIAL
import com.elbetix.gbp.fragments.ProjectListFragment

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener {

    // Same file name LoginActivity writes to; with a different name form() would always read
    // loggedIn as false.
    private val sharedPrefFile = "kotlinsharedpreference"
    lateinit var mediaController: MediaController
    private lateinit var sharedPreferences: SharedPreferences

    // Position 0 is the residential list and 1 the commercial list; getCount fixes two pages, so
    // the pager never reaches the else branches of getPageTitle and getItem.
    val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getPageTitle(position: Int): CharSequence {
            return when(position) {
                0 -> "Residential"
                1 -> "Commercial"
                else -> ""
            }
        }

        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment? {
            return when(position) {
                0 -> ProjectListFragment.createInstance(RESIDENTIAL)
                1 -> ProjectListFragment.createInstance(COMMERCIAL)
                else -> null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupUi()
    }

    private fun setupUi() {
        setupToolbar()
        viewPager.adapter = pagerAdapter
        // The tab layout builds one tab per adapter page, titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        banner.setOnClickListener(this)
        video.setOnClickListener(this)

        mediaController = MediaController(this)
        // Hidden at the start so the playback controls do not appear before the user taps the
        // video.
        mediaController.hide()

        video.setMediaController(mediaController)
        // Builds an android.resource URI to the bundled raw resource, so playback needs no
        // network.
        video.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.gbp));
        // After playback ends the banner covers the video again, and seekTo(0) rewinds it so the
        // next banner tap plays from the start.
        video.setOnCompletionListener {
            banner.visibility = View.VISIBLE
            video.seekTo(0)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.banner -> {
                banner.visibility = View.INVISIBLE
                video.start()
            }

            R.id.video -> {
                // Toggles the controls; show(1000) keeps them visible for 1000 ms before they hide
                // again.
                if (mediaController.isShowing) mediaController.hide()
                else mediaController.show(1000)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Show icons in the overflow menu through the hidden MenuBuilder setter
        if (menu is MenuBuilder) {
            // The method is looked up by name with a primitive boolean parameter, so if that
            // library method is renamed getDeclaredMethod throws NoSuchMethodException here.
            val m = menu.javaClass.getDeclaredMethod(
                "setOptionalIconsVisible", Boolean::class.javaPrimitiveType
            )
            m.setAccessible(true)
            m.invoke(menu, true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    // Handled items still fall through to super, and its result is what gets returned.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_email -> sendEmail()
            R.id.action_call -> checkCallPermission()
            R.id.action_fb -> openFacebook()
            R.id.action_youtube -> openYoutube()
            R.id.action_upcoming_events -> openEventsActivity()
            R.id.add_visit -> visit()
            R.id.form -> form()
        }
        return super.onOptionsItemSelected(item)
    }

    private  fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", GBP_EMAIL, null))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No email app present",Toast.LENGTH_SHORT).show()
        }
    }

    // Reads the preferences on each selection, so a login made since onCreate is seen; both
    // branches call finishAffinity so this screen is not left in the back stack.
    private fun form() {
        sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        if(sharedPreferences.getBoolean("loggedIn",false)) {
            startActivity(Intent(this, DashboardActivity::class.java))
            finishAffinity()
        }else{
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()
        }
    }

    private fun checkCallPermission() {
        // Without the permission the request is made and call() waits for the result callback;
        // with it the call starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                99
            )
        } else {
            call()
        }
    }

    private fun visit(){
        startActivity(Intent(this,Add_Visit::class.java))
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        // Request code 99 matches the request above, and index 0 is the single permission asked
        // for; a denial or a cancelled dialog with empty results does nothing.
        if (requestCode == 99 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call()
        }
    }

    private fun call() {
        val callIntent = Intent()
        // ACTION_CALL places the call without a dialer confirmation step, which is why CALL_PHONE
        // must be granted first.
        callIntent.action = Intent.ACTION_CALL
        callIntent.data = Uri.parse("tel:" + GBP_PHONE)
        try {
            startActivity(callIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Dialer not present", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openYoutube() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.youtube.com/channel/" + "UC_example_channel"
            )
        )
        try {
            startActivity(intent)
        } catch (e : ActivityNotFoundException) {
            Toast.makeText(this,"No application is present to fulfill this request",Toast.LENGTH_SHORT).show()
        }
    }

    private fun openFacebook() {
        // Starts from the web URL. If the app package is installed and enabled, a versionCode of
        // 3002850 or higher switches to the facewebmodal link wrapping that URL, and anything
        // lower, such as 3002849, switches to the page-id link.
        var url = GBP_FACEBOOK
        try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana",
                                                             0).versionCode
            val enabled = packageManager.getApplicationInfo("com.facebook.katana",
                                                             0).enabled
            if (enabled) {
                url = if (versionCode >= 3002850) {
                    "fb://facewebmodal/f?href=" + GBP_FACEBOOK
                } else {
                    "fb://page/" + GBP_FACEBOOK_PAGE_ID
                }
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this,"unable to open facebook.com",Toast.LENGTH_SHORT).show()
        }
    }

    private fun openEventsActivity() {
        startActivity(Intent(this, EventsActivity::class.java))
    }


    override fun onStop() {
        // Restoring the banner here means that on return the screen looks the same as after
        // playback completes.
        banner.visibility = View.VISIBLE
        super.onStop()
    }
}
