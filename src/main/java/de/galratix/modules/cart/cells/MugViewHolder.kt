/*
 * Shows a cart row for a mug by drawing the cart item's edited photo onto a drawable template of
 * that mug. setUpPhotoView records the bound item, sizes the photo view to availableSpaceView and
 * loads the photo in the background. On completion, it scales the photo onto a copy of the
 * template at an offset and width chosen by product id, and shows the result. The recorded item
 * lets that callback drop results for an item the holder no longer shows.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.common.util.ProcessDispatcher
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.PhotoMugEnamelProductID
import de.galratix.model.PhotoMugLoveProductID
import de.galratix.model.PhotoMugMagicProductID
import de.galratix.model.PhotoMugPanoramaProductID
import de.galratix.modules.cart.CartAdapter
import java.io.File

class MugViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {
    /**
     * Compared by identity in the callback; after a rebind it holds another item, so a late result
     * for the old one is discarded.
     */
    private var boundCartItem: CartItem? = null

    override fun setUpPhotoView(cartItem: CartItem) {
        boundCartItem = cartItem
        binding.photoImageView.setBackgroundColor(Color.TRANSPARENT)
        binding.photoImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding.photoImageView.layoutParams = (binding.photoImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Takes the current size of availableSpaceView, which is 0 by 0 if it has not been
            // laid out yet.
            width = binding.availableSpaceView.width
            height = binding.availableSpaceView.height
        }

        // Glide's submit().get() blocks, so the load runs as a background process. The
        // lastModified signature makes a re-edited file bypass the cached bitmap. This expects at
        // least one photo.
        ProcessDispatcher.dispatchBackgroundProcess({
            cartItem.photos[0].editedFileName?.let {
                val file = File(context.filesDir, it)

                Glide.with(context)
                    .load(file)
                    .signature(ObjectKey(file.lastModified().toString()))
                    .centerCrop()
                    .submit()
                    .get()
            }
        }, { it: Any? ->
            if (it is BitmapDrawable && boundCartItem === cartItem) {
                it.bitmap?.let { uploadBitmap ->
                    // Load the bitmap corresponding to the product
                    val productId = cartItem.productContext.productId
                    // Looks up a drawable named image_mug_<productId>_cart; getIdentifier returns
                    // 0 when none exists, and then the photo view is left as it was.
                    val templateImageId = context.resources.getIdentifier("image_mug_${productId}_cart", "drawable", context.packageName)
                    if (templateImageId != 0) {
                        val productImageBitmap = BitmapFactory.decodeResource(context.resources, templateImageId)

                        // The actual compositing
                        val bitmapResult = productImageBitmap.copy(Bitmap.Config.ARGB_8888, true)
                        val canvas = android.graphics.Canvas(bitmapResult)

                        val paint = Paint()
                        paint.isAntiAlias = true

                        // Factors determining cropping/position of photo on mug image
                        var relativeOffsetY: Float
                        var relativeSizeX = 0.67f

                        // Set factors based on product type
                        if (PhotoMugLoveProductID.fromValue(productId) == PhotoMugLoveProductID.PHOTO_LOVE_CLASSIC_MUG) {
                            relativeOffsetY = 0.28f
                            relativeSizeX = 0.67f
                        } else if (PhotoMugMagicProductID.fromValue(productId) == PhotoMugMagicProductID.PHOTO_MAGIC_CLASSIC_MUG) {
                            relativeOffsetY = 0.28f
                            relativeSizeX = 0.70f
                        } else if (PhotoMugPanoramaProductID.fromValue(productId) != null || PhotoMugMagicProductID.fromValue(productId) == PhotoMugMagicProductID.PHOTO_MAGIC_PANORAMA_MUG) {
                            relativeOffsetY = 0.32f
                            relativeSizeX = 0.85f
                        } else if (PhotoMugLoveProductID.fromValue(productId) == PhotoMugLoveProductID.PHOTO_LOVE_PANORAMA_MUG) {
                            relativeOffsetY = 0.33f
                            relativeSizeX = 0.82f
                        } else if (PhotoMugEnamelProductID.fromValue(productId) != null) {
                            relativeOffsetY = 0.34f
                            relativeSizeX = 0.87f
                        } else {
                            relativeOffsetY = 0.17f
                        }

                        val relativeOffsetX = 0f

                        // The photo takes its aspect ratio from the page size, rotated to the
                        // orientation derived from it. With a 1000 px wide template and factor
                        // 0.67 the photo is 670 wide, and a 200 by 100 reference makes it 335
                        // high.
                        val referenceSize = cartItem.productContext.fullPageSize.rotating(CropOrientation.fromSize(cartItem.productContext.fullPageSize))
                        val targetPhotoWidth = productImageBitmap.width * relativeSizeX
                        val targetPhotoHeight = targetPhotoWidth * referenceSize.height / referenceSize.width
                        val matrix = Matrix()
                        // Each axis is scaled separately, so the photo is stretched to exactly the
                        // target size instead of keeping its own ratio.
                        matrix.postScale(targetPhotoWidth / uploadBitmap.width, targetPhotoHeight / uploadBitmap.height)
                        // The horizontal offset is always 0, so the photo starts at the template's
                        // left edge; the vertical offset is a fraction of the template height,
                        // such as 0.28 of 800, which is 224 px.
                        val offsetX = relativeOffsetX * productImageBitmap.width
                        val offsetY = relativeOffsetY * productImageBitmap.height
                        canvas.drawBitmap(
                            Bitmap.createBitmap(uploadBitmap, 0, 0, uploadBitmap.width, uploadBitmap.height, matrix, false),
                            offsetX, offsetY, paint
                        )

                        // Set the final composited bitmap in the imageview
                        binding.photoImageView.setImageBitmap(bitmapResult)
                    }
                }
            }
        })
    }
}
