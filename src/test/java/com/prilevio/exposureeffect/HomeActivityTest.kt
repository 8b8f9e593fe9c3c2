/*
 * Clicks each tile of the home screen and checks the intent it starts, the toast it shows or the
 * permission it asks for. Turning on checkActivities makes intents that no activity resolves fail.
 * That drives the fallback branches: the web page after the market, a toast when no mail app
 * exists, and nothing when the developer page cannot open. The last test counts taps towards the
 * interstitial ad.
 */
package com.prilevio.exposureeffect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.widget.LinearLayout
import com.facebook.ads.AdView
import com.prilevio.exposureeffect.saveimage.SaveImagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private val home = start(HomeActivity::class.java)

    @Test
    fun editExposureTileOpensExposureScreen() {
        home.click(R.id.imgEditExposure)
        assertEquals(ExposureImageActivity::class.java.name, home.next()!!.component!!.className)
    }

    @Test
    fun myCreationTileOpensSavedPictures() {
        home.click(R.id.imgMyCreation)
        val intent = home.next()!!
        assertEquals(SaveImagesActivity::class.java.name, intent.component!!.className)
        // Saved pictures open with ImageType 10, while the edit-photo tile below sends 1.
        assertEquals(10, intent.getIntExtra("ImageType", 0))
    }

    @Test
    fun shareTileSendsAppText() {
        home.click(R.id.imgShare)
        val intent = home.next()!!
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.prilevio.exposureeffect"))
    }

    @Test
    fun rateUsOpensMarketThenWebWhenNoMarketApp() {
        home.click(R.id.imgRateUs)
        assertEquals("market://details?id=com.prilevio.exposureeffect", home.next()!!.dataString)

        val web = Uri.parse("http://play.google.com/store/apps/details?id=com.prilevio.exposureeffect")
        // With resolution checked, the market URI finds no app, so the click falls back to the web
        // URI, the only intent given a resolver here.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        home.click(R.id.imgRateUs)
        assertEquals(web, home.next()!!.data)
    }

    @Test
    fun contactUsOpensMailWithAppName() {
        home.click(R.id.imgContactUs)
        val intent = home.next()!!
        assertEquals("mailto", intent.data!!.scheme)
        assertEquals(app.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT))

        shadowOf(app).checkActivities(true)
        home.click(R.id.imgContactUs)
        // When no mail app can take the intent, only a toast appears.
        assertEquals("No mail app found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moreAppsOpensDeveloperPageAndIgnoresMissingApp() {
        home.click(R.id.imgMoreApps)
        assertTrue(home.next()!!.dataString!!.contains("store/apps/developer"))
        shadowOf(app).checkActivities(true)
        home.click(R.id.imgMoreApps)
        // When the developer page cannot open, nothing starts.
        assertNull(home.next())
    }

    @Test
    fun editPhotoWithoutPermissionsOnlyAsks() {
        home.click(R.id.imgEditPhoto)
        val request = shadowOf(home).lastRequestedPermission
        // Without permissions, the tile only asks, with request code 57 and CAMERA among the
        // permissions, and shows a toast. The editor does not open.
        assertEquals(57, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast())
        assertTrue(generateSequence { home.next() }.none { it.component?.className == EditImageActivity::class.java.name })
    }

    @Test
    fun editPhotoWithPermissionsOpensEditorIntoCamera() {
        grantAll()
        home.click(R.id.imgEditPhoto)
        val intent = home.next()!!
        assertEquals(1, intent.getIntExtra("ImageType", 0))
        // Opened with ImageType 1, the editor goes straight to the camera, with an output URI
        // under the app's provider authority. Cancelling the capture closes the editor.
        val editor = start(EditImageActivity::class.java, intent)
        val camera = editor.next()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertEquals("com.prilevio.exposureeffect.provider",
            (camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) as Uri?)!!.authority)
        shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun bannerShowsAndEveryThirdTapLoadsInterstitial() {
        // The ad banner is the first child of adsView.
        assertTrue(home.findViewById<LinearLayout>(R.id.adsView).getChildAt(0) is AdView)
        home.click(R.id.imgShare)
        home.click(R.id.imgShare)
        // Each tap adds one to intersialAdCount, and the third tap brings it back to 0.
        assertEquals(2, home.intersialAdCount)
        home.click(R.id.imgShare)
        assertEquals(0, home.intersialAdCount)
    }
}
