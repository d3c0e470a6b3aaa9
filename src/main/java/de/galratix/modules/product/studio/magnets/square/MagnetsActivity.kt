/*
 * Shows the photos picked for a magnet product in a three-column grid sized to the printed page,
 * and lets the user drag cells to reorder them or tap a cell to edit it. Continue then either adds
 * the product to the cart or updates the cart item it was opened from. The activity reads and
 * changes shared state in the view model: moves and editor results both write to viewModel.photos.
 * A tapped cell stores its index in updatingPhotoIndex before the editor opens, and
 * onActivityResult reads that index back to put the edited photo in place. On every stop, the
 * unfinished product is stored through the view model.
 */
package de.galratix.modules.product.studio.magnets.square

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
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
import de.galratix.databinding.ActivityMagnetsBinding
import de.galratix.databinding.CellPhotoSortBinding
import de.galratix.model.CartItem
import de.galratix.model.MaterialType
import de.galratix.model.NavigationItemNumberOfLines
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.reordering.ReorderActivity
import java.io.File
import kotlin.math.roundToInt

class MagnetsActivity : BaseActivity<ActivityMagnetsBinding, MagnetsViewModel>() {

    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_PHOTOS = "photos"

        /**
         * Only results that carry this request code and RESULT_OK are applied in onActivityResult.
         */
        const val EDITION_REQUEST_CODE = 0

        /**
         * Builds the launch intent for a new product from its context and photo list. The
         * ArrayList is passed through the Serializable overload of putExtra.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>) =
                Intent(context, MagnetsActivity::class.java).apply {
                    putExtra(KEY_PRODUCT_CONTEXT, productContext)
                    putExtra(KEY_PHOTOS, photos)
                }

        /**
         * Builds the launch intent for editing an existing cart item. Only the cart item is put
         * in, with no product context or photos.
         */
        fun createIntent(context: Context, cartItem: CartItem) =
                Intent(context, MagnetsActivity::class.java).apply {
                    putExtra(KEY_CART_ITEM, cartItem)
                }
    }

    override val bindingInflater: () -> ActivityMagnetsBinding = { ActivityMagnetsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // Runs before super.onStop, so the product is stored each time the screen leaves the
        // foreground, including when the editor opens on top of it.
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EDITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // A missing extra, or one that is not a Photo, gives null, and then the grid is left
            // unchanged.
            val photo = data?.getSerializableExtra("photo_edit") as? Photo
            if (photo != null) {
                // Replaces the photo at the index that the tapped cell stored, then redraws every
                // cell rather than diffing, so the edited image shows.
                viewModel.photos[viewModel.updatingPhotoIndex] = photo
                binding.photosRecyclerView.adapter?.notifyDataSetChanged()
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
        // A single-line title hides the subtitle; a two-line title shows the product name under
        // the material name.
        when (viewModel.productContext.title.numberOfLines) {
            NavigationItemNumberOfLines.SINGLE_LINE -> binding.subtitleTextView.visibility = View.GONE
            NavigationItemNumberOfLines.TWO_LINES -> binding.subtitleTextView.text = viewModel.productContext.productName
        }

        // Plain magnets get a grid in the page's aspect ratio. Any other material gets a square
        // frame with the collage inside it.
        if (viewModel.productContext.material == MaterialType.MAGNETS) setUpMagnetsView()
        else setUpMagnetCollageView()

        binding.photosRecyclerView.layoutManager = GridLayoutManager(this, 3)
        // The adapter is built now, but it is only attached once the photos are ready to show.
        val photosAdapter = PhotosAdapter().apply { submitList(viewModel.photos) }

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
        val cartItem = viewModel.cartItem
        // An item opened from the cart shows the grid and enables continue at once. Otherwise,
        // everything waits on photosDownloaded.
        if (cartItem != null) {
            binding.photosRecyclerView.isVisible = true
            binding.frameImageView.isVisible = true
            binding.infoMessage.root.isVisible = true
            binding.downloadingView.setLoading(false)
            binding.continueButton.apply {
                isEnabled = true
                isSelected = true
            }
            binding.photosRecyclerView.adapter = photosAdapter
        } else {
            // Each true emission reveals the views and attaches the adapter; false shows the
            // download spinner.
            viewModel.photosDownloaded.observe(this) { photosDownloaded ->
                if (photosDownloaded) {
                    binding.photosRecyclerView.isGone = false
                    binding.frameImageView.isGone = false
                    binding.infoMessage.root.isGone = false
                    binding.downloadingView.setLoading(false)
                    binding.continueButton.apply {
                        isEnabled = true
                        isSelected = true
                    }
                    binding.photosRecyclerView.adapter = photosAdapter
                } else {
                    binding.downloadingView.setLoading(true)
                }
            }
        }

        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Dragging is allowed in all four directions, and the swipe flags are 0, so swiping is
            // disabled.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0)
            override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Both positions are read before the move. The view model's list is moved first,
                // so data and cells stay in the same order.
                val fromPosition = from.adapterPosition
                val toPosition = to.adapterPosition
                viewModel.movePhoto(fromPosition, toPosition)
                photosAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Cells keep the position they were bound with in their click listener, and
                // notifyItemMoved does not rebind them. This full rebind after the drop refreshes
                // those positions, so a tap edits the right photo.
                photosAdapter.notifyDataSetChanged()
            }
        })
                .attachToRecyclerView(binding.photosRecyclerView)

        binding.continueButton.setOnClickListener {
            binding.loadingView.setLoading(true)
            // The callback reports success, or failure with an optional index of the photo that
            // was rejected.
            viewModel.preparePhotos { successful, rejectedIndex ->
                if (successful) {
                    // A new product goes to the cart and the app to the cart screen; an item
                    // opened from the cart is updated and the cart told so.
                    if (viewModel.cartItem == null) {
                        val cartItem = viewModel.addProductToCart()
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
                    // On failure the loader is hidden. A dialog appears only when an index is
                    // given, and it is shown 1-based, so index 0 reads as photo 1.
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

    private fun setUpMagnetsView() {
        // The layout is sized in a pre-draw listener so the available space is already measured.
        // The listener removes itself and returns false, so it runs once and the frame is redrawn
        // with the new sizes.
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val fullPageSize = viewModel.productContext.fullPageSize
                var width = binding.availableSpace.width
                // The usable height excludes the info message and its top margin.
                var height = binding.availableSpace.height - binding.infoMessage.root.height - (binding.infoMessage.root.layoutParams as ConstraintLayout.LayoutParams).topMargin

                // Fit the page's aspect ratio into the available space
                val scaledHeight = fullPageSize.height * width / fullPageSize.width
                // Fits the page ratio with integer math. With a 100x150 page in 300x400 space,
                // scaledHeight is 450, which exceeds 400, so width becomes 100*400/150 = 266 and
                // the height stays 400.
                if (scaledHeight > height) {
                    width = fullPageSize.width * height / fullPageSize.height
                } else {
                    height = scaledHeight
                }

                val recyclerParams = binding.photosRecyclerView.layoutParams as ConstraintLayout.LayoutParams
                recyclerParams.width = width
                recyclerParams.height = height
                binding.photosRecyclerView.layoutParams = recyclerParams

                // Each cell gets half of 3 page units on each side, so neighbours end up 3 units
                // apart. For example, 266 px over a 100-unit page width gives 3.99, which rounds
                // to 4 px.
                val horizontalPadding = width * 3f / fullPageSize.width / 2
                val verticalPadding = 3f * height / fullPageSize.height / 2
                // Because the listener removes itself, this decoration is added only once.
                binding.photosRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.set(horizontalPadding.roundToInt(), verticalPadding.roundToInt(), horizontalPadding.roundToInt(), verticalPadding.roundToInt())
                    }
                })

                // The cell offset is subtracted from the outer padding, so that together they add
                // up to the 1.5-unit edge spacing at the grid border.
                val topPadding = (width * 1.5f / fullPageSize.width - horizontalPadding).roundToInt()
                val sidePadding = (height * 1.5f / fullPageSize.height - verticalPadding).roundToInt()
                binding.photosRecyclerView.setPadding(sidePadding, topPadding, sidePadding, topPadding)
                binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    private fun setUpMagnetCollageView() {
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The frame side is the smaller of the width and the usable height, so the square
                // always fits.
                var width = binding.availableSpace.width
                val availableHeight = binding.availableSpace.height - binding.infoMessage.root.height - (binding.infoMessage.root.layoutParams as ConstraintLayout.LayoutParams).topMargin
                if (width > availableHeight) {
                    width = availableHeight
                }

                val frameParams = binding.frameImageView.layoutParams as ConstraintLayout.LayoutParams
                frameParams.width = width
                frameParams.height = width
                binding.frameImageView.layoutParams = frameParams

                val frameDrawable = ResourcesCompat.getDrawable(resources, R.drawable.image_magnets_frame, theme) as GradientDrawable
                // The stroke is a tenth of the frame side; a 500 px frame gets a 50 px border.
                val frameWidth = 25f * width / 250f
                frameDrawable.setStroke(frameWidth.roundToInt(), Color.BLACK)
                binding.frameImageView.setImageDrawable(frameDrawable)

                // The collage fills the inside of the stroke: 500 - 2*50 = 400 px.
                val collageSize = width - frameWidth * 2
                val recyclerParams = binding.photosRecyclerView.layoutParams as ConstraintLayout.LayoutParams
                recyclerParams.width = collageSize.roundToInt()
                recyclerParams.height = collageSize.roundToInt()
                binding.photosRecyclerView.layoutParams = recyclerParams

                val fullPageSize = viewModel.productContext.fullPageSize
                // Offsets are 5 page units per side, so cells are 10 units apart. For example, a
                // 400 px collage over a 200-unit page width gives 10 px per side.
                val horizontalPadding = 10f * collageSize / fullPageSize.width / 2
                val verticalPadding = 10f * collageSize / fullPageSize.height / 2
                binding.photosRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.set(horizontalPadding.roundToInt(), verticalPadding.roundToInt(), horizontalPadding.roundToInt(), verticalPadding.roundToInt())
                    }
                })

                // The outer edge comes to 15 page units once the cell offset is subtracted.
                val topPadding = (collageSize * 15f / fullPageSize.width - horizontalPadding).roundToInt()
                val sidePadding = (collageSize * 15f / fullPageSize.height - verticalPadding).roundToInt()
                binding.photosRecyclerView.setPadding(sidePadding, topPadding, sidePadding, topPadding)

                val infoParams = binding.infoMessage.root.layoutParams as ConstraintLayout.LayoutParams
                // This uses +=, so it only stays correct because the listener runs once; repeated
                // calls would keep pushing the message down.
                infoParams.topMargin += frameWidth.roundToInt()
                binding.infoMessage.root.layoutParams = infoParams

                // The colour fills the frame interior behind and between the cells.
                binding.photosRecyclerView.setBackgroundColor(Color.parseColor("#efebdc"))

                binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    /**
     * A list adapter over the photos that uses ReorderActivity's diff callback and move interface.
     * A move it receives updates the view model first, then the cells.
     */
    inner class PhotosAdapter : ListAdapter<Photo, PhotosAdapter.ViewHolder>(ReorderActivity.PhotoDiffCallback()), ReorderActivity.ItemTouchHelperAdapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(CellPhotoSortBinding.bind(LayoutInflater.from(this@MagnetsActivity).inflate(R.layout.cell_photo_sort, parent, false)))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindTo(getItem(position), position)

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            viewModel.movePhoto(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        inner class ViewHolder(private val binding: CellPhotoSortBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bindTo(photo: Photo, position: Int) {
                // Prefers the edited file if it still exists on disk, otherwise uses the scaled
                // file. If neither name is set, no image is loaded.
                val file = photo.editedFileName?.let { File(filesDir, it) }?.takeIf { it.exists() } ?: photo.scaledFileName?.let { File(filesDir, it) }
                if (file != null) {
                    // The signature is the file's modification time, so Glide reloads a file after
                    // the editor overwrites it under the same name.
                    Glide.with(this@MagnetsActivity)
                            .load(file)
                            .signature(ObjectKey(file.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                }

                // The position label from the shared cell layout is hidden here.
                binding.positionTextView.isGone = true

                binding.root.setOnClickListener {
                    // The index must be stored before the editor starts, because onActivityResult
                    // reads it to place the edited photo.
                    viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(this@MagnetsActivity, viewModel.productContext, photo, null)
                }
            }
        }
    }

    /**
     * Photos match by id. Their contents count as equal when scaledFileName matches, so a change
     * to editedFileName alone is not seen as a change.
     */
    class PhotoDiffCallback : DiffUtil.ItemCallback<Photo>() {
        override fun areItemsTheSame(oldItem: Photo, newItem: Photo) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Photo, newItem: Photo) = oldItem.scaledFileName == newItem.scaledFileName
    }

    /**
     * A single callback that reports a move from one adapter position to another.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }
}
