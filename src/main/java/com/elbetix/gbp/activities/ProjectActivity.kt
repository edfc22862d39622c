/*
 * Shows one project as three swipeable pages (detail, gallery, map) kept in step with a bottom
 * navigation bar, and offers toolbar menu actions that hand off to other apps or screens. onCreate
 * reads the project id from the launching intent, then setupUi checks Google Play services, builds
 * the three fragments with that id (the map fragment also learns whether services are available),
 * and attaches the navigation listener and pager adapter. The fragments must exist before the
 * adapter is set, because the adapter returns those fields by position. Calling is gated by a
 * runtime permission request whose answer comes back through onRequestPermissionsResult.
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
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.GBP_EMAIL
import com.elbetix.gbp.GBP_PHONE
import com.elbetix.gbp.GBP_YOUTUBE
import com.elbetix.gbp.GBP_FACEBOOK
import com.elbetix.gbp.GBP_FACEBOOK_PAGE_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.fragments.DetailFragment
import com.elbetix.gbp.fragments.GalleryFragment
import com.elbetix.gbp.fragments.MapFragment
import kotlinx.android.synthetic.main.activity_project.*
import java.lang.reflect.Method
import kotlin.properties.Delegates

class ProjectActivity : AppCompatActivity() {

    /**
     * Assigned only in form(), so it holds a value only after that menu action has run.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private val sharedPrefFile = "kotlinsharedpreference"
    /**
     * Must be set before any read; onCreate sets it from the intent, falling back to 0 when the
     * extra is absent, before setupUi passes it to the fragments.
     */
    private var projectId by Delegates.notNull<Int>()
    private lateinit var detailFragment: DetailFragment
    private lateinit var galleryFragment: GalleryFragment
    private lateinit var mapFragment: MapFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project)
        projectId = intent.getIntExtra(PROJECT_ID, 0)
        setupUi()
    }


    private fun setupUi() {
        setupToolbar()
        // Checked before the fragments are built because the result is handed to the map fragment;
        // it may also show an error dialog.
        val isPlayServiceAvailable = gServicesAvailable()
        createFragments(isPlayServiceAvailable)

        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        navigation.setOnNavigationItemSelectedListener(navigationListener)

        viewPager.apply {
            // With three pages, a limit of 2 keeps every page alive: from page 0, pages up to
            // index 2 stay loaded, so switching tabs does not recreate a fragment.
            offscreenPageLimit = 2
            adapter = pagerAdapter
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Makes menu item icons visible in the overflow menu
        if (menu is MenuBuilder) {
            // getDeclaredMethod throws NoSuchMethodException if the class has no method of that
            // name taking a single primitive boolean.
            val m: Method = menu.javaClass.getDeclaredMethod(
                    "setOptionalIconsVisible", java.lang.Boolean.TYPE
            )
            m.isAccessible = true
            m.invoke(menu, true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch only starts the action; the item is still passed to the superclass, whose
        // return value is returned.
        when (item.itemId) {
            R.id.action_fb -> {
                openFacebook()
            }
            R.id.action_youtube -> {
                openYoutube()
            }
            R.id.action_call -> checkCallPermission()

            R.id.action_email -> sendEmail()

            R.id.add_visit -> visit()

            R.id.form -> form()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun form() {
        // The preferences file is private to the app; a missing loggedIn key counts as logged out.
        sharedPreferences = this.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        val loginStatus = sharedPreferences.getBoolean("loggedIn", false)
        if(loginStatus) {
            startActivity(Intent(this,DashboardActivity::class.java))
            // finishAffinity closes this activity and those below it in the task, so going back
            // from the next screen does not return here.
            finishAffinity()
        }else {
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()
        }

    }

    private fun visit() {
        startActivity(Intent(this,Add_Visit::class.java))
    }

    private fun sendEmail() {
        // SENDTO with a mailto URI limits the match to apps that handle mail; if none does,
        // startActivity throws and a toast is shown instead.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", GBP_EMAIL, null))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No email app present", Toast.LENGTH_SHORT).show()
        }
    }

    private fun checkCallPermission() {
        val permission = Manifest.permission.CALL_PHONE
        val permissionCheck = ContextCompat.checkSelfPermission(this, permission)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 99 is the request code matched in onRequestPermissionsResult; the call is placed
            // there only once the user grants it.
            ActivityCompat.requestPermissions(this, arrayOf(permission), 99)
        } else {
            call()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 99) {
            // An empty result array comes from an interrupted request, so it is treated like a
            // denial and nothing happens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call()
            }
        }
    }

    private fun call() {
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        // ACTION_CALL places the call directly instead of only opening the dialer, which is why
        // CALL_PHONE is checked first.
        intent.data = Uri.parse("tel:$GBP_PHONE")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Dialer not present", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openYoutube() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(GBP_YOUTUBE))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No application is present to fulfill this request", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openFacebook() {
        // Starts as the web address and is replaced by an app deep link only when that package is
        // installed and enabled.
        var facebook = GBP_FACEBOOK
        val facebookPackage = "com.facebook.katana"
        try {
            val packageInfo = packageManager.getPackageInfo(facebookPackage, 0)
            val versionCode = packageInfo.versionCode
            val facebookAppInfo = packageManager.getApplicationInfo(facebookPackage, 0)
            val enabled = facebookAppInfo.enabled

            if (enabled) {
                // Versions at or above this code get a facewebmodal link that wraps the web
                // address; older ones get a link built from the page id.
                facebook = if (versionCode >= 3002850) {
                    "fb://facewebmodal/f?href=$facebook"
                } else {
                    "fb://page/$GBP_FACEBOOK_PAGE_ID"
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Facebook app not installed; fall back to the web page
        }

        // Whichever string was chosen is opened the same way; the toast covers the case where no
        // app can handle it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(facebook))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "unable to open facebook.com", Toast.LENGTH_SHORT).show()
        }
    }

    private fun gServicesAvailable(): Boolean {
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (code == ConnectionResult.SUCCESS) return true
        else if (GoogleApiAvailability.getInstance().isUserResolvableError(code)) {
            // 9400 is the request code for the resolution dialog; the method still returns false
            // here, so the fragments are built as if services are absent even if the user resolves
            // the problem.
            GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9400).show()
        }
        return false
    }

    /**
     * Maps each bottom tab to the pager index the adapter uses for that fragment; returning true
     * marks the tapped item as selected.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.action_detail -> {
                viewPager.currentItem = 0
            }
            R.id.action_gallery -> {
                viewPager.currentItem = 1
            }
            R.id.action_map -> {
                viewPager.currentItem = 2
            }
        }
        true
    }

    /**
     * Created when the activity is constructed, before onCreate; getItem reads the lateinit fields
     * only when the pager asks for a page, which happens after createFragments has run.
     */
    private val pagerAdapter = object :
            FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return 3
        }

        // Positions outside 0..2 yield null; since getCount returns 3, the pager only asks for 0,
        // 1 and 2.
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> detailFragment
                1 -> galleryFragment
                2 -> mapFragment
                else -> null
            }
        }
    }

    private fun createFragments(playService: Boolean) {
        detailFragment = DetailFragment.createInstance(projectId)
        galleryFragment = GalleryFragment.createInstance(projectId)
        mapFragment = MapFragment.createInstance(playService, projectId)

    }


    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves like the back key instead of navigating to a parent
        // activity.
        onBackPressed()
        return true
    }
}
