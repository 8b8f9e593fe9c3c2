/*
 * Base activity that gives every screen shared helpers for permissions, loading dialogs, messages
 * and ads. Permission results are published through a LiveData held in the companion object, so
 * one value is shared by all screens. A non-cancelable spinner dialog and a snackbar that falls
 * back to a toast cover user feedback. For ads, loadBanner adds a footer banner to the adsView
 * container and must run after setContentView. haveToLoadInterstialOrNot counts calls on each
 * instance and loads an interstitial once the count passes the threshold, which shows itself as
 * soon as it loads.
 */
package com.prilevio.exposureeffect.base

import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.prilevio.exposureeffect.R
import com.google.android.material.snackbar.Snackbar

open class BaseActivity : AppCompatActivity() {

    private lateinit var adView: AdView
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * The threshold and the counter live on each instance, so opening a new screen starts counting
     * from zero.
     */
    var INTERSTIAL_SHOW_COUNT = 2
    var intersialAdCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Returns the current grant state at once; when the permission is missing it also starts a
     * request with code READ_WRITE_STORAGE (52), and the answer arrives later through
     * onRequestPermissionsResult.
     */
    fun requestPermission(permission: String): Boolean {

        val isGranted = ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED
        if (!isGranted) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), READ_WRITE_STORAGE)
        }
        return isGranted
    }

    open fun isPermissionGranted(isGranted: Boolean) {
        // Writes to the companion LiveData with setValue, which must run on the main thread;
        // permission callbacks arrive there.
        checkPermissionGranted.value = isGranted
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            57 -> {
                // The size check skips cancelled requests, which return empty arrays. The result
                // is true only if all three are granted; for example, GRANTED, DENIED, GRANTED
                // gives false.
                if (permissions.size == 3) {
                    isPermissionGranted(grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                }
            }
        }
    }

    private var mProgressDialog: ProgressDialog? = null

    companion object {
        const val READ_WRITE_STORAGE = 52
        val checkPermissionGranted = MutableLiveData<Boolean>()
    }

    protected fun showLoading(message: String) {
        // Each call builds a new dialog and replaces the reference; setCancelable(false) stops the
        // back key from dismissing it.
        mProgressDialog = ProgressDialog(this)
        mProgressDialog?.setMessage(message)
        mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.show()
    }

    protected fun hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog?.dismiss()
        }
    }

    protected fun showSnackbar(message: String) {
        // Looks up a view with id content in the current layout; if none exists, the message is
        // shown as a toast instead.
        val view = findViewById<View>(R.id.content)
        view?.let { Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show() }
            ?: kotlin.run { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Each call creates a new ad object, replaces the field and starts loading right away.
     */
    open fun initInterstital(): InterstitialAd {
        mInterstitialAd =
            InterstitialAd(this, getString(R.string.interstitial_id_footer))
        // Set listeners for the Interstitial Ad
        mInterstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {

            }

            override fun onInterstitialDismissed(ad: Ad?) {

            }

            override fun onError(ad: Ad?, adError: AdError?) {

            }

            override fun onAdLoaded(ad: Ad?) {
                // The ad shows itself as soon as it loads, so the caller does not call show.
                mInterstitialAd.show()
            }

            override fun onAdClicked(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {

            }
        })
        mInterstitialAd.loadAd()
        return mInterstitialAd
    }

    open fun loadBanner() {
        adView = AdView(
            this,
            getString(R.string.banner_id_footer),
            AdSize.BANNER_HEIGHT_50
        )

        // Add the ad view to your activity layout
        val adContainer = findViewById<LinearLayout>(R.id.adsView)
        // Requires a LinearLayout with id adsView in the current layout; without one, the lookup
        // returns null and addView throws.
        adContainer.addView(adView)

        // Request an ad
        val loadAdConfig = adView.buildLoadAdConfig().withAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {

            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }).build()
        adView.loadAd(loadAdConfig)
    }

    /**
     * With a threshold of 2, the counter runs 1, 2, 3; on the third call 3 > 2, so an interstitial
     * loads and the counter resets to 0.
     */
    fun haveToLoadInterstialOrNot() {
        intersialAdCount += 1
        if (intersialAdCount > INTERSTIAL_SHOW_COUNT) {
            initInterstital()
            intersialAdCount = 0

        }

    }


}
