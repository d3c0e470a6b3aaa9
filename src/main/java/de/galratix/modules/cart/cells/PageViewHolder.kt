/*
 * Shows a page-based cart item in a photos layout instead of the single photo view. The layout is
 * sized to the product's aspect ratio inside the available space and filled with the first page's
 * design, photos and texts. bindTo runs the parent binding first, then finds the matching cart
 * item through the adapter listener, adds a background and mask for cushions, and lays out the
 * page. Tapping the layout hands the item back to the listener for editing.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import de.galratix.R
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.ExternalProduct
import de.galratix.model.MaterialType
import de.galratix.model.ProductContent
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

/**
 * Viewholder to display a page based item in the cart.
 */
class PageViewHolder (
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener,
    private val productContent: ProductContent
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    /**
     * Runs once per holder, so every bind shows photosLayout rather than the single image.
     */
    init {
        binding.photoImageView.visibility = View.GONE
        binding.photosLayout.visibility = View.VISIBLE
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)
        // The cart item is matched by its id against the product's unique id. With no match, only
        // the parent binding is shown.
        val cartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId }

        cartItem?.let { item ->

            binding.photosLayout.setEditable(false)
            // Cushions get a fixed background drawable and a mask bitmap over the layout. For
            // other materials this branch leaves the overlay untouched.
            if(item.productContext.material == MaterialType.CUSHION) {
                binding.overlayImage.background = null
                binding.overlayImage.visibility = View.VISIBLE
                binding.overlayImage.setImageDrawable(ResourcesCompat
                    .getDrawable(context.resources, R.drawable.cushion_background, context.theme))
                binding.photosLayout.setMaskBitmap(BitmapFactory
                    .decodeResource(context.resources, R.drawable.cushion_overlay))
            }
            setPhotosLayout(item)

            binding.photosLayout.setOnClickListener {
                adapterListener.editItem(item)
            }
        }
    }

    /**
     * Fits a box with the product's aspect ratio into availableSpaceView and gives that size to
     * both the overlay and the layout. For example, a 300×400 space and a 20×30 product give a
     * ratio of 1.5. heightByWidth is then 450, which is not below 400, so the width becomes 400 /
     * 1.5 ≈ 266.7 and the result rounds to 267×400.
     */
    private fun setPhotosLayout(item: CartItem) {

        val maxWidth = binding.availableSpaceView.width
        val maxHeight = binding.availableSpaceView.height
        val productSize = productContent.size
        val paperFrameRatio = productSize.height.toFloat() / productSize.width

        val heightByWidth = maxWidth * paperFrameRatio
        val widthByHeight = maxHeight / paperFrameRatio

        var width = maxWidth.toFloat()
        var height = maxHeight.toFloat()

        if(heightByWidth < maxHeight) {
            height = heightByWidth
        } else {
            width = widthByHeight
        }


        val paramsForOverlay: ConstraintLayout.LayoutParams =
            binding.overlayImage.layoutParams as ConstraintLayout.LayoutParams
        paramsForOverlay.width = width.roundToInt()
        paramsForOverlay.height = height.roundToInt()
        binding.overlayImage.layoutParams = paramsForOverlay

        val params: ConstraintLayout.LayoutParams =
            binding.photosLayout.layoutParams as ConstraintLayout.LayoutParams
        params.width = width.roundToInt()
        params.height = height.roundToInt()
        binding.photosLayout.layoutParams = params
        if(item.productContext.material == MaterialType.CUSHION) {
            // Insets each side by 2% of the fitted width, for example 267 × 0.02 = 5.34, which
            // rounds to 5 px.
            val padding = (width * 0.02).roundToInt()
            binding.photosLayout.setPadding(padding, padding, padding, padding)
        }

        // Posting defers the work until the new layout params have been applied. Only the first
        // page is read, so the item must hold at least one page.
        binding.photosLayout.post {
            val pageItem = item.pages[0]
            binding.photosLayout.setViews(
                productSize.width, productSize.height,
                pageItem.design.photosMetrics, pageItem.design.textsMetrics)

            // The second post runs the photo and text updates only after the queued setViews call
            // has completed.
            binding.photosLayout.post {
                binding.photosLayout.updatePhotos(pageItem.photos)
                binding.photosLayout.updateTexts(pageItem.texts)
            }
        }

    }

    override fun setUpPhotoView(cartItem: CartItem) {
        // no need to, photos are shown in photosLayout instead
    }
}
