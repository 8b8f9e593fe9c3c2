/*
 * Checks rules of PhotoEditor that the screens depend on. The editor view is set as the content of
 * a started HomeActivity so that it gets laid out with a size. The tests cover the ends of undo
 * and redo and the isCacheEmpty flag, and pinch scaling of text behind setPinchTextScalable. They
 * also cover failure reporting when saving an unsized view, and the alpha produced by
 * convertBitmapFromSeekBar.
 */
package com.prilevio.exposureeffect

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import ja.gama.exposureeffect.OnSaveBitmap
import ja.gama.exposureeffect.PhotoEditor
import ja.gama.exposureeffect.PhotoEditorView
import ja.gama.exposureeffect.SaveSettings
import ja.gama.exposureeffect.TextStyleBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The rules of the editor engine that the screens rest on.
@RunWith(RobolectricTestRunner::class)
class EngineTest {

    private val screen = start(HomeActivity::class.java)
    /**
     * idle() after setContentView lets layout run, so the view has a size before any editor is
     * built on it.
     */
    private val view = PhotoEditorView(screen).also { screen.setContentView(it); idle() }

    @Test
    fun undoAndRedoStopAtTheirEndsAndCacheFollows() {
        val editor = PhotoEditor.Builder(screen, view).build()
        assertTrue(editor.isCacheEmpty)
        assertFalse(editor.undo())
        editor.addEmoji("x")
        assertFalse(editor.isCacheEmpty)
        assertFalse(editor.redo())
        assertTrue(editor.undo())
        assertTrue(editor.isCacheEmpty)
        assertTrue(editor.redo())
        // clearAllViews empties both the undo and the redo side, so neither can step afterwards.
        editor.clearAllViews()
        assertTrue(editor.isCacheEmpty)
        assertFalse(editor.undo())
        assertFalse(editor.redo())
    }

    @Test
    fun textScalesByPinchOnlyWhenAllowed() {
        for (scalable in listOf(false, true)) {
            val editor = PhotoEditor.Builder(screen, view).setPinchTextScalable(scalable).build()
            editor.addText(EditText(screen).apply { setText("Hi") }, TextStyleBuilder(), null)
            idle()
            val text = view.getChildAt(view.childCount - 1)
            // The pinch spreads two fingers from 10 to 30 pixels apart, a factor of 3, so a
            // scalable text ends well past 1.5.
            pinch(text)
            assertEquals(scalable, text.scaleX > 1.5f)
        }
    }

    private fun pinch(target: View) {
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun send(action: Int, spread: Float, count: Int = 2) {
            // Pointer i sits at x = 10 + i × spread, so spread is the gap between the two fingers.
            val coords = Array(2) { i -> MotionEvent.PointerCoords().apply { x = 10f + i * spread; y = 10f } }
            target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // The down event carries one pointer. The pointer-down event then puts pointer index 1
        // into the action bits so that the second finger joins.
        send(MotionEvent.ACTION_DOWN, 10f, 1)
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10f)
        send(MotionEvent.ACTION_MOVE, 30f)
    }

    @Test
    fun saveOfUnsizedViewReportsFailure() {
        // This view is never attached or laid out, so its size is zero and saving must call
        // onFailure, not onBitmapReady.
        val editor = PhotoEditor.Builder(screen, PhotoEditorView(screen)).build()
        var failure: Exception? = null
        editor.saveAsBitmap(SaveSettings.Builder().build(), object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap) = throw AssertionError()
            override fun onFailure(e: Exception) { failure = e }
        })
        assertNotNull(failure)
    }

    @Test
    fun opacityConversionKeepsColourAtGivenAlpha() {
        val editor = PhotoEditor.Builder(screen, view).build()
        val half = editor.convertBitmapFromSeekBar(screen, solid(Color.RED), 50).bitmap.getPixel(1, 1)
        // Progress 50 of 100 gives 255 × 50 / 100 = 127.5, kept as 127. Progress 0 gives full
        // transparency.
        assertEquals(127, Color.alpha(half))
        assertEquals(0, Color.alpha(editor.convertBitmapFromSeekBar(screen, solid(Color.RED), 0).bitmap.getPixel(1, 1)))
    }
}
