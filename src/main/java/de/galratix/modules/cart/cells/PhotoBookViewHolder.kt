/*
 * Shows a photo book in a cart cell by laying a three-column grid of its cover photos over the
 * single-photo image view and hiding that image. bindTo finds the cart item, caps the cover photos
 * by product and submits them to a PhotosAdapter. Two posted blocks then run after the binding
 * pass: one sizes the grid to the image view and shows it, and the other sets product-specific
 * padding and spacing. setUpPhotoView fits the image view to the page's aspect ratio once, just
 * before the first draw.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.ExternalProduct
import de.galratix.model.PhotoBookProductID
import de.galratix.modules.cart.CartAdapter

class PhotoBookViewHolder internal constructor(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        // If no cart item matches, the bind stops here, after super.bindTo has already run.
        val cartItem: CartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId } ?: return
        val adapter = CartAdapter.PhotosAdapter(context)
        val photoBookProduct = PhotoBookProductID.fromValue(externalProduct.productId)

        // With three columns, 12 photos fill four rows for A4 portrait books and 9 photos fill
        // three rows for 20 cm books; an LMB cover shows its one photo.
        val maxImages = when (photoBookProduct) {
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> 12

            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S -> 9

            else -> 1
        }

        // A null cover or photo list leaves the adapter empty; take caps the list, so 20 photos on
        // a 20 cm book become 9.
        cartItem.cover?.photos?.let { adapter.submitList(it.take(maxImages)) }
        // A new layout manager is set on every bind, replacing the one from any earlier bind.
        binding.photosRecyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

        // Posted so the image view's measured size is read after this bind, making the grid cover
        // exactly the same area as the image.
        binding.photoImageView.post {
            binding.photosRecyclerView.adapter = adapter
            binding.photosRecyclerView.layoutParams = (binding.photosRecyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = binding.photoImageView.width
                height = binding.photoImageView.height
            }
            binding.photosRecyclerView.isVisible = true
        }

        // Padding and spacing are chosen in dp per product; other products keep both at zero.
        binding.photosRecyclerView.post {
            val photoBookProduct = PhotoBookProductID.fromValue(externalProduct.productId)
            var containerPaddingDpi = 0f
            var spacingDpi = 0f

            when (photoBookProduct) {
                PhotoBookProductID.PHOTO_BOOK_20CM_24S,
                PhotoBookProductID.PHOTO_BOOK_20CM_36S,
                PhotoBookProductID.PHOTO_BOOK_20CM_48S -> {
                    containerPaddingDpi = 15f
                    spacingDpi = 2f
                }

                PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
                PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
                PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                    containerPaddingDpi = 10f
                    spacingDpi = 1f
                }

                else -> Unit
            }

            // Clearing the drawable and setting alpha to zero hides the image but keeps its space,
            // which the grid copies.
            binding.photoImageView.setImageDrawable(null)
            binding.photoImageView.alpha = 0f

            // For example, 2 dp at density 3 gives 6 px; toInt drops any fraction.
            val innerMarginValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDpi, context.resources.displayMetrics).toInt()

            // The holder is rebound when recycled, so the earlier decoration is removed first;
            // otherwise the offsets would stack on each bind.
            if (binding.photosRecyclerView.itemDecorationCount > 0) {
                binding.photosRecyclerView.removeItemDecorationAt(0)
            }

            binding.photosRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every side gets the offset, so the gap between two neighbouring cells is
                    // twice the spacing.
                    outRect.left = innerMarginValue
                    outRect.right = innerMarginValue
                    outRect.top = innerMarginValue
                    outRect.bottom = innerMarginValue
                }
            })

            val containerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, containerPaddingDpi, context.resources.displayMetrics).toInt()
            binding.photosRecyclerView.setPadding(containerPadding, containerPadding, containerPadding, containerPadding)
        }
    }

    override fun setUpPhotoView(cartItem: CartItem) {
        val cropOrientation = CropOrientation.fromSize(cartItem.productContext.fullPageSize)
        // The page size is rotated to match its crop orientation only when
        // adjustAspectSizeToCropOrientation allows it.
        val aspectSize = if (adjustAspectSizeToCropOrientation(cartItem.productContext)) {
            cartItem.productContext.fullPageSize.rotating(cropOrientation)
        } else {
            cartItem.productContext.fullPageSize
        }

        binding.photoImageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutParams = binding.photoImageView.layoutParams
                val availableWidth = binding.availableSpaceView.width
                // The image first fills the full width and is limited by height if needed, with
                // integer maths: aspect 200x300 in a 600x600 space gives h=900, which is over 600,
                // so h=600 and w=400.
                var h = aspectSize.height * availableWidth / aspectSize.width
                var w = availableWidth
                if (h > binding.availableSpaceView.height) {
                    h = binding.availableSpaceView.height
                    w = aspectSize.width * h / aspectSize.height
                }

                layoutParams.width = w
                layoutParams.height = h
                binding.photoImageView.layoutParams = layoutParams
                // The listener removes itself so the fit runs once, and returning false cancels
                // this frame so the new size is laid out before drawing.
                binding.photoImageView.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }
}
