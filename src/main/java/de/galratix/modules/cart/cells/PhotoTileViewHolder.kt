/*
 * Shows a cart row for a photo tile and, for hexagonal tiles, lays a white hexagon drawable over
 * the photo. An extra ImageView is built at construction, pinned to the photo's four edges and
 * added to the row's ConstraintLayout. bindTo lets the base class fill the row, then sets or
 * clears that view's drawable.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import de.galratix.R
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.ExternalProduct
import de.galratix.model.TilesProductID
import de.galratix.modules.cart.CartAdapter

class PhotoTileViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    /**
     * Params of 0 by 0 with all four sides tied to the photo make the mask take exactly the
     * photo's box.
     */
    private val maskImageView = ImageView(context).apply {
        val params = ConstraintLayout.LayoutParams(0, 0).apply {
            bottomToBottom = binding.photoImageView.id
            endToEnd = binding.photoImageView.id
            startToStart = binding.photoImageView.id
            topToTop = binding.photoImageView.id
        }
        layoutParams = params
    }

    init {
        // The photo stays at elevation 0 so the mask, added after it, draws over it; the mask is
        // added only when the row root is a ConstraintLayout.
        binding.photoImageView.elevation = 0f
        (itemView as? ConstraintLayout)?.addView(maskImageView)
        maskImageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)
        // fromValue gives null for product ids it doesn't know, and then no mask is set. A recycled
        // row may still carry the hexagon mask of an earlier tile, so it is cleared first.
        val tilesProduct = TilesProductID.fromValue(externalProduct.productId)
        maskImageView.setImageDrawable(null)
        tilesProduct?.let {
            if (it.isHexagonal) {
                maskImageView.setImageDrawable(
                    ResourcesCompat.getDrawable(context.resources, R.drawable.hexagonal_phototile_cart, context.theme)?.apply {
                        // mutate gives this drawable its own state, so the white tint does not
                        // reach other drawables loaded from the same resource.
                        mutate()
                        setTint(Color.WHITE)
                    }
                )
            }
        }
    }
}
