/*
 * Exercises the exposure screen, where pictures from asset packs, the gallery or the camera are
 * stacked and blended as layers over the editor view. The thumbnail row picks a pack and opens its
 * list. Picking from that list fills the selected slot image and adds a layer for it. The opacity
 * bar acts on the selected slot's layer. Save passes the blended picture to EditImageActivity
 * through the static PREVIEW_BITMAP, and back asks before discarding layers.
 */
package com.prilevio.exposureeffect

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.prilevio.exposureeffect.exposure.ExposureAdapter
import com.prilevio.exposureeffect.exposure.ExposureListener
import com.prilevio.exposureeffect.tools.ExposureType
import ja.gama.exposureeffect.PhotoEditorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExposureImageActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test starts a fresh activity.
     */
    private val act = start(ExposureImageActivity::class.java)
    private val editorView get() = act.findViewById<PhotoEditorView>(R.id.photoEditorView)
    private val opacityBar get() = act.findViewById<SeekBar>(R.id.sbExposureOpacity)

    /**
     * Layers are the FrameLayout children from index 2 on.
     */
    private fun layers() = (2 until editorView.childCount).map { editorView.getChildAt(it) as FrameLayout }

    private fun ImageView.bitmap() = (drawable as BitmapDrawable).bitmap

    /**
     * Thumb row 0 is the gallery and camera entry and rows 1..8 are packs. So row 2 is Bokeh and
     * row 3 is City, as the asset paths below show.
     */
    private fun pickPack(thumbRow: Int, row: Int) {
        act.findViewById<RecyclerView>(R.id.rvThumbExposure).clickRow(thumbRow)
        act.findViewById<RecyclerView>(R.id.rvExplosure).clickRow(row)
    }

    /**
     * Decodes a pack picture straight from assets to serve as a reference for pixel comparisons.
     */
    private fun asset(path: String): Bitmap = BitmapFactory.decodeStream(app.assets.open(path))

    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick(); idle()
    }

    @Test
    fun thumbnailRowListsGalleryAndPacksAndEachPackOpensItsList() {
        val thumbs = act.findViewById<RecyclerView>(R.id.rvThumbExposure)
        // Nine rows: the gallery entry plus the eight packs, in the order of the comment below.
        assertEquals(9, thumbs.adapter!!.itemCount)
        val list = act.findViewById<RecyclerView>(R.id.rvExplosure)
        // The list stays hidden until a pack is chosen.
        assertEquals(View.GONE, list.visibility)
        // artistic, bokeh, city, colorful, light, nature, space, texture
        val counts = listOf(118, 42, 17, 44, 52, 18, 43, 44)
        for ((i, count) in counts.withIndex()) {
            thumbs.clickRow(i + 1)
            assertEquals(View.VISIBLE, list.visibility)
            assertEquals(count, list.adapter!!.itemCount)
        }
    }

    @Test
    fun packPictureFillsSelectedSlotAsLayer() {
        // Bokeh's first picture fills slot img1, becomes the only layer and brings up the bar.
        pickPack(2, 0)
        val expected = asset("Packages/Bokeh/th_bokeh_1.webp")
        val layer = layers().single()
        assertTrue((layer.getChildAt(0) as ImageView).bitmap().sameAs(expected))
        assertTrue(act.findViewById<ImageView>(R.id.img1).bitmap().sameAs(expected))
        assertEquals(View.VISIBLE, opacityBar.visibility)
    }

    @Test
    fun slotsSelectBringTheirLayerToFrontAndShowBar() {
        pickPack(2, 0)
        act.click(R.id.img2)
        // Selecting an empty slot moves the highlight to it and hides the bar, because that slot
        // has no layer yet.
        assertNotNull(act.findViewById<ImageView>(R.id.img2).background)
        assertNull(act.findViewById<ImageView>(R.id.img1).background)
        assertEquals(View.GONE, opacityBar.visibility)
        pickPack(2, 1)
        val (first, second) = layers()
        assertTrue(act.findViewById<ImageView>(R.id.img2).bitmap().sameAs(asset("Packages/Bokeh/th_bokeh_2.webp")))
        // The newest layer is the last child, so it is drawn on top.
        assertTrue(editorView.getChildAt(editorView.childCount - 1) === second)

        act.click(R.id.img1)
        // Selecting a filled slot raises its layer to the top again and shows the bar.
        assertTrue(editorView.getChildAt(editorView.childCount - 1) === first)
        assertEquals(View.VISIBLE, opacityBar.visibility)
    }

    @Test
    fun galleryEntryPutsPickedPictureIntoSlot() {
        act.findViewById<RecyclerView>(R.id.rvThumbExposure).clickRow(0)
        // On this screen the gallery entry first asks camera or gallery. The negative button takes
        // the gallery, which opens a chooser wrapping GET_CONTENT.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        val chooser = act.next()!!
        assertEquals(Intent.ACTION_GET_CONTENT, (chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)!!.action)
        val picked = writePng(solid(Color.BLUE, 30, 20))
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()
        assertEquals(Color.BLUE, (layers().single().getChildAt(0) as ImageView).bitmap().getPixel(5, 5))
    }

    @Test
    fun cameraEntryOpensAfterGrantAndPutsCapturedPictureTurnedByExif() {
        act.findViewById<RecyclerView>(R.id.rvThumbExposure).clickRow(0)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        val asked = shadowOf(act).lastRequestedPermission
        // Denying all three permissions must neither ask again nor open the camera, so the same
        // request object stays the latest one.
        act.onRequestPermissionsResult(57, asked.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_DENIED })
        idle()
        assertTrue(asked === shadowOf(act).lastRequestedPermission)
        assertTrue(generateSequence { act.next() }.none { it.action == MediaStore.ACTION_IMAGE_CAPTURE })
        grantAll()
        // Granting them opens the camera. A result with no file written then adds no layer.
        act.onRequestPermissionsResult(57, asked.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        idle()
        shadowOf(act).receiveResult(act.next()!!, Activity.RESULT_OK, null) // the camera wrote no file
        idle()
        assertTrue(layers().isEmpty())

        act.findViewById<RecyclerView>(R.id.rvThumbExposure).clickRow(0)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        val capture = act.next()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = File(appDir(), (capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT) as Uri?)!!.lastPathSegment!!)
        output.outputStream().use { solid(Color.GREEN, 40, 20).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // EXIF orientation 90 on a 40×20 capture must yield a 20×40 layer, which shows the picture
        // is turned before use.
        ExifInterface(output.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes()
        }
        shadowOf(act).receiveResult(capture, Activity.RESULT_OK, null)
        idle()
        val shown = (layers().single().getChildAt(0) as ImageView).bitmap()
        assertEquals(20, shown.width)
        assertEquals(40, shown.height)
    }

    @Test
    fun opacityBarChangesSelectedLayerWhenDragEnds() {
        pickPack(2, 0)
        val bar = opacityBar
        // Dragging the thumb to mid-bar and lifting sets about half opacity. The window 90..165
        // around 127 allows for where the drag lands.
        drag(bar, 0f, bar.height / 2f, bar.width / 2f, bar.height / 2f)
        val alpha = Color.alpha((layers().single().getChildAt(0) as ImageView).bitmap().getPixel(5, 5))
        assertTrue("alpha $alpha", alpha in 90..165)
    }

    @Test
    fun saveWithoutStoragePermissionOnlyAsks() {
        pickPack(2, 0)
        act.click(R.id.imgSave)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).lastRequestedPermission.requestedPermissions[0])
        // No explicit intent starts and the screen stays open.
        assertTrue(generateSequence { act.next() }.none { it.component != null })
        assertFalse(act.isFinishing)
    }

    @Test
    fun saveHandsBlendedPictureToEditor() {
        grantAll()
        pickPack(2, 0)
        act.click(R.id.img2)
        // This builds two layers: Bokeh in slot 1, then City in slot 2, on top and at half opacity
        // after the drag.
        pickPack(3, 0)
        val bar = opacityBar
        drag(bar, 0f, bar.height / 2f, bar.width / 2f, bar.height / 2f)
        val under = asset("Packages/Bokeh/th_bokeh_1.webp").getPixel(0, 0)
        val over = asset("Packages/City/th_city_1.webp").getPixel(0, 0)

        act.click(R.id.imgSave)
        assertEquals(EditImageActivity::class.java.name, act.next()!!.component!!.className)
        val blended = ExposureImageActivity.PREVIEW_BITMAP!!
        val pixel = blended.getPixel(blended.width / 2, blended.height / 2)
        // Shifts 16, 8 and 0 pick the red, green and blue bytes of the colour int. With the top
        // layer at about half alpha, each channel should lie within 20 of the mean of the two
        // pictures' pixels.
        for (shift in listOf(16, 8, 0)) {
            val mid = ((under shr shift and 255) + (over shr shift and 255)) / 2
            assertTrue("channel $shift", Math.abs((pixel shr shift and 255) - mid) <= 20)
        }
        // The result must differ from the lower picture alone, so the top layer took part in the
        // blend.
        assertNotEquals(under, pixel)
        assertTrue(act.isFinishing)
    }

    @Test
    fun backWithLayersOffersSaveCancelDiscard() {
        pickPack(2, 0)
        act.onBackPressed(); idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog offers Save and Cancel, and its neutral button discards the layers and
        // leaves.
        assertEquals("Save", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        dialogButton(DialogInterface.BUTTON_NEUTRAL)
        assertTrue(act.isFinishing)
    }

    @Test
    fun backWithoutLayersLeaves() {
        // With no layers, back leaves without a dialog.
        act.click(R.id.imgBack)
        assertTrue(act.isFinishing)
    }

    @Test
    fun layerMovesByTouchAndReleaseShowsBar() {
        pickPack(2, 0)
        act.click(R.id.img2)
        assertEquals(View.GONE, opacityBar.visibility)
        val layer = layers().single()
        // A drag of (+60, +40) on the editor view moves the selected slot's layer by the same
        // amount even while the bar is hidden. The release then shows the bar again.
        drag(editorView, 50f, 50f, 110f, 90f)
        assertEquals(60f, layer.translationX, 1f)
        assertEquals(40f, layer.translationY, 1f)
        assertEquals(View.VISIBLE, opacityBar.visibility)
    }

    @Test
    fun exposureAdapterPathsOfEveryPackOpenAndDecode() {
        val listener = ExposureListener { _, _ -> }
        val thumbs = ExposureAdapter(listener, app, ExposureType.THUMB)
        // Reads the private mPairList of each adapter by reflection to reach the asset path of
        // every row.
        val field = ExposureAdapter::class.java.getDeclaredField("mPairList").apply { isAccessible = true }
        for (type in ExposureType.values()) {
            @Suppress("UNCHECKED_CAST")
            val rows = field.get(ExposureAdapter(listener, app, type)) as List<com.prilevio.exposureeffect.model.ExposureData>
            for (row in rows) {
                // The path is the assertion message, so a failing row names the file that could
                // not be opened or decoded.
                assertNotNull(row.exposureData, BitmapFactory.decodeStream(app.assets.open(row.exposureData)))
            }
        }
        @Suppress("UNCHECKED_CAST")
        assertEquals("Packages/Artistic/gallery.png", (field.get(thumbs) as List<com.prilevio.exposureeffect.model.ExposureData>)[0].exposureData)
    }
}
