/*
 * Shows a cart row for a puzzle: a puzzle frame drawable over a smaller photo, sized for phone or
 * tablet. At construction it widens the margins around the available-space view once and makes a
 * tap on the overlay open the item for editing. bindTo finds the cart item and its product entry,
 * sets the frame drawable from OverlayFactory, and posts two layout changes that size the frame
 * and the photo.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import de.galratix.common.Constants
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.ExternalProduct
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

class PuzzleViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    init {

        /**
         * Handle Puzzle frame on top.
         */

        val paramsAvailableSpace = binding.availableSpaceView.layoutParams as ConstraintLayout.LayoutParams
        // 10 dp in pixels, truncated by toInt; the end margin gets 1.5 times that, so at density 3
        // it is 30 px on three sides and 45 px at the end.
        val margins = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            context.resources.displayMetrics)
            .toInt()

        // The margins are added to those from the layout, not replaced; init runs once per holder,
        // so rebinding does not add them again.
        paramsAvailableSpace.bottomMargin += margins
        paramsAvailableSpace.marginStart += margins
        paramsAvailableSpace.marginEnd += (margins * 1.5).roundToInt()
        paramsAvailableSpace.topMargin += margins

        binding.availableSpaceView.layoutParams = paramsAvailableSpace

        binding.overlayImage.setOnClickListener(View.OnClickListener {
            // A tap while no cart item is bound does nothing.
            val cartItem = this.cartItem ?: return@OnClickListener
            adapterListener.editItem(cartItem)
        })
    }

    /**
     * Adds the puzzle frame overlay and sizes the photo below it.
     */
    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        val cartItem = adapterListener.cartItems.find { item -> item.id == externalProduct.uniqueId }

        if( cartItem != null) {

            // The product must match both the material id and the product id; if none does, bindTo
            // returns here and leaves the overlay as it was.
            val puzzle = adapterListener.products.firstOrNull {
                it.materialId == cartItem.productContext.material.id && it.productId == cartItem.productContext.productId
            } ?: return

            // When this is null no image resource is set.
            val overlayId = OverlayFactory.puzzleOverlay(context, OverlayTarget.SHOPPINGCART, puzzle.productId)

            // Clears any background so only the frame drawable shows.
            binding.overlayImage.background = null

            overlayId?.let { id ->
                binding.overlayImage.setImageResource(id)
            }

            var OV_height: Float
            var OV_width: Float
            val PH_width: Float
            val PH_height: Float
            var PHvertical_margin: Float

            // Tablets get a 150 dp square frame with a 90 wide by 75 high photo 40 dp from the
            // top; phones a 120 dp frame with a 60 by 45 photo 10 dp from the top.
            if (Constants.isTablet(context)) {
                OV_height = 150f
                OV_width = 150f
                PH_width = 90f
                PHvertical_margin = 40f
                PH_height = 75f
            } else {
                OV_width = 120f
                OV_height = 120f
                PH_width = 60f
                PH_height = 45f
                PHvertical_margin = 10f
            }

            binding.photoImageView.post {
                val paramsOv = binding.overlayImage.layoutParams as ConstraintLayout.LayoutParams
                // Frame sizes are truncated to whole pixels while photo sizes are rounded: at
                // density 1.33125, 120 dp is 159.75 px, kept as 159.
                paramsOv.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    OV_height,
                    context.resources.displayMetrics)
                    .toInt()
                paramsOv.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    OV_width,
                    context.resources.displayMetrics)
                    .toInt()


                binding.overlayImage.layoutParams = paramsOv
            }

            // A second posted block sizes the photo; both run after bindTo returns, in the order
            // posted.
            binding.photoImageView.post {
                val newParams = binding.photoImageView.layoutParams as ConstraintLayout.LayoutParams
                newParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    PH_height,
                    context.resources.displayMetrics)
                    .roundToInt()
                newParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    PH_width,
                    context.resources.displayMetrics)
                    .roundToInt()
                newParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    PHvertical_margin,
                    context.resources.displayMetrics)
                    .roundToInt()

                binding.photoImageView.layoutParams = newParams
            }

            // The frame at elevation 1 draws over the photo at 0.
            binding.overlayImage.elevation = 1f
            binding.photoImageView.elevation = 0f

            // Shown at once, before the posted size changes have run.
            binding.overlayImage.isVisible = true
        }
    }
}
