/*
 * Shows a photo block cart item as a three-sided box, drawn by a GalleryBoxCropView around the
 * photo. The constructor widens the margins of the available space once, leaving room for the
 * box's depth. bindTo resolves the cart item and its product and derives the top and right depth
 * in pixels from the page width. It then fills the box faces with flat colours chosen by block id,
 * and after layout sizes and places the box around the photo view.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.common.Constants
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.ExternalProduct
import de.galratix.model.PhotoBlockID
import de.galratix.modules.cart.CartAdapter
import de.galratix.modules.product.studio.gallerybox.GalleryBoxCropView
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Viewholder to display a photo block item in the cart.
 */
class PhotoBlockViewHolder (
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    private val galleryBox: GalleryBoxCropView = binding.galleryCanvas

    /**
     * Box depths in pixels, stored in bindTo so the posted layout step can read them.
     */
    private var galleryBoxTopSide: Float = 0f
    private var galleryBoxRightSide: Float = 0f
    private var galleryBoxFrontBorder: Float = 0f

    init {
        val layoutParams = binding.availableSpaceView.layoutParams as ConstraintLayout.LayoutParams
        // Converts 10 dp to pixels. The end margin gets 1.5 times this, the same ratio the right
        // depth has to the top depth.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f,
            context.resources.displayMetrics
        ).toInt()
        // These add to the existing margins, so they grow once per constructed holder, not on each
        // bind.
        layoutParams.bottomMargin +=  margin
        layoutParams.marginEnd += (margin*1.5).roundToInt()
        layoutParams.marginStart += margin
        layoutParams.topMargin += margin
        binding.availableSpaceView.layoutParams = layoutParams
    }
    
    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)
        val cartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId }

        cartItem?.let { item ->
            val product = adapterListener.products.firstOrNull {
                it.materialId == item.productContext.material.id
                        && it.productId == item.productContext.productId }!!

            val productSize = product.fullPageSize

            val paperFrontWidth        = productSize!!.width
            val pictureBoxFMMetricsWidth = Constants.UI.photoBlockBaseSize.width
            // Scales from page width to the base on-screen width. If the base were 300 and the
            // page 150, the factor would be 2. A phone border of 15 then gives floor(30.5) = 30 px
            // on top and 45 px on the right; tablets use a border of 30.
            val frontFMMetricsToPX         = pictureBoxFMMetricsWidth.toFloat() / paperFrontWidth
            val frontBorderFMMetrics = if (Constants.isTablet(context)) 30.0 else 15.0

            // The front border is the reciprocal of scaledDensity, for example 0.5 when
            // scaledDensity is 2.
            galleryBoxFrontBorder  = (1.0 / context.resources.displayMetrics.scaledDensity).toFloat()
            galleryBoxTopSide      = floor(frontFMMetricsToPX * frontBorderFMMetrics + 0.5).toFloat()
            galleryBoxRightSide    = (galleryBoxTopSide * 1.5).toFloat()

            galleryBox.topSide         = galleryBoxTopSide
            galleryBox.rightSide       = galleryBoxRightSide
            galleryBox.frontBorder = galleryBoxFrontBorder

            // The faces use a 10×10 bitmap filled with a flat colour rather than an image.
            val bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            val blockId = PhotoBlockID.fromValue(externalProduct.productId)

            // The four WHI block ids get light grey tones. Every other id gets grey and black.
            when(blockId){
                PhotoBlockID.PHOTO_BLOCK_WHI_120x120,
                PhotoBlockID.PHOTO_BLOCK_WHI_120x170,
                PhotoBlockID.PHOTO_BLOCK_WHI_120x150,
                PhotoBlockID.PHOTO_BLOCK_WHI_150x200 -> {
                    val canvas = Canvas(bmp)
                    canvas.drawColor(Color.LTGRAY)
                    galleryBox.frontBitmapVertical = bmp
                    galleryBox.frontBitmapHorizontal = bmp

                    canvas.drawColor(Color.parseColor("#F0F0F0"))
                    galleryBox.topBitmap = bmp
                    galleryBox.rightBitmap = bmp
                }
                else -> {
                    val canvas = Canvas(bmp)
                    canvas.drawColor(Color.GRAY)
                    galleryBox.frontBitmapHorizontal = bmp
                    galleryBox.frontBitmapVertical = bmp

                    canvas.drawColor(Color.rgb(0,0,0))
                    galleryBox.topBitmap = bmp
                    galleryBox.rightBitmap = bmp
                }
            }

            galleryBox.visibility = View.VISIBLE

            // Runs after photoImageView has been laid out, when its size and position are known.
            // The box spans the photo plus two front borders plus the depth. For example, a
            // 200×300 photo with border 0.5, right depth 45 and top depth 30 gives 246×331 after
            // toInt truncation. The margins shift the box left by the border and up by the border
            // plus the top side.
            binding.photoImageView.post {
                val width = binding.photoImageView.width + (2 * galleryBox.frontBorder) + galleryBoxRightSide
                val height = binding.photoImageView.height + (2 * galleryBox.frontBorder) + galleryBoxTopSide
                val params =
                    galleryBox.layoutParams as ConstraintLayout.LayoutParams
                params.width = width.toInt()
                params.height = height.toInt()
                params.marginStart = (binding.photoImageView.x - galleryBox.frontBorder).roundToInt()
                params.topMargin = (binding.photoImageView.y - galleryBox.frontBorder - galleryBox.topSide).roundToInt()
                galleryBox.layoutParams = params
            }
        }
    }
}
