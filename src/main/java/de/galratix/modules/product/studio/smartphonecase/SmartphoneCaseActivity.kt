/*
 * Adapts the single-photo studio screen for phone cases by hiding the rotate and design buttons,
 * insetting the crop area by 90dp at top and bottom, and showing a case overlay image over the
 * crop area. setUpViews loads the overlay into the mask view and makes it visible. updateCropSize
 * lets the base class size the crop area, then posts a step that pins the mask to the crop area's
 * top-start corner and gives it the same width and height. The two intent builders start the
 * screen either with a product context and photo or with an existing cart item.
 */
package de.galratix.modules.product.studio.smartphonecase

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.databinding.ActivitySinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.single.SinglePhotoActivity

class SmartphoneCaseActivity : SinglePhotoActivity() {

    override fun setUpViews() {
        super.setUpViews()

        binding.rotateCanvasButton.visibility = View.GONE
        binding.designCanvasButton.visibility = View.GONE

        val layoutParams = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams
        // The 90dp margin is converted to pixels with the screen density, so a density of 3.0
        // gives 270px; toInt drops any fraction.
        layoutParams.bottomMargin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics).toInt()
        layoutParams.topMargin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics).toInt()
        // The params are assigned back so the view requests a new layout with the changed margins.
        binding.cropLayout.layoutParams = layoutParams

        // The overlay is set before the mask is made visible; its size follows in updateCropSize,
        // which runs once the photo is laid out.
        setupOverlayImage()

        binding.maskImageView.visibility = View.VISIBLE
    }

    override fun updateCropSize() {
        super.updateCropSize()
        // Posting defers the resize until the pending layout pass has run, so the crop layout's
        // width and height reflect the size just set by the base class rather than older values or
        // zero.
        binding.cropLayout.post {
            val maskImageLayoutParams = binding.maskImageView.layoutParams as ConstraintLayout.LayoutParams

            maskImageLayoutParams.startToStart = binding.cropLayout.id
            maskImageLayoutParams.topToTop = binding.cropLayout.id

            maskImageLayoutParams.width = binding.cropLayout.width
            maskImageLayoutParams.height = binding.cropLayout.height
            binding.maskImageView.layoutParams = maskImageLayoutParams
        }
    }

    /**
     * When caseOverlay returns null, no image is set here, but setUpViews still makes the mask
     * visible.
     */
    private fun setupOverlayImage() {
        // Show the case overlay for the current product, if there is one
        OverlayFactory.caseOverlay(this, OverlayTarget.PHOTOSTUDIO, viewModel.productContext.productId)?.run {
            binding.maskImageView.setImageResource(this)
        }
    }

    companion object {
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo) =
            Intent(context, SmartphoneCaseActivity::class.java).apply {
                putExtra("product_context", productContext)
                putExtra("photo", photo)
            }

        fun createIntent(context: Context, cartItem: CartItem) =
            Intent(context, SmartphoneCaseActivity::class.java).apply {
                putExtra("cart_item", cartItem)
            }
    }
}
