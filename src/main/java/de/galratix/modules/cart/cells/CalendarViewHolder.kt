/*
 * Frames the item's photo inside a wall-calendar overlay drawable in a single-photo cart cell,
 * sizing both from fixed dp values per calendar product. Each bind runs the base bind, finds the
 * cart item by unique id and its catalogue product by material id and product id, and does the
 * rest only when both are found. The frame drawable is picked by an orientation comparison, and
 * the sizes come from the calendar product id. The layout change is posted to the photo view's
 * queue. Tapping the photo asks the adapter listener to edit the item.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import de.galratix.R
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CalendarProductID
import de.galratix.model.ExternalProduct
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

class CalendarViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener){

    init {
        // Uses the same margin widening as the other single-photo cells: 10 dp in whole pixels,
        // with half again at the end, added on top of the layout's margins once per holder.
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

        val cartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId }
        cartItem?.let { item ->
            adapterListener.products.find {
                item.productContext.material.id == it.materialId && item.productContext.productId == it.productId
            }?.apply {
                // Inside this apply block, width and height resolve to members reachable from the
                // receiver scope, because the local width and height declared below are not yet in
                // scope. Wider than tall picks the landscape frame; otherwise the portrait frame
                // is used.
                binding.overlayImage.setImageDrawable(
                    if (width > height)
                        ResourcesCompat.getDrawable(context.resources, R.drawable.cart_calendar_landscape, context.theme)
                    else
                        ResourcesCompat.getDrawable(context.resources, R.drawable.cart_calendar_portrait, context.theme)
                )

                var width = 0f
                var height = 0f
                var photoWidth = 0f
                var photoHeight = 0f
                var photoMargin = 0f

                // Photo size (inside overlay)
                when(CalendarProductID.fromValue(productId)){
                    // A4 and A3 share identical values. Portrait and landscape differ only in
                    // photo size and bottom margin, and the overlay is 110 dp square for every
                    // known id.
                    CalendarProductID.CALENDAR_A4_PORTRAIT -> {
                        width = 110f
                        height = 110f
                        photoWidth = 67f
                        photoHeight = 66f
                        photoMargin = 30f
                    }
                    CalendarProductID.CALENDAR_A4_LANDSCAPE -> {
                        width = 110f
                        height = 110f
                        photoWidth = 100f
                        photoHeight = 55f
                        photoMargin = 17f
                    }
                    CalendarProductID.CALENDAR_A3_PORTRAIT -> {
                        width = 110f
                        height = 110f
                        photoWidth = 67f
                        photoHeight = 66f
                        photoMargin = 30f
                    }
                    CalendarProductID.CALENDAR_A3_LANDSCAPE -> {
                        width = 110f
                        height = 110f
                        photoWidth = 100f
                        photoHeight = 55f
                        photoMargin = 17f
                    }
                    // With every size left at zero, the posted block sets the overlay and photo to
                    // 0 px. Nothing is then visible, even though the overlay is still made
                    // visible.
                    null -> {
                        // unknown product id: keep zero sizes
                    }
                }

                // Size the overlay and the photo inside it
                binding.photoImageView.post {
                    (binding.overlayImage.layoutParams as ConstraintLayout.LayoutParams).also {
                        // Rounds dp to the nearest pixel; at density 2.625, 110 dp is 288.75 px,
                        // which rounds to 289.
                        it.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.resources.displayMetrics).roundToInt()
                        it.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.resources.displayMetrics).roundToInt()
                        binding.overlayImage.layoutParams = it
                    }
                    (binding.photoImageView.layoutParams as ConstraintLayout.LayoutParams).also {
                        it.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, photoWidth, context.resources.displayMetrics).roundToInt()
                        it.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, photoHeight, context.resources.displayMetrics).roundToInt()
                        // Replaces the layout's bottom margin rather than adding to it, lifting
                        // the photo by 30 dp in portrait or 17 dp in landscape within its
                        // constraints.
                        it.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, photoMargin, context.resources.displayMetrics).roundToInt()
                        binding.photoImageView.layoutParams = it
                        binding.photoImageView.elevation = 0f
                    }
                }

                binding.overlayImage.visibility = View.VISIBLE

                binding.photoImageView.setOnClickListener {
                    // Edits the cart item captured during this bind.
                    adapterListener.editItem(item)
                }
            }
        }
    }
}
