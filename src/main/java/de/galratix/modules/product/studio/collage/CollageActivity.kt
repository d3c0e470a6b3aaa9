package de.galratix.modules.product.studio.collage

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityCollageBinding
import de.galratix.databinding.CellPhotoSortBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.reordering.ReorderActivity
import java.io.File
import kotlin.math.roundToInt

/**
 * The collage studio: the photos sit in a grid on the collage page, with a border of
 * CollageViewModel.BORDER_WIDTH and gaps of IMAGE_GAP (page units, mm). A long press drags a photo
 * to another place, a tap edits it in the editor screen; Continue prepares the photos and adds
 * the collage to the cart, or updates the cart item it was opened from.
 */
class CollageActivity : BaseActivity<ActivityCollageBinding, CollageViewModel>() {

    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_PHOTOS = "photos"
        const val KEY_PHOTO_EDIT = "photo_edit"

        const val EDITION_REQUEST_CODE = 0

        /**
         * Starts a new collage from picked photos; the other overload reopens a cart item.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>) =
                Intent(context, CollageActivity::class.java).apply {
                    putExtra(KEY_PRODUCT_CONTEXT, productContext)
                    putExtra(KEY_PHOTOS, photos)
                }

        fun createIntent(context: Context, cartItem: CartItem) =
                Intent(context, CollageActivity::class.java).apply {
                    putExtra(KEY_CART_ITEM, cartItem)
                }
    }

    override val bindingInflater: () -> ActivityCollageBinding = { ActivityCollageBinding.inflate(layoutInflater) }

    /** Set once the collage went to the cart, so leaving the screen then stores no unfinished product. */
    private var addedToCart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // A new collage is kept as the unfinished product whenever the screen stops (the view
        // model stores nothing for a cart item).
        if (!addedToCart) {
            viewModel.storeUnfinishedProduct()
        }
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EDITION_REQUEST_CODE && resultCode == RESULT_OK) {
            val photo = data?.getSerializableExtra(KEY_PHOTO_EDIT) as? Photo
            if (photo != null && viewModel.updatingPhotoIndex in viewModel.photos.indices) {
                // updatingPhotoIndex was set by the tap that opened the editor.
                viewModel.photos[viewModel.updatingPhotoIndex] = photo
                binding.photosRecyclerView.adapter?.notifyItemChanged(viewModel.updatingPhotoIndex)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.titleTextView.text = viewModel.productContext.material.localizedName

        val photosAdapter = PhotosAdapter().apply { submitList(viewModel.photos) }
        binding.photosRecyclerView.layoutManager = GridLayoutManager(this, columns())
        setUpCollageView()

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
        // The continue button stays off until every photo is on the device; a cart item's photos
        // are there already, and the view model then reports the download as done at once.
        binding.continueButton.isEnabled = false
        viewModel.photosDownloaded.observe(this) { photosDownloaded ->
            if (photosDownloaded) {
                binding.downloadingView.setLoading(false)
                binding.continueButton.isEnabled = true
                binding.continueButton.isSelected = true
                if (binding.photosRecyclerView.adapter == null) {
                    binding.photosRecyclerView.adapter = photosAdapter
                }
            } else {
                binding.downloadingView.setLoading(true)
            }
        }

        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0)

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                photosAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
        }).attachToRecyclerView(binding.photosRecyclerView)

        binding.continueButton.setOnClickListener {
            binding.loadingView.setLoading(true)
            viewModel.preparePhotos { successful, rejectedIndex ->
                if (successful) {
                    if (viewModel.cartItem == null) {
                        val cartItem = viewModel.addProductToCart()
                        addedToCart = true
                        analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                        EcommerceTracker(this).trackAddToCart(cartItem)
                        finishToMain(Destination.CART)
                    } else {
                        viewModel.updateCartProduct()
                        analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    binding.loadingView.setLoading(false)
                    rejectedIndex?.let { index ->
                        AlertDialog.Builder(this)
                                .setMessage(getString(R.string.error_photo, index + 1))
                                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                                .show()
                    }
                }
            }
        }
    }

    /**
     * Photos per row: the page width without the borders, in cells of one image container and one
     * gap (a 400 mm page holds 3, a 600 mm page 5).
     */
    private fun columns(): Int {
        val pageWidth = viewModel.productContext.fullPageSize.width
        val cellWidth = viewModel.productContext.imageContainerSize.width + CollageViewModel.IMAGE_GAP
        return ((pageWidth - 2 * CollageViewModel.BORDER_WIDTH + CollageViewModel.IMAGE_GAP) / cellWidth)
                .roundToInt().coerceAtLeast(1)
    }

    /**
     * Fits the collage page into the space below the info message and lays the grid on it: every
     * cell keeps half a gap on each side, so the padding is the border less that half gap.
     */
    private fun setUpCollageView() {
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val pageSize = viewModel.productContext.fullPageSize
                var width = binding.availableSpace.width
                var height = binding.availableSpace.height - binding.infoMessage.root.height -
                        (binding.infoMessage.root.layoutParams as ConstraintLayout.LayoutParams).topMargin
                if (pageSize.width <= 0 || pageSize.height <= 0 || width <= 0 || height <= 0) {
                    // Not laid out yet: try again on the next pass.
                    return true
                }

                val scaledHeight = pageSize.height * width / pageSize.width
                if (scaledHeight > height) {
                    width = pageSize.width * height / pageSize.height
                } else {
                    height = scaledHeight
                }

                val params = binding.photosRecyclerView.layoutParams as ConstraintLayout.LayoutParams
                params.width = width
                params.height = height
                binding.photosRecyclerView.layoutParams = params

                val scale = width.toFloat() / pageSize.width
                val halfGap = CollageViewModel.IMAGE_GAP * scale / 2
                val padding = ((CollageViewModel.BORDER_WIDTH * scale) - halfGap).roundToInt()
                binding.photosRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.set(halfGap.roundToInt(), halfGap.roundToInt(), halfGap.roundToInt(), halfGap.roundToInt())
                    }
                })
                binding.photosRecyclerView.setPadding(padding, padding, padding, padding)

                // Once: a second pass would stack another decoration.
                binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    private inner class PhotosAdapter : ListAdapter<Photo, PhotosAdapter.ViewHolder>(ReorderActivity.PhotoDiffCallback()),
            ReorderActivity.ItemTouchHelperAdapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ViewHolder(CellPhotoSortBinding.bind(LayoutInflater.from(this@CollageActivity).inflate(R.layout.cell_photo_sort, parent, false)))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindTo(getItem(position))

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // The list is reordered before the adapter is told, so the moved positions match it.
            viewModel.movePhoto(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        inner class ViewHolder(private val binding: CellPhotoSortBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.positionTextView.isVisible = false
                binding.root.setOnClickListener {
                    // The position is read at tap time, so it is right after drags too.
                    val position = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return@setOnClickListener
                    viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(this@CollageActivity, viewModel.productContext, viewModel.photos[position], null, EDITION_REQUEST_CODE)
                }
            }

            fun bindTo(photo: Photo) {
                // The edited file when it still exists, else the scaled one.
                val file = photo.editedFileName?.let { File(filesDir, it) }?.takeIf { it.exists() }
                        ?: photo.scaledFileName?.let { File(filesDir, it) }
                if (file != null) {
                    Glide.with(this@CollageActivity)
                            .load(file)
                            .signature(ObjectKey(file.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                } else {
                    binding.photoImageView.setImageDrawable(null)
                }
            }
        }
    }
}
