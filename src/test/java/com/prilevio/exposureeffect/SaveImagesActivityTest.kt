/*
 * Robolectric tests of the saved-pictures grid and of how FileUtil names new files. Storage starts
 * empty for each test, which the no-images test relies on. The grid test writes two real PNGs and
 * a 50-byte file under the same naming before starting the screen, so an item count of two shows
 * that file is left out. The naming test checks that getNewFile gives an unused .png path in the
 * named folder without creating it.
 */
package com.prilevio.exposureeffect

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilevio.exposureeffect.saveimage.SaveImagesActivity
import com.prilevio.exposureeffect.tools.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveImagesActivityTest {

    @Test
    fun listsSavedPicturesInTwoColumnsLeavingOutTinyFiles() {
        writePng(solid(Color.RED))
        writePng(solid(Color.BLUE))
        FileUtil.getNewFile(app, app.getString(R.string.app_name)).writeBytes(ByteArray(50))
        val screen = start(SaveImagesActivity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.rvSaveImages)
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvNoImages).visibility)
    }

    @Test
    fun showsNoImagesTextWhenNothingSaved() {
        val screen = start(SaveImagesActivity::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvNoImages).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rvSaveImages).visibility)
    }

    @Test
    fun newFilesAreUniquePngsInTheAppFolderNotYetCreated() {
        val first = FileUtil.getNewFile(app, "Folder")
        // With this file on disk, the next call must pick another name.
        first.createNewFile()
        val second = FileUtil.getNewFile(app, "Folder")
        assertEquals(FileUtil.getFolderDir("Folder"), first.parentFile)
        assertTrue(second.name.endsWith(".png"))
        assertNotEquals(first, second)
        assertFalse(second.exists())
    }
}
