/*
 * Shows a project's attachments fetched from the server and downloads a tapped one through
 * DownloadManager into the public Downloads folder. onCreate reads the project id, checks write
 * permission and starts the fetch, whose result shows the empty view, fills the list, or shows an
 * error view whose retry button refetches. Downloads proceed only once permissionGranted is true.
 * All subscriptions share one CompositeDisposable, cleared before each fetch and on destroy.
 */
package com.elbetix.gbp.activities

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.elbetix.gbp.GBP_BASE_URL
import com.elbetix.gbp.PROJECT_ID
import com.elbetix.gbp.R
import com.elbetix.gbp.models.Attachment
import com.elbetix.gbp.services.RetrofitClient
import com.elbetix.gbp.utilities.getMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_attachments.*
import kotlin.properties.Delegates

class AttachmentsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set in onCreate from the PROJECT_ID extra, defaulting to 0 when absent; reading it earlier
     * throws.
     */
    private var projectId by Delegates.notNull<Int>()
    private val gbp = RetrofitClient.GBP
    private val disposable = CompositeDisposable()
    private lateinit var downloadManager: DownloadManager

    /**
     * Assigned only for a non-empty result; the click listener indexes it by position, so it must
     * match the adapter's list.
     */
    private lateinit var attachments: List<Attachment>

    private var permissionGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attachments)
        projectId = intent.getIntExtra(PROJECT_ID,0)
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        checkWritePermission()
        setupUi()
    }

    private fun setupUi() {
        setupToolbar()
        getAttachments()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun getAttachments() {

        // Disposes any earlier request still running, so repeated retry taps do not leave older
        // responses updating the views.
        disposable.clear()

        gbp.getProjectAttachments(id = projectId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                loading.visibility = ProgressBar.VISIBLE
                errorView.visibility = View.INVISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate { loading.visibility = ProgressBar.INVISIBLE }
            .subscribeBy(
                onError = { handleException(it.getMessage()) },
                onSuccess = { handleSuccess(it) }
            )
            .addTo(disposable)
    }

    fun handleException(message: String) {
        msg.text = message
        // The listener is attached once; later errors only replace the message and reveal the
        // error view.
        if (!retry.hasOnClickListeners()) {
            retry.setOnClickListener(this)
        }
        errorView.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        getAttachments()
    }

    fun handleSuccess(list: List<Attachment>) {
        // An empty result leaves attachments unset and the list without an adapter.
        if(list.isEmpty()){
            empty.visibility = View.VISIBLE
            return
        }
        this.attachments = list
        setupList()
    }

    private fun setupList() {
        // Each row shows the attachment's toString in the attachmentName view.
        attachmentList.adapter = ArrayAdapter(this, R.layout.attachment_list_item, R.id.attachmentName, attachments)
        attachmentList.setOnItemClickListener { parent, view, position, id ->
            startDownload(attachments[position])
        }
    }

    private fun checkWritePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under the same request code 99;
            // until then permissionGranted stays false.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 99)
        }else{
            permissionGranted = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if(requestCode == 99 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            permissionGranted = true
        }
    }

    fun startDownload(attachment: Attachment) {
        if(!permissionGranted){
            Toast.makeText(this,"Write Permission not granted",Toast.LENGTH_SHORT).show()
            return
        }
        val uri = Uri.parse(GBP_BASE_URL + attachment.path)

        val destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        destination.mkdirs()

        val request = DownloadManager.Request(uri)
            .setTitle("Attachment")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNameOf(attachment.name ?: "")+"-"+(Math.random() * 100000.0)+".pdf")

        downloadManager.enqueue(request)
    }

    /**
     * Replacing both slash kinds keeps the name from adding directory levels under Downloads.
     */
    private fun fileNameOf(name: String): String =
        name.replace('/', '_').replace('\\', '_')

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending work stops callbacks from touching views after the activity is gone.
        disposable.clear()
    }
}
