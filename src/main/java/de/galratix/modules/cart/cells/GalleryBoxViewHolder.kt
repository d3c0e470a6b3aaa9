/*
 * Shows a cart row for a gallery box: the inherited single-photo cell draws the photo, and this
 * holder fits a GalleryBoxCropView around it as a box with a front border, top side and right
 * side. bindTo finds the cart item and its product, computes the border and side sizes from the
 * page width, and sets colours and front bitmaps by material. After layout, it sizes and places
 * the box view from the photo view's measured bounds, using the side fields set earlier in bindTo.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.common.Constants
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.ExternalProduct
import de.galratix.model.MaterialType
import de.galratix.model.Product
import de.galratix.modules.cart.CartAdapter
import de.galratix.modules.product.studio.gallerybox.GalleryBoxCropView
import kotlin.math.floor
import kotlin.math.roundToInt

class GalleryBoxViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {
    private val adapterListener: CartAdapter.Listener = adapterListener

    private var galleryBoxTopSide: Float = 0f
    private var galleryBoxFrontBorder: Float = 0f
    private var galleryBoxRightSide: Float = 0f
    private val galleryBox: GalleryBoxCropView = binding.galleryCanvas

    /**
     * Adds 10 dp to the top, bottom and start margins of availableSpaceView and 15 dp to the end
     * margin, on top of the existing values; at a density of 2 that is 20 px, or 30 px at the end.
     */
    init {
        val layoutParams: ConstraintLayout.LayoutParams = binding.availableSpaceView.layoutParams as ConstraintLayout.LayoutParams
        val margin: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        layoutParams.bottomMargin += margin
        layoutParams.marginEnd += (margin * 1.5).roundToInt()
        layoutParams.marginStart += margin
        layoutParams.topMargin += margin
        binding.availableSpaceView.layoutParams = layoutParams
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        // With no cart item matching the unique id, only the base binding runs and the box view is
        // untouched; the product must then match both material and product id, or the !! throws.
        adapterListener.cartItems.firstOrNull { it.id == externalProduct.uniqueId }?.let { cartItem ->
            val product: Product = adapterListener.products.firstOrNull {
                it.materialId == cartItem.productContext.material.id
                    && it.productId == cartItem.productContext.productId
            }!!


            val pageWidth = product.fullPageSize!!.width
            val targetBoxWith = 96f
            val degrees = if (Constants.isTablet(context)) 6.0 else 12.0
            // Front border width: 96 divided by the page width, times 6 on tablets or 12
            // otherwise; a page width of 48 on a phone gives 24.
            val pixelSize = targetBoxWith / pageWidth * degrees
            val factor = 2.4
            val innerTarget = 1 / context.resources.displayMetrics.scaledDensity
            galleryBox.innerBorder = innerTarget

            // Adding 0.5 before floor rounds to the nearest pixel. The top side removes the inner
            // border and scales by 2.4: at a scaled density of 2 the inner border is 0.5, so
            // floor(23.5 * 2.4 + 0.5) = 56, and the right side is 112.
            galleryBoxFrontBorder = floor(pixelSize + 0.5).toFloat()
            galleryBoxTopSide = floor((galleryBoxFrontBorder - innerTarget) * factor + 0.5).toFloat()
            galleryBoxRightSide = (galleryBoxTopSide * 2f)

            galleryBox.topSide = galleryBoxTopSide
            galleryBox.rightSide = galleryBoxRightSide
            galleryBox.frontBorder = galleryBoxFrontBorder

            // Only these three materials set a stroke colour; other materials keep whatever stroke
            // colour the view already has.
            if (product.materialId == MaterialType.GALLERY_BOX_NATURAL.id ||
                product.materialId == MaterialType.GALLERY_BOX_CREAM_WHITE.id ||
                product.materialId == MaterialType.GALLERY_BOX_WHITE.id) {
                galleryBox.strokeColor = Color.parseColor("#bdbdbd")
                galleryBox.topExposureBitmap = -53f
                galleryBox.rightExposureBitmap = -75f
            } else {
                galleryBox.topExposureBitmap = -18f
                galleryBox.rightExposureBitmap = -35f
            }


            val verticalImageName =
                "@drawable/" + cartItem.productContext.material.assetName +
                    "_vertical"
            val horizontalImageName =
                "@drawable/" + cartItem.productContext.material.assetName +
                    "_horizontal"

            // Front images are resolved by name from the app package's drawables as
            // <assetName>_horizontal and <assetName>_vertical, decoded again on each bind.
            val bitmapHorizontal = BitmapFactory.decodeResource(
                context.resources,
                context
                    .resources
                    .getIdentifier(
                        horizontalImageName, null,
                        context.packageName
                    )
            )
            galleryBox.frontBitmapHorizontal = bitmapHorizontal

            val bitmapVertical = BitmapFactory.decodeResource(
                context.resources,
                context
                    .resources
                    .getIdentifier(
                        verticalImageName, null,
                        context.packageName
                    )
            )
            galleryBox.frontBitmapVertical = bitmapVertical
            galleryBox.visibility = View.VISIBLE

            // Posted so the photo view's width, height, x and y are measured first; a 200 by 300
            // photo with the values above gives a 360 by 404 box.
            binding.photoImageView.post(Runnable {
                val viewWidth =
                    binding.photoImageView.width + galleryBox.frontBorder * 2f + galleryBoxRightSide
                val viewHeight =
                    binding.photoImageView.height + galleryBox.frontBorder * 2f + galleryBoxTopSide
                val layoutParams = galleryBox.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = viewWidth.toInt()
                layoutParams.height = viewHeight.toInt()
                layoutParams.marginStart = (binding.photoImageView.x - galleryBox.frontBorder).roundToInt()
                // Shifts the box up by the border plus top side, so the top side sits above the
                // photo.
                layoutParams.topMargin = (binding.photoImageView.y - galleryBox.frontBorder - galleryBox.topSide).roundToInt()
                galleryBox.layoutParams = layoutParams
            })
        }
    }
}
