/*
 * Extends the single-photo studio for advent calendar products. setUpViews picks fixed crop
 * geometry from the product ID and whether the device is a tablet, then shows the mask overlay
 * image. updateCropSize uses that geometry to size and place the mask around the crop layout. The
 * design button opens the design screen, and its OK result replaces the view model's product
 * context and photo before the overlay is reloaded.
 */
package de.galratix.modules.product.studio.adventcalendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.common.Constants
import de.galratix.common.Navigator
import de.galratix.model.AdventCalendarProductID
import de.galratix.model.CartItem
import de.galratix.model.OverlayFactory
import de.galratix.model.OverlayTarget
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.single.SinglePhotoActivity

class AdventCalendarActivity : SinglePhotoActivity() {

    private lateinit var adventCalendarCropView : AdventCalendarCropView
    /**
     * Only an OK result for the design request is handled; each extra is applied only if present,
     * and a wrong type fails the cast and throws. The super call runs in every case.
     */
    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        if(requestCode == REQUEST_CODE_DESIGN_SELECTION && resultCode == Activity.RESULT_OK){
            data?.getSerializableExtra("product_context")?. let {
                viewModel.productContext = it as ProductContext
            }

            data?.getSerializableExtra(KEY_PHOTO_SELECTED)?. let {
                viewModel.photo = it as Photo
            }
            setupOverlayImage()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        super.setUpViews()
        binding.rotateCanvasButton.visibility = View.GONE
        // Must run before updateCropSize's posted block reads adventCalendarCropView.
        setupAdventLayout()
        setupOverlayImage()
        binding.maskImageView.visibility = View.VISIBLE
    }

    override fun updateCropSize() {
        super.updateCropSize()
        // Posted so the sizes are read later on the UI thread, once cropLayout and photoView have
        // been measured.
        binding.cropLayout.post {
            val cropWidth = binding.cropLayout.width
            val cropHeight = binding.cropLayout.height
            val maskLayoutParams = (binding.maskImageView.layoutParams as ConstraintLayout.LayoutParams)
            // box calculated so advent mask view fits cropMask view
            maskLayoutParams.width = cropWidth + (adventCalendarCropView.getImageSize().width - adventCalendarCropView.getCropFrame().width()) + 2
            maskLayoutParams.height = cropHeight + (adventCalendarCropView.getImageSize().height - adventCalendarCropView.getCropFrame().height()) + 2
            // Offsets the mask by half the width difference between photoView and cropLayout.
            maskLayoutParams.marginStart = binding.photoView.width / 2 - binding.cropLayout.width / 2
            // Same centring offset vertically, then raised by the height gap: for the large phone
            // geometry, 276 minus 255 lifts it 21 pixels.
            maskLayoutParams.topMargin = binding.photoView.height / 2 - binding.cropLayout.height / 2 - adventCalendarCropView.getImageSize().height + adventCalendarCropView.getCropFrame().height()
            binding.maskImageView.layoutParams = maskLayoutParams
            binding.maskImageView.layoutParams = maskLayoutParams
        }
    }

    /**
     * Mini product IDs get the small geometry and the others listed get the large; any other ID
     * leaves the crop view unassigned.
     */
    private fun setupAdventLayout(){
        when(AdventCalendarProductID.fromValue(viewModel.productContext.productId)){
            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI , AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI_GLOSSY -> {
                adventCalendarCropView = if(Constants.isTablet(this)) AdventCalendarSmallCropViewTablet() else AdventCalendarSmallCropViewPhone()
            }
            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR , AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_GLOSSY -> {
                adventCalendarCropView = if(Constants.isTablet(this)) AdventCalendarLargeCropViewTablet() else AdventCalendarLargeCropViewPhone()
            }
            else -> {}
        }
    }

    /**
     * A null resource id leaves the current mask image unchanged. The click listener reads the
     * view model when clicked, so it uses any context and photo updated by the design result.
     */
    private fun setupOverlayImage(){
        OverlayFactory.adventCalendarOverlay(this, OverlayTarget.PHOTOSTUDIO, viewModel.productContext.productId, viewModel.productContext.styleId)?.let {
            binding.maskImageView.setImageResource(it)
        }

        binding.designCanvasButton.setOnClickListener {
            Navigator.startDesignScreen(this, viewModel.productContext, viewModel.photo, REQUEST_CODE_DESIGN_SELECTION)
        }
    }

    companion object {
        /**
         * Carries the product context and photo under the "product_context" and "photo" extras.
         */
        fun createIntent(context : Context, productContext : ProductContext, photo : Photo) : Intent {
            val intent = Intent(context, AdventCalendarActivity::class.java)
            intent.putExtra("product_context", productContext)
            intent.putExtra("photo", photo)
            return intent
        }

        /**
         * Carries only the cart item, under "cart_item".
         */
        fun createIntent(context : Context, cartItem : CartItem) : Intent {
            val intent = Intent(context, AdventCalendarActivity::class.java)
            intent.putExtra("cart_item", cartItem)
            return intent
        }

        /**
         * Extra key under which the design result returns the chosen photo.
         */
        const val KEY_PHOTO_SELECTED = "photo_selected"
        /**
         * Matched in onActivityResult to recognise the design screen's result.
         */
        private const val REQUEST_CODE_DESIGN_SELECTION = 2
    }
}
