/*
 * Turns the single-photo editor into a gallery box preview. setUpViews shrinks the crop layout by
 * a fixed margin, then configures GalleryBoxCropView with frame depths, textures and exposure
 * offsets chosen by material. After each base-class resize, updateCropSize sizes that view and
 * places it around the crop layout. The three depth fields are shared between the two steps and
 * stay zero until setUpViews has run.
 */
package de.galratix.modules.product.studio.gallerybox

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import de.galratix.common.Constants
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.single.SinglePhotoActivity

import kotlin.math.floor
import kotlin.math.roundToInt

class GalleryBoxActivity : SinglePhotoActivity() {

    private var galleryBoxFrontBorder: Float = 0f
    private var galleryBoxTopSide: Float = 0f
    private var galleryBoxRightSide: Float = 0f


    override fun setUpViews() {
        super.setUpViews()

        val layoutParams = binding.cropLayout.layoutParams as ConstraintLayout.LayoutParams

        // This is 10dp in pixels, for example 30 px at density 3. It is added to every margin to
        // leave room for the frame around the crop area.
        val additionalSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            resources.displayMetrics
        ).toInt()

        layoutParams.apply {
            bottomMargin += additionalSize
            marginEnd += additionalSize
            marginStart += additionalSize
            topMargin += additionalSize
        }

        binding.cropLayout.layoutParams = layoutParams

        setGalleryBoxCropView()
    }

    private fun setGalleryBoxCropView() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val galleryBoxCropView = binding.galleryBoxCropView

        // The front border shrinks as the product's full page width grows, and doubles on tablets.
        // Adding 0.5 before floor rounds half up, so a width of 40 on a phone gives 220/40*6 = 33
        // px.
        galleryBoxFrontBorder = floor((220f / viewModel.productContext.fullPageSize.width)
                * (if (Constants.isTablet(this)) 12.0 else 6.0) + 0.5).toFloat()
        galleryBoxCropView.innerBorder = 1 / displayMetrics.scaledDensity

        // Example: a border of 33 and an innerBorder of 0.5 (scaledDensity 2) give topSide
        // floor(32.5*2.4+0.5) = 78 and rightSide 156.
        galleryBoxTopSide = floor((galleryBoxFrontBorder - galleryBoxCropView.innerBorder) * 2.4 + 0.5).toFloat()
        galleryBoxRightSide = 2 * galleryBoxTopSide

        galleryBoxCropView.topSide = galleryBoxTopSide
        galleryBoxCropView.rightSide = galleryBoxRightSide
        galleryBoxCropView.frontBorder = galleryBoxFrontBorder

        // Natural, cream white and white boxes get a lighter stroke than the view's dark gray
        // default. They also get more negative exposure offsets for the side faces.
        when (viewModel.productContext.material) {
            MaterialType.GALLERY_BOX_NATURAL,
            MaterialType.GALLERY_BOX_CREAM_WHITE,
            MaterialType.GALLERY_BOX_WHITE -> {
                galleryBoxCropView.strokeColor = Color.parseColor("#bdbdbd")
                galleryBoxCropView.topExposureBitmap = -35f
                galleryBoxCropView.rightExposureBitmap = -55f
            }

            else -> {
                galleryBoxCropView.topExposureBitmap = -15f
                galleryBoxCropView.rightExposureBitmap = -35f
            }
        }

        val imageName = viewModel.productContext.material.assetName

        // Each material needs two drawables named from its assetName with the _vertical and
        // _horizontal suffixes, which are looked up by name at runtime.
        val uriVertical = "@drawable/${imageName}_vertical"
        val uriHorizontal = "@drawable/${imageName}_horizontal"

        val imageResourceHorizontal = resources.getIdentifier(uriHorizontal, null, packageName)
        val bitmapFrontHorizontal = BitmapFactory.decodeResource(resources, imageResourceHorizontal)
        galleryBoxCropView.frontBitmapHorizontal = bitmapFrontHorizontal

        val imageResourceVertical = resources.getIdentifier(uriVertical, null, packageName)
        val bitmapFrontVertical = BitmapFactory.decodeResource(resources, imageResourceVertical)
        galleryBoxCropView.frontBitmapVertical = bitmapFrontVertical

        // The view is shown only after both lateinit front bitmaps are set, since onDraw reads
        // them.
        galleryBoxCropView.visibility = View.VISIBLE
    }

    override fun updateCropSize() {
        super.updateCropSize()

        // Posted so the crop layout's size is read on a later UI-thread pass, rather than straight
        // after the base class changed it.
        binding.cropLayout.post {
            // The view is the crop area plus the front border on both sides plus the side depth. A
            // 600x400 crop with border 33, topSide 78 and rightSide 156 gives an 822x544 view.
            val width = binding.cropLayout.width +
                    binding.galleryBoxCropView.frontBorder * 2 +
                    galleryBoxRightSide

            val height = binding.cropLayout.height +
                    binding.galleryBoxCropView.frontBorder * 2 +
                    galleryBoxTopSide

            val galleryBoxCropViewVisualParam = binding.galleryBoxCropView.layoutParams as ConstraintLayout.LayoutParams
            galleryBoxCropViewVisualParam.width = width.toInt()
            galleryBoxCropViewVisualParam.height = height.toInt()
            // Places the front opening over a crop layout centered in photoView. A 1080x1200
            // photoView gives marginStart 540-300-33 = 207 and topMargin 600-200-33-78 = 289.
            galleryBoxCropViewVisualParam.marginStart =
                (binding.photoView.width/2 - binding.cropLayout.width/2 - binding.galleryBoxCropView.frontBorder).roundToInt()

            galleryBoxCropViewVisualParam.topMargin =
                (binding.photoView.height/2 - binding.cropLayout.height/2 - binding.galleryBoxCropView.frontBorder - galleryBoxTopSide).roundToInt()

            binding.galleryBoxCropView.layoutParams = galleryBoxCropViewVisualParam
        }
    }

    companion object {

        fun createIntent(
            context: Context,
            productContext: ProductContext,
            photo: Photo
        ) = Intent(context, GalleryBoxActivity::class.java).apply {
            putExtra("product_context", productContext)
            putExtra("photo", photo)
        }

        fun createIntent(
            context: Context,
            cartItem: CartItem
        ) = Intent(context, GalleryBoxActivity::class.java).apply {
            putExtra("cart_item", cartItem)
        }
    }
}
