/*
 * Shows a photo book's front cover, fits it to the screen, and overlays a three-column grid of the
 * cover photos held in the view model, which the user can drag to reorder, shuffle, tap to edit,
 * or caption. A cover opened from a cart item shows its photos at once. Otherwise the grid and
 * controls stay hidden behind a loading view until photosDownloaded reports true. Results from the
 * photo editor replace one entry of coverPhotos, and results from the content screen either finish
 * this screen or update contentPhotos. Continue hands the possibly reordered coverPhotos back to
 * the caller.
 */
package de.galratix.modules.product.studio.photobook.old

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityOldPhotoBookCoverBinding
import de.galratix.databinding.CellPhotoSortBinding
import de.galratix.databinding.ViewInputBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.modules.product.studio.reordering.ReorderActivity
import java.io.File

class OldPhotoBookCoverActivity : BaseActivity<ActivityOldPhotoBookCoverBinding, OldPhotoBookCoverViewModel>() {


    /**
     * Returns a lambda rather than a binding, so the layout is inflated only when the lambda is
     * invoked.
     */
    override val bindingInflater: () -> ActivityOldPhotoBookCoverBinding
        get() = { ActivityOldPhotoBookCoverBinding.inflate(layoutInflater) }

    /**
     * The editor branch does not check requestCode: any OK result whose KEY_RETURN extra equals
     * EDIT_TYPE (2) counts as a finished photo edit. The content branch applies only to request
     * code 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = data?.extras?.getInt(KEY_RETURN)
        if (resultCode == Activity.RESULT_OK && result == EDIT_TYPE) {
            // result can only equal EDIT_TYPE when data and its extras were present, so data is
            // non-null here.
            val photo =
                data!!.getSerializableExtra(KEY_PHOTO_EDIT) as Photo
            // updatingPhotoIndex was set when the cell was tapped. The adapter was given this same
            // list through submitList, so a full rebind shows the replaced photo.
            viewModel.coverPhotos[viewModel.updatingPhotoIndex] = photo
            binding.photosRecyclerView.adapter?.notifyDataSetChanged()
        } else if (requestCode == CONTENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // check whether the cart item was updated
            if (data?.getBooleanExtra("cart_item_updated", false) == true) {
                // An updated cart item makes this screen pass RESULT_OK up without data and close
                // itself.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            } else {
                // update only the content photos
                val obj = data?.getSerializableExtra(KEY_PHOTOS)
                // Any payload that is not an ArrayList leaves contentPhotos as it was; the element
                // type is not checked at runtime.
                if (obj is ArrayList<*>) {
                    val contentPhotos = obj as ArrayList<Photo>
                    viewModel.contentPhotos = contentPhotos
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Both the title text and the cover layout are set up before the grid, but the grid only gets
     * its adapter once photos are known to be available.
     */
    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val materialName =
            viewModel.productContext.material.localizedName
        // The title is the material's localized name followed by the fixed word "Cover".
        binding.titleTextView.text = "$materialName Cover"
        setUpCoverView()

        binding.photosRecyclerView.layoutManager =
            GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        val photosAdapter = PhotosAdapter()

        // The list is submitted before the adapter is attached, so the grid has its items as soon
        // as it is shown.
        photosAdapter.submitList(viewModel.coverPhotos)
        // A cart item means the photos already exist, so every control is revealed immediately.
        // Without one, the observer shows the loading view on false and reveals the same controls
        // on true.
        if (viewModel.cartItem != null) {
            binding.photosRecyclerView.visibility = View.VISIBLE
            binding.bookFrontImageView.visibility = View.VISIBLE
            binding.titleCover.visibility = View.VISIBLE
            binding.sortButton.visibility = View.VISIBLE
            binding.downloadingView.setLoading(false)
            binding.continueButton.isEnabled = true
            binding.continueButton.isSelected = true
            binding.photosRecyclerView.adapter = photosAdapter
        } else {
            viewModel.photosDownloaded.observe(this) {
                if (it) {
                    binding.photosRecyclerView.visibility = View.VISIBLE
                    binding.bookFrontImageView.visibility = View.VISIBLE
                    binding.titleCover.visibility = View.VISIBLE
                    binding.sortButton.visibility = View.VISIBLE
                    binding.downloadingView.setLoading(false)
                    binding.continueButton.isEnabled = true
                    binding.continueButton.isSelected = true
                    binding.photosRecyclerView.adapter = photosAdapter
                } else {
                    binding.downloadingView.setLoading(true)
                }
            }
        }





        // Dragging is allowed in all four directions, and the swipe flags are 0, so swiping never
        // removes a cell.
        val itemTouchCallback =
            object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    return makeMovementFlags(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
                        0
                    )
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // During a drag this runs once per cell crossed, so the view model's order and
                    // the adapter's animation move in step, one position at a time.
                    val source = viewHolder.adapterPosition
                    val destination = target.adapterPosition

                    viewModel.movePhoto(source, destination)
                    photosAdapter.notifyItemMoved(source, destination)
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }

                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)
                    // Each holder's click listener captures the position it was bound at. The full
                    // rebind after a drop refreshes those positions; without it, tapping a moved
                    // cell would edit the wrong index.
                    photosAdapter.notifyDataSetChanged()
                }
            }
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(binding.photosRecyclerView)

        // The result carries the current coverPhotos order, including shuffles, drags and edits.
        binding.continueButton.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra(
                KEY_PHOTOS,
                viewModel.coverPhotos
            )
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }


        // The cover title is stored on the first photo, so coverPhotos must hold at least one
        // entry here. A null or empty title keeps the label's layout text and colour.
        if (!(viewModel.coverPhotos[0].title == null || viewModel.coverPhotos[0].title == "")) {
            binding.titleCover.text = viewModel.coverPhotos[0].title
            binding.titleCover.setTextColor(Color.BLACK)
        }
        binding.titleCover.setOnClickListener {
            showTextInputDialog()
        }
        // The shuffle happens in the view model; the full refresh also updates the positions
        // captured by the cells.
        binding.sortButton.setOnClickListener {
            viewModel.shuffle()
            photosAdapter.notifyDataSetChanged()
        }
        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
    }

    /**
     * Sizing waits for a pre-draw callback because availableSpace has no width or height before
     * layout.
     */
    private fun setUpCoverView() {
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                //		We need to scale the parent size (fullSize) down to the available size.
                //		It's important to keep the ScaleFactor constant
                //		It's also important that the scaled Width and scaledHeight tightly fit into
                // 		the available space.
                val fullSize = viewModel.oldCoverView.fullSize
                val gridFrame = viewModel.oldCoverView.gridFrame
                val availableWidth: Int = binding.availableSpace.width
                // Height left for the cover is the space minus the title label and its top margin,
                // so the label fits below the cover.
                val availableHeight: Int =
                    binding.availableSpace.height - binding.titleCover.height - ((binding.titleCover.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.topMargin
                        ?: 0)

                // Example: fullSize 1000×1400 and available 700×800 give 700*1400/1000 = 980,
                // which exceeds 800. The height then wins: 800 tall and 800*1000/1400 = 571 wide,
                // keeping the aspect ratio with integer truncation.
                val heightIfFittingWidth: Int =
                    availableWidth * fullSize.height / fullSize.width

                //      choose the fittingSize with smaller size. This ensures that the whole View fits inside the available Space without overlapping/
                val scaledWidth: Int
                val scaledHeight: Int
                if (heightIfFittingWidth > availableHeight) {
                    scaledHeight = availableHeight
                    scaledWidth = availableHeight * fullSize.width / fullSize.height
                } else {
                    scaledWidth = availableWidth
                    scaledHeight = heightIfFittingWidth
                }

                //      size the background image
                val backgroundView = binding.bookFrontImageView
                backgroundView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = scaledWidth
                    height = scaledHeight
                }
                binding.bookFrontImageView.setImageResource(R.drawable.bookfrontcover)

                // size the photosRecyclerView
                val photoAreaWidth =
                    scaledWidth * gridFrame.width / fullSize.width
                val photoAreaHeight =
                    scaledHeight * gridFrame.height / fullSize.height

                val photosView = binding.photosRecyclerView
                photosView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = photoAreaWidth
                    height = photoAreaHeight
                }

                // set margins accordingly
                val itemHorizontalSpace =
                    5f * scaledWidth / fullSize.width
                val itemVerticalSpace =
                    5f * scaledHeight / fullSize.height

                val verticalOffset = itemVerticalSpace / 2.0f
                val horizontalOffset = itemHorizontalSpace / 2.0f
                binding.photosRecyclerView.addItemDecoration(
                    object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            outRect.set(
                                horizontalOffset.toInt(),
                                verticalOffset.toInt(),
                                horizontalOffset.toInt(),
                                verticalOffset.toInt()
                            )
                        }
                    }
                )
                // Removing the listener makes this run once; otherwise every frame would add
                // another decoration and the offsets would pile up. Returning false cancels this
                // frame so the next one draws with the new sizes.
                binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    /**
     * The local binding belongs to the dialog's input view, so the activity's views are reached
     * through this.binding. Any existing title is prefilled.
     */
    private fun showTextInputDialog() {
        val binding = ViewInputBinding.inflate(layoutInflater)
        val inputEditText = binding.inputEditText
        val inputDescription = viewModel.coverPhotos[0].title
        if (inputDescription?.isNotEmpty() == true) {
            inputEditText.setText(inputDescription)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.input_title)
            .setView(binding.root)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val editTextInput = inputEditText.text.toString()
                // OK writes the text into the label straight away and passes it to the view model.
                // Cancel changes nothing.
                this.binding.titleCover.text = editTextInput
                this.binding.titleCover.setTextColor(Color.BLACK)
                viewModel.updateText(editTextInput)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()

    }

    /**
     * Uses ReorderActivity's diff callback and drag interface. The item count comes from
     * oldCoverView.numPhotos, not from the list, so the submitted list must hold at least that
     * many photos.
     */
    inner class PhotosAdapter : ListAdapter<Photo, PhotosAdapter.ViewHolder>(
        ReorderActivity.PhotoDiffCallback()
    ), ReorderActivity.ItemTouchHelperAdapter {
        inner class ViewHolder(private val binding: CellPhotoSortBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * An edited file is shown only if it exists on disk; otherwise the scaled file is used
             * when named. The file's modification time is the Glide signature, so a rewritten file
             * under the same name is loaded again instead of served from cache.
             */
            fun bindTo(photo: Photo, position: Int) {
                val editedPhotoFileName = photo.editedFileName
                // first check Edited
                if (editedPhotoFileName?.let { File(filesDir, it).exists() } == true) {
                    val editedFile = File(
                        filesDir,
                        editedPhotoFileName
                    )
                    Glide.with(this@OldPhotoBookCoverActivity)
                        .load(editedFile)
                        .signature(ObjectKey(editedFile.lastModified().toString()))
                        .centerCrop()
                        .into(binding.photoImageView)
                } else {
                    // then check scaledPhoto
                    val scaledPhotoFileName = photo.scaledFileName
                    if (scaledPhotoFileName != null) {
                        val scaledPhotoFile = File(
                            filesDir,
                            scaledPhotoFileName
                        )
                        Glide.with(this@OldPhotoBookCoverActivity)
                            .load(scaledPhotoFile)
                            .signature(ObjectKey(scaledPhotoFile.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                    }
                }

                // Cell numbering is hidden on the cover grid.
                binding.positionTextView.visibility = View.GONE

                // The tapped index is stored before the editor opens, and onActivityResult writes
                // the edited photo back to it. The editor gets the cover's image size as its
                // target size.
                binding.root.setOnClickListener {
                    viewModel.updatingPhotoIndex = position

                    val productContext = viewModel.productContext
                    val targetSize = viewModel.oldCoverView.imageSize

                    Navigator.startEditorScreen(
                        this@OldPhotoBookCoverActivity,
                        productContext,
                        photo,
                        Size(targetSize.width, targetSize.height)
                    )
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The cell is inflated against the parent for its layout params but not attached; the
            // RecyclerView attaches it itself.
            val binding = CellPhotoSortBinding.bind(
                LayoutInflater.from(this@OldPhotoBookCoverActivity)
                    .inflate(
                        R.layout.cell_photo_sort,
                        parent,
                        false
                    )
            )
            return ViewHolder(
                binding
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindTo(getItem(position), position)
        }

        /**
         * Same bookkeeping as the touch callback's onMove: view model order first, then the move
         * animation.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            viewModel.movePhoto(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun getItemCount(): Int {
            return viewModel.oldCoverView.numPhotos
        }
    }


    /**
     * The extra keys are shared with callers and with the screens that return results here.
     */
    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTOS = "photos"
        /**
         * Request code 0 is the only one the content-screen branch of onActivityResult accepts.
         */
        private const val CONTENT_REQUEST_CODE = 0
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_RETURN = "return_context"
        /**
         * Matched against the KEY_RETURN extra of a returning intent to recognise a finished photo
         * edit.
         */
        const val EDIT_TYPE = 2
        const val KEY_PHOTO_EDIT = "photo_edit"

        /**
         * Starts a new cover from a product context and photos; this leaves cartItem null, so the
         * screen waits for the download.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            photos: ArrayList<Photo>
        ): Intent {
            return Intent(
                context, OldPhotoBookCoverActivity::class.java
            ).apply {
                putExtra(KEY_PRODUCT_CONTEXT, productContext)
                putExtra(KEY_PHOTOS, photos)
            }
        }

        /**
         * Reopens a cover from an existing cart item, which takes the immediate-display path in
         * setUpViews.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            return Intent(context, OldPhotoBookCoverActivity::class.java).apply {
                putExtra(KEY_CART_ITEM, cartItem)
            }
        }
    }


}
