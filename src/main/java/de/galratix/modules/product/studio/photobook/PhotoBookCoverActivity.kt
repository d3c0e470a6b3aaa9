/*
 * Shows a photo book's cover: it sizes the cover image and the photo layout to the free space,
 * fills the layout with the view model's cover photos once they are available, and lets the user
 * set a cover title. Tapping a photo stores its index in the view model and opens the editor, and
 * onActivityResult writes the returned photo back into that slot. Drag moves and shuffles change
 * the order in the view model first, then tell the adapter. Continue merges the photos in the view
 * model and opens the content screen, whose result either closes this screen or replaces the
 * content photos.
 */
package de.galratix.modules.product.studio.photobook

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityPhotoBookCoverBinding
import de.galratix.databinding.CellPhotoSortBinding
import de.galratix.databinding.ViewInputBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.modules.product.studio.reordering.ReorderActivity
import java.io.File

class PhotoBookCoverActivity: BaseActivity<ActivityPhotoBookCoverBinding, PhotoBookCoverViewModel>() {
    override val bindingInflater: () -> ActivityPhotoBookCoverBinding
        get() = { ActivityPhotoBookCoverBinding.inflate(layoutInflater) }

    /**
     * Reuses ReorderActivity's diff callback and move contract, so a move is applied to the view
     * model's list before the adapter is told about it.
     */
    inner class PhotosAdapter() : ListAdapter<Photo, PhotosAdapter.ViewHolder>(ReorderActivity.PhotoDiffCallback()), ReorderActivity.ItemTouchHelperAdapter{
        inner class ViewHolder(private val binding: CellPhotoSortBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Prefers the edited file and falls back to the scaled file. For example, if
             * editedFileName is set but that file is missing from filesDir, the scaled file is
             * loaded; if both names are null, nothing is loaded. The lastModified signature gives
             * Glide a new cache key whenever the file on disk is rewritten.
             */
            fun bindTo(photo: Photo, position: Int) {
                val fileName = photo.editedFileName
                val shouldLoadEdited = photo.editedFileName?.let {
                    File(filesDir, it).exists()
                }
                if (shouldLoadEdited == true) {
                    if (fileName != null) {
                        val file = File(filesDir, fileName)
                        Glide.with(this@PhotoBookCoverActivity)
                            .load(File(filesDir, fileName))
                            .signature(ObjectKey(file.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                    }
                } else {
                    photo.scaledFileName?.let {
                        val file = File(filesDir, it)
                        Glide.with(this@PhotoBookCoverActivity)
                            .load(file)
                            .signature(ObjectKey(file.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                    }
                }
                // The position label from the shared cell layout is hidden on this screen.
                binding.positionTextView.visibility = View.GONE
                binding.root.setOnClickListener {
                    // The stored index tells onActivityResult which coverPhotos slot the editor
                    // result replaces. The position is captured at bind time, so cells must be
                    // rebound after reordering.
                    viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(
                        this@PhotoBookCoverActivity,
                        viewModel.productContext,
                        photo,
                        null
                    )
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(this@PhotoBookCoverActivity)
            val view = inflater.inflate(R.layout.cell_photo_sort, parent, false)
            val binding = CellPhotoSortBinding.bind(view)
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindTo(getItem(position), position)
        }

        /**
         * Updates the view model's order first so the list and the displayed order stay in step.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            viewModel.movePhoto(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

    }

    /**
     * The return point is checked before the request code, so any OK result whose return_context
     * is EDIT_TYPE is handled as an editor result, whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val returnPoint = data?.extras?.getInt(KEY_RETURN)
        if (resultCode == RESULT_OK) {
            if (returnPoint == EDIT_TYPE) {
                val photo = data!!.getSerializableExtra(KEY_PHOTO_EDIT) as Photo
                // Replaces the photo at the index stored when the cell was tapped, then redraws
                // the cover layout.
                viewModel.coverPhotos[viewModel.updatingPhotoIndex] = photo
                binding.photosLayout.updatePhotos(viewModel.coverPhotos)
            } else if (requestCode == CONTENT_REQUEST_CODE) {
                // A result from the content screen: a "cart_item_updated" flag passes RESULT_OK
                // back and leaves this screen as well.
                val hasUpdatedCartItem = data?.getBooleanExtra("cart_item_updated", false) ?: false
                if (hasUpdatedCartItem) {
                    setResult(RESULT_OK)
                    onBackPressed()
                } else {
                    // The "photos" extra replaces contentPhotos only when it is an ArrayList; its
                    // elements are not checked before the cast.
                    val photos = data?.getSerializableExtra("photos")
                    photos?.let {
                        if (it is ArrayList<*>) {
                            viewModel.contentPhotos = it as ArrayList<Photo>
                        }
                    }
                }
            }
        }
        // The superclass handler is called after local handling in every case.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button behaves like back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val materialName = viewModel.productContext.material.localizedName
        // The heading is the material's localized name followed by " Cover".
        binding.titleTextView.text = "$materialName Cover"
        setUpCoverView()
        val adapter = PhotosAdapter()
        adapter.submitList(viewModel.coverPhotos)
        // Without a cart item, the photos must first be downloaded: the cover parts appear and
        // Continue is enabled only when photosDownloaded emits true, and false shows the loading
        // view. With a cart item, everything is shown at once.
        if (viewModel.cartItem == null) {
            viewModel.photosDownloaded.observe(this) {
                if (it) {
                    binding.photosLayout.visibility = View.VISIBLE
                    binding.bookFrontImageView.visibility = View.VISIBLE
                    binding.titleCover.visibility = View.VISIBLE
                    binding.sortButton.visibility = View.VISIBLE
                    binding.downloadingView.setLoading(false)
                    binding.continueButton.isEnabled = true
                    binding.continueButton.isSelected = true
                    updateCoverLayout()
                } else {
                    binding.downloadingView.setLoading(true)
                }
            }
        } else {
            binding.photosLayout.visibility = View.VISIBLE
            binding.bookFrontImageView.visibility = View.VISIBLE
            binding.titleCover.visibility = View.VISIBLE
            binding.sortButton.visibility = View.VISIBLE
            binding.downloadingView.setLoading(false)
            binding.continueButton.isEnabled = true
            binding.continueButton.isSelected = true
            updateCoverLayout()
        }
        // Drag is allowed in all four directions, and swiping is turned off through zero swipe
        // flags.
        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val dragFlags =  ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Does the same as onItemMove: the view model's order is changed first, then the
                // adapter is notified.
                val fromPosition = source.adapterPosition
                val toPosition = target.adapterPosition
                viewModel.movePhoto(fromPosition, toPosition)
                adapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            // Rebinds every row once a drag ends, so the positions captured in the click listeners
            // match the new order.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                adapter.notifyDataSetChanged()
            }
        }
        ItemTouchHelper(callback)
        // Photos are merged before navigating. The content screen opens only when a cart item
        // exists.
        binding.continueButton.setOnClickListener {
            viewModel.mergeTotalPhotos()
            viewModel.cartItem?.let {
                Navigator.startPhotoBookContentActivity(this@PhotoBookCoverActivity, it, CONTENT_REQUEST_CODE)
            }

        }
        // Reads the first cover photo, so coverPhotos must not be empty here. An existing title
        // replaces the placeholder and is shown in black.
        if (viewModel.coverPhotos[0].title.isNullOrEmpty() == false) {
            binding.titleCover.text = viewModel.coverPhotos[0].title
            binding.titleCover.setTextColor(Color.BLACK)
        }
        binding.titleCover.setOnClickListener {
            showTextInputDialog()
        }
        binding.sortButton.setOnClickListener {
            // The view model reorders the list, and every row is rebound to show it.
            viewModel.shuffle()
            adapter.notifyDataSetChanged()
        }
        // This title is used for the loading view that the download observer shows.
        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
    }

    private fun setUpCoverView() {
        // Fit the cover into the space below the title while keeping its aspect ratio
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                val coverSize = viewModel.coverStyle.fullSize
                var width = binding.availableSpace.width
                var height = binding.availableSpace.height - binding.titleCover.height - ((binding.titleCover.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                val calcHeight = (coverSize.height * width/coverSize.width)
                if (calcHeight > height) {
                    width = coverSize.width * height/coverSize.height
                } else {
                    height = calcHeight
                }
                // The frame image and the photo layout get the same size so the photos line up
                // with the cover artwork.
                val bookLayoutParams = binding.bookFrontImageView.layoutParams as ConstraintLayout.LayoutParams
                bookLayoutParams.width = width
                bookLayoutParams.height = height
                binding.bookFrontImageView.layoutParams = bookLayoutParams
                binding.bookFrontImageView.setImageResource(R.drawable.bookfrontcover)
                val layoutParams = binding.photosLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = width
                layoutParams.height = height
                binding.photosLayout.layoutParams = layoutParams
                // The listener removes itself so the sizing runs only once. Returning false
                // cancels this frame so the next draw uses the new sizes.
                binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    private fun updateCoverLayout() {
        val coverSize = viewModel.coverStyle.fullSize
        // Sets up the photo slots from the cover's full size and the design's photo metrics.
        binding.photosLayout.setViews(
            coverSize.width,
            coverSize.height,
            viewModel.cover.design.photosMetrics
        )
        // Posted so that placing the photos runs after the current pass, once the slots from
        // setViews exist.
        binding.photosLayout.post {
            binding.photosLayout.updatePhotos(viewModel.coverPhotos)
        }
    }

    private fun showTextInputDialog() {
        // The local binding is the dialog's input view; this.binding below refers to the
        // activity's views.
        val binding = ViewInputBinding.inflate(layoutInflater)
        val coverPhoto = viewModel.coverPhotos[0]
        // Pre-fills the input only with a non-empty existing title.
        coverPhoto.title?.let {
            val text = it.ifEmpty { null }
            text?.let{binding.inputEditText.setText(text)}
        }
        AlertDialog.Builder(this).setTitle(R.string.input_title).setView(binding.root)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val text = binding.inputEditText.text.toString()
                this.binding.titleCover.text = text
                this.binding.titleCover.setTextColor(Color.BLACK)
                viewModel.updateText(text)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show();
    }


    companion object {
        /**
         * The request code for the content screen, matched in onActivityResult.
         */
        private const val CONTENT_REQUEST_CODE = 0
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTOS = "photos"
        const val KEY_RETURN = "return_context"
        const val KEY_PHOTO_EDIT = "photo_edit"
        /**
         * The value of the KEY_RETURN extra that marks a result from the editor.
         */
        const val EDIT_TYPE = 2
        /**
         * Starts the screen for a new book, with the product context and the chosen photos as
         * extras.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>): Intent {
            val intent = Intent(context, PhotoBookCoverActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTOS, photos)
            return intent
        }

        /**
         * Starts the screen for an existing cart item, which is the only extra.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            val intent = Intent(context, PhotoBookCoverActivity::class.java)
            intent.putExtra(KEY_CART_ITEM, cartItem)
            return intent
        }
    }
}
