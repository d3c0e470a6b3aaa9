/*
 * Shows a small framed print in the cart by reusing SinglePhotoViewHolder's layout and adding a
 * frame overlay on top of the photo. After the base bind, it looks up the CartItem and the
 * matching product again and chooses the overlay drawable from OverlayFactory using the first
 * photo's orientation and the product id. It then posts fixed dp sizes for both the overlay and
 * the photo and raises the overlay above the photo. The init block adds 20 dp to every margin of
 * the available space and makes the overlay clickable, so taps on the frame also open the editor.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CropOrientation
import de.galratix.model.ExternalProduct
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

class SmallFramedViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener,
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    /**
     * The base bind runs first; if either lookup then fails, the overlay state from an earlier
     * binding is left unchanged.
     */
    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)
        val cartItem = adapterListener.cartItems.firstOrNull { it.id == externalProduct.uniqueId }
            ?: return
        val product = adapterListener.products.firstOrNull {
            it.materialId == cartItem.productContext.material.id &&
                it.productId == cartItem.productContext.productId
        } ?: return

        val overlay = OverlayFactory.smallFramedPrintOverlay(
            context,
            cartItem.photos[0].orientation,
            OverlayTarget.PHOTOSTUDIO,
            product.productId,
        )
        // The layout's background is cleared so that only the overlay drawable is shown.
        binding.overlayImage.background = null
        overlay?.let { overlayResId ->
            binding.overlayImage.setImageResource(overlayResId)
        }

        // The overlay is 10 dp larger than the photo in each dimension, 100x80 for landscape and
        // 80x100 for other orientations, around a 90x70 or 70x90 photo.
        val orientation = cartItem.photos[0].orientation
        val isLandscape = orientation == CropOrientation.LANDSCAPE
        val photoHeight = if (isLandscape) 70f else 90f
        val photoWidth = if (isLandscape) 90f else 70f
        val overlayHeight = if (isLandscape) 80f else 100f
        val overlayWidth = if (isLandscape) 100f else 80f

        // The overlay sizes are truncated with toInt while the photo sizes are rounded; at density
        // 2.625, 70 dp is 183.75 px, which becomes 183 for the overlay and 184 for the photo.
        binding.photoImageView.post {
            binding.overlayImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    overlayHeight,
                    context.resources.displayMetrics,
                ).toInt()
                width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    overlayWidth,
                    context.resources.displayMetrics,
                ).toInt()
            }
        }

        binding.photoImageView.post {
            binding.photoImageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    photoHeight,
                    context.resources.displayMetrics,
                ).roundToInt()
                width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    photoWidth,
                    context.resources.displayMetrics,
                ).roundToInt()
                // Converting 0 dp always gives 0, so this resets any top margin the photo had in
                // the layout.
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    context.resources.displayMetrics,
                ).roundToInt()
            }
        }

        // The higher elevation draws the overlay above the photo.
        binding.overlayImage.elevation = 1f
        binding.photoImageView.elevation = 0f
        binding.overlayImage.visibility = View.VISIBLE
    }

    init {
        // The margins grow relative to the layout's values, and init runs once per holder, so each
        // side loses exactly 20 dp of the space the base class fits the photo into.
        binding.availableSpaceView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                context.resources.displayMetrics,
            ).toInt()
            bottomMargin += padding
            marginEnd += padding
            marginStart += padding
            topMargin += padding
        }

        binding.overlayImage.setOnClickListener {
            cartItem?.let { cartItem ->
                adapterListener.editItem(cartItem)
            }
        }
    }
}
