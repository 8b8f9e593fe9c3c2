package com.prilevio.exposureeffect

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilevio.exposureeffect.tools.FileUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.FileOutputStream

// Helpers shared by the tests: start screens, tap, touch and read pixels as a user would see them.

val app get() = RuntimeEnvironment.getApplication()

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
    // FileProvider keeps its roots across tests, while Robolectric gives each test new storage.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get().also { idle() }
}

/** Robolectric's getBitmap returns a blank bitmap; this one decodes the stream as Android does. */
@Implements(MediaStore.Images.Media::class)
class DecodingMediaStoreImages {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap =
            resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun grantAll() = shadowOf(app).grantPermissions(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick(); idle()
}

fun solid(color: Int, w: Int = 60, h: Int = 60): Bitmap =
    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

fun appDir(): File = FileUtil.getFolderDir(app.getString(R.string.app_name))

fun writePng(bitmap: Bitmap, file: File = FileUtil.getNewFile(app, app.getString(R.string.app_name))): File {
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Shows an adapter in a list on the screen. */
fun Activity.hostList(adapter: RecyclerView.Adapter<*>): RecyclerView =
    RecyclerView(this).also {
        it.layoutManager = LinearLayoutManager(this); it.adapter = adapter
        findViewById<LinearLayout>(R.id.adsView).addView(it)
    }

/** Clicks the row at position of a RecyclerView, laying it out first. */
fun RecyclerView.clickRow(position: Int) {
    idle(); scrollToPosition(position); idle()
    findViewHolderForAdapterPosition(position)!!.itemView.performClick(); idle()
}

fun touch(view: View, action: Int, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    val event = MotionEvent.obtain(time, time, action, x, y, 0)
    view.dispatchTouchEvent(event); event.recycle()
}

/** One finger from (x1, y1) to (x2, y2). */
fun drag(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
    touch(view, MotionEvent.ACTION_DOWN, x1, y1)
    touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2)
    touch(view, MotionEvent.ACTION_MOVE, x2, y2)
    touch(view, MotionEvent.ACTION_UP, x2, y2)
}

fun render(view: View): Bitmap =
    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
