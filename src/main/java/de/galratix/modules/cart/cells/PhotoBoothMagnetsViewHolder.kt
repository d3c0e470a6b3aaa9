/*
 * Shows a photo booth magnet strip in a cart cell by inflating a strip layout into the item view,
 * constrained to the available space view. Once per holder, a pre-draw listener scales the strip's
 * size, padding and child margins so it fits the height between two margins. bindTo toggles the
 * caption by style and fills up to four photo slots. setPhoto loads each bitmap through Glide via
 * ProcessDispatcher and uses the view tag to drop results that arrive after the view has been
 * rebound.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.util.ProcessDispatcher
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.databinding.CellPhotoBoothMagnetBinding
import de.galratix.model.CartItem
import de.galratix.model.ExternalProduct
import de.galratix.model.Photo
import de.galratix.model.PhotoBoothMagnetStyle
import de.galratix.modules.cart.CartAdapter
import java.io.File
import kotlin.math.roundToInt

class PhotoBoothMagnetsViewHolder internal constructor(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    /**
     * Inflated once in init and reused for every item bound to this holder.
     */
    private val magnetViewBinding: CellPhotoBoothMagnetBinding

    init {
        magnetViewBinding = CellPhotoBoothMagnetBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.cell_photo_booth_magnet, binding.root, false)
        )

        // A 0x0 size with constraints on all four sides makes the strip fill the available space
        // view's bounds.
        magnetViewBinding.root.layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            startToStart = binding.availableSpaceView.id
            endToEnd = binding.availableSpaceView.id
            topToTop = binding.availableSpaceView.id
            bottomToBottom = binding.availableSpaceView.id
        }

        (itemView as ConstraintLayout).addView(magnetViewBinding.root)

        magnetViewBinding.stripLayout.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.resources.displayMetrics)
        // Disabled with an empty hint, the caption field only displays text and cannot be edited
        // here.
        magnetViewBinding.captionTextView.apply {
            isEnabled = false
            hint = ""
        }

        // Scale the strip and its children so the strip fits the available height minus the margins
        magnetViewBinding.root.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val marginInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_IN_DPI.toFloat(), context.resources.displayMetrics)
                val desiredHeight = magnetViewBinding.root.height - 2 * marginInPixel
                // For example, a 400 px root with 6 dp margins at density 2 gives 400 - 24 = 376
                // px; a 188 px strip then scales by 2.0.
                val scaleFactor = desiredHeight / magnetViewBinding.stripLayout.height

                magnetViewBinding.stripLayout.setPadding(
                    (magnetViewBinding.stripLayout.paddingStart * scaleFactor).roundToInt(),
                    (magnetViewBinding.stripLayout.paddingTop * scaleFactor).roundToInt(),
                    (magnetViewBinding.stripLayout.paddingEnd * scaleFactor).roundToInt(),
                    (magnetViewBinding.stripLayout.paddingBottom * scaleFactor).roundToInt()
                )

                // Width and padding scale by the same factor, so the strip keeps its proportions
                // while its height becomes the exact target.
                magnetViewBinding.stripLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = (width * scaleFactor).roundToInt()
                    height = desiredHeight.roundToInt()
                    topMargin = marginInPixel.roundToInt()
                    bottomMargin = marginInPixel.roundToInt()
                }

                // Each child's top margin is scaled, but only the caption also has its height
                // scaled.
                magnetViewBinding.stripLayout.children.forEach {
                    it.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topMargin = (topMargin * scaleFactor).roundToInt()
                        if (it == magnetViewBinding.captionTextView) {
                            height = (height * scaleFactor).roundToInt()
                        }
                    }
                }

                // Every scaling step multiplies the current values, so running again would
                // compound them; removing the listener keeps it to one pass.
                magnetViewBinding.root.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        val cartItem: CartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId } ?: return
        // An unknown style id gives null and leaves the caption's visibility as it was.
        PhotoBoothMagnetStyle.fromValue(cartItem.productContext.styleId)?.let {
            magnetViewBinding.captionTextView.isVisible = it == PhotoBoothMagnetStyle.WITH_CAPTION
        }
        // Slots 2 to 4 are cleared, and their tags nulled, so a recycled holder shows no photos
        // from its previous item and rejects their pending loads.
        listOf(magnetViewBinding.photo2ImageView, magnetViewBinding.photo3ImageView, magnetViewBinding.photo4ImageView).forEach {
            it.setImageBitmap(null)
            it.tag = null
        }
        // The first slot needs at least one photo, because an empty list throws here.
        setPhoto(magnetViewBinding.photo1ImageView, cartItem.photos[0])

        // Slots are filled in order, and photos after the fourth are not shown.
        if (cartItem.photos.size > 1) {
            setPhoto(magnetViewBinding.photo2ImageView, cartItem.photos[1])

            if (cartItem.photos.size > 2) {
                setPhoto(magnetViewBinding.photo3ImageView, cartItem.photos[2])

                if (cartItem.photos.size > 3) {
                    setPhoto(magnetViewBinding.photo4ImageView, cartItem.photos[3])
                }
            }
        }
    }

    override fun setUpPhotoView(cartItem: CartItem) {
        // Unlike the base sizing, the image view only gets a transparent background so the magnet
        // strip shows.
        binding.photoImageView.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun setPhoto(photoImageView: ImageView, photo: Photo) {
        photoImageView.setImageBitmap(null)
        // The tag records which photo this view now expects; the result callback compares against
        // it.
        photoImageView.tag = photo
        // Posted so the view's width and height are known when they are passed to Glide as the
        // target size.
        photoImageView.post {
            // The edited file is used only if it exists and the photo is marked edited; otherwise
            // the scaled file is used, and with neither nothing loads.
            val photoFile = photo.editedFileName?.let { File(context.filesDir, it) }?.takeIf {
                it.exists() && photo.isEdited
            } ?: photo.scaledFileName?.let { File(context.filesDir, it) }
            if (photoFile == null) return@post

            ProcessDispatcher.dispatchBackgroundProcess({
                try {
                    // The blocking get() runs in the dispatcher's first block; keying the
                    // signature on lastModified makes Glide load again when the file is rewritten.
                    return@dispatchBackgroundProcess Glide.with(context).asBitmap().load(photoFile)
                        .signature(ObjectKey(photoFile.lastModified().toString()))
                        .submit(photoImageView.width, photoImageView.height).get()
                } catch (e: Exception) {
                    // Any load failure yields null, leaving the slot empty.
                    return@dispatchBackgroundProcess null
                }
            }, {
                // The identity check drops the bitmap if the view was rebound to another photo
                // while loading.
                if (it is Bitmap && photoImageView.tag === photo) {
                    photoImageView.setImageBitmap(it)
                }
            })
        }
    }

    companion object {
        /**
         * Margin in dp kept above and below the strip when scaling it.
         */
        private const val MARGIN_IN_DPI = 6
    }
}
