/*
 * Drives the photo editor screen through its own widgets and checks the pictures it renders. Each
 * test first hands over a bitmap through the static PREVIEW_BITMAP of ExposureImageActivity and
 * starts EditImageActivity. It then picks a tool by clicking its row and works the sheet, dialog
 * or panel that opens. Results are read back from the editor view: the source drawable for the
 * picture, children from index 2 on for added items, and a rendered bitmap for strokes. Camera,
 * gallery and save flows are finished by feeding results back to the activity by hand.
 */
package com.prilevio.exposureeffect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prilevio.exposureeffect.tools.ToolType
import com.prilevio.exposureeffect.ui.EmojiBSFragment
import com.prilevio.exposureeffect.ui.EraserDialogFragment
import com.prilevio.exposureeffect.ui.PropertiesBSFragment
import com.prilevio.exposureeffect.ui.StickerBSFragment
import com.prilevio.exposureeffect.ui.TextEditorDialogFragment
import ja.gama.exposureeffect.PhotoEditorView
import ja.gama.exposureeffect.ViewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class EditImageActivityTest {

    /**
     * Set by open(), so every test must call open() before it touches the activity or any of the
     * getters below.
     */
    private lateinit var ed: EditImageActivity
    private val editorView get() = ed.findViewById<PhotoEditorView>(R.id.photoEditorView)
    /**
     * The bitmap in the editor's source image. Filters, rotation, gallery and camera all replace
     * it, so tests read it again after each step.
     */
    private val shown get() = (editorView.source.drawable as BitmapDrawable).bitmap

    /**
     * PREVIEW_BITMAP must be set before start(), because the activity takes its picture from it
     * while starting. showsPictureHandedOverByExposureScreen checks that the slot is cleared
     * afterwards.
     */
    private fun open(picture: Bitmap = solid(Color.WHITE)) {
        ExposureImageActivity.PREVIEW_BITMAP = picture
        ed = start(EditImageActivity::class.java)
    }

    /**
     * Clicks the row at the enum ordinal, which only holds while the tool list shows ToolType
     * values in declaration order.
     */
    private fun tool(type: ToolType) = ed.findViewById<RecyclerView>(R.id.rvConstraintTools).clickRow(type.ordinal)

    /**
     * single() throws when the fragment is absent or present twice, so this also checks that the
     * tool opened exactly one sheet of that type.
     */
    private inline fun <reified T : Fragment> sheet(): View =
        ed.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /**
     * Items added by edits start at child index 2. A freshly opened editor yields an empty list,
     * which emptyTextAddsNothing and galleryReplacesPictureAndClearsEdits rely on.
     */
    private fun added() = (2 until editorView.childCount).map { editorView.getChildAt(it) }

    /**
     * Draws one horizontal stroke along y = 30 from x 10 to 150 in the colour at row 2, which the
     * pixel checks show to be red.
     */
    private fun redStroke(size: Int = 20, opacity: Int = 100) {
        tool(ToolType.BRUSH)
        val properties = sheet<PropertiesBSFragment>()
        properties.findViewById<RecyclerView>(R.id.rvColors).clickRow(2)
        properties.findViewById<SeekBar>(R.id.sbSize).progress = size
        properties.findViewById<SeekBar>(R.id.sbOpacity).progress = opacity
        drag(editorView, 10f, 30f, 150f, 30f)
    }

    private fun textDialog(text: String, pattern: Boolean = false) {
        val dialog = sheet<TextEditorDialogFragment>()
        dialog.findViewById<EditText>(R.id.edtText).setText(text)
        // Pattern row 3 paints the text with a shader, checked later through text.paint.shader.
        if (pattern) dialog.findViewById<RecyclerView>(R.id.rvTextPatterns).clickRow(3)
        // idle() runs the work queued by Done, so the added or changed text is in place when the
        // caller looks.
        dialog.findViewById<View>(R.id.tvDone).performClick(); idle()
    }

    /**
     * A down and an up at the same point inside the view form a tap. On an added text, a tap
     * reopens the text dialog with its current words.
     */
    private fun tap(view: View) {
        touch(view, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(view, MotionEvent.ACTION_UP, 5f, 5f)
        idle()
    }

    @Test
    fun showsPictureHandedOverByExposureScreen() {
        val picture = solid(Color.CYAN)
        open(picture)
        // This is identity, not pixel equality: the editor shows the very bitmap it was handed.
        assertTrue(shown === picture)
        assertNull(ExposureImageActivity.PREVIEW_BITMAP)
    }

    @Test
    fun brushSheetSetsColourOpacityAndSizeOfStrokes() {
        open()
        redStroke(size = 30, opacity = 50)
        val picture = render(editorView)
        // Red at opacity 50 over white keeps red at 255 and brings green to about 255 × 0.5 ≈ 127,
        // hence the 120..135 window.
        val half = picture.getPixel(80, 30)
        assertEquals(255, Color.red(half))
        assertTrue("green ${Color.green(half)}", Color.green(half) in 120..135)
        // At size 30 the stroke is 30 pixels thick, spanning y 15..45. So y 42 has the same colour
        // as the centre line and y 50 stays white.
        assertEquals(picture.getPixel(80, 30), picture.getPixel(80, 42))
        assertEquals(Color.WHITE, picture.getPixel(80, 50))
        assertEquals(app.getString(R.string.label_brush), ed.findViewById<TextView>(R.id.txtCurrentTool).text)
    }

    @Test
    fun textDialogAddsPatternedTextAndTapEditsIt() {
        open()
        tool(ToolType.TEXT)
        textDialog("Hello", pattern = true)
        val text = added().single() as TextView
        assertEquals("Hello", text.text.toString())
        assertNotNull(text.paint.shader)

        // Tapping the added text reopens the dialog filled with its words. Done then changes that
        // same view instead of adding a second one.
        tap(text)
        assertEquals("Hello", sheet<TextEditorDialogFragment>().findViewById<EditText>(R.id.edtText).text.toString())
        textDialog("Bye")
        assertTrue(added().single() === text)
        assertEquals("Bye", text.text.toString())
    }

    @Test
    fun emptyTextAddsNothing() {
        open()
        tool(ToolType.TEXT)
        // Done with no text must add no view and must still close the dialog.
        textDialog("")
        assertTrue(added().isEmpty())
        assertTrue(ed.supportFragmentManager.fragments.none { it is TextEditorDialogFragment })
    }

    @Test
    fun eraserDialogSizeErasesStrokes() {
        open()
        // A size-60 stroke spans y 0..60 around the line at y 30, wider than the size-10 eraser
        // pass along the same line. So y 30 is cleared and y 50 stays red.
        redStroke(size = 60)
        tool(ToolType.ERASER)
        sheet<EraserDialogFragment>().findViewById<SeekBar>(R.id.sbEraserSize).progress = 10
        drag(editorView, 10f, 30f, 150f, 30f)
        val picture = render(editorView)
        assertEquals(Color.WHITE, picture.getPixel(80, 30))
        assertEquals(Color.RED, picture.getPixel(80, 50))
    }

    @Test
    fun filtersStartFromUnfilteredPicture() {
        // Mid grey makes both filters easy to check. Sepia leaves red > green > blue, and
        // inverting 128 gives 255 − 128 = 127.
        open(solid(Color.rgb(128, 128, 128)))
        tool(ToolType.FILTER)
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.layFilter).visibility)
        val filters = ed.findViewById<RecyclerView>(R.id.rvFilterView)
        assertEquals(37, filters.adapter!!.itemCount)
        filters.clickRow(14) // SEPIA
        val sepia = shown.getPixel(5, 5)
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia))
        // 127 per channel only comes out if each filter starts from the picture as opened, not
        // from the output of the last filter.
        filters.clickRow(26) // INVERT, from the grey picture rather than from the sepia one
        assertEquals(Color.rgb(127, 127, 127), shown.getPixel(5, 5))
    }

    @Test
    fun everyFilterChangesPictureAndSelectionMoves() {
        // A gradient with a white square gives every filter something to change. Row 0 must leave
        // the picture equal to base, and every other row must differ from it.
        val base = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (x in 0 until 40) for (y in 0 until 40)
            base.setPixel(x, y, if (x in 15..25 && y in 15..25) Color.WHITE else Color.rgb(40 + x * 4, 60 + y * 3, 120))
        open(base)
        tool(ToolType.FILTER)
        val filters = ed.findViewById<RecyclerView>(R.id.rvFilterView)
        for (row in 0 until 37) {
            filters.clickRow(row)
            assertEquals("filter $row", row == 0, shown.sameAs(base))
            // Only the clicked row keeps a background, and the previous row's background is
            // cleared. The ?. calls allow for a row that has no view holder at that moment.
            assertNotNull(filters.findViewHolderForAdapterPosition(row)!!.itemView.background)
            if (row > 0) assertNull(filters.findViewHolderForAdapterPosition(row - 1)?.itemView?.background)
        }
    }

    @Test
    fun exposurePanelAddsLayerWhoseOpacityBarChanges() {
        open()
        tool(ToolType.EXPOSURE)
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.layThumbExposure).visibility)
        // Thumbnail row 6 opens the pack whose list has 18 entries.
        ed.findViewById<RecyclerView>(R.id.rvThumbExposure).clickRow(6) // nature
        assertEquals(18, ed.findViewById<RecyclerView>(R.id.rvExplosure).adapter!!.itemCount)
        ed.findViewById<RecyclerView>(R.id.rvExplosure).clickRow(0)
        val layer = added().single() as FrameLayout
        assertEquals(ViewType.EXPOSURE, layer.tag)
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.laySeekExposure).visibility)
        // Progress 50 gives the layer picture about half alpha, near 127 of 255, so the check
        // allows 120..135.
        ed.findViewById<SeekBar>(R.id.sbExposureOpacity).progress = 50
        val alpha = Color.alpha(((layer.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap.getPixel(5, 5))
        assertTrue("alpha $alpha", alpha in 120..135)

        tool(ToolType.EXPOSURE)
        // In this panel row 0 goes straight to the picker, whose started intent is answered with a
        // picked file.
        ed.findViewById<RecyclerView>(R.id.rvThumbExposure).clickRow(0) // gallery
        val picked = writePng(solid(Color.BLUE, 30, 20))
        shadowOf(ed).receiveResult(ed.next()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()
        val galleryLayer = added().last() as FrameLayout
        // The picked picture becomes a second layer after the first one, and the base picture
        // stays white.
        assertEquals(listOf(layer, galleryLayer), added())
        assertEquals(Color.BLUE, ((galleryLayer.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap.getPixel(5, 5))
        assertEquals(Color.WHITE, shown.getPixel(3, 3))
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.laySeekExposure).visibility)
    }

    @Test
    fun emojiAndStickerSheetsAddPickedItem() {
        open()
        tool(ToolType.EMOJI)
        // Picking an item adds it as a text view and closes the sheet.
        sheet<EmojiBSFragment>().findViewById<RecyclerView>(R.id.rvItems).clickRow(0)
        assertEquals(app.resources.getStringArray(R.array.emoji_list)[0], (added().single() as TextView).text.toString())
        assertTrue(ed.supportFragmentManager.fragments.none { it is EmojiBSFragment })

        tool(ToolType.STICKER)
        sheet<StickerBSFragment>().findViewById<RecyclerView>(R.id.rvItems).clickRow(1)
        val sticker = added().last() as ImageView
        assertEquals(ViewType.IMAGE, sticker.tag)
        // Sticker row 1 must carry the IMAGE view tag and the same pixels as the sticker_2
        // drawable.
        assertTrue((sticker.drawable as BitmapDrawable).bitmap.sameAs(BitmapFactory.decodeResource(app.resources, R.drawable.sticker_2)))
    }

    @Test
    fun rotatePanelFlipsAndTurnsPicture() {
        // A 40×20 blue picture with a red 10×5 block at the top left shows each turn by where the
        // block lands.
        val picture = solid(Color.BLUE, 40, 20).apply { for (x in 0 until 10) for (y in 0 until 5) setPixel(x, y, Color.RED) }
        open(picture)
        tool(ToolType.ROTATE)
        ed.click(R.id.layHorizontal)
        // A horizontal flip moves the block to x 30..39, still at y 0..4.
        assertEquals(Color.RED, shown.getPixel(35, 2))
        ed.click(R.id.layVertical)
        // A vertical flip then moves it to y 15..19.
        assertEquals(Color.RED, shown.getPixel(35, 17))
        ed.click(R.id.layRotate)
        // A quarter turn swaps the size to 20×40. Under (x, y) → (19 − y, x), the block at x
        // 30..39, y 15..19 lands at x 0..4, y 30..39, which is a clockwise turn.
        assertEquals(20, shown.width)
        assertEquals(Color.RED, shown.getPixel(2, 35))
        ed.click(R.id.tvRotateDone)
        assertEquals(View.GONE, ed.findViewById<View>(R.id.layRotateDone).visibility)
    }

    @Test
    fun undoAndRedoStepThroughViewsAndStrokes() {
        open()
        tool(ToolType.EMOJI)
        sheet<EmojiBSFragment>().findViewById<RecyclerView>(R.id.rvItems).clickRow(0)
        redStroke()
        // The first undo removes the later stroke and leaves the emoji. The second undo removes
        // the emoji. Two redos then bring both back in the same order.
        ed.click(R.id.imgUndo)
        assertEquals(Color.WHITE, render(editorView).getPixel(80, 30))
        assertEquals(1, added().size)
        ed.click(R.id.imgUndo)
        assertTrue(added().isEmpty())
        ed.click(R.id.imgRedo)
        ed.click(R.id.imgRedo)
        assertEquals(1, added().size)
        assertEquals(Color.RED, render(editorView).getPixel(80, 30))
    }

    @Test
    fun galleryReplacesPictureAndClearsEdits() {
        open()
        tool(ToolType.EMOJI)
        sheet<EmojiBSFragment>().findViewById<RecyclerView>(R.id.rvItems).clickRow(0)
        ed.click(R.id.imgGallery)
        val picked = writePng(solid(Color.MAGENTA, 30, 20))
        shadowOf(ed).receiveResult(ed.next()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()
        assertEquals(Color.MAGENTA, shown.getPixel(3, 3))
        // A new picture from the gallery drops the items that were added to the old one.
        assertTrue(added().isEmpty())
    }

    @Test
    fun cameraReplacesPictureAndFailedOrCancelledCaptureKeepsIt() {
        grantAll()
        open()
        ed.click(R.id.imgCamera)
        // RESULT_OK with no file written must leave the current picture as it is.
        shadowOf(ed).receiveResult(ed.next()!!, Activity.RESULT_OK, null) // the camera wrote no file
        idle()
        assertEquals(Color.WHITE, shown.getPixel(3, 3))
        ed.click(R.id.imgCamera)
        val capture = ed.next()!!
        // The capture intent names its output by URI. The test writes the picture into appDir()
        // under that URI's last path segment, where the activity reads it back.
        val output = File(appDir(), (capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT) as Uri?)!!.lastPathSegment!!)
        writePng(solid(Color.YELLOW, 30, 20), output)
        shadowOf(ed).receiveResult(capture, Activity.RESULT_OK, null)
        idle()
        assertEquals(Color.YELLOW, shown.getPixel(3, 3))
        assertFalse(ed.isFinishing)

        ed.click(R.id.imgCamera)
        // Cancelling the camera here keeps the screen open and the picture unchanged.
        shadowOf(ed).receiveResult(ed.next()!!, Activity.RESULT_CANCELED, null)
        assertFalse(ed.isFinishing)
        assertEquals(Color.YELLOW, shown.getPixel(3, 3))
    }

    @Test
    fun saveWritesPngAndOpensPreview() {
        grantAll()
        open()
        redStroke()
        // A plain file where the save folder should be makes the save fail: no dialog stays
        // showing and no preview starts.
        appDir().apply { parentFile!!.mkdirs() }.writeText("") // a file where the folder goes
        ed.click(R.id.imgSave)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(ed.next())
        appDir().delete()
        ed.click(R.id.imgSave)
        // Once the path is free, saving writes a PNG into appDir(), passes its path to
        // PreviewPhoto in the imagePath extra and finishes.
        val preview = ed.next()!!
        assertEquals(PreviewPhoto::class.java.name, preview.component!!.className)
        val file = File(preview.getStringExtra("imagePath")!!)
        assertEquals(appDir(), file.parentFile)
        assertTrue(file.name.endsWith(".png"))
        assertEquals(Color.RED, BitmapFactory.decodeFile(file.path).getPixel(80, 30))
        assertTrue(ed.isFinishing)
    }

    @Test
    fun saveWithoutStoragePermissionOnlyAsks() {
        open()
        redStroke()
        ed.click(R.id.imgSave)
        // Without storage permission, saving only asks for it. No explicit intent starts and the
        // folder is not created.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(ed).lastRequestedPermission.requestedPermissions[0])
        // generateSequence drains every started intent until next() gives null.
        assertTrue(generateSequence { ed.next() }.none { it.component != null })
        assertFalse(appDir().exists())
    }

    @Test
    fun backClosesFilterPanelThenOffersSaveWhenEdited() {
        open()
        tool(ToolType.FILTER)
        // The first back press only closes the open filter panel.
        ed.onBackPressed(); idle()
        assertEquals(View.GONE, ed.findViewById<View>(R.id.layFilter).visibility)
        assertFalse(ed.isFinishing)

        redStroke()
        // Once a stroke is drawn, back shows a dialog instead of leaving.
        ed.click(R.id.imgBack)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(ed.isFinishing)
    }

    @Test
    fun backWithoutEditsLeaves() {
        open()
        // With no edits, back finishes the screen at once.
        ed.onBackPressed(); idle()
        assertTrue(ed.isFinishing)
    }
}
