/*
 * Shows a cart row for shaped magnets by laying a white circle, heart or hexagon drawable over the
 * photo. A mask ImageView pinned to the photo's four edges is added to the row's root
 * ConstraintLayout at construction, and bindTo picks the mask drawable from the magnet product id
 * after the base class has bound the row.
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
import de.galratix.model.MagnetsProductID
import de.galratix.modules.cart.CartAdapter

class ShapedMagnetsViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    private val maskImageView = ImageView(context).apply {
        // 0 by 0 with all four sides on the photo makes the mask take the photo's exact box.
        val params = ConstraintLayout.LayoutParams(0, 0).apply {
            bottomToBottom = binding.photoImageView.id
            endToEnd = binding.photoImageView.id
            startToStart = binding.photoImageView.id
            topToTop = binding.photoImageView.id
        }
        layoutParams = params
    }

    init {
        // The photo stays at elevation 0 so the mask, added after it, draws over it.
        binding.photoImageView.elevation = 0f
        (binding.root as? ConstraintLayout)?.addView(maskImageView)
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)
        val magnetsProduct = MagnetsProductID.fromValue(externalProduct.productId)
        // For ids fromValue does not know it returns null, and the mask is then left as it was.
        magnetsProduct?.let {
            val maskId = when (it) {
                MagnetsProductID.SHAPED_CIRCLE -> R.drawable.mask_magnet_circle
                MagnetsProductID.SHAPED_HEART -> R.drawable.mask_magnet_heart
                MagnetsProductID.SHAPED_HEXAGON -> R.drawable.mask_magnet_hexagon
                else -> 0
            }
            maskImageView.setImageDrawable(ResourcesCompat.getDrawable(context.resources, maskId, context.theme)?.apply {
                // mutate keeps the white tint from reaching other drawables loaded from the same
                // resource.
                mutate()
                setTint(Color.WHITE)
            })
        }
    }
}
