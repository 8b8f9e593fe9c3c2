/*
 * Hosts a photo editor screen that takes a picture handed over through a static field of
 * ExposureImageActivity and routes every toolbar, filter, exposure, brush and dialog callback into
 * one PhotoEditor instance. selectedBitmap holds the base picture: filters re-render from it, and
 * camera or gallery results replace it and clear the added views. Exposure overlays follow a fixed
 * path: the EXPOSURE tool shows a category row, a category fills a second list or opens the
 * gallery, and a chosen asset is added as a layer whose image the opacity seek bar then adjusts.
 * Saving writes the edited image to a new file, then opens PreviewPhoto with its path and finishes
 * this activity.
 */
package com.prilevio.exposureeffect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.prilevio.exposureeffect.base.BaseActivity
import com.prilevio.exposureeffect.exposure.ExposureAdapter
import com.prilevio.exposureeffect.exposure.ExposureListener
import com.prilevio.exposureeffect.filters.FilterListener
import com.prilevio.exposureeffect.filters.FilterViewAdapter
import com.prilevio.exposureeffect.tools.EditingToolsAdapter
import com.prilevio.exposureeffect.tools.ExposureType
import com.prilevio.exposureeffect.tools.FileUtil
import com.prilevio.exposureeffect.tools.ToolType
import com.prilevio.exposureeffect.ui.EmojiBSFragment
import com.prilevio.exposureeffect.ui.EraserDialogFragment
import com.prilevio.exposureeffect.ui.PropertiesBSFragment
import com.prilevio.exposureeffect.ui.StickerBSFragment
import com.prilevio.exposureeffect.ui.TextEditorDialogFragment

import ja.gama.exposureeffect.OnPhotoEditorListener
import ja.gama.exposureeffect.PhotoEditor
import ja.gama.exposureeffect.PhotoEditorView
import ja.gama.exposureeffect.PhotoFilter
import ja.gama.exposureeffect.SaveSettings
import ja.gama.exposureeffect.TextStyleBuilder
import ja.gama.exposureeffect.ViewType

import java.io.File
import java.io.IOException
import java.util.Calendar

import net.alhazmy13.imagefilter.ImageFilter

/**
 * The activity implements every listener interface itself, so `this` is what the fragments,
 * adapters, seek bar and editor call back into.
 */
class EditImageActivity : BaseActivity(), OnPhotoEditorListener,
    View.OnClickListener,
    PropertiesBSFragment.Properties,
    EraserDialogFragment.Properties,
    EmojiBSFragment.EmojiListener,
    StickerBSFragment.StickerListener,
    EditingToolsAdapter.OnItemSelected, FilterListener, ExposureListener, SeekBar.OnSeekBarChangeListener {

    //------------ Exposure--------------------//
    private var laySeekExposure: RelativeLayout? = null
    private var layFilter: RelativeLayout? = null
    private var layExposure: RelativeLayout? = null
    private var tvExposureOpacity: TextView? = null
    private var layThumbExposure: RelativeLayout? = null
    private var rvThumbExposure: RecyclerView? = null
    /**
     * The exposure layer image that the opacity seek bar acts on. It is null until a layer is
     * added or a layer's drag ends.
     */
    private var exposureImage: ImageView? = null
    /**
     * The unfiltered base picture. Both filter paths start from it, and a cancelled picker result
     * finishes the activity only while it is null.
     */
    var selectedBitmap: Bitmap? = null
    /**
     * Assigned in initViews. Reading it before then throws.
     */
    private lateinit var sbExposureOpacity: SeekBar
    private lateinit var tvDoneOpacity: TextView
    private var layRotateDone: RelativeLayout? = null

    private lateinit var mPhotoEditor: PhotoEditor
    private lateinit var mPhotoEditorView: PhotoEditorView
    private var mPropertiesBSFragment: PropertiesBSFragment? = null
    private var mEmojiBSFragment: EmojiBSFragment? = null
    private var mStickerBSFragment: StickerBSFragment? = null
    private var mTxtCurrentTool: TextView? = null
    private var mRvTools: RecyclerView? = null
    private var mRvFilters: RecyclerView? = null
    /**
     * The adapters are built when the activity object is constructed, before onCreate, and are
     * only attached to their lists in onCreate.
     */
    private val mEditingToolsAdapter = EditingToolsAdapter(this)
    private val mFilterViewAdapter = FilterViewAdapter(this, this)
    /**
     * The THUMB adapter lists the exposure categories. The adapters for each category's items are
     * built later in getExposureImageTypeFromThumbName.
     */
    private val mThumbExposureAdapter = ExposureAdapter(this, this, ExposureType.THUMB)
    /**
     * Read by onBackPressed, so that back closes an open filter panel before anything else.
     */
    private var mIsFilterVisible: Boolean = false
    /**
     * initViews must run first because it assigns the views used below. It may already start the
     * camera or the gallery, which use no editor state. Their results arrive later in
     * onActivityResult, after mPhotoEditor has been built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit)

        initViews()

        mPropertiesBSFragment = PropertiesBSFragment()

        mEmojiBSFragment = EmojiBSFragment()
        mStickerBSFragment = StickerBSFragment()
        // Registering this activity as the listener is what makes picks come back to
        // onStickerClick, onEmojiClick and the brush property callbacks.
        mStickerBSFragment!!.setStickerListener(this)
        mEmojiBSFragment!!.setEmojiListener(this)
        mPropertiesBSFragment!!.setPropertiesChangeListener(this)

        val llmTools = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRvTools!!.layoutManager = llmTools
        mRvTools!!.adapter = mEditingToolsAdapter

        // Filters are shown two rows high and scroll horizontally.
        val llmFilters = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        mRvFilters!!.layoutManager = llmFilters
        mRvFilters!!.adapter = mFilterViewAdapter


        //------------------Exposure--------------------//

        val llmThumbeExp = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        rvThumbExposure!!.layoutManager = llmThumbeExp
        rvThumbExposure!!.adapter = mThumbExposureAdapter


        // Pinch scaling is enabled for text. The listener set next routes view add, remove and
        // drag events back to this activity.
        mPhotoEditor = PhotoEditor.Builder(this, mPhotoEditorView)
            .setPinchTextScalable(true)
            .build()

        mPhotoEditor.setOnPhotoEditorListener(this)

    }

    /**
     * Looks up every view, wires click and seek bar listeners to this activity, and loads the
     * handed-over picture into the editor's source.
     */
    private fun initViews() {
        //------------------Exposure--------------------//

        rvThumbExposure = findViewById(R.id.rvThumbExposure)
        layThumbExposure = findViewById(R.id.layThumbExposure)
        sbExposureOpacity = findViewById(R.id.sbExposureOpacity)
        tvExposureOpacity = findViewById(R.id.tvExposureOpacity)
        laySeekExposure = findViewById(R.id.laySeekExposure)
        // Each bar movement reaches onProgressChanged, which needs exposureImage to have been set.
        sbExposureOpacity.setOnSeekBarChangeListener(this)
        //-------------------------------------//

        mPhotoEditorView = findViewById(R.id.photoEditorView)
        mTxtCurrentTool = findViewById(R.id.txtCurrentTool)
        mRvTools = findViewById(R.id.rvConstraintTools)
        mRvFilters = findViewById(R.id.rvFilterView)
        layFilter = findViewById(R.id.layFilter)
        layExposure = findViewById(R.id.layExposure)
        layRotateDone = findViewById(R.id.layRotateDone)
        tvDoneOpacity = findViewById(R.id.tvDoneOpacity)
        tvDoneOpacity.setOnClickListener(this)


        val imgUndo = findViewById<ImageView>(R.id.imgUndo)
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        val tvDoneFilter = findViewById<TextView>(R.id.tvDoneFilter)
        val imgRedo = findViewById<ImageView>(R.id.imgRedo)
        val imgCamera = findViewById<ImageView>(R.id.imgCamera)
        val imgGallery = findViewById<ImageView>(R.id.imgGallery)
        val imgSave = findViewById<ImageView>(R.id.imgSave)
        val imgClose = findViewById<ImageView>(R.id.imgClose)

        tvDoneFilter.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        imgUndo.setOnClickListener(this)
        imgRedo.setOnClickListener(this)
        imgCamera.setOnClickListener(this)
        imgGallery.setOnClickListener(this)
        imgSave.setOnClickListener(this)
        imgClose.setOnClickListener(this)

        findViewById<View>(R.id.layHorizontal).setOnClickListener(this)
        findViewById<View>(R.id.layVertical).setOnClickListener(this)
        findViewById<View>(R.id.layRotate).setOnClickListener(this)
        findViewById<View>(R.id.tvRotateDone).setOnClickListener(this)
        val imageType = intent.getIntExtra("ImageType", 0)
        // The picture is read from the static field and then the field is cleared, so that field
        // no longer refers to the bitmap once this screen holds it.
        mPhotoEditorView.source.setImageBitmap(ExposureImageActivity.PREVIEW_BITMAP)
        selectedBitmap = ExposureImageActivity.PREVIEW_BITMAP
        ExposureImageActivity.PREVIEW_BITMAP = null
        // The "ImageType" extra reuses the request codes. The caller can open the editor straight
        // into the camera or the gallery; any other value, including the default 0, opens neither.
        if (imageType == CAMERA_REQUEST) {
            imgCamera.performClick()
        } else if (imageType == PICK_REQUEST) {
            imgGallery.performClick()
        }
        loadBanner()
    }

    /**
     * Finishing after the start means back from the preview does not return to this editor.
     */
    private fun moveToPreview(path: String) {
        startActivity(Intent(this, PreviewPhoto::class.java).putExtra("imagePath", path))
        finish()
    }

    /**
     * The editor calls this to edit an existing text view. The dialog opens prefilled with its
     * text and colour, and on done that same view is updated with the new colour.
     */
    override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
        val textEditorDialogFragment = TextEditorDialogFragment.show(this, text, colorCode)
        textEditorDialogFragment.setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
            override fun onDone(inputText: EditText, colorCode: Int, bitmap: Bitmap?) {
                val styleBuilder = TextStyleBuilder()
                styleBuilder.withTextColor(colorCode)

                mPhotoEditor.editText(rootView, inputText, styleBuilder, bitmap)
                mTxtCurrentTool!!.setText(R.string.label_text)
            }
        })
    }

    /**
     * A null view is ignored. Otherwise the view becomes the opacity bar's target, the item list
     * is hidden and the bar is shown.
     */
    override fun onExposureImageSelection(imageView: ImageView?) {
        if (null != imageView) {
            exposureImage = imageView
            showExposure(false)
            showExposureSeekLay(true)
        }
    }

    /**
     * This callback and the two after it only log.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]")
    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]")
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [$viewType]")

    }

    /**
     * Only exposure layers, identified by their tag, react when a drag ends. The layer's frame
     * holds its image as the first child, and that image becomes the opacity bar's target.
     */
    override fun onStopViewChangeListener(view: View) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + view.tag + "]")
        if (view.getTag() == ViewType.EXPOSURE) {
            exposureImage = (view as FrameLayout).getChildAt(0) as ImageView
            showExposureSeekLay(true)
        }
    }

    /**
     * The ViewType overload does nothing here. The View overload above does the work.
     */
    override fun onStopViewChangeListener(viewType: ViewType) {
    }

    /**
     * Dispatches on the clicked view's id. After the when block, haveToLoadInterstialOrNot runs
     * for every click, including ids that match no branch.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgBack -> {
                onBackPressed()
            }
            R.id.imgUndo ->
                mPhotoEditor.undo()
            R.id.imgRedo ->
                mPhotoEditor.redo()
            R.id.imgGallery ->
                openGallery(PICK_REQUEST)
            R.id.imgCamera -> {
                cameraIntent()
            }
            R.id.imgSave ->
                saveImage()
            R.id.imgClose ->
                onBackPressed()
            // Flips and rotation are applied through the editor as filter effects, not as bitmap
            // changes here.
            R.id.layHorizontal ->
                mPhotoEditor.setFilterEffect(PhotoFilter.FLIP_HORIZONTAL)
            R.id.layVertical ->
                mPhotoEditor.setFilterEffect(PhotoFilter.FLIP_VERTICAL)
            R.id.layRotate ->
                mPhotoEditor.setFilterEffect(PhotoFilter.ROTATE)
            // Hides the opacity bar. The exposure layer keeps its current look.
            R.id.tvDoneOpacity ->
                showExposureSeekLay(false)
            // Goes through onBackPressed, which closes the filter panel while it is visible.
            R.id.tvDoneFilter ->
                onBackPressed()
            R.id.tvRotateDone ->
                showRotate(false)
        }
        haveToLoadInterstialOrNot()
    }

    /**
     * Brush colour, opacity and size come from PropertiesBSFragment. Each one also relabels the
     * current tool as brush.
     */
    override fun onColorChanged(colorCode: Int) {
        mPhotoEditor.setBrushColor(colorCode)
        mTxtCurrentTool!!.setText(R.string.label_brush)
    }

    override fun onOpacityChanged(opacity: Int) {
        mPhotoEditor.setOpacity(opacity)
        mTxtCurrentTool!!.setText(R.string.label_brush)
    }

    override fun onBrushSizeChanged(brushSize: Int) {
        mPhotoEditor.setBrushSize(brushSize)
        mTxtCurrentTool!!.setText(R.string.label_brush)
    }

    override fun onEmojiClick(emojiUnicode: String) {
        mPhotoEditor.addEmoji(emojiUnicode)
        mTxtCurrentTool!!.setText(R.string.label_emoji)
    }

    override fun onStickerClick(bitmap: Bitmap) {
        mPhotoEditor.addImage(bitmap)
        mTxtCurrentTool!!.text = getString(R.string.label_sticker)
    }

    /**
     * Save runs saveImage, Discard finishes without saving, and Cancel only closes the dialog so
     * editing goes on.
     */
    private fun showSaveDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setMessage(getString(R.string.msg_save_image))
        builder.setPositiveButton("Save") { _, _ -> saveImage() }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        builder.setNeutralButton("Discard") { _, _ -> finish() }
        builder.create().show()
    }

    /**
     * Resets the shown source to selectedBitmap before the effect, so the source is the base
     * picture and not the output of an earlier ImageFilter.
     */
    override fun onFilterSelected(photoFilter: PhotoFilter) {
        haveToLoadInterstialOrNot()
        mPhotoEditorView.source.setImageBitmap(selectedBitmap)
        mPhotoEditor.setFilterEffect(photoFilter)
    }

    /**
     * The filtered bitmap is always computed from selectedBitmap, never from the image on screen.
     * Choosing another filter therefore replaces the previous one, and selectedBitmap itself stays
     * unchanged.
     */
    override fun onFilterSelected(imageFilter: ImageFilter.Filter) {
        haveToLoadInterstialOrNot()
        val filteredBitmap = ImageFilter.applyFilter(selectedBitmap, imageFilter)
        mPhotoEditorView.source.setImageBitmap(filteredBitmap)
    }

    /**
     * Picks the editing mode for the chosen tool. Brush, eraser, emoji and sticker open their own
     * sheets or dialogs, while filter, exposure and rotate only show panels.
     */
    override fun onToolSelected(toolType: ToolType) {

        haveToLoadInterstialOrNot()
        when (toolType) {
            ToolType.BRUSH -> {
                mPhotoEditor.setBrushDrawingMode(true)
                mTxtCurrentTool!!.setText(R.string.label_brush)
                mPropertiesBSFragment!!.show(supportFragmentManager, mPropertiesBSFragment!!.tag)
            }
            ToolType.TEXT -> {
                // Opens an empty editor. On done, a new text view is added, unlike
                // onEditTextChangeListener, which changes an existing one.
                val textEditorDialogFragment = TextEditorDialogFragment.show(this)
                textEditorDialogFragment.setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                    override fun onDone(inputText: EditText, colorCode: Int, bitmap: Bitmap?) {
                        val styleBuilder = TextStyleBuilder()
                        styleBuilder.withTextColor(colorCode)

                        mPhotoEditor.addText(inputText, styleBuilder, bitmap)
                        mTxtCurrentTool!!.setText(R.string.label_text)
                    }
                })
            }
            ToolType.ERASER -> {
                // A new eraser dialog is made for each selection. Eraser mode is switched on
                // before the dialog shows, so erasing works even if the user changes no size.
                val eraserDialogFragment = EraserDialogFragment()
                eraserDialogFragment.setPropertiesChangeListener(this)
                mPhotoEditor.brushEraser()
                mTxtCurrentTool!!.setText(R.string.label_eraser_mode)
                eraserDialogFragment.show(supportFragmentManager, eraserDialogFragment.tag)
            }
            ToolType.FILTER -> {
                mTxtCurrentTool!!.setText(R.string.label_filter)
                showFilter(true)
            }
            // Shows the category row and hides the opacity bar until a layer has been chosen.
            ToolType.EXPOSURE -> {
                showThumbExposure(true)
                showExposureSeekLay(false)

                mTxtCurrentTool!!.setText(R.string.label_exposure)
            }
            ToolType.EMOJI -> mEmojiBSFragment!!.show(supportFragmentManager, mEmojiBSFragment!!.getTag())
            ToolType.STICKER -> mStickerBSFragment!!.show(supportFragmentManager, mStickerBSFragment!!.tag)
            ToolType.ROTATE -> showRotate(true)
        }
    }

    /**
     * Sets the flag read by onBackPressed, toggles the panel, and animates its bounds with an
     * anticipate-overshoot interpolator over 5000 ms.
     */
    private fun showFilter(isVisible: Boolean) {
        mIsFilterVisible = isVisible
        layFilter!!.visibility = if (isVisible) View.VISIBLE else View.GONE

        val changeBounds = ChangeBounds()
        changeBounds.duration = 5000
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)

        TransitionManager.beginDelayedTransition(layFilter!!, changeBounds)
    }

    /**
     * This toggle and the three after it each switch one panel between VISIBLE and GONE, and GONE
     * frees the panel's space in the layout.
     */
    private fun showExposure(isVisible: Boolean) {
        layExposure!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun showThumbExposure(isVisible: Boolean) {
        layThumbExposure!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun showExposureSeekLay(isVisible: Boolean) {
        laySeekExposure!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun showRotate(isVisible: Boolean) {
        layRotateDone!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The order decides the outcome. An open filter panel is closed first. Otherwise unsaved
     * changes, meaning a non-empty editor cache, raise the save dialog. Only with neither does
     * back leave the screen.
     */
    override fun onBackPressed() {
        if (mIsFilterVisible) {
            showFilter(false)
            mTxtCurrentTool!!.setText(R.string.app_name)
        } else if (!mPhotoEditor.isCacheEmpty) {
            showSaveDialog()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Setting the size also switches eraser mode back on, so a size change made while another tool
     * was active still erases.
     */
    override fun onErasserSizeChanged(brushSize: Int) {
        mPhotoEditor.setBrushEraserSize(brushSize)
        mPhotoEditor.brushEraser()
        mTxtCurrentTool!!.setText(R.string.label_eraser_mode)
    }

    /**
     * The input is whatever bitmap the layer view shows now, which after the first move is the
     * previous conversion's output. The converted result then replaces it in the same view.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val drawable = exposureImage?.drawable as BitmapDrawable
        val originalBitmap = drawable.bitmap
        exposureImage!!.setImageDrawable(mPhotoEditor.convertBitmapFromSeekBar(this, originalBitmap, progress))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    private fun setAlphaToBitmap(originalBitmap: Bitmap, alpha: Int) {
        val bitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.alpha = alpha
        canvas.drawBitmap(originalBitmap, 0f, 0f, paint)
        exposureImage!!.setImageBitmap(bitmap)
    }

    /**
     * A THUMB selection opens the list for that category, or for the gallery entry the gallery
     * picker, whose pick is added as an exposure layer. Any other type adds the chosen asset to
     * the photo as an exposure layer and shows the opacity bar.
     */
    override fun onExposureImageSelected(exposureImageName: String?, exposureType: ExposureType?) {
        if (ExposureType.THUMB == exposureType) {
            showThumbExposure(false)
            showExposureSeekLay(false)
            // The `== true` comparison makes a null name count as not being the gallery entry.
            if (exposureImageName?.contains("gallery") == true) {
                openGallery(EXPOSURE_PICK_REQUEST)
            } else {
                showExposure(true)
                getExposureImageTypeFromThumbName(exposureImageName)
            }
        } else {
            showExposureSeekLay(true)
            showExposure(false)
            // A null name passes null to addExposure. Any other name is read as an asset path.
            mPhotoEditor.addExposure(this, if (exposureImageName != null) getBitmapFromAssets(exposureImageName) else null)
        }

    }

    private fun getExposureImageTypeFromThumbName(exposureImageName: String?) {
        var exposureType: ExposureType? = null
        // The first matching substring wins, so the order of checks matters. A name containing
        // both "city" and "light" maps to CITY. The gallery entry is handled before this, and a
        // null name throws here.
        if (exposureImageName!!.contains("artistic")) {
            exposureType = ExposureType.ARTISTIC
        } else if (exposureImageName.contains("bokeh")) {
            exposureType = ExposureType.BOKEH
        } else if (exposureImageName.contains("city")) {
            exposureType = ExposureType.CITY
        } else if (exposureImageName.contains("colorful")) {
            exposureType = ExposureType.COLORFUL
        } else if (exposureImageName.contains("light")) {
            exposureType = ExposureType.LIGHT
        } else if (exposureImageName.contains("nature")) {
            exposureType = ExposureType.NATURE
        } else if (exposureImageName.contains("space")) {
            exposureType = ExposureType.SPACE
        } else if (exposureImageName.contains("texture")) {
            exposureType = ExposureType.TEXTURE
        }
        // A new adapter is built on each category choice. If no substring matched, the adapter
        // gets a null type.
        val layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvExplosure).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvExplosure).adapter = ExposureAdapter(this, this, exposureType)
    }

    /**
     * Opens the named asset, decodes it, and closes the stream through use. A missing asset makes
     * open throw IOException.
     */
    private fun getBitmapFromAssets(strName: String): Bitmap {
        return assets.open(strName).use { BitmapFactory.decodeStream(it) }
    }

    //------------------------------------------ save Image------------------------------------------------------------------------

    private fun saveImage() {
        // Nothing happens unless requestPermission returns true for write access.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoading("Previewing...")
            try {
                val file = FileUtil.getNewFile(this, this.getString(R.string.app_name))
                val isCreated = file.createNewFile()
                // createNewFile returns false if the file already exists; then nothing is saved and
                // the user is told.
                if (isCreated) {
                    val saveSettings = SaveSettings.Builder()
                        .setClearViewsEnabled(true)
                        .setTransparencyEnabled(true)
                        .build()


                    // The result comes back through this listener. The path success hides the
                    // loader, shows the saved file, then opens the preview and finishes this
                    // activity.
                    mPhotoEditor.saveAsFile(file.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {

                        override fun onSuccess(imagePath: String) {
                            hideLoading()

                            val file = File(imagePath)
                            val uri = Uri.fromFile(file)
                            mPhotoEditorView.source.setImageURI(uri)
                            moveToPreview(imagePath)

                        }

                        // This bitmap overload is not reached by this file-based save, so it has
                        // no body.
                        override fun onSuccess(bitmap: Bitmap) {

                        }

                        // On failure the loader is hidden and the editor stays open with its
                        // edits.
                        override fun onFailure(exception: Exception) {
                            hideLoading()
                            showSnackbar("Failed to Preview Image")

                        }
                    })
                } else {
                    hideLoading()
                    showSnackbar("Failed to Preview Image")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                hideLoading()
                showSnackbar(e.message!!)
            }

        }
    }

    /** The gallery picker; its pick comes back to onActivityResult under requestCode. */
    private fun openGallery(requestCode: Int) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chooser lets the user pick any app that returns an image. The request code decides
        // in onActivityResult whether the pick replaces the picture or becomes an exposure layer.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode)
    }

    /**
     * Checks runtime permissions, prepares a fixed file under the app's external folder, and
     * starts a capture that writes to that file. onActivityResult later decodes from the same
     * save_photo_url.
     */
    private fun cameraIntent() {
        var permission = PackageManager.PERMISSION_GRANTED

        // Runtime permission checks apply only from Android M on. Earlier versions skip straight
        // to the capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            )
            for (p in permissions) {
                if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    // All three permissions are requested together, once, if any one is missing.
                    // This call then skips the capture, because permission is marked denied.
                    ActivityCompat.requestPermissions(this, permissions, 57)
                    permission = PackageManager.PERMISSION_DENIED
                    break
                }
            }
        }


        if (permission == PackageManager.PERMISSION_GRANTED) {
            val root =
                Environment.getExternalStorageDirectory().toString()
            val myDir = File(root + "/" + getString(R.string.app_name))
            if (!myDir.exists()) {
                myDir.mkdirs()
            }
            // Any earlier file with this name is deleted first, because the name is the same for
            // every capture in the process.
            val myFiles = File(myDir, PROFILE_IMAGE_NAME)
            try
            {
                myFiles.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            save_photo_url = File(myDir, PROFILE_IMAGE_NAME)
            if (!myDir.exists()) {
                myDir.mkdirs()
            }

            try {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Up to Lollipop a plain file Uri is passed. Later versions get a content Uri from
                // the FileProvider with this authority, which the manifest must declare.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(save_photo_url))
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0.5)
                    startActivityForResult(intent, CAMERA_REQUEST)
                } else {
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            this,
                            "com.prilevio.exposureeffect.provider", save_photo_url!!
                        )
                    )
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0.5)
                    startActivityForResult(intent, CAMERA_REQUEST)

                }

            } catch (e: Exception) {
                // Any failure to start the camera app is logged and reported, and the current
                // picture stays.
                Log.d("camera exception", e.toString())
                showSnackbar("Could not open the camera")
            }
        }
    }

    //for camera-----------
    private var save_photo_url: File? = null

    /**
     * Handles camera, gallery and exposure gallery results. The first two replace the base picture
     * and clear every added view; the third adds a layer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result other than RESULT_OK finishes the activity only while it has no picture, that
        // is when it was opened straight into a picker and the user backed out of it. A cancelled
        // pick during editing keeps the picture and its edits.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // No path (the screen was recreated) or no decodable file keeps the picture.
                val bitmap = save_photo_url?.let { BitmapFactory.decodeFile(it.absolutePath) } ?: return
                mPhotoEditor.clearAllViews()
                // The camera's EXIF orientation is applied before the bitmap becomes the new base
                // picture.
                selectedBitmap = rotateImageFromCamera(bitmap)
                mPhotoEditorView.source.setImageBitmap(selectedBitmap)
            } else if (requestCode == PICK_REQUEST) {
                try {
                    // A RESULT_OK gallery reply is expected to carry a data Uri.
                    val uri = data!!.data
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    mPhotoEditor.clearAllViews()
                    selectedBitmap = bitmap
                    mPhotoEditorView.source.setImageBitmap(bitmap)

                } catch (e: IOException) {
                    e.printStackTrace()
                    showSnackbar("Failed to load image")
                }
            } else if (requestCode == EXPOSURE_PICK_REQUEST) {
                try {
                    // The gallery entry's pick is added as a layer; the picture and edits stay.
                    mPhotoEditor.addExposure(this, MediaStore.Images.Media.getBitmap(contentResolver, data!!.data))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else if (selectedBitmap == null) {
            finish()
        }
    }

    /**
     * Reads the EXIF orientation of the captured file and rotates to match. For example, a
     * 4000×3000 capture tagged ROTATE_90 comes back 3000×4000. If EXIF cannot be read, the
     * orientation is null and the bitmap is returned unchanged.
     */
    private fun rotateImageFromCamera(bitmap: Bitmap): Bitmap {
        var ei: ExifInterface? = null
        try {
            ei = ExifInterface(save_photo_url!!.path)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val orientation = ei?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        )

        var rotatedBitmap: Bitmap
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotatedBitmap = rotateImage(bitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotatedBitmap = rotateImage(bitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotatedBitmap = rotateImage(bitmap, 270f)
            ExifInterface.ORIENTATION_NORMAL -> rotatedBitmap = bitmap
            else -> rotatedBitmap = bitmap
        }
        return rotatedBitmap
    }

    companion object {
        /**
         * These codes double as values of the "ImageType" extra read in initViews.
         */
        private const val CAMERA_REQUEST = 1
        private const val PICK_REQUEST = 10
        private const val EXPOSURE_PICK_REQUEST = 11
        private val TAG = EditImageActivity::class.java.simpleName
        /**
         * Evaluated once when the companion object is initialized, so every capture in the process
         * reuses this name.
         */
        private val PROFILE_IMAGE_NAME = "PhotoEditor" + Calendar.getInstance().time

        /**
         * Returns a new bitmap rotated by angle degrees about its origin, with filtering. For 90
         * and 270 the width and height swap.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(
                source, 0, 0, source.width, source.height,
                matrix, true
            )
        }
    }


}
