/*
 * Shows a cart cell for a smartphone item: it reuses the single-photo cell and draws a
 * product-specific case overlay image on top of the photo. The constructor widens the margins
 * around the available-space view and makes the overlay clickable to edit the cart item. Binding
 * first runs the parent's binding. It then finds the matching cart item and product through the
 * adapter listener, and only if both exist sets the overlay image and layering.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.ExternalProduct
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

class SmartphoneViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener,
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {
    init {
        val layoutParams = binding.availableSpaceView.layoutParams as ConstraintLayout.LayoutParams
        // Margins grow by 10dp converted to pixels; at a density of 2.0 this is 20px on top,
        // bottom and start, and 30px at the end.
        val growthSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        layoutParams.bottomMargin += growthSize
        layoutParams.marginEnd += (growthSize * 1.5).roundToInt()
        layoutParams.marginStart += growthSize
        layoutParams.topMargin += growthSize
        binding.availableSpaceView.layoutParams = layoutParams

        binding.overlayImage.setOnClickListener {
            // Uses the cart item held by the parent holder, so a tap before any item is bound does
            // nothing.
            cartItem?.let { item -> adapterListener.editItem(item) }
        }
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        // If the cart item or its product is not found, the overlay keeps whatever state the
        // parent binding left.
        val cartItem = adapterListener.cartItems.find { item -> item.id == externalProduct.uniqueId } ?: return
        val product = adapterListener.products.find { product ->
            product.materialId == cartItem.productContext.material.id && product.productId == cartItem.productContext.productId
        } ?: return
        val overlayImage = OverlayFactory.caseOverlay(context, OverlayTarget.SHOPPINGCART, product.productId)

        binding.overlayImage.background = null
        if (overlayImage != null) {
            binding.overlayImage.setImageResource(overlayImage)
        }

        // The overlay's higher elevation keeps it drawn above the photo.
        binding.overlayImage.elevation = 1f
        binding.photoImageView.elevation = 0f
        binding.overlayImage.visibility = View.VISIBLE
    }
}
