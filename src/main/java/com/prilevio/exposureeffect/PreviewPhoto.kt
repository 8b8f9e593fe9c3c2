/*
 * Displays a photo from a file path passed in the intent and lets the user save it, share it or go
 * home. initViews resolves the path to a content URI through FileProvider and shows it in the
 * editor view's source image. The same URI is reused by shareImage, so every click depends on
 * initViews having run. Home deletes the file before closing. Save shows a spinner for 1.5 seconds
 * and closes, leaving the file where it is. Every click then advances the inherited interstitial
 * counter.
 */
package com.prilevio.exposureeffect

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.prilevio.exposureeffect.base.BaseActivity

import ja.gama.exposureeffect.PhotoEditorView

import java.io.File

class PreviewPhoto : BaseActivity(), View.OnClickListener {

    lateinit var photoEditorView: PhotoEditorView
    lateinit var imagePath: String
    lateinit var imageURI: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        initViews()
    }

    private fun initViews() {
        photoEditorView = findViewById(R.id.photoEditorView)

        findViewById<ImageView>(R.id.imgSaveImage).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgHome).setOnClickListener(this)

        val title: TextView = findViewById(R.id.tvTitle)
        val back: ImageView = findViewById(R.id.imgBack)
        val save: ImageView = findViewById(R.id.imgSave)


        // The shared toolbar's back and save icons are hidden; this screen uses its own save,
        // share and home buttons.
        save.visibility = View.GONE
        back.visibility = View.GONE
        title.text = getString(R.string.preview)

        // The string template turns a missing extra into the text "null" rather than throwing.
        imagePath = "${intent.getStringExtra("imagePath")}"

        // The authority must match a FileProvider declared with it, and the path must sit under
        // one of its configured roots; otherwise getUriForFile throws IllegalArgumentException.
        imageURI = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", File(imagePath))

        photoEditorView.source.setImageURI(imageURI)

        loadBanner()

    }

    override fun onClick(v: View?) {
        if (v != null) {
            when {
                v.id == R.id.imgSaveImage -> {
                    onSave()
                }
                v.id == R.id.imgHome -> {
                    // The result of delete is ignored, so a file that is already gone still lets
                    // the screen close.
                    File(imagePath).delete()
                    finish()
                }

                v.id == R.id.imgShare -> {
                    shareImage()
                }
            }
        }

        haveToLoadInterstialOrNot()

    }

    private fun onSave() {
        showLoading("Saving...")
        // The no-argument Handler binds to the main looper here; finish runs 1500 ms later, and no
        // write happens in this method.
        Handler().postDelayed({
            finish()

        }, 1500)

    }


    private fun shareImage() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/jpeg"
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI)
            startActivity(Intent.createChooser(shareIntent, "Share Story using"))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from building or starting the chooser lands here and is shown to the
            // user as a snackbar.
            showSnackbar("Please grant required permission!")
        }
    }

}
