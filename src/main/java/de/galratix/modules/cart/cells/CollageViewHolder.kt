/*
 * Turns the single-photo cart cell into a grid preview for collage items: the single photo is
 * blanked and a grid of the item's photos takes its area. Each bind runs the base bind, finds the
 * cart item by unique id, picks a column count from the collage product id and sets a grid layout
 * manager at once. Two posted blocks then follow. One attaches the adapter and copies the photo
 * view's laid-out size onto the grid. The other sets per-cell spacing and outer padding for the
 * product and hides the photo. Nothing past the base bind happens when no cart item matches.
 */
package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CollageProductID
import de.galratix.model.ExternalProduct
import de.galratix.modules.cart.CartAdapter

class CollageViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    listener: Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener){

    override fun bindTo(externalProduct: ExternalProduct) {
        super.bindTo(externalProduct)

        val cartItem = adapterListener.cartItems.find { it.id == externalProduct.uniqueId }

        cartItem?.let { item ->

            val columns = when (CollageProductID.fromValue(externalProduct.productId)) {

                // The 40x40 and 40x60 collages get 3 columns; every other id, unknown ones
                // included, gets 5.
                CollageProductID.COLLAGE_40x40 -> 3

                CollageProductID.COLLAGE_40x60 -> 3

                else -> 5
            }

            // A new adapter holding the cart item's photo list is created on each bind.
            val adapter = CartAdapter.PhotosAdapter(context)
            adapter.submitList(item.photos)
            binding.photosRecyclerView.apply {
                layoutManager = GridLayoutManager( this@CollageViewHolder.context,
                    columns,
                    RecyclerView.VERTICAL,
                    false
                )
            }

            // Collage size
            binding.photoImageView.post {
                // Waiting for the post lets the photo view finish layout, so its width and height
                // are real pixel sizes. If it has not been laid out yet, both are 0 and the grid
                // gets no size.
                binding.photosRecyclerView.adapter = adapter
                val collageWidth = binding.photoImageView.width
                val collageHeight = binding.photoImageView.height
                (binding.photosRecyclerView.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.width = collageWidth
                    it.height = collageHeight
                    binding.photosRecyclerView.layoutParams = it
                }
                binding.photosRecyclerView.visibility = View.VISIBLE
            }

            binding.photosRecyclerView.post {

                // Cell spacing per side is 2 dp for 40x40 and 1 dp for 40x60, 60x60 and 60x80. An
                // unknown id gets 0 spacing and no outer padding.
                var innerMargin = 1f
                var collageMargin = 0f

                // Set padding & margin
                with(binding){
                    val productID = CollageProductID.fromValue(externalProduct.productId)

                    when (productID) {
                        CollageProductID.COLLAGE_40x40 -> {
                            innerMargin = 2f
                            collageMargin = 15f
                        }
                        CollageProductID.COLLAGE_40x60 -> {
                            collageMargin = 10f
                        }
                        CollageProductID.COLLAGE_60x60 -> {
                            collageMargin = 10f
                        }
                        CollageProductID.COLLAGE_60x80 -> {
                            collageMargin = 8f
                        }
                        null -> {
                            // unknown product id: no margins
                            innerMargin = 0f
                        }
                    }

                    // Clearing the drawable and making the photo transparent leaves only the grid
                    // visible, while the photo view keeps its space in the layout.
                    photoImageView.setImageDrawable(null)
                    photoImageView.alpha = 0f

                    // Set item decoration
                    val innerMarginValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerMargin, context.resources.displayMetrics).toInt()
                    // Removes the decoration added on an earlier bind so the offsets do not stack.
                    // Only the decoration at index 0 is removed.
                    if (photosRecyclerView.itemDecorationCount > 0) photosRecyclerView.removeItemDecorationAt(0)
                    photosRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            // Each cell gets the inner margin on all four sides, so neighbouring
                            // cells sit twice that far apart: 2 dp gives a 4 dp gap in the 40x40
                            // grid.
                            outRect.left = innerMarginValue
                            outRect.right = innerMarginValue
                            outRect.top = innerMarginValue
                            outRect.bottom = innerMarginValue
                        }
                    })

                    // Set padding
                    val collageMarginValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, collageMargin, context.resources.displayMetrics).toInt()
                    // The collage margin pads the grid on every side inside the size copied from
                    // the photo, so the cells shrink to fit. For example, 15 dp at density 2.0
                    // becomes 30 px per side.
                    photosRecyclerView.setPadding(
                        collageMarginValue,
                        collageMarginValue,
                        collageMarginValue,
                        collageMarginValue
                    )
                }
            }
        }
    }
}
