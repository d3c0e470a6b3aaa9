/*
 * Lets the user place a photo inside a mug preview and then either add the mug to the cart or
 * update an existing cart item. setUpViews wires the buttons and observes two view model streams.
 * When photoDownloaded turns true, a one-shot pre-draw listener sizes the crop area, asks the view
 * model for a bitmap of that size and cuts a see-through hole into the mug picture. The bitmap
 * then arrives through adjustedPhotoBitmap into setPhoto. The PhotoView's scale, rotation and
 * translation are copied into viewModel.photo in onStop and before cropping, and the editor and
 * photo picker return through onActivityResult.
 */
package de.galratix.modules.product.studio.mug

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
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
import de.galratix.databinding.ActivityMugBinding
import de.galratix.model.CartItem
import de.galratix.model.NavigationItemNumberOfLines
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import java.io.File
import kotlin.math.roundToInt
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
 * The view is bound through ActivityMugBinding and the state lives in MugViewModel, both typed
 * through BaseActivity's generic parameters.
 */
class MugActivity : BaseActivity<ActivityMugBinding, MugViewModel>() {

    /**
     * The getter builds a new lambda on every read, and every call of that lambda inflates a fresh
     * layout.
     */
    override val bindingInflater: () -> ActivityMugBinding
        get() = { ActivityMugBinding.inflate(layoutInflater) }

    /**
     * onCreate runs again whenever the activity is recreated, so both tracking calls repeat on
     * each recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tracking
        analyticsTracker.trackWorkflowView(viewModel.productContext.trackingName, "Edit")
        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // Only a new product, with no cart item, is saved as unfinished. The transform is copied
        // before storeUnfinishedProduct so the stored state holds the latest gestures.
        if (viewModel.cartItem == null) {
            viewModel.photo.scaleCrop = binding.photoView.scale
            viewModel.photo.rotateCrop = binding.photoView.rotation
            viewModel.photo.offsetCropX = binding.photoView.translationX
            viewModel.photo.offsetCropY = binding.photoView.translationY

            viewModel.storeUnfinishedProduct()
        }

        super.onStop()
    }

    // region Actions

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow is sent through onBackPressed, so it gets the same effects
        // confirmation as the system back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results fall through untouched. The editor's RESULT_URI is reduced to its file
        // path, and the current crop layout size is passed along with it.
        if (requestCode == REQUEST_CODE_PHOTO_EDITOR && resultCode == Activity.RESULT_OK) {
            val resultUri = data?.getParcelableExtra<Uri>("RESULT_URI")
            if (resultUri != null) {
                resultUri.path?.let { path ->
                    viewModel.photoEdited(path, binding.cropLayout.width, binding.cropLayout.height)
                }
            }
        } else if (requestCode == REQUEST_CODE_PHOTOS_SELECTION && resultCode == Activity.RESULT_OK) {
            // The picker result is read as a list under "selected_photos", and only its first
            // entry is used.
            val photos =
                data?.getSerializableExtra("selected_photos") as? ArrayList<*>
            if (photos != null) {
                val photo = photos[0] as Photo
                viewModel.changePhoto(photo)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // With effects present, leaving needs confirmation. Only Yes calls the parent's back
        // handling, while No just closes the dialog and stays on the screen.
        if (viewModel.photoHasEffects) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.effects_alert_title)
                    .setMessage(R.string.effects_alert_message)
                    .setPositiveButton(R.string.yes) { dialog, _ ->
                        dialog.dismiss()
                        // This calls the parent's onBackPressed directly, so the effects check is
                        // not run a second time.
                        super.onBackPressed()
                    }
                    .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    // endregion

    // region setting up

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The title comes from the material name. The product name appears as a subtitle only for
        // two-line titles, and a single-line title hides the subtitle view.
        val title = viewModel.productContext.material.localizedName
        binding.titleTextView.text = title
        val lines = viewModel.productContext.title.numberOfLines
        when (lines) {
            NavigationItemNumberOfLines.SINGLE_LINE -> {
                binding.subtitleTextView.visibility = View.GONE
            }
            NavigationItemNumberOfLines.TWO_LINES -> {
                binding.subtitleTextView.text = viewModel.productContext.productName
            }
        }

        binding.continueButton.setOnClickListener {
            continueButtonTapped()
        }

        // Yes in the low-quality dialog calls this class's onBackPressed, so the effects dialog
        // may follow it.
        binding.alertButton.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.quality_alert_title)
                    .setMessage(R.string.quality_alert_message)
                    .setPositiveButton(R.string.yes) { dialog, _ ->
                        dialog.dismiss()
                        onBackPressed()
                    }
                    .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                    .show()
        }

        binding.rotatePhotoButton.setOnClickListener {
            trackAction(TrackingAction.ROTATE_IMAGE)
            // Each tap is tracked and then passes -90 degrees to PhotoView.rotate.
            binding.photoView.rotate(-90f)
        }

        binding.effectsButton.setOnClickListener { openEditor() }

        // While the user drags or pinches, the masks and the mug picture fade to half opacity so
        // the whole photo stays visible. They return to full opacity when the gesture ends.
        binding.photoView.setGesturesListener(object: PhotoView.GesturesListener {
            override fun gesturesStarted() {
                setMaskVisible(false)
            }

            override fun gesturesEnded() {
                setMaskVisible(true)
            }
        })

        // When editing a cart item, the change-photo button is hidden. Its listener is still
        // attached but cannot be reached.
        if (viewModel.cartItem != null) {
            binding.changePhotoButton.visibility = View.GONE
        }
        binding.changePhotoButton.setOnClickListener {
            trackAction(TrackingAction.CHANGE_IMAGE)
            Navigator.startPhotoPickerScreen(this, REQUEST_CODE_PHOTOS_SELECTION)
        }

        binding.bottomContinueButton.setOnClickListener { continueButtonTapped() }

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))

        adjustGuidelines()

        // false shows the downloading overlay. true enables both continue buttons and puts the
        // sizing off until the next pre-draw, because the crop layout's measured size is needed.
        viewModel.photoDownloaded.observe(this, Observer {
            if (it) {
                binding.downloadingView.setLoading(false)
                binding.continueButton.isEnabled = true
                binding.continueButton.isSelected = true
                binding.bottomContinueButton.isEnabled = true

                // Wait for the next pre-draw to read the actual sizes
                binding.cropLayout.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        updateCropSize()
                        setMugImage()

                        binding.cropLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        // The listener removes itself, so sizing runs once for each true emission.
                        // Returning false cancels this draw pass so the resized layout is drawn
                        // instead.
                        return false
                    }
                })
            } else {
                binding.downloadingView.setLoading(true)
            }
        })

        // Null emissions are ignored, and only a real bitmap reaches setPhoto.
        viewModel.adjustedPhotoBitmap.observe(this, Observer {
            if (it != null) {
                setPhoto(it)
            }
        })
    }

    /**
     * The four guideline percentages from the view model set the bounds of the mug's printable
     * content area in the layout.
     */
    private fun adjustGuidelines() {
        binding.leftLimitMugImage.setGuidelinePercent(viewModel.leftOffsetFactor)
        binding.topLimitContentMugImage.setGuidelinePercent(viewModel.topOffsetFactor)
        binding.rightLimitContentMugImage.setGuidelinePercent(viewModel.rightOffsetFactor)
        binding.bottomLimitContentMugImage.setGuidelinePercent(viewModel.bottomOffsetFactor)
    }

    /**
     * The crop width follows from the view model's aspect ratio and the current layout height. For
     * example, an aspect of 2 by 1 with a height of 300 gives a width of 600. The bitmap is then
     * requested at 600 by 300, and the crop layout is shown.
     */
    fun updateCropSize() {
        val cropAspectSize = viewModel.cropAspectSize
        val cropWidth = (cropAspectSize.width.toFloat() * binding.cropLayout.height / cropAspectSize.height).roundToInt()
        val cropHeight = binding.cropLayout.height

        val layoutParams = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = cropWidth
        binding.cropLayout.layoutParams = layoutParams

        // The left edge passed in is the layout's current right edge minus the new width, so the
        // photo area is cropWidth wide and ends at the crop layout's right edge. These coordinates
        // come from the last layout pass.
        binding.photoView.setMargins(
            binding.cropLayout.right - cropWidth,
            binding.cropLayout.top,
            binding.cropLayout.right,
            binding.cropLayout.bottom
        )

        viewModel.retrievePhotoBitmap(cropWidth, cropHeight)

        binding.cropLayout.visibility = View.VISIBLE
    }

    /**
     * The drawable name is built from the view model's mug id, and the method does nothing if no
     * such resource exists. The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can
     * only draw into a mutable bitmap.
     */
    fun setMugImage() {
        val imageName = "image_mug_${viewModel.getMugImageId()}_studio"
        val drawableId =  resources.getIdentifier(imageName, "drawable", packageName)
        if (drawableId != 0) {
            val bitmap = BitmapFactory.decodeResource(resources, drawableId).copy(Bitmap.Config.ARGB_8888, true)

            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.isAntiAlias = true

            // targetHeight is the bitmap's height when scaled to the view's width, using integer
            // division. For a 500-wide view and a 1000 by 800 bitmap, targetHeight is 400 and
            // factor is 2.0.
            val targetHeight: Int = ((binding.mugImageView.width * bitmap.height) / bitmap.width)
            val factor = bitmap.height / targetHeight.toFloat()

            // margin is the vertical gap above the image, taking the scaled image as centered in
            // the view. A view 600 high with targetHeight 400 gives 100.
            val margin = (binding.mugImageView.height / 2f) - (targetHeight / 2f)

            // Clear the area of the mug image behind which the photo is shown
            val left = 0f
            // The content guideline's y, taken relative to the drawn image, is turned into bitmap
            // pixels. A guideline 150 below the view top minus a margin of 100 leaves 50, and 50
            // times 800 over 400 gives 100.
            val top = bitmap.height * (binding.topLimitContentMugImage.y - binding.mugImageView.y - margin) / targetHeight
            // The cleared width runs from the mug view's left edge to the crop layout's right
            // edge, and the cleared height is the crop height. Both are scaled by factor into
            // bitmap pixels.
            val clearWidth = (binding.cropLayout.right - binding.mugImageView.x) * factor
            val clearHeight = binding.cropLayout.height * factor
            // With CLEAR, drawing the blank bitmap erases the destination pixels under its
            // rectangle to transparent. The photo behind the mug picture then shows through that
            // hole.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(
                Bitmap.createBitmap(
                    clearWidth.roundToInt(),
                    clearHeight.roundToInt(),
                    Bitmap.Config.ARGB_8888
                ),
                left,
                top,
                paint
            )

            binding.mugImageView.setImageBitmap(bitmap)
        }
    }

    /**
     * The image is set in a posted block. When applyCurrentMatrix is set, a second post applies
     * the saved transform after the image is in place.
     */
    private fun setPhoto(photoBitmap: Bitmap) {
        binding.photoView.post {
            binding.photoView.setImageBitmap(photoBitmap)

            if (viewModel.applyCurrentMatrix) {
                binding.photoView.post {
                    viewModel.photo.let { photo ->
                        val scale = photo.scaleCrop
                        val rotate = photo.rotateCrop
                        val offsetX = photo.offsetCropX
                        val offsetY = photo.offsetCropY

                        binding.photoView.scale = scale
                        binding.photoView.rotation = rotate
                        binding.photoView.setTranslation(offsetX, offsetY)

                        checkQuality()
                    }
                }
                // The flag is reset before the inner post runs, so later bitmaps, such as one
                // after editing, are shown without the saved transform.
                viewModel.applyCurrentMatrix = false
            } else {
                checkQuality()
            }
        }
    }

    private fun checkQuality() {
        // Only LOW shows the alert button. Every other level hides it as INVISIBLE, which keeps
        // its layout space.
        val quality = viewModel.evaluateImageQuality()
        if (quality == ImageQualityCalculator.ImageQuality.LOW) {
            binding.alertButton.visibility = View.VISIBLE
        } else {
            binding.alertButton.visibility = View.INVISIBLE
        }
    }

    private fun setMaskVisible(visible: Boolean) {
        // All five views animate together to the target alpha over 200 ms, starting from whatever
        // alpha they have at that moment.
        val alpha = if (visible) 1f else 0.5f
        val views: List<View> = listOf(
            binding.leftMaskView,
            binding.topMaskView,
            binding.rightMaskView,
            binding.bottomMaskView,
            binding.mugImageView
        )
        val animators = views.map { view ->
            ObjectAnimator.ofFloat(view, View.ALPHA, alpha)
                .setDuration(200)
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.start()
    }

    // endregion

    // region Editor

    private fun openEditor() {
        // Nothing happens unless the photo has an edited file name. The edited file is preferred
        // and the original is the fallback. If neither file exists in filesDir, photoFile keeps
        // its initial value.
        var photoFile = File("")
        val editedFileName = viewModel.photo.editedFileName
        if (editedFileName != null) {
            if (File(filesDir, editedFileName).exists()) {
                photoFile = File(filesDir, editedFileName)
            } else {
                val originalFileName = viewModel.photo.originalFileName
                if (originalFileName != null && File(filesDir, originalFileName).exists()) {
                    photoFile = File(filesDir, originalFileName)
                }
            }
            val imageUri = Uri.fromFile(photoFile)

            val settingsList = createPhotoEditorSettingsList()
            settingsList.getSettingsModel(LoadSettings::class.java).setSource(imageUri)
            settingsList[LoadSettings::class].source = imageUri

            // The editor's result comes back through onActivityResult under
            // REQUEST_CODE_PHOTO_EDITOR.
            PhotoEditorBuilder(this)
                .setSettingsList(settingsList)
                .startActivityForResult(this, REQUEST_CODE_PHOTO_EDITOR)
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun createPhotoEditorSettingsList(): PhotoEditorSettingsList {
        // The editor gets the basic filter, font, frame and overlay packs, plus the emoticon and
        // shape sticker categories.
        val settingsList = PhotoEditorSettingsList()

        settingsList.getSettingsModel(UiConfigFilter::class.java).filterList =
                FilterPackBasic.getFilterPack()

        settingsList.getSettingsModel(UiConfigText::class.java).setFontList(
            FontPackBasic.getFontPack()
        )

        settingsList.getSettingsModel(UiConfigFrame::class.java).frameList =
                FramePackBasic.getFramePack()

        settingsList.getSettingsModel(UiConfigOverlay::class.java).setOverlayList(
            OverlayPackBasic.getOverlayPack()
        )

        settingsList.getSettingsModel(UiConfigSticker::class.java).setStickerLists(
            StickerPackEmoticons.getStickerCategory(),
            StickerPackShapes.getStickerCategory()
        )

        val saveSettings = settingsList.getSettingsModel(SaveSettings::class.java)
        // Output goes to a temporary file, and EXPORT_ALWAYS asks the editor to write a result
        // even when nothing was changed.
        saveSettings.setOutputToTemp()
        saveSettings.setOutputMode(OutputMode.EXPORT_ALWAYS)

        return settingsList
    }

    // endregion

    // region downloading

    private fun continueButtonTapped() {
        // Taps are ignored until the photo has downloaded. The photo view is locked and the
        // loading view shown, and the work runs 100 ms later on the main thread. If cropping
        // fails, both are restored.
        if (viewModel.photoDownloaded.value == true) {
            binding.photoView.isEnabled = false
            binding.loadingView.setLoading(true)
            binding.loadingView.postDelayed({
                viewModel.photo.scaleCrop = binding.photoView.scale
                viewModel.photo.rotateCrop = binding.photoView.rotation
                viewModel.photo.offsetCropX = binding.photoView.translationX
                viewModel.photo.offsetCropY = binding.photoView.translationY
                // The transform was copied just above, so the view model has the final gestures
                // both for cropping and for the cart entry.
                if (cropPhoto()) {
                    if (viewModel.cartItem == null) {
                        // Add to cart
                        val cartItem = viewModel.addProductToCart()
                        analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                        EcommerceTracker(this).trackAddToCart(cartItem)
                        // A new product is added to the cart, tracked as an add-to-cart event, and
                        // the app finishes back to the main screen at the cart.
                        finishToMain(BaseActivity.Destination.CART)
                    } else {
                        // Modify in cart
                        viewModel.updateCartProduct()
                        analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                        // An edited cart item reports RESULT_OK to whichever screen started this
                        // one for a result.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    binding.loadingView.setLoading(false)
                    binding.photoView.isEnabled = true
                }
            }, 100)
        }
    }

    /**
     * The photo view's current scale, rotation, crop canvas and crop area are passed on, and the
     * view model's Boolean tells whether a cropped bitmap was produced.
     */
    private fun cropPhoto(): Boolean {
        return viewModel.generateCroppedBitmap(
            binding.photoView.scale,
            binding.photoView.rotation,
            binding.photoView.cropCanvas,
            binding.photoView.cropArea
        )
    }

    // endregion

    // region Tracking

    private fun trackAction(action: TrackingAction) {
        // Every action is recorded under the EDIT category together with the product's tracking
        // name.
        analyticsTracker.trackWorkflowAction(
            action.value,
            viewModel.productContext.trackingName,
            TrackingCategory.EDIT
        )
    }


    // endregion

    companion object {
        /**
         * The two request codes tell editor results apart from photo picker results in
         * onActivityResult.
         */
        private const val REQUEST_CODE_PHOTO_EDITOR = 0
        private const val REQUEST_CODE_PHOTOS_SELECTION = 1

        /**
         * These are the extra keys that createIntent writes.
         */
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTO = "photo"
        const val KEY_CART_ITEM = "cart_item"

        /**
         * The new-product intent carries the product context and the chosen photo.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            val intent = Intent(context, MugActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTO, photo)
            return intent
        }

        /**
         * The edit intent carries only the cart item.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            val intent = Intent(context, MugActivity::class.java)
            intent.putExtra(KEY_CART_ITEM, cartItem)
            return intent
        }
    }
}
