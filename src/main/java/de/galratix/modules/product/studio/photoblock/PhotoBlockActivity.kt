/*
 * Shows a photo-block product in the single-photo editor, drawing the crop area as the front face
 * of a box with a visible top side and right side. setUpViews runs the parent setup, insets the
 * crop layout, then gives the gallery-box crop view its side depths and flat colour bitmaps.
 * updateCropSize later sizes and places that view around the crop layout once layout has run. The
 * three gallery-box fields are set during setup and read in updateCropSize, so the depths must be
 * computed before a crop-size update. The companion builds launch intents either from a product
 * context and photo or from a cart item.
 */
package de.galratix.modules.product.studio.photoblock

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.common.Constants
import de.galratix.databinding.ActivitySinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.PhotoBlockID
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.gallerybox.GalleryBoxCropView
import de.galratix.modules.product.studio.single.SinglePhotoActivity
import kotlin.math.roundToInt

class PhotoBlockActivity : SinglePhotoActivity() {

    /**
     * Horizontal depth of the right box side, always one and a half times the top side depth.
     */
    private var galleryBoxRightSide: Float = 0.toFloat()
    private var galleryBoxTopSide: Float = 0.toFloat()
    private var galleryBoxFrontBorder: Float = 0.toFloat()

    override fun setUpViews() {

        super.setUpViews()

        //inset the crop layout by 10dp on every side
        val cropLayoutParams = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams
        val diff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.resources.displayMetrics).toInt()
        cropLayoutParams.topMargin += diff
        cropLayoutParams.marginStart += diff
        cropLayoutParams.marginEnd += diff
        cropLayoutParams.bottomMargin += diff
        binding.cropLayout.layoutParams = cropLayoutParams

        setPhotoBockCropView()
    }

    private fun setPhotoBockCropView() {

        val universalSize = viewModel.productContext.fullPageSize
        // Ratio of the base photo-block width to the product's full page width, used to scale the
        // side depth below.
        val scale = Constants.UI.photoBlockBaseSize.width.toFloat() / universalSize.width.toFloat()

        val sideSizeInMillimeters = if (de.galratix.common.Constants.isTablet(this))
            30.0
        else
            15.0

        // Border width around the front face, taken as the reciprocal of the display's scaled
        // density.
        galleryBoxFrontBorder = (1.0 / resources.displayMetrics.scaledDensity).toFloat()
        // Rounds half up: with a scale of 0.5 and a side size of 15, 7.5 + 0.5 floors to 8, and
        // the right side then becomes 12.
        galleryBoxTopSide = Math.floor(scale * sideSizeInMillimeters + 0.5).toFloat()
        galleryBoxRightSide = (galleryBoxTopSide * 1.5).toFloat()

        val cropView = binding.galleryBoxCropView
        cropView.topSide = galleryBoxTopSide
        cropView.rightSide = galleryBoxRightSide
        cropView.frontBorder = galleryBoxFrontBorder

        // Each 10x10 bitmap is filled with one solid colour, so only its colour matters to the
        // crop view; the same front bitmap serves both orientations.
        val frontBitmapPortrait = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        val topSideBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        val rightSideBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

        val productId = PhotoBlockID.fromValue(viewModel.productContext.productId)
        when (productId) {
            // These product ids get the light grey colour set; every other id, including one that
            // matches no listed value, gets the darker set.
            PhotoBlockID.PHOTO_BLOCK_WHI_120x120,
            PhotoBlockID.PHOTO_BLOCK_WHI_120x170,
            PhotoBlockID.PHOTO_BLOCK_WHI_120x150,
            PhotoBlockID.PHOTO_BLOCK_WHI_150x200
            -> {
                Canvas(frontBitmapPortrait).drawColor(Color.LTGRAY)
                cropView.frontBitmapHorizontal = frontBitmapPortrait
                cropView.frontBitmapVertical = frontBitmapPortrait

                Canvas(topSideBitmap).drawColor(Color.rgb(245, 245, 245))
                cropView.topBitmap = topSideBitmap

                Canvas(rightSideBitmap).drawColor(Color.rgb(200, 200, 200))
                cropView.rightBitmap = rightSideBitmap
            }
            else
            -> {
                Canvas(frontBitmapPortrait).drawColor(Color.GRAY)
                cropView.frontBitmapVertical = frontBitmapPortrait
                cropView.frontBitmapHorizontal = frontBitmapPortrait

                Canvas(topSideBitmap).drawColor(Color.rgb(120, 120, 140))
                cropView.topBitmap = topSideBitmap

                Canvas(rightSideBitmap).drawColor(Color.rgb(40, 40, 50))
                cropView.rightBitmap = rightSideBitmap
            }
        }

        cropView.visibility = View.VISIBLE
    }

    override fun updateCropSize() {
        super.updateCropSize()

        // Posting defers the work until the crop layout has been laid out, so its width and height
        // reflect the new crop size.
        binding.cropLayout.post {
            //set the new crop view size
            val cropViewWidth = binding.cropLayout.width + binding.galleryBoxCropView.frontBorder * 2 + galleryBoxRightSide
            val cropViewHeight = binding.cropLayout.height + binding.galleryBoxCropView.frontBorder * 2 + galleryBoxTopSide

            val cropViewLayoutParams = binding.galleryBoxCropView.layoutParams as ConstraintLayout.LayoutParams
            cropViewLayoutParams.width = cropViewWidth.toInt()
            cropViewLayoutParams.height = cropViewHeight.toInt()

            // Centres the front face over the photo view; the top margin also subtracts the top
            // side depth so the top face sits above the centred front.
            cropViewLayoutParams.marginStart = ((binding.photoView.width / 2).toFloat() - binding.cropLayout.width / 2 - binding.galleryBoxCropView.frontBorder).roundToInt()
            cropViewLayoutParams.topMargin = ((binding.photoView.height / 2).toFloat() - binding.cropLayout.height / 2 - binding.galleryBoxCropView.frontBorder - galleryBoxTopSide).roundToInt()

            binding.galleryBoxCropView.layoutParams = cropViewLayoutParams
        }
    }

    companion object {

        /**
         * Launches with a new product context and photo under the "product_context" and "photo"
         * extras.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            return Intent(context, PhotoBlockActivity::class.java).apply {
                putExtra("product_context", productContext)
                putExtra("photo", photo)
            }
        }

        /**
         * Launches to edit an existing cart item, passed alone under the "cart_item" extra.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            return Intent(context, PhotoBlockActivity::class.java).apply {
                putExtra("cart_item", cartItem)
            }
        }
    }
}
