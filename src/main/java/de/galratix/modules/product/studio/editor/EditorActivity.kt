/*
 * Shows one photo inside a crop frame sized to the product's aspect ratio and lets the user move,
 * scale and rotate it, swap it for another picture or open the photo editor library on it. Once
 * the view model reports the download as finished, a one-shot pre-draw listener sizes the crop
 * area. updateCropSize then asks the view model for a bitmap at that size, and the bitmap that
 * arrives through the observed LiveData is shown by setPhoto, followed by an image quality check.
 * Results from the photo editor and from the photo picker come back through onActivityResult and
 * are handed to the view model. Tapping edit writes the current transform into the view model's
 * Photo, crops it and returns that Photo to the caller.
 */
package de.galratix.modules.product.studio.editor

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.TrackingAction
import de.galratix.common.tracking.TrackingCategory
import de.galratix.common.util.ImageQualityCalculator
import de.galratix.common.views.PhotoView
import de.galratix.common.views.PixelGridView
import de.galratix.databinding.ActivitySinglePhotoBinding
import de.galratix.model.MagnetsProductID
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.model.TilesProductID
import java.io.File
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText

/**
 * This class represents the screen where the user can crop or edit the photo.
 */
class EditorActivity : BaseActivity<ActivitySinglePhotoBinding, EditorViewModel>() {

    /**
     * Intent extra keys and request codes; the two request codes keep the editor result and the
     * picker result apart in onActivityResult.
     */
    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTO = "photo"
        const val KEY_CONTAINER_SIZE = "container_size"
        const val KEY_PHOTO_EDIT = "photo_edit"
        const val KEY_RETURN = "return_context"
        /**
         * Sent back under KEY_RETURN so the caller can tell that this screen produced the result.
         */
        const val EDIT_TYPE = 2

        private const val REQUEST_CODE_PHOTO_EDITOR = 0
        private const val REQUEST_CODE_PHOTOS_SELECTION = 1

        /**
         * Builds the launch intent with the product context, the photo and an optional container
         * size under the keys above.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo, containerSize: Size?): Intent {
            val intent = Intent(context, EditorActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTO, photo)
            intent.putExtra(KEY_CONTAINER_SIZE, containerSize)
            return intent
        }
    }

    /**
     * Photo rotation saved before the crop is rotated, so that it can be applied once to the next
     * bitmap in setPhoto; it is reset to 0 after use.
     */
    private var keepPhotoRotation: Float = 0f

    override val bindingInflater: () -> ActivitySinglePhotoBinding
        get() = { ActivitySinglePhotoBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records a view of the "Edit" workflow step under the product's tracking name.
        analyticsTracker.trackWorkflowView(viewModel.productContext.trackingName, "Edit")
    }

    /**
     * The toolbar home item behaves like the back button; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Ignores results that are not RESULT_OK, and always forwards to super at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PHOTO_EDITOR && resultCode == Activity.RESULT_OK) {
            // The editor returns its exported file as a Uri; only its path is passed on, together
            // with the current crop layout size.
            val resultUri: Uri? = data?.getParcelableExtra("RESULT_URI")
            val resultPath = resultUri?.path
            if (resultPath != null) {
                viewModel.photoEdited(resultPath, binding.cropLayout.width, binding.cropLayout.height)
            }
        } else if (requestCode == REQUEST_CODE_PHOTOS_SELECTION && resultCode == Activity.RESULT_OK) {
            // From the picker, only the first entry of the "selected_photos" list is used, and it
            // is cast to Photo; an empty or missing list changes nothing.
            val result = data?.getSerializableExtra("selected_photos") as? ArrayList<*>
            if (result?.isNotEmpty() == true) {
                viewModel.changePhoto(result[0] as Photo)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Wires the toolbar, the buttons, the gesture callbacks and the two LiveData observers, and
     * then installs the shape mask.
     */
    override fun setUpViews() {

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        binding.titleTextView.text = ""
        binding.continueButton.visibility = View.GONE
        binding.editButton.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.VISIBLE

        binding.constraintLayout.visibility = View.GONE

        binding.editButton.setOnClickListener {
            editButtonTapped()
        }

        binding.cancelButton.setOnClickListener {
            onBackPressed()
        }

        // The quality warning asks for confirmation; choosing yes leaves the screen, and choosing
        // no only closes the dialog.
        binding.alertButton.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.quality_alert_title)
                .setMessage(R.string.quality_alert_message)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                    onBackPressed()
                }
                .setNegativeButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }

        // While the user drags or pinches, the surrounding mask is faded to half opacity so the
        // rest of the photo shows through.
        binding.photoView.setGesturesListener(object : PhotoView.GesturesListener {
            override fun gesturesStarted() {
                setMaskVisible(false)
            }

            override fun gesturesEnded() {
                setMaskVisible(true)
            }
        })

        binding.rotatePhotoButton.setOnClickListener {
            trackAction(TrackingAction.ROTATE_IMAGE)
            // Each tap turns the photo a further 90 degrees counter-clockwise.
            binding.photoView.rotate(-90f)
        }

        // The button is hidden when the view model says the canvas cannot rotate, but its listener
        // is still attached.
        if (!viewModel.canvasCanBeRotated()) {
            binding.rotateCanvasButton.visibility = View.GONE
        }
        // Rotating the crop keeps the current photo rotation, swaps the crop aspect in the view
        // model and resizes the crop area, which requests a new bitmap.
        binding.rotateCanvasButton.setOnClickListener {
            trackAction(TrackingAction.ROTATE_CROP)
            keepPhotoRotation = binding.photoView.rotation
            viewModel.rotateCrop()
            updateCropSize()
        }

        binding.effectsButton.setOnClickListener {
            openEditor()
        }

        binding.changePhotoButton.setOnClickListener {
            trackAction(TrackingAction.CHANGE_IMAGE)
            Navigator.startPhotoPickerScreen(this, REQUEST_CODE_PHOTOS_SELECTION)
        }

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
        viewModel.photoDownloaded.observe(this, Observer {
            // When the download is done, the continue buttons are enabled and the crop area is
            // sized; until then the downloading indicator stays visible.
            if (it) {
                binding.downloadingView.setLoading(false)
                binding.continueButton.isEnabled = true
                binding.continueButton.isSelected = true
                binding.bottomContinueButton.isEnabled = true

                // size the crop area once the layout has been measured
                val vto = binding.cropLayout.viewTreeObserver
                // updateCropSize needs the measured size of photoView, so it runs just before the
                // next draw; the listener removes itself and returns false, which cancels that one
                // drawing pass.
                vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        updateCropSize()
                        binding.cropLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            } else {
                binding.downloadingView.setLoading(true)
            }
        })

        // Null bitmaps are ignored.
        viewModel.adjustedPhotoBitmap.observe(this, Observer { photo ->
            if (photo != null) {
                setPhoto(photo)
            }
        })

        binding.designCanvasButton.visibility = View.GONE

        // mask setting
        setMask()
    }

    /**
     * Chooses the overlay from the product id: hexagonal tiles and the three shaped magnets get a
     * drawable mask, and every other product gets a pixel grid view inside the crop area.
     */
    private fun setMask() {
        val isHexagonal = TilesProductID.fromValue(viewModel.productContext.productId)?.isHexagonal ?: false
        val magnetsType = MagnetsProductID.fromValue(viewModel.productContext.productId)
        if (
            magnetsType != MagnetsProductID.SHAPED_HEART
            && magnetsType != MagnetsProductID.SHAPED_CIRCLE
            && magnetsType != MagnetsProductID.SHAPED_HEXAGON
            && !isHexagonal
        ) {
            val pixelGridView = PixelGridView(this)
            binding.cropLayout.addView(pixelGridView)
        }

        if (isHexagonal) {
            binding.maskView.background = ResourcesCompat.getDrawable(resources, R.drawable.hexagonal_phototile_overlay, theme)
        }
        // For any magnet type other than the three shaped ones, the mask background is cleared to
        // null.
        MagnetsProductID.fromValue(viewModel.productContext.productId)?.let {
            binding.maskView.background = when (it) {
                MagnetsProductID.SHAPED_HEART -> ResourcesCompat.getDrawable(resources, R.drawable.mask_magnet_heart_editor, theme)
                MagnetsProductID.SHAPED_CIRCLE -> ResourcesCompat.getDrawable(resources, R.drawable.mask_magnet_circle_editor, theme)
                MagnetsProductID.SHAPED_HEXAGON -> ResourcesCompat.getDrawable(resources, R.drawable.mask_magnet_hexagon_editor, theme)
                else -> null
            }
        }
    }

    /**
     * Fits the crop aspect into the space of photoView less the crop layout margins. For example,
     * with an aspect of 3 by 2 and 900 by 1200 px free, 1.5 > 0.75, so the width fills 900 px and
     * the height is 900 * 2 / 3 = 600 px. With an aspect of 1 by 2, 0.5 < 0.75, so the height
     * fills 1200 px and the width is 600 px.
     */
    fun updateCropSize() {
        val cropAspectSize = viewModel.cropAspectSize

        val width = cropAspectSize.width.toFloat()
        val height = cropAspectSize.height.toFloat()

        val cropLayoutParams = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams

        val w = (binding.photoView.width - cropLayoutParams.marginStart - cropLayoutParams.marginEnd).toFloat()
        val h = (binding.photoView.height - cropLayoutParams.topMargin - cropLayoutParams.bottomMargin).toFloat()

        val newWidth: Int
        val newHeight: Int

        if (width / height > w / h) {
            newWidth = w.toInt()
            newHeight = (w * height / width).toInt()
        } else {
            newHeight = h.toInt()
            newWidth = (h * width / height).toInt()
        }

        cropLayoutParams.width = newWidth
        cropLayoutParams.height = newHeight
        binding.cropLayout.layoutParams = cropLayoutParams

        // photoView is told the crop frame size, and a bitmap matching that size is requested from
        // the view model.
        binding.photoView.setCenterAreaSize(newWidth, newHeight)

        viewModel.retrievePhotoBitmap(newWidth, newHeight)

        binding.cropLayout.visibility = View.VISIBLE
    }

    /**
     * Posting waits until photoView can take the bitmap.
     */
    private fun setPhoto(photoBitmap: Bitmap) {
        binding.photoView.post {
            binding.photoView.setImageBitmap(photoBitmap)

            // If a stored crop is to be restored, the saved scale, rotation and offset are applied
            // in a second post, after the new image has been set. The flag is cleared at once, so
            // later bitmaps skip this restore.
            if (viewModel.applyCurrentMatrix) {
                binding.photoView.post {
                    val photo = viewModel.photo
                    val scaleCrop = photo.scaleCrop
                    val rotateCrop = photo.rotateCrop
                    val offsetCropX = photo.offsetCropX
                    val offsetCropY = photo.offsetCropY

                    binding.photoView.scale = scaleCrop
                    binding.photoView.rotation = rotateCrop
                    binding.photoView.setTranslation(offsetCropX, offsetCropY)
                    checkQuality()
                }
                viewModel.applyCurrentMatrix = false
            } else {
                // apply keep rotation
                if (keepPhotoRotation != 0f) {
                    binding.photoView.post {
                        binding.photoView.rotate(keepPhotoRotation)
                        keepPhotoRotation = 0f
                    }
                }

                checkQuality()
            }
        }
    }

    /**
     * A LOW rating shows the warning button; any other rating makes it INVISIBLE, which keeps its
     * layout space.
     */
    private fun checkQuality() {
        if (viewModel.evaluateImageQuality() == ImageQualityCalculator.ImageQuality.LOW) {
            binding.alertButton.visibility = View.VISIBLE
        } else {
            binding.alertButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Fades all eight edge and corner mask views together over 200 ms, to full opacity or to half.
     */
    private fun setMaskVisible(visible: Boolean) {
        val alpha = if (visible) 1f else 0.5f
        val maskViews = ArrayList<View>().apply {
            add(binding.leftMaskView)
            add(binding.topMaskView)
            add(binding.rightMaskView)
            add(binding.bottomMaskView)
            add(binding.topLeftMaskView)
            add(binding.topRightMaskView)
            add(binding.bottomLeftMaskView)
            add(binding.bottomRightMaskView)
        }

        val animators = ArrayList<ObjectAnimator>(maskViews.size)
        for (v in maskViews) {
            val animator = ObjectAnimator.ofFloat(v, View.ALPHA, alpha)
            animator.duration = 200
            animators.add(animator)
        }

        val set = AnimatorSet()
        set.playTogether(animators.toList())

        set.start()
    }

    /**
     * Runs only when the photo has an edited file name. It uses that file if it exists, and
     * otherwise the original file if that one exists. The editor is opened with
     * REQUEST_CODE_PHOTO_EDITOR.
     */
    private fun openEditor() {
        var imageSource = File("")
        viewModel.photo.editedFileName?.let {
            val editedFile = File(filesDir, it)
            if (editedFile.exists()) {
                imageSource = editedFile
            } else {
                viewModel.photo.originalFileName?.let { original ->
                    val originalFile = File(filesDir, original)
                    if (originalFile.exists()) {
                        imageSource = originalFile
                    }
                }
            }

            val imageUri = Uri.fromFile(imageSource)
            val editorSettingsList = createPhotoEditorSettingsList().also { settings ->
                settings.getSettingsModel(LoadSettings::class.java).setSource(imageUri)
                settings[LoadSettings::class].setSource(imageUri)
            }

            PhotoEditorBuilder(this)
                .setSettingsList(editorSettingsList)
                .startActivityForResult(this, REQUEST_CODE_PHOTO_EDITOR)
        }
    }

    /**
     * Sets the editor up with the basic filter, font, frame and overlay packs and two sticker
     * categories. Output goes to a temporary file and is always exported, so a result is produced
     * even without changes.
     */
    private fun createPhotoEditorSettingsList(): PhotoEditorSettingsList {
        return PhotoEditorSettingsList().apply {
            val filterSettings = getSettingsModel(UiConfigFilter::class.java)
            filterSettings.setFilterList(FilterPackBasic.getFilterPack())
            val text = getSettingsModel(UiConfigText::class.java)
            text.setFontList(FontPackBasic.getFontPack())
            val frameSettings = getSettingsModel(UiConfigFrame::class.java)
            frameSettings.setFrameList(FramePackBasic.getFramePack())
            val overlaySettings = getSettingsModel(UiConfigOverlay::class.java)
            overlaySettings.setOverlayList(OverlayPackBasic.getOverlayPack())
            val sticker = getSettingsModel(UiConfigSticker::class.java)
            sticker.setStickerLists(StickerPackEmoticons.getStickerCategory(), StickerPackShapes.getStickerCategory())
            val settings = getSettingsModel(SaveSettings::class.java)
            settings.setOutputToTemp()
            settings.setOutputMode(OutputMode.EXPORT_ALWAYS)
        }
    }

    /**
     * Passes the view's current scale, rotation, crop canvas and crop area to the view model and
     * returns whether cropping succeeded.
     */
    private fun cropPhoto(): Boolean = viewModel.generateCroppedBitmap(
        binding.photoView.scale,
        binding.photoView.rotation,
        binding.photoView.cropCanvas,
        binding.photoView.cropArea
    )

    /**
     * Does nothing until the photo has been downloaded. Input is blocked and the loading view is
     * shown, and the crop runs 100 ms later.
     */
    private fun editButtonTapped() {
        if (viewModel.photoDownloaded.value == true) {
            binding.photoView.isEnabled = false
            binding.loadingView.setLoading(true)

            binding.loadingView.postDelayed({
                // The current transform is stored on the Photo, so the returned Photo carries it
                // and a later visit can restore it through applyCurrentMatrix.
                viewModel.photo.scaleCrop = binding.photoView.scale
                viewModel.photo.rotateCrop = binding.photoView.rotation
                viewModel.photo.offsetCropX = binding.photoView.translationX
                viewModel.photo.offsetCropY = binding.photoView.translationY

                // On success, the edited Photo is returned and the screen closes; on failure,
                // loading ends and input is enabled again.
                if (cropPhoto()) {
                    val intent = Intent().apply {
                        putExtra(KEY_PHOTO_EDIT, viewModel.photo)
                        putExtra(KEY_RETURN, EDIT_TYPE)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    binding.loadingView.setLoading(false)
                    binding.photoView.isEnabled = true
                }
            }, 100)
        }
    }

    /**
     * Sends the action under the product's tracking name in the EDIT category.
     */
    private fun trackAction(action: TrackingAction) {
        analyticsTracker.trackWorkflowAction(action.value, viewModel.productContext.trackingName, TrackingCategory.EDIT)
    }
}
