/*
 * Shows a cart row for photo prints and photo boxes, where the photo sits on a white card sized by
 * product style and by the first photo's orientation. bindTo looks up the cart item whose id
 * matches the product's unique id, picks card and photo sizes in dp from the material and style,
 * and posts a layout change that converts them to pixels and sets them on the overlay and photo
 * views. Rows with no matching cart item keep only what the base class bound.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CropOrientation
import de.galratix.model.ExternalProduct
import de.galratix.model.MaterialType
import de.galratix.model.PhotoBoxStyle
import de.galratix.model.PhotoPrintsDesign
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

class PrintsViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        // find returns the first item whose id equals the product's unique id, or null.
        val cartItem = adapterListener.cartItems.find { item -> item.id == externalProduct.uniqueId }

        if( cartItem != null) {
            // Only the first photo decides orientation; the item is expected to hold at least one
            // photo.
            val image = cartItem.photos[0]
            Log.d("ORIENTATIONCART", image.orientation.description)
            val style: PhotoPrintsDesign?
            val photoBoxStyle: PhotoBoxStyle?
            // Pairs hold (height, width)
            var dimens = Pair(60f, 100f)
            var photoDimens = Pair(60f, 100f)
            // Only the Polaroid style sets a nonzero photo bottom margin.
            var photoVerticalMargin = 0f
            when (cartItem.productContext.material) {
                MaterialType.PHOTOBOX -> {
                    // A null or unlisted style falls through to the else branch below.
                    photoBoxStyle = PhotoBoxStyle.fromValue(cartItem.productContext.styleId)
                    when (photoBoxStyle) {
                        PhotoBoxStyle.FRAME -> {
                            // Landscape gives a card 84 high by 100 wide with a 74 by 90 photo;
                            // any other orientation swaps them to 100 by 84 and 90 by 74, so the
                            // photo is 10 dp smaller than the card each way.
                            dimens = Pair(
                                if (image.orientation == CropOrientation.LANDSCAPE) 84f else 100f,
                                if (image.orientation != CropOrientation.LANDSCAPE) 84f else 100f,
                            )
                            photoDimens = Pair(
                                if (image.orientation == CropOrientation.LANDSCAPE) 74f else 90f,
                                if (image.orientation != CropOrientation.LANDSCAPE) 74f else 90f,
                            )
                        }
                        PhotoBoxStyle.POLAROID -> {
                            // Polaroid and Retro use a fixed upright card of 100 by 80 with a
                            // square 70 dp photo, whatever the orientation.
                            dimens = Pair(100f, 80f)
                            photoDimens = Pair(70f, 70f)
                            // Applied below as the photo's bottomMargin.
                            photoVerticalMargin = 20f
                        }
                        PhotoBoxStyle.RETRO, PhotoBoxStyle.RETRO_TEXTS -> {
                            dimens = Pair(100f, 80f)
                            photoDimens = Pair(70f, 70f)
                        }
                        else -> {
                            // Other box styles make the photo as large as the card: 84 by 100 for
                            // landscape, 100 by 84 otherwise.
                            dimens = Pair(
                                if (image.orientation == CropOrientation.LANDSCAPE) 84f else 100f,
                                if (image.orientation == CropOrientation.LANDSCAPE) 100f else 84f,
                            )
                            photoDimens = Pair(
                                if (image.orientation == CropOrientation.LANDSCAPE) 84f else 100f,
                                if (image.orientation != CropOrientation.LANDSCAPE) 84f else 100f,
                            )
                        }
                    }
                }
                else -> {
                    // Any material other than PHOTOBOX is treated as prints and its style is
                    // looked up in PhotoPrintsDesign.
                    style = PhotoPrintsDesign.fromValue(cartItem.productContext.styleId)
                    if (style == PhotoPrintsDesign.FRAME) {
                        // Framed prints: landscape gives a 70 by 100 card with a 60 by 90 photo;
                        // other orientations give 100 by 70 and 90 by 60.
                        dimens = Pair(
                            if (image.orientation == CropOrientation.LANDSCAPE) 70f else 100f,
                            if (image.orientation == CropOrientation.LANDSCAPE) 100f else 70f,
                        )
                        photoDimens = Pair(
                            if (image.orientation == CropOrientation.LANDSCAPE) 60f else 90f,
                            if (image.orientation != CropOrientation.LANDSCAPE) 60f else 90f,
                        )
                    } else {
                        // Unframed prints fill the card: 60 by 100 for landscape, 100 by 60
                        // otherwise.
                        dimens = Pair(
                            if (image.orientation == CropOrientation.LANDSCAPE) 60f else 100f,
                            if (image.orientation == CropOrientation.LANDSCAPE) 100f else 60f,
                        )
                        photoDimens = Pair(
                            if (image.orientation == CropOrientation.LANDSCAPE) 60f else 100f,
                            if (image.orientation != CropOrientation.LANDSCAPE) 60f else 100f,
                        )
                    }
                }
            }

            // The overlay becomes the plain white card.
            binding.overlayImage.setBackgroundColor(Color.WHITE)
            val (overlayHeight, overlayWidth) = dimens
            val (photoHeight, photoWidth) = photoDimens

            // post defers the size change to the main thread's message queue, after bindTo
            // returns; the sizes are captured now, so each bind posts its own change.
            binding.photoImageView.post {
                val paramsOv = binding.overlayImage.layoutParams as ConstraintLayout.LayoutParams
                // applyDimension turns dp into pixels by display density and roundToInt rounds: 84
                // dp at density 2.75 is 231 px, and 70 dp at 1.5 is 105 px.
                paramsOv.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    overlayWidth,
                    context.resources.displayMetrics)
                    .roundToInt()
                paramsOv.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    overlayHeight,
                    context.resources.displayMetrics)
                    .roundToInt()

                binding.overlayImage.layoutParams = paramsOv

                val paramsPhoto = binding.photoImageView.layoutParams as ConstraintLayout.LayoutParams
                paramsPhoto.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    photoWidth,
                    context.resources.displayMetrics)
                    .roundToInt()
                paramsPhoto.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    photoHeight,
                    context.resources.displayMetrics)
                    .roundToInt()
                // Set on every bind, so non-Polaroid styles reset it to 0 on a reused row.
                paramsPhoto.bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    photoVerticalMargin,
                    context.resources.displayMetrics)
                    .roundToInt()

                binding.photoImageView.layoutParams = paramsPhoto

                // Both views get the same elevation, lifting them above lower siblings while
                // keeping their order relative to each other.
                binding.photoImageView.elevation = 5f
                binding.overlayImage.elevation = 5f
                // The card is shown only once its size has been set.
                binding.overlayImage.isVisible = true
            }

        }
    }
}
