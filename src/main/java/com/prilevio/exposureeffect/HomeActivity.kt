/*
 * Shows the start screen and sends each of its seven image buttons to a screen or an outside app.
 * onCreate registers this activity as the click listener for every button and loads the footer
 * banner. onClick first advances the interstitial counter inherited from BaseActivity, then
 * branches on the view id. Some branches open app screens: the photo editor, saved images or the
 * exposure editor. The others fire system intents to share, rate, send mail or browse the
 * developer page. Opening the photo editor requires storage and camera permissions from API 23
 * onward.
 */
package com.prilevio.exposureeffect

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.prilevio.exposureeffect.base.BaseActivity
import com.prilevio.exposureeffect.saveimage.SaveImagesActivity

/**
 * The activity is its own click listener, so onClick must handle every id registered in onCreate;
 * an unmatched id still counts toward the interstitial.
 */
class HomeActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        findViewById<View>(R.id.imgMyCreation).setOnClickListener(this) //  My Creation
        findViewById<View>(R.id.imgShare).setOnClickListener(this)      //  Share
        findViewById<View>(R.id.imgRateUs).setOnClickListener(this)     //  Rate Us
        findViewById<View>(R.id.imgContactUs).setOnClickListener(this)  //  Contact Us
        findViewById<View>(R.id.imgMoreApps).setOnClickListener(this)   //  More Apps
        findViewById<View>(R.id.imgEditExposure).setOnClickListener(this)     // Edit Exposure
        findViewById<View>(R.id.imgEditPhoto).setOnClickListener(this)  //  Edit Photo


        // Must come after setContentView, because loadBanner looks up the adsView container in the
        // inflated layout.
        this.loadBanner()

    }

    override fun onClick(view: View) {

        // Runs before the branch, so every press counts, including presses that leave this screen;
        // with the inherited threshold of 2, every third press requests an interstitial.
        haveToLoadInterstialOrNot()

        when (view.id) {
            R.id.imgEditPhoto -> {

                val versionSDK = Build.VERSION.SDK_INT

                // Runtime permission checks exist only from API 23; below that, permissions are
                // granted at install and the editor opens directly.
                val permissionGranted: Boolean = if (versionSDK >= Build.VERSION_CODES.M) {
                    val permissionsNeeded = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

                    var permissionGranted = true
                    for (permission in permissionsNeeded) {
                        // Stops at the first missing permission but asks for all three together,
                        // using request code 57, the only code
                        // BaseActivity.onRequestPermissionsResult handles.
                        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, permissionsNeeded, 57)

                            permissionGranted = false
                            break
                        }
                    }

                    permissionGranted
                } else
                    true

                // After a request has just been made, the toast appears while the system dialog is
                // still up, and this press does not open the editor; the user has to press again
                // once access is granted.
                if (permissionGranted)
                    // The ImageType extra is passed unchanged; EditImageActivity decides what 1
                    // means, and this screen does not read it.
                    startActivity(Intent(this@HomeActivity, EditImageActivity::class.java).putExtra("ImageType", 1))
                else
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_LONG).show()

            }

            R.id.imgMyCreation -> {
                startActivity(Intent(this@HomeActivity, SaveImagesActivity::class.java).putExtra("ImageType", 10))
            }

            R.id.imgShare -> {
                shareApp()
            }

            R.id.imgRateUs -> {
                rateUsApp()
            }

            R.id.imgContactUs -> {
                contactUs()
            }

            R.id.imgMoreApps -> {
                openMoreApp()
            }


            R.id.imgEditExposure -> {
                startActivity(Intent(this@HomeActivity, ExposureImageActivity::class.java))

            }

        }


    }

    private fun contactUs() {
        val to: String = "support@mail.example"
        // A mailto URI with ACTION_VIEW reaches only mail handlers; with none installed, the catch
        // below shows a toast instead of crashing.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:$to"))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No mail app found", Toast.LENGTH_LONG).show()
        }
    }

    private fun shareApp() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // The listing link is built from packageName, so it follows whatever package id the app is
        // installed under.
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hi There, I am finding the ${getString(R.string.app_name)} app to make Exposure effect's Photos. Why don’t you try it out on your phone  https://play.google.com/store/apps/details?id=$packageName"
        )
        sendIntent.type = "text/plain"
        // Not wrapped in try, so an ActivityNotFoundException propagates if no app accepts
        // text/plain.
        startActivity(sendIntent)
    }

    private fun rateUsApp() {
        // The market scheme opens the store app; if nothing handles it, the catch below retries
        // with the web listing.
        val uri: Uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        }
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // This fallback is not guarded, so an exception here leaves the method.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    private fun openMoreApp() {
        // Failure is swallowed, and the user gets no message when nothing can open the page.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
                )
            )
        } catch (e: ActivityNotFoundException) {
        }
    }


}
