/*
 * Robolectric tests of the picture preview screen. Each test gets its own 50×30 green PNG in the
 * app folder and a PreviewPhoto opened on its path, then checks one button: save keeps the file
 * and closes only after posted work runs, home deletes it and closes at once, and share hands the
 * same bytes out through the app's content provider.
 */
package com.prilevio.exposureeffect

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import ja.gama.exposureeffect.PhotoEditorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PreviewPhotoTest {

    /**
     * The 50-pixel width differs from solid's default of 60, so the width check can tell this is
     * the file shown.
     */
    private val file = writePng(solid(Color.GREEN, 50, 30))
    private val preview = start(PreviewPhoto::class.java,
        Intent(app, PreviewPhoto::class.java).putExtra("imagePath", file.path))

    @Test
    fun showsSavedFile() {
        val source = preview.findViewById<PhotoEditorView>(R.id.photoEditorView).source
        assertEquals(50, source.drawable.intrinsicWidth)
        assertEquals(app.getString(R.string.preview), preview.findViewById<android.widget.TextView>(R.id.tvTitle).text)
    }

    @Test
    fun saveKeepsFileAndCloses() {
        preview.click(R.id.imgSaveImage)
        assertFalse(preview.isFinishing)
        // click has already run the due tasks, so the close is delayed; 1500 ms of looper time
        // must cover it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(preview.isFinishing)
        assertTrue(file.exists())
    }

    @Test
    fun shareSendsFileAsStream() {
        preview.click(R.id.imgShare)
        val chooser = preview.next()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.prilevio.exposureeffect.provider", stream.authority)
        assertTrue(app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }.contentEquals(file.readBytes()))
    }

    @Test
    fun homeDeletesFileAndCloses() {
        preview.findViewById<ImageView>(R.id.imgHome).performClick()
        assertFalse(file.exists())
        assertTrue(preview.isFinishing)
    }
}
