/*
 * Shows a puzzle product in the single-photo studio. It restyles the title and subtitle, hides the
 * rotate and design buttons, and lays a puzzle mask image over the crop area. Each time the crop
 * size changes, the mask is resized and placed to match. The companion builds the start intent,
 * either for a new product with one photo or for an existing cart item.
 */
package de.galratix.modules.product.studio.puzzle

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import de.galratix.R
import de.galratix.databinding.ActivitySinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.NavigationItemNumberOfLines
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.single.SinglePhotoActivity

class PuzzleActivity: SinglePhotoActivity() {

    override fun setUpViews() {
        super.setUpViews()
        binding.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.titleTextView.typeface = ResourcesCompat.getFont(this, R.font.open_sans)
        binding.subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        binding.subtitleTextView.typeface = ResourcesCompat.getFont(this, R.font.open_sans_light)
        // A single-line title hides the subtitle, two lines show the product name in it, and any
        // other value leaves the subtitle as the base class set it.
        when(viewModel.productContext.title.numberOfLines) {
            NavigationItemNumberOfLines.SINGLE_LINE -> {
                binding.subtitleTextView.visibility = View.GONE
            }
            NavigationItemNumberOfLines.TWO_LINES -> {
                binding.subtitleTextView.text = viewModel.productContext.productName
            }
            else -> {

            }
        }

        binding.rotateCanvasButton.visibility = View.GONE
        binding.designCanvasButton.visibility = View.GONE

        setupOverlayImage()
    }

    private fun setupOverlayImage() {
        val overlayImageId = OverlayFactory.puzzleOverlay(this, OverlayTarget.PHOTOSTUDIO, viewModel.productContext.productId)
        // The mask is set only when a puzzle overlay exists for this product; otherwise
        // maskImageView keeps its current image.
        overlayImageId?.run {
            binding.maskImageView.setImageResource(this)
        }
    }

    override fun updateCropSize() {
        super.updateCropSize()
        // Posting defers the work until the crop layout has been laid out, so its width and height
        // are the new measured values.
        binding.cropLayout.post {
            val width = binding.cropLayout.width
            val height = binding.cropLayout.height

            val params = binding.maskImageView.layoutParams as ConstraintLayout.LayoutParams

            //Changes the height and width to the specified *pixels*
            params.width = width
            params.height = height
            // The margins centre the mask over the photo view; a photo view 1080 px wide with a
            // crop area 800 px wide gives a start margin of 140.
            params.marginStart = binding.photoView.width / 2 - binding.cropLayout.width / 2
            params.topMargin = binding.photoView.height / 2 - binding.cropLayout.height / 2
            binding.maskImageView.layoutParams = params
            // The mask becomes visible only after it has first been sized to the crop area.
            binding.maskImageView.visibility = View.VISIBLE
        }
    }

    companion object {
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            val intent = Intent(context, PuzzleActivity::class.java)
            intent.putExtra("product_context", productContext)
            intent.putExtra("photo", photo)
            return intent
        }

        fun createIntent(context: Context, cartItem: CartItem): Intent {
            val intent = Intent(context, PuzzleActivity::class.java)
            intent.putExtra("cart_item", cartItem)
            return intent
        }
    }
}
