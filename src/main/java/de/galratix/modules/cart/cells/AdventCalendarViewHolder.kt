/*
 * Adds an overlay image on top of the photo in a single-photo cart cell, for advent calendar
 * items. The constructor widens the available-space view's margins once per holder. Each bind runs
 * the base bind, finds the cart item by the product's unique id, then finds its catalogue product
 * by material id and product id. The overlay comes from the overlay factory and is shown only when
 * both are found. The overlay sizing is posted, so it runs after the current bind, and it applies
 * whenever the cart item is found, even if no catalogue product matches.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.common.Constants
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.ExternalProduct
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

class AdventCalendarViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener){

    init {
        // Converts 10 dp to whole pixels; at density 2.0 this is 20 px, and the end margin becomes
        // 30 px. The margins are added to what the layout already set, so running this again on
        // the same view would keep growing them.
        val padding = (10 * context.resources.displayMetrics.density).toInt()
        val paddingEnd = (padding * 1.5).roundToInt()
        (binding.availableSpaceView.layoutParams as ConstraintLayout.LayoutParams).also {
            it.bottomMargin += padding
            it.marginEnd += paddingEnd
            it.marginStart += padding
            it.topMargin += padding
            binding.availableSpaceView.layoutParams = it
        }
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        // With no matching cart item nothing past the base bind happens, and the overlay keeps
        // whatever state the base bind left it in.
        val cartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId }
        cartItem?.let {
            adapterListener.products.find { product ->
                it.productContext.material.id == product.materialId && it.productContext.productId == product.productId
            }?.let { product ->
                with(binding){
                    val overlay = OverlayFactory.adventCalendarOverlay(context, OverlayTarget.SHOPPINGCART, it.productContext.productId, it.productContext.styleId)
                    // The background is cleared before the image is set. If the factory returns
                    // null, only the background is cleared and the previous image stays.
                    overlayImage.background = null
                    overlay?.let {
                        overlayImage.setImageResource(it)
                    }

                    overlayImage.setOnClickListener {
                        // Reads the holder's cartItem property at click time, not the local found
                        // above.
                        this@AdventCalendarViewHolder.cartItem?.let { cartItem ->
                            adapterListener.editItem(cartItem)
                        }
                    }

                    overlayImage.visibility = View.VISIBLE
                }
            }

            val width: Float
            val height: Float

            // Tablets get a 100 dp overlay and other devices 80 dp, always square.
            if (Constants.isTablet(context)) {
                width = 100f
                height = 100f
            }
            else {
                width = 80f
                height = 80f
            }

            // Size the overlay and draw it above the photo
            binding.photoImageView.post {
                (binding.overlayImage.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.resources.displayMetrics).toInt()
                    it.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.resources.displayMetrics).toInt()

                    // The higher elevation keeps the overlay drawn above the photo, whatever the
                    // child order in the layout.
                    binding.overlayImage.elevation = 1f
                    binding.photoImageView.elevation = 0f

                    binding.overlayImage.layoutParams = it
                }
            }
        }
    }
}
