/*
 * Shows the images saved in the app's folder as a two-column grid, or a "no images" message when
 * none qualify. onCreate sets up the toolbar, then builds the grid from loadSavedImages, then
 * loads a banner. setUpRecyclerview picks which of the message and the grid is visible and, for a
 * non-empty list, attaches the layout, spacing and adapter.
 */
package com.prilevio.exposureeffect.saveimage

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilevio.exposureeffect.R
import com.prilevio.exposureeffect.base.BaseActivity
import com.prilevio.exposureeffect.tools.FileUtil
import java.io.File

class SaveImagesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_images)

        initViews()
        setUpRecyclerview()
        loadBanner()
    }

    /**
     * Exactly one of tvNoImages and rvSaveImages ends up visible; the layout manager, decoration
     * and adapter are attached only when there is at least one image.
     */
    private fun setUpRecyclerview() {
        var list: ArrayList<Uri> = loadSavedImages()
        if (list.isEmpty()) {
            findViewById<TextView>(R.id.tvNoImages).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvSaveImages).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNoImages).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvSaveImages).visibility = View.VISIBLE
            // Two spans, vertical and not reversed, so items fill rows of two left to right: five
            // images give three rows, the last holding one.
            var layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvSaveImages).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.rvSaveImages).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvSaveImages).addItemDecoration(MarginDecoration(this))
            findViewById<RecyclerView>(R.id.rvSaveImages).adapter =
                SaveImageAdapter(this, list)
        }
    }

    /**
     * Yields an empty list when the folder is null, does not exist, or listFiles returns null;
     * entries keep listFiles order, which File does not sort.
     */
    private fun loadSavedImages(): ArrayList<Uri> {
        var file: File? =
            FileUtil.getFolderDir(getString(R.string.app_name))
        var list: ArrayList<Uri> = ArrayList()
        if (file != null && file.exists()) {
            var files = file.listFiles()
            if (files != null) {
                for (f in files) {
                    // Skip empty or truncated files
                    if (f.length() > 50) {
                        list.add(Uri.fromFile(f))
                    }
                }
            }
        }
        return list
    }

    private fun initViews() {
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        val imgBack: ImageView = findViewById(R.id.imgBack)
        val imgSave: ImageView = findViewById(R.id.imgSave)
        imgBack.visibility = View.GONE
        imgSave.visibility = View.GONE
        tvTitle.text = getString(R.string.save_image)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed, which normally starts finishing the activity.
        initInterstital()
    }


    /**
     * Every item gets the same margin on all four sides, so neighbours sit two margins apart: an
     * 8px margin gives 16px between items and 8px at the outer edges.
     */
    class MarginDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val margin: Int

        init {
            margin = context.resources.getDimensionPixelSize(R.dimen.item_margin)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.set(margin, margin, margin, margin)
        }
    }
}
