package de.galratix.modules.cart.cells

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.modules.cart.CartAdapter
import kotlin.math.roundToInt

/**
 * Cart row for square magnets and the magnet collage, drawn as the magnets studio draws them: a
 * grid of the item's photos on the magnet sheet, or inside the black frame of the collage.
 */
class MagnetsViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    adapterListener: CartAdapter.Listener,
    listener: SinglePhotoViewHolder.Listener
) : SinglePhotoViewHolder(context, binding, adapterListener, listener) {

    companion object {
        private const val COLUMNS = 3
        private const val COLLAGE_BACKGROUND = "#efebdc"
    }

    init {
        // The grid only shows the photos: it doesn't scroll, so a tap falls through to the photo
        // view under it, which opens the item in its studio.
        binding.photosRecyclerView.layoutManager = object : GridLayoutManager(context, COLUMNS) {
            override fun canScrollVertically() = false
        }
    }

    override fun setUpPhotoView(cartItem: CartItem) {
        val isCollage = cartItem.productContext.material == MaterialType.MAGNET_COLLAGE
        val pageSize = cartItem.productContext.fullPageSize

        // A new adapter on every bind, so a recycled row shows only this item's photos.
        binding.photosRecyclerView.adapter = CartAdapter.PhotosAdapter(context).apply { submitList(cartItem.photos) }
        binding.photoImageView.setImageDrawable(null)

        binding.photoImageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.photoImageView.viewTreeObserver.removeOnPreDrawListener(this)
                if (pageSize.width <= 0 || pageSize.height <= 0) return true

                // The sheet in its aspect ratio (the collage square) fitted into the available space.
                var width = binding.availableSpaceView.width
                var height = if (isCollage) width else width * pageSize.height / pageSize.width
                if (height > binding.availableSpaceView.height) {
                    height = binding.availableSpaceView.height
                    width = if (isCollage) height else height * pageSize.width / pageSize.height
                }
                val layoutParams = binding.photoImageView.layoutParams
                layoutParams.width = width
                layoutParams.height = height
                binding.photoImageView.layoutParams = layoutParams

                // Gaps and margins in page units, as in the studio: magnets 3 apart and 1.5 from
                // the edge; the collage 10 apart and 15 from a frame a tenth of its side wide.
                val frameWidth: Float
                val gapUnits: Float
                val marginUnits: Float
                if (isCollage) {
                    frameWidth = width / 10f
                    gapUnits = 10f
                    marginUnits = 15f
                    val frame = ResourcesCompat.getDrawable(context.resources, R.drawable.image_magnets_frame, context.theme)
                        ?.mutate() as? GradientDrawable
                    frame?.setStroke(frameWidth.roundToInt(), Color.BLACK)
                    binding.photoImageView.setImageDrawable(frame)
                    binding.photoImageView.setBackgroundColor(Color.parseColor(COLLAGE_BACKGROUND))
                } else {
                    frameWidth = 0f
                    gapUnits = 3f
                    marginUnits = 1.5f
                    binding.photoImageView.setBackgroundColor(Color.WHITE)
                }
                val scale = (width - 2 * frameWidth) / pageSize.width
                val halfGap = (gapUnits * scale / 2).roundToInt()
                val padding = (frameWidth + marginUnits * scale).roundToInt() - halfGap

                // One decoration at a time on a recycled row.
                while (binding.photosRecyclerView.itemDecorationCount > 0) {
                    binding.photosRecyclerView.removeItemDecorationAt(0)
                }
                binding.photosRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.set(halfGap, halfGap, halfGap, halfGap)
                    }
                })
                binding.photosRecyclerView.setPadding(padding, padding, padding, padding)
                binding.photosRecyclerView.visibility = View.VISIBLE
                return false
            }
        })
    }
}
