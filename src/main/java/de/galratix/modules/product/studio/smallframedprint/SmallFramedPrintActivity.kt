/*
 * Shows the single-photo editor for small framed prints, with a frame mask drawn around the crop
 * area. Setup hides the design canvas button and insets the crop layout by 20 dp on every side.
 * Each crop-size update first records the photo's orientation from the crop aspect and loads the
 * matching overlay. Once layout has run, it picks the frame geometry for the product and
 * orientation and sizes the mask so that the geometry's print area lines up with the crop layout.
 */
package de.galratix.modules.product.studio.smallframedprint

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.SmallFramedPrintsProductID
import de.galratix.modules.product.studio.single.SinglePhotoActivity

class SmallFramedPrintActivity : SinglePhotoActivity() {

    /**
     * Assigned only in setupCropLayout, from the product id and the photo's orientation, and read
     * by the posted mask sizing.
     */
    private lateinit var smallFramedLayout: SmallFramedPrintLayout

    override fun setUpViews() {
        super.setUpViews()

        binding.designCanvasButton.visibility = View.GONE
        val params = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams

        // 20 dp converted to pixels by the display density and truncated; at density 2.0 this is
        // 40 px, added to each of the four margins below.
        val defaultLimitOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, resources.displayMetrics)
                .toInt()

        params.bottomMargin += defaultLimitOffset
        params.marginEnd += defaultLimitOffset
        params.marginStart += defaultLimitOffset
        params.topMargin += defaultLimitOffset
        binding.cropLayout.layoutParams = params
    }

    override fun updateCropSize() {
        super.updateCropSize()

        // Posted so the block runs after the crop layout has been laid out at its new size;
        // reading width and height directly would give the old values.
        binding.cropLayout.post {
            setupCropLayout()

            // Scale the frame mask so that its print area covers the crop layout
            val maskWidth =
                (binding.cropLayout.width * smallFramedLayout.containerSize.width) / smallFramedLayout.printArea.width()
            // Integer arithmetic with truncation: with the 200x150 landscape geometry (print area
            // 162x111 inside 210x160), a 324x222 px crop layout gives a 420x320 px mask.
            val maskHeight =
                (binding.cropLayout.height * smallFramedLayout.containerSize.height) / smallFramedLayout.printArea.height()
            val params =
                binding.maskImageView.layoutParams as ConstraintLayout.LayoutParams
            params.width = maskWidth
            params.height = maskHeight
            // Constraining all four edges to the crop layout centres the larger mask on it, so the
            // mask overhangs the crop layout equally on opposite sides.
            params.bottomToBottom = binding.cropLayout.id
            params.startToStart = binding.cropLayout.id
            params.endToEnd = binding.cropLayout.id
            params.topToTop = binding.cropLayout.id
            binding.maskImageView.layoutParams = params
            binding.maskImageView.visibility = View.VISIBLE
        }

        // Runs before the posted block, so photo.orientation is already updated when
        // setupCropLayout reads it.
        setupOverlayImage()
    }

    private fun setupOverlayImage() {
        // Resource id of the overlay for this product, the crop orientation and the photo-studio
        // target; when it is null, no overlay image is set.
        val maskId = OverlayFactory.smallFramedPrintOverlay(
            this,
            CropOrientation.fromSize(viewModel.cropAspectSize),
            OverlayTarget.PHOTOSTUDIO,
            viewModel.productContext.productId
        )

        if (maskId != null) {
            binding.maskImageView.post {
                binding.maskImageView.setImageResource(maskId)
            }
        }
        // setupCropLayout chooses the landscape or portrait geometry from this value.
        viewModel.photo.orientation =
            CropOrientation.fromSize(viewModel.cropAspectSize)
    }

    private fun setupCropLayout() {
        // Three product ids per size share one geometry; any other id leaves smallFramedLayout as
        // it was.
        when(SmallFramedPrintsProductID.fromValue(viewModel.productContext.productId)) {
            SmallFramedPrintsProductID.SMALL_PRINT_NAT_200x150,
            SmallFramedPrintsProductID.SMALL_PRINT_SIL_200x150,
            SmallFramedPrintsProductID.SMALL_PRINT_WHI_200x150 -> {
                // Any orientation other than LANDSCAPE uses the portrait geometry.
                smallFramedLayout = if(viewModel.photo.orientation == CropOrientation.LANDSCAPE) {
                    SmallFramedPrint200x150LayoutLandscape()
                } else {
                    SmallFramedPrint200x150LayoutPortrait()
                }
            }
            SmallFramedPrintsProductID.SMALL_PRINT_NAT_280x230,
            SmallFramedPrintsProductID.SMALL_PRINT_SIL_280x230,
            SmallFramedPrintsProductID.SMALL_PRINT_WHI_280x230 -> {
                smallFramedLayout = if(viewModel.photo.orientation == CropOrientation.LANDSCAPE) {
                    SmallFramedPrint280x230LayoutLandscape()
                } else {
                    SmallFramedPrint280x230LayoutPortrait()
                }
            }
            else -> {}
        }
    }

    companion object {

        /**
         * Builds the intent for a photo, carrying the product context and photo extras.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            val intent = Intent(context, SmallFramedPrintActivity::class.java)
            intent.putExtra("product_context", productContext)
            intent.putExtra("photo", photo)
            return intent
        }

        /**
         * Builds the intent from a cart item, carrying only the cart item extra.
         */
        fun createIntent(
            context: Context,
            cartItem: CartItem
        ): Intent {
            val intent = Intent(context, SmallFramedPrintActivity::class.java)
            intent.putExtra("cart_item", cartItem)
            return intent
        }
    }
}
