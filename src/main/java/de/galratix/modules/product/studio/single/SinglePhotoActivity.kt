/*
 * Hosts the screen where the user positions, rotates and optionally edits one photo inside a crop
 * frame sized to the product's aspect ratio, then either adds the result to the cart or updates an
 * existing cart item. The activity wires the views to SinglePhotoViewModel: once the
 * photoDownloaded LiveData reports true, updateCropSize sizes the frame and asks the view model
 * for a bitmap, which comes back through adjustedPhotoBitmap into setPhoto. The photo view's
 * scale, rotation and translation are copied into viewModel.photo before saving or cropping.
 * Results from the external photo editor and the photo picker re-enter through onActivityResult.
 */
package de.galratix.modules.product.studio.single

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingAction
import de.galratix.common.tracking.TrackingCategory
import de.galratix.common.tracking.TrackingScreen
import de.galratix.common.util.ImageQualityCalculator
import de.galratix.common.views.PhotoView
import de.galratix.databinding.ActivitySinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.model.NavigationItemNumberOfLines
import de.galratix.model.Photo
import de.galratix.model.ProductContext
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

open class SinglePhotoActivity : BaseActivity<ActivitySinglePhotoBinding, SinglePhotoViewModel>() {

    companion object {

        /**
         * Request codes are matched in onActivityResult to tell the editor result from the picker
         * result.
         */
        private const val REQUEST_CODE_PHOTO_EDITOR = 0
        private const val REQUEST_CODE_PHOTOS_SELECTION = 1

        const val KEY_CART_ITEM = "cart_item"
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTO = "photo"

        /**
         * Starts the screen for a new product; without KEY_CART_ITEM, cartItem stays null, which
         * enables the unfinished-product save in onStop and the add-to-cart path on continue.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            return Intent(context, SinglePhotoActivity::class.java).apply {
                putExtra(KEY_PRODUCT_CONTEXT, productContext)
                putExtra(KEY_PHOTO, photo)
            }
        }

        /**
         * Starts the screen to modify an existing cart item; the change-photo button is then
         * hidden and continuing updates the item instead of adding one.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            return Intent(context, SinglePhotoActivity::class.java).apply {
                putExtra(KEY_CART_ITEM, cartItem)
            }
        }
    }

    override val bindingInflater: () -> ActivitySinglePhotoBinding
        get() = { ActivitySinglePhotoBinding.inflate(layoutInflater) }

    /**
     * Rotation the photo view had before a crop-frame rotation; setPhoto reapplies it to the next
     * bitmap once and then resets it to 0.
     */
    private var keepPhotoRotation: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsTracker.trackWorkflowView(viewModel.productContext.trackingName, "Edit")

        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    /**
     * The current transform is written into viewModel.photo only for products not yet in the cart,
     * right before storeUnfinishedProduct, so that call sees the user's latest positioning.
     */
    override fun onStop() {
        if (viewModel.cartItem == null) {
            viewModel.photo.scaleCrop = binding.photoView.scale
            viewModel.photo.rotateCrop = binding.photoView.rotation
            viewModel.photo.offsetCropX = binding.photoView.translationX
            viewModel.photo.offsetCropY = binding.photoView.translationY

            viewModel.storeUnfinishedProduct()
        }
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Neither branch runs when resultCode is not RESULT_OK; a cancelled editor or picker leaves
     * the current photo untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == REQUEST_CODE_PHOTO_EDITOR && resultCode == Activity.RESULT_OK -> {
                // The editor's output URI is reduced to a file path; the crop layout's current
                // size is passed along with it.
                data?.getParcelableExtra<Uri>("RESULT_URI")?.path?.let {
                    viewModel.photoEdited(it, binding.cropLayout.width, binding.cropLayout.height)
                }
            }
            requestCode == REQUEST_CODE_PHOTOS_SELECTION && resultCode == Activity.RESULT_OK -> {
                // The cast is unchecked and only the first selected photo is used.
                val selectedPhotos = data?.getSerializableExtra("selected_photos") as? ArrayList<Photo>
                selectedPhotos?.let { viewModel.changePhoto(it[0]) }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When the photo has effects, leaving needs confirmation; "yes" calls super directly so the
     * dialog does not reappear.
     */
    override fun onBackPressed() {
        if (viewModel.photoHasEffects) {
            AlertDialog.Builder(this)
                .setTitle(R.string.effects_alert_title)
                .setMessage(R.string.effects_alert_message)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .setNegativeButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        } else super.onBackPressed()
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.titleTextView.text = viewModel.productContext.material.localizedName

        // Both enum cases are handled: one line hides the subtitle, two lines fill it with the
        // product name.
        when (viewModel.productContext.title.numberOfLines) {
            NavigationItemNumberOfLines.SINGLE_LINE -> binding.subtitleTextView.visibility = View.GONE
            NavigationItemNumberOfLines.TWO_LINES -> binding.subtitleTextView.text = viewModel.productContext.productName
        }

        binding.continueButton.setOnClickListener { continueButtonTapped() }

        binding.alertButton.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.quality_alert_title)
                .setMessage(R.string.quality_alert_message)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                    // Going back from the quality alert goes through onBackPressed, so the effects
                    // confirmation may follow.
                    onBackPressed()
                }
                .setNegativeButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }

        // Rotating the frame changes nothing for a square aspect, and the hexagonal tile keeps a
        // fixed shape, so the button is hidden in both cases.
        if (viewModel.cropAspectSize.width == viewModel.cropAspectSize.height || viewModel.isTileHexagonal)
            binding.rotateCanvasButton.visibility = View.GONE

        binding.rotateCanvasButton.setOnClickListener {
            trackAction(TrackingAction.ROTATE_CROP)
            // The rotation is saved before rotateCrop because the resized frame leads to a new
            // bitmap, and setPhoto restores this rotation on it.
            keepPhotoRotation = binding.photoView.rotation
            viewModel.rotateCrop()
            updateCropSize()
        }
        binding.rotatePhotoButton.setOnClickListener {
            trackAction(TrackingAction.ROTATE_IMAGE)
            binding.photoView.rotate(-90f)
        }
        binding.effectsButton.setOnClickListener { openEditor() }

        if (viewModel.designCanvasShow().not()) binding.designCanvasButton.visibility = View.GONE

        // During a pinch or drag the mask fades to half alpha so the cropped-away parts of the
        // photo stay visible.
        binding.photoView.setGesturesListener(object : PhotoView.GesturesListener{
            override fun gesturesStarted() {
                setMaskVisible(false)
            }

            override fun gesturesEnded() {
                setMaskVisible(true)
            }

        })

        if (viewModel.cartItem != null) binding.changePhotoButton.visibility = View.GONE
        binding.changePhotoButton.setOnClickListener {
            trackAction(TrackingAction.CHANGE_IMAGE)
            Navigator.startPhotoPickerScreen(this, REQUEST_CODE_PHOTOS_SELECTION)
        }
        binding.bottomContinueButton.setOnClickListener { continueButtonTapped() }

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))

        // Until the photo is downloaded, the continue buttons stay in their initial state and the
        // loading view shows; continueButtonTapped also checks this flag.
        viewModel.photoDownloaded.observe(this) { downloaded ->

            if (downloaded) {

                binding.downloadingView.setLoading(false)
                binding.continueButton.isEnabled = true
                binding.continueButton.isSelected = true
                binding.bottomContinueButton.isEnabled = true
                // Sizing waits for the next pre-draw so the photo view has real width and height;
                // the listener removes itself after one call and returns false to skip that frame.
                binding.cropLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        updateCropSize()
                        binding.cropLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            } else binding.downloadingView.setLoading(true)

        }

        // A null bitmap is ignored, leaving the previous image in place.
        viewModel.adjustedPhotoBitmap.observe(this) { adjustedPhotoBitmap ->
            adjustedPhotoBitmap?.let { setPhoto(it) }
        }
    }

    /**
     * Fits the largest rectangle with the product's aspect ratio into the photo view minus the
     * crop layout's margins. Example: aspect 300x200 (1.5) in 1000x500 available (2.0) takes the
     * height branch, giving 750x500; in 600x800 (0.75) it takes the width branch, giving 600x400.
     * The result also sets the photo view's center area and the requested bitmap size.
     */
    open fun updateCropSize() {
        val targetAspectRatio: Float = viewModel.cropAspectSize.width.toFloat() / viewModel.cropAspectSize.height.toFloat()

        val layoutParam = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams

        // Space available inside the crop layout margins
        val photoViewAvailableWidth: Float = (binding.photoView.width - layoutParam.marginStart - layoutParam.marginEnd).toFloat()
        val photoViewAvailableHeight: Float = (binding.photoView.height - layoutParam.topMargin - layoutParam.bottomMargin).toFloat()

        val cropLayoutWidth: Int
        val cropLayoutHeight: Int

        // Tries to apply width first
        if (targetAspectRatio > photoViewAvailableWidth / photoViewAvailableHeight) {
            cropLayoutWidth = photoViewAvailableWidth.toInt()
            // The second dimension is derived from the integer width and height rather than from
            // targetAspectRatio, and truncated with toInt.
            cropLayoutHeight = (cropLayoutWidth * viewModel.cropAspectSize.height.toFloat() / viewModel.cropAspectSize.width.toFloat()).toInt()
        } else {
            cropLayoutHeight = photoViewAvailableHeight.toInt()
            cropLayoutWidth = (cropLayoutHeight * viewModel.cropAspectSize.width.toFloat() / viewModel.cropAspectSize.height.toFloat()).toInt()
        }

        layoutParam.width = cropLayoutWidth
        layoutParam.height = cropLayoutHeight
        binding.cropLayout.layoutParams = layoutParam
        binding.photoView.setCenterAreaSize(cropLayoutWidth, cropLayoutHeight)

        // Each call requests a new bitmap, which arrives through adjustedPhotoBitmap and setPhoto.
        viewModel.retrievePhotoBitmap(cropLayoutWidth, cropLayoutHeight)

        // Only canvas gets corner masks scaled to the frame; the other materials get zero-size
        // corners and just the 1 dp border, with the hexagonal overlay drawn on the mask for
        // hexagonal tiles.
        if (viewModel.productContext.material == MaterialType.CANVAS) setBorder(cropLayoutWidth.toFloat())
        else if (viewModel.isTileHexagonal) {
            setBorder(0f)
            binding.maskView.background = ResourcesCompat.getDrawable(resources, R.drawable.hexagonal_phototile_overlay, theme)
        } else {
            setBorder(0f)
            binding.maskView.background = null
        }

        // The frame stays hidden until it has been sized at least once.
        binding.cropLayout.visibility = View.VISIBLE
    }


    /**
     * Corner size scales with the frame: 30 units of the aspect width mapped onto the frame width.
     * Example: frame 750 px for aspect width 300 gives 75 px corners, and borders 75 px plus 1 dp,
     * so 78 px at density 3. With 0 the corners vanish and borders are 1 dp.
     */
    private fun setBorder(cropLayoutWidth: Float) {
        val cornerSize: Float = 30 * cropLayoutWidth / viewModel.cropAspectSize.width.toFloat()
        val borderSize: Float =
            cornerSize + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

        arrayListOf(
            binding.topLeftMaskView,
            binding.topRightMaskView,
            binding.bottomLeftMaskView,
            binding.bottomRightMaskView
        ).forEach {
            val lp = it.layoutParams
            lp.width = cornerSize.toInt()
            lp.height = cornerSize.toInt()
            it.layoutParams = lp
        }

        arrayListOf(
            binding.leftBorderView,
            binding.rightBorderView
        ).forEach {
            val lp = it.layoutParams
            lp.width = borderSize.toInt()
            it.layoutParams = lp
        }

        arrayListOf(
            binding.topBorderView,
            binding.bottomBorderView
        ).forEach {
            val lp = it.layoutParams
            lp.height = borderSize.toInt()
            it.layoutParams = lp
        }
    }

    /**
     * Both steps are posted to the photo view's queue, and the transform is posted again after
     * setImageBitmap so it applies after the new image has been set on the view.
     */
    private fun setPhoto(photoBitmap: Bitmap) {
        binding.photoView.post {
            binding.photoView.setImageBitmap(photoBitmap)

            // The stored transform from viewModel.photo is restored once; the flag is cleared at
            // once so later bitmaps, such as after a frame rotation, keep the user's live
            // positioning instead.
            if (viewModel.applyCurrentMatrix) {
                binding.photoView.post {
                    // These values are read when the inner post runs, not when it is queued.
                    val scaleCrop = viewModel.photo.scaleCrop
                    val rotateCrop = viewModel.photo.rotateCrop
                    val offsetCropX = viewModel.photo.offsetCropX
                    val offsetCropY = viewModel.photo.offsetCropY

                    with(binding.photoView) {
                        scale = scaleCrop
                        rotation = rotateCrop
                        setTranslation(offsetCropX, offsetCropY)
                    }
                    // The quality check runs after the stored transform is applied so it evaluates
                    // the restored state.
                    checkQuality()
                }
                viewModel.applyCurrentMatrix = false
            } else {
                // A non-zero value exists only after a frame rotation; it is applied once and
                // cleared.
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

    private fun checkQuality() {
        if (viewModel.evaluateImageQuality() == ImageQualityCalculator.ImageQuality.LOW) {
            binding.alertButton.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout when quality is
            // fine.
            binding.alertButton.visibility = View.INVISIBLE
        }
    }

    private fun setMaskVisible(visible: Boolean) {
        // Every mask piece, including the four corners, fades together over 200 ms to the same
        // alpha.
        val targetAlpha = if (visible) 1f else 0.5f
        val animators = arrayListOf(
            binding.leftMaskView,
            binding.topMaskView,
            binding.rightMaskView,
            binding.bottomMaskView,
            binding.topLeftMaskView,
            binding.topRightMaskView,
            binding.bottomLeftMaskView,
            binding.bottomRightMaskView
        )
            .map { ObjectAnimator.ofFloat(it, View.ALPHA, targetAlpha).setDuration(200) }

        AnimatorSet().apply {
            playTogether(animators)
            start()
        }
    }

    /**
     * The editor is opened only when the photo has an editedFileName; it loads that file from
     * filesDir when present, otherwise the original file if that one exists.
     */
    private fun openEditor() {
        var image = File("")
        viewModel.photo.editedFileName?.let { editedFileName ->
            if (File(filesDir, editedFileName).exists()) {
                image = File(filesDir, editedFileName)
            } else {
                if (viewModel.photo.originalFileName?.let { originalFileName ->
                        File(
                            filesDir,
                            originalFileName
                        ).exists()
                    } == true) {
                    image = File(filesDir, viewModel.photo.originalFileName)
                }
            }
            val uri = Uri.fromFile(image)

            val settingsList: PhotoEditorSettingsList = createPhotoEditorSettingsList()
            val loadSettings = settingsList.getSettingsModel(LoadSettings::class.java)
            loadSettings.source = uri

            // The source is set both through getSettingsModel and the indexed accessor on the same
            // settings list.
            settingsList[LoadSettings::class].source = uri

            PhotoEditorBuilder(this)
                .setSettingsList(settingsList)
                .startActivityForResult(this, REQUEST_CODE_PHOTO_EDITOR)
        }
    }

    /**
     * Registers the basic filter, font, frame, overlay and two sticker packs, and sets the save
     * settings to output to temp with OutputMode.EXPORT_ALWAYS; the resulting URI returns as
     * RESULT_URI in onActivityResult.
     */
    private fun createPhotoEditorSettingsList(): PhotoEditorSettingsList {
        val settingsList = PhotoEditorSettingsList()
        settingsList.getSettingsModel(UiConfigFilter::class.java)
            .setFilterList(FilterPackBasic.getFilterPack())
        settingsList.getSettingsModel(UiConfigText::class.java)
            .setFontList(FontPackBasic.getFontPack())
        settingsList.getSettingsModel(UiConfigFrame::class.java)
            .setFrameList(FramePackBasic.getFramePack())
        settingsList.getSettingsModel(UiConfigOverlay::class.java)
            .setOverlayList(OverlayPackBasic.getOverlayPack())
        // load the sticker packages into the sticker options
        settingsList.getSettingsModel(UiConfigSticker::class.java)
            .setStickerLists(
                StickerPackEmoticons.getStickerCategory(), StickerPackShapes.getStickerCategory()
            )
        settingsList.getSettingsModel(SaveSettings::class.java).apply {
            setOutputToTemp()
            setOutputMode(OutputMode.EXPORT_ALWAYS)
        }

        return settingsList
    }

    /**
     * Nothing happens unless photoDownloaded is exactly true; null counts as not downloaded.
     */
    private fun continueButtonTapped() {
        if (viewModel.photoDownloaded.value == true) {
            // Input is disabled and the loading view shown before the work, which runs in a 100 ms
            // delayed post on the loading view.
            binding.photoView.isEnabled = false
            binding.loadingView.setLoading(true)
            binding.loadingView.postDelayed({
                viewModel.photo.scaleCrop = binding.photoView.scale
                viewModel.photo.rotateCrop = binding.photoView.rotation
                viewModel.photo.offsetCropX = binding.photoView.translationX
                viewModel.photo.offsetCropY = binding.photoView.translationY

                // The first else belongs to the inner cartItem check; the last else runs only when
                // cropPhoto returns false, restoring input so the user can retry.
                if (cropPhoto())
                    if (viewModel.cartItem == null) {
                        // New products go to the cart and the screen finishes toward the cart
                        // destination; existing items are updated in place and RESULT_OK is
                        // returned to the caller.
                        viewModel.addProductToCart().also { item ->
                            analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                            EcommerceTracker(this).trackAddToCart(item)
                        }

                        finishToMain(BaseActivity.Destination.CART)
                    } else {
                        viewModel.updateCartProduct()
                        analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                        setResult(RESULT_OK)
                        finish()
                    }
                else {
                    binding.loadingView.setLoading(false)
                    binding.photoView.isEnabled = true
                }
            }, 100)
        }
    }

    /**
     * Passes the photo view's current scale, rotation, crop canvas and crop area to the view
     * model, whose boolean result decides whether saving continues.
     */
    private fun cropPhoto() = viewModel.generateCroppedBitmap(
        binding.photoView.scale,
        binding.photoView.rotation,
        binding.photoView.cropCanvas,
        binding.photoView.cropArea
    )

    /**
     * Every action here is tracked under the EDIT category with the product's tracking name.
     */
    private fun trackAction(action: TrackingAction) {
        analyticsTracker.trackWorkflowAction(action.value, viewModel.productContext.trackingName, TrackingCategory.EDIT)
    }

}
