/*
 * Builds a layered exposure picture: the user fills one of two layer slots with a picture from the
 * camera, the gallery or a bundled asset, and each slot becomes an exposure view added to the
 * PhotoEditor canvas. isFirstImageSelected, switched by the img1 and img2 buttons, decides which
 * slot manageImageSelection fills. exposureImage holds the layer picture that the opacity seek bar
 * changes when a drag ends. Picks arrive through the ExposureListener callbacks or through
 * onActivityResult, where a camera result is read back from the file that cameraIntent stored in
 * savePhotoUrl. Saving renders the canvas to a bitmap, keeps it in the shared PREVIEW_BITMAP field
 * and starts EditImageActivity.
 */
package com.prilevio.exposureeffect

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilevio.exposureeffect.base.BaseActivity
import com.prilevio.exposureeffect.exposure.ExposureAdapter
import com.prilevio.exposureeffect.exposure.ExposureListener
import com.prilevio.exposureeffect.tools.ExposureType
import com.prilevio.exposureeffect.tools.FileUtil
import com.prilevio.exposureeffect.ui.TextEditorDialogFragment

import ja.gama.exposureeffect.OnPhotoEditorListener
import ja.gama.exposureeffect.OnSaveBitmap
import ja.gama.exposureeffect.PhotoEditor
import ja.gama.exposureeffect.PhotoEditorView
import ja.gama.exposureeffect.SaveSettings
import ja.gama.exposureeffect.TextStyleBuilder
import ja.gama.exposureeffect.ViewType

import java.io.File
import java.io.IOException
import java.util.Calendar

class ExposureImageActivity : BaseActivity(), OnPhotoEditorListener,
    View.OnClickListener,
    ExposureListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Assigned at the end of initViews; any use before that throws
     * UninitializedPropertyAccessException, so callbacks touching it rely on initViews having
     * finished.
     */
    private lateinit var mPhotoEditor: PhotoEditor
    private lateinit var mPhotoEditorView: PhotoEditorView
    /**
     * File the camera app writes into; set by cameraIntent and read by onActivityResult and
     * rotateImageFromCamera, null until the camera has been opened once in this instance.
     */
    private var savePhotoUrl: File? = null
    /**
     * Current target of the opacity seek bar; set when an exposure layer's drag ends, when an
     * exposure image is selected, or when a filled slot is chosen with img1 or img2.
     */
    private var exposureImage: ImageView? = null
    private lateinit var sbExposureOpacity: SeekBar
    private var rvThumbExposure: RecyclerView? = null
    /**
     * Fixed list for the THUMB category, attached to rvThumbExposure in initViews; each category
     * list gets its own adapter in getExposureImageTypeFromThumbName.
     */
    private val mThumbExposureAdapter = ExposureAdapter(this, this, ExposureType.THUMB)
    /**
     * ImageView inside each slot's exposure layer; null until the slot gets its first picture,
     * after which later pictures replace its drawable instead of adding another layer.
     */
    var firstImage: ImageView? = null
    var secondImage: ImageView? = null
    /**
     * Layer views returned by addExposure; non-null marks the slot as filled and is what img1 and
     * img2 bring to the front.
     */
    var addExposureView1: FrameLayout? = null
    var addExposureView2: FrameLayout? = null
    var isFirstImageSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exposureimage)
        initViews()

        // Set to false before observing, so the value delivered when observation starts does not
        // open the camera; only a later true does, and only on API 23 or newer.
        checkPermissionGranted.value = false
        checkPermissionGranted.observe(this, Observer { aBoolean: Boolean? ->
            if (aBoolean!!) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraIntent()
                }
            }
        })

    }

    private fun initViews() {
        rvThumbExposure = findViewById(R.id.rvThumbExposure)
        sbExposureOpacity = findViewById<SeekBar>(R.id.sbExposureOpacity)
        sbExposureOpacity.setOnSeekBarChangeListener(this)
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        mPhotoEditorView = findViewById(R.id.photoEditorView)
        val imgSave = findViewById<ImageView>(R.id.imgSave)
        imgSave.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        findViewById<ImageView>(R.id.img1).setOnClickListener(this)
        findViewById<ImageView>(R.id.img2).setOnClickListener(this)

        // Compared with the request codes: 1 clicks imgCamera, 10 clicks imgGallery, and the
        // default 0 matches neither, so nothing is clicked.
        val imageType: Int = intent.getIntExtra("ImageType", 0)

        if (imageType == CAMERA_REQUEST) {
            findViewById<ImageView>(R.id.imgCamera).performClick()
        } else if (imageType == PICK_REQUEST) {
            findViewById<ImageView>(R.id.imgGallery).performClick()
        }
        loadBanner()

        // One row with horizontal orientation gives a single, sideways-scrolling strip of
        // thumbnails.
        val layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        rvThumbExposure!!.layoutManager = layoutManager
        rvThumbExposure!!.adapter = mThumbExposureAdapter

        mPhotoEditor =
            PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build() // build photo editor sdk
        mPhotoEditor.setOnPhotoEditorListener(this)
    }

    /**
     * use closes the asset stream after decoding; decodeStream yields null for data it cannot
     * decode, while a missing asset makes assets.open throw, which is not caught here.
     */
    private fun getBitmapFromAssets(fileName: String): Bitmap? {
        return assets.open(fileName).use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Runs only when requestPermission reports the write permission; the loading indicator is
     * hidden on every outcome: failure, bitmap ready, file not created, or IOException.
     */
    private fun saveImage() {
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoading("Previewing...")
            try {
                val file = FileUtil.getNewFile(this, getString(R.string.app_name))
                // createNewFile returns false when the file already exists; in that case no bitmap
                // is rendered and the user is told.
                val isCreated: Boolean = file.createNewFile()
                if (isCreated) {
                    val saveSettings =
                        SaveSettings.Builder()
                            .setClearViewsEnabled(true)
                            .setTransparencyEnabled(true)
                            .build()


                    mPhotoEditor.saveAsBitmap(saveSettings, object : OnSaveBitmap {
                        override fun onFailure(e: java.lang.Exception?) {
                            hideLoading()
                            showSnackbar("Failed to Preview Image")
                        }

                        // The rendered bitmap is kept in the companion field PREVIEW_BITMAP, which
                        // outlives this instance after finish(); each successful save overwrites
                        // it.
                        override fun onBitmapReady(saveBitmap: Bitmap?) {
                            hideLoading()
                            PREVIEW_BITMAP = saveBitmap
                            startActivity(Intent(this@ExposureImageActivity, EditImageActivity::class.java))
                            finish()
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

    /**
     * If any of the three permissions is missing, all three are requested with code 57 and the
     * method returns without opening the camera, so the camera opens only when this runs again
     * with every permission granted.
     */
    private fun cameraIntent() {
        var isPermissionsGranted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this, permissions, 57)
                    isPermissionsGranted = false
                    break
                }
            }
        }

        if (!isPermissionsGranted)
            return

        // Photos go to a folder named after the app under the external storage root, created if
        // missing.
        val path = Environment.getExternalStorageDirectory().toString()
        val dir = File("$path/${getString(R.string.app_name)}")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Any earlier capture at this path is deleted first; PROFILE_IMAGE_NAME is fixed for the
        // life of the process, so every capture reuses the same file.
        val file = File(dir, PROFILE_IMAGE_NAME)
        try {
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        savePhotoUrl = File(dir, PROFILE_IMAGE_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // API 21 and below receive a plain file Uri; newer versions get a FileProvider content
            // Uri, whose authority must match a declared provider and whose file must lie in its
            // configured paths, otherwise getUriForFile throws and the catch below shows the
            // snackbar.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                val pic_uri = Uri.fromFile(savePhotoUrl)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pic_uri)
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0.5)
                startActivityForResult(intent, CAMERA_REQUEST)
            } else {
                val pic_uri = FileProvider.getUriForFile(
                    this,
                    "com.prilevio.exposureeffect.provider",
                    savePhotoUrl!!
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pic_uri)
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0.5)
                startActivityForResult(intent, CAMERA_REQUEST)
            }


        } catch (e: Exception) {
            Log.d("camera exception", e.toString())
            showSnackbar("Could not open the camera")
        }

    }

    /**
     * Orientation comes from the EXIF data of the file at savePhotoUrl, not from the bitmap, so
     * this must only be called for the camera file; a ROTATE_90 tag on a 4000x3000 bitmap returns
     * a 3000x4000 one.
     */
    private fun rotateImageFromCamera(bitmaps: Bitmap): Bitmap {
        var ei: ExifInterface? = null
        var bitmap = bitmaps
        try {
            ei = ExifInterface(savePhotoUrl!!.path)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // An unreadable file leaves ei null and falls back to 0, which, like normal, undefined or
        // mirrored orientations, matches no branch and returns the input unchanged.
        val orientation = ei?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        ) ?: 0

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                bitmap = rotateImage(bitmap, 90f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                bitmap = rotateImage(bitmap, 180f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                bitmap = rotateImage(bitmap, 270f)
            }
        }

        return bitmap
    }

    /**
     * Layer additions and removals are only logged; no counts are kept in this class.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(
            TAG,
            "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]"
        )

    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(
            TAG,
            "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]"
        )
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [$viewType]")
    }

    /**
     * Expects an EXPOSURE view to be a FrameLayout whose first child is the ImageView, the same
     * shape manageImageSelection relies on; any other shape throws ClassCastException here.
     */
    override fun onStopViewChangeListener(view: View) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + view.tag + "]")
        if (view.tag == ViewType.EXPOSURE) {
            val layout = view as FrameLayout
            exposureImage = layout.getChildAt(0) as ImageView
            showExposureSeekLay(true)
            showExposure(false)
        }
    }

    /**
     * The View overload above does the work for this screen; this overload is left empty.
     */
    override fun onStopViewChangeListener(viewType: ViewType?) {
    }

    /**
     * A null image is ignored; otherwise it becomes the opacity target, and the category list is
     * swapped for the slider.
     */
    override fun onExposureImageSelection(exposureImage: ImageView?) {
        if (exposureImage != null) {
            this.exposureImage = exposureImage
            showExposure(false)
            showExposureSeekLay(true)
        }
    }

    /**
     * Opens the editor dialog with the current text and colour; on done, the same rootView is
     * updated with the new text, colour and bitmap.
     */
    override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
        val textEditorDialogFragment =
            TextEditorDialogFragment.show(this, text, colorCode)
        textEditorDialogFragment.setOnTextEditorListener(object :
            TextEditorDialogFragment.TextEditor {
            override fun onDone(text: EditText, colorCode: Int, bitmap: Bitmap?) {
                val textStyleBuilder = TextStyleBuilder()
                textStyleBuilder.withTextColor(colorCode)
                mPhotoEditor.editText(rootView, text, textStyleBuilder, bitmap)
            }


        })
    }

    /**
     * haveToLoadInterstialOrNot runs after every click, including ids that match no branch.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.imgSave -> {
                saveImage()
            }
            R.id.imgBack -> {
                onBackPressed()
            }

            R.id.imgClose, R.id.tvDoneFilter -> {
                onBackPressed()
            }
            // Selecting slot 1 highlights img1 and clears img2. If the slot is filled, its picture
            // becomes the opacity target and its layer is raised above slot 2. If it is empty, the
            // slider is hidden because there is nothing to adjust, and the next picture picked
            // fills this slot.
            R.id.img1 -> {
                val img1 = findViewById<ImageView>(R.id.img1)
                img1.background = resources.getDrawable(R.drawable.exposure_selection)
                val img2 = findViewById<ImageView>(R.id.img2)
                img2.background = null

                isFirstImageSelected = true
                showExposure(false)
                if (addExposureView1 != null) {
                    exposureImage = firstImage

                    addExposureView1!!.bringToFront()
                    showExposureSeekLay(true)
                } else {
                    showExposureSeekLay(false)
                }
            }
            // Mirror of img1 for the second slot.
            R.id.img2 -> {
                val img2 = findViewById<ImageView>(R.id.img2)
                img2.background = resources.getDrawable(R.drawable.exposure_selection)
                val img1 = findViewById<ImageView>(R.id.img1)
                img1.background = null

                isFirstImageSelected = false
                showExposure(false)
                if (addExposureView2 != null) {
                    exposureImage = secondImage
                    addExposureView2!!.bringToFront()
                    showExposureSeekLay(true)
                } else {
                    showExposureSeekLay(false)
                }
            }
        }
        haveToLoadInterstialOrNot()
    }

    /**
     * Save renders and leaves through saveImage, Cancel only closes the dialog, and Discard
     * finishes the activity without saving.
     */
    private fun showSaveDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setMessage(getString(R.string.msg_save_image))
        builder.setPositiveButton("Save") { _, _ ->
            saveImage()
        }
        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        builder.setNeutralButton("Discard") { _, _ ->
            finish()
        }
        builder.create().show()

    }

    /**
     * rvExplosure is the per-category picture list, shown and hidden opposite the opacity slider
     * by the callers.
     */
    private fun showExposure(isShow: Boolean) {
        val rvExposure = findViewById<RecyclerView>(R.id.rvExplosure)
        rvExposure.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showExposureSeekLay(isShow: Boolean) {
        sbExposureOpacity.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * While the editor reports a non-empty cache, back asks whether to save instead of leaving.
     */
    override fun onBackPressed() {
        if (!mPhotoEditor.isCacheEmpty) {
            showSaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera or picker returns without changing any slot.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                CAMERA_REQUEST -> {
                    try {
                        // No path (the screen was recreated) or no decodable file adds nothing.
                        val photo = savePhotoUrl?.let { BitmapFactory.decodeFile(it.absolutePath) } ?: return
                        manageImageSelection(rotateImageFromCamera(photo))

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                PICK_REQUEST -> {
                    try {
                        // The picker returns the chosen image as a content Uri in the result
                        // Intent's data, and getBitmap loads it at full size.
                        val selectedImage = imageReturnedIntent!!.data
                        val bitmap =
                            MediaStore.Images.Media.getBitmap(
                                this.contentResolver,
                                selectedImage
                            )
                        manageImageSelection(bitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Intermediate progress is ignored; see onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Opacity is applied only when the drag ends; onProgressChanged ignores intermediate values.
     * With no layer picture selected, the drag changes nothing.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val drawable = exposureImage?.drawable
        // A drawable that is not a BitmapDrawable also ends the call here, leaving the picture
        // unchanged.
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return
        if (seekBar != null) {
            exposureImage!!.setImageDrawable(
                mPhotoEditor.convertBitmapFromSeekBar(
                    this,
                    bitmap,
                    seekBar.progress
                )
            )
        }
    }

    /**
     * For THUMB entries a name containing "gallery" opens the picker, and any other name opens
     * that category's list. For category entries the slider shows, and the named asset, or a
     * picker for "gallery" names, fills the selected slot.
     */
    override fun onExposureImageSelected(imageName: String?, exposureType: ExposureType?) {
        if (exposureType == ExposureType.THUMB) {
            if (imageName != null) {
                if (imageName.contains("gallery")) {
                    openCameraOrGalleryPicker()
                } else {
                    showExposureSeekLay(false)
                    showExposure(true)
                    getExposureImageTypeFromThumbName(imageName)
                }
            }
        } else {
            showExposureSeekLay(true)
            showExposure(false)
            if (imageName != null) {
                if (imageName.contains("gallery")) {
                    openCameraOrGalleryPicker()
                } else {
                    val image = getBitmapFromAssets(imageName)
                    if (image != null)
                        manageImageSelection(image)
                }
            }

        }
    }

    /**
     * The first picture into a slot adds a new exposure layer built from the raw bitmap. Later
     * pictures replace that layer's drawable with a conversion at progress 50. The img1 or img2
     * thumbnail always shows the raw bitmap. For example, picking into slot 1 twice adds one
     * layer, then swaps its picture.
     */
    private fun manageImageSelection(bm: Bitmap) {
        val converted = mPhotoEditor.convertBitmapFromSeekBar(
            this, bm, 50
        )
        if (isFirstImageSelected) {
            if(firstImage == null) {
                addExposureView1 = mPhotoEditor.addExposure(this, bm) as FrameLayout?
                firstImage = addExposureView1?.getChildAt(0) as ImageView

            } else {
                firstImage?.setImageDrawable(converted)
            }
            val img1 = findViewById<ImageView>(R.id.img1)
            img1.setImageBitmap(bm)
        } else {
            if(secondImage == null) {
                addExposureView2 = mPhotoEditor.addExposure(this, bm) as FrameLayout?
                secondImage = addExposureView2?.getChildAt(0) as ImageView
            } else {
                secondImage?.setImageDrawable(converted)
            }
            val img2 = findViewById<ImageView>(R.id.img2)
            img2.setImageBitmap(bm)
        }
    }

    /**
     * Camera goes through cameraIntent, which may first ask for permissions; Gallery opens a
     * chooser for any image type whose result comes back under PICK_REQUEST.
     */
    private fun openCameraOrGalleryPicker() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Pick image")
        alertDialog.setMessage("Pick image from either gallery  or camera")
        alertDialog.setPositiveButton("Camera",
            { dialogInterface, i ->
                cameraIntent()
            })
        alertDialog.setNegativeButton("Gallery",
            { dialogInterface, i ->
                val photoPickerIntent = Intent()
                photoPickerIntent.type = "image/*"
                photoPickerIntent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(
                    Intent.createChooser(photoPickerIntent, "Select Picture"),
                    PICK_REQUEST
                )
            })
        alertDialog.create().show()
    }

    /**
     * Checks run in order and the first match wins, so a name containing both "light" and "space"
     * maps to LIGHT. A name matching none passes a null type to the adapter. The layout manager
     * and adapter are rebuilt on every call.
     */
    private fun getExposureImageTypeFromThumbName(imageName: String) {
        val type = when {
            imageName.contains("artistic") -> {
                ExposureType.ARTISTIC
            }
            imageName.contains("bokeh") -> {
                ExposureType.BOKEH
            }
            imageName.contains("city") -> {
                ExposureType.CITY
            }
            imageName.contains("colorful") -> {
                ExposureType.COLORFUL
            }
            imageName.contains("light") -> {
                ExposureType.LIGHT
            }
            imageName.contains("nature") -> {
                ExposureType.NATURE
            }
            imageName.contains("space") -> {
                ExposureType.SPACE
            }
            imageName.contains("texture") -> {
                ExposureType.TEXTURE
            }
            else -> {
                null
            }
        }

        val layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvExplosure)!!.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvExplosure)!!.adapter =
            ExposureAdapter(
                this,
                this, type

            )
    }

    /**
     * PREVIEW_BITMAP is the only member visible outside the class.
     */
    companion object {
        var PREVIEW_BITMAP: Bitmap? = null

        private val TAG = ExposureImageActivity::class.java.simpleName

        /**
         * Used both as startActivityForResult request codes and as the values of the "ImageType"
         * extra read in initViews.
         */
        private val CAMERA_REQUEST = 1
        private val PICK_REQUEST = 10

        /**
         * Evaluated once when the companion is first used; Date.toString gives a text with spaces
         * and colons, which becomes part of the file name.
         */
        private val PROFILE_IMAGE_NAME = "PhotoEditor" + Calendar.getInstance().time

        /**
         * Rotates clockwise by angle degrees with filtering; createBitmap shifts the result so it
         * fits, and 90 or 270 swap the sides, so 400x300 becomes 300x400.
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
