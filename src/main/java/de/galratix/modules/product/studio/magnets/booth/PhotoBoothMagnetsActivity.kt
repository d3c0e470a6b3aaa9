/*
 * Lets the user arrange photo booth magnets: each row of a vertical list shows four consecutive
 * photos from the view model, with an optional caption stored as the title of the row's first
 * photo. The screen opens either for a new product, where the list appears once the view model
 * reports the photos downloaded, or for an existing cart item, where it appears at once. Tapping a
 * photo records its index in the view model and opens the editor, and the edited photo that comes
 * back in onActivityResult replaces the photo at that index. Continue runs preparePhotos, then
 * adds a new cart item or updates the existing one. Each onStop calls storeUnfinishedProduct.
 */
package de.galratix.modules.product.studio.magnets.booth

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityPhotoBoothMagnetsBinding
import de.galratix.databinding.CellPhotoBoothMagnetBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.PhotoBoothMagnetStyle
import de.galratix.model.ProductContext
import java.io.File

class PhotoBoothMagnetsActivity :
    BaseActivity<ActivityPhotoBoothMagnetsBinding, PhotoBoothMagnetsViewModel>() {

    companion object {
        /**
         * Request code passed to the editor; onActivityResult acts only on results that carry it.
         */
        private const val REQUEST_CODE_EDITION = 0

        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTOS = "photos"

        /**
         * Starts the screen for a new product, with KEY_PRODUCT_CONTEXT and KEY_PHOTOS carrying
         * its inputs.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            photos: ArrayList<Photo>
        ): Intent {
            return Intent(context, PhotoBoothMagnetsActivity::class.java)
                .apply {
                    putExtra(KEY_PRODUCT_CONTEXT, productContext)
                    putExtra(KEY_PHOTOS, photos)
                }
        }

        const val KEY_CART_ITEM = "cart_item"
        /**
         * Starts the screen for an item already in the cart; a non-null viewModel.cartItem makes
         * onCreate skip the download wait and makes goToCart update the item instead of adding
         * one.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            return Intent(context, PhotoBoothMagnetsActivity::class.java)
                .apply { putExtra(KEY_CART_ITEM, cartItem) }
        }
    }

    override val bindingInflater: () -> ActivityPhotoBoothMagnetsBinding
        get() = { ActivityPhotoBoothMagnetsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An existing cart item needs no download wait, so the loading view is hidden, continue is
        // enabled and the adapter is attached right away.
        if (viewModel.cartItem != null) {
            binding.downloadingView.setLoading(false)
            binding.continueButton.isEnabled = true
            binding.continueButton.isSelected = true
            val adapter = PhotoBoothMagnetsAdapter()
            binding.photoBoothMagnetsRecyclerView.adapter = adapter
        }

        // A null value leaves the screen unchanged. True hides the loader and either attaches the
        // adapter or refreshes the one already attached in the cart-item case. False shows an
        // error dialog whose OK closes the screen.
        viewModel.photosDownloaded.observe(this) {
            if (it == true) {
                binding.downloadingView.setLoading(false)
                val adapter = binding.photoBoothMagnetsRecyclerView.adapter
                if (adapter == null) {
                    binding.photoBoothMagnetsRecyclerView.adapter =
                        PhotoBoothMagnetsAdapter()
                } else {
                    adapter.notifyDataSetChanged()
                }
            } else if (it == false) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.error_download)
                    .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }
        }

        // Runs on every onCreate, so it also fires when the activity is recreated.
        AFTracker()
            .trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // Called before super.onStop, so the photos and captions are stored each time the screen
        // leaves view.
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only an OK result with a Photo under "photo_edit" is used. It replaces the photo at
            // updatingPhotoIndex, which the tapped cell set before opening the editor, and the
            // whole list is redrawn. Cancelled results or a missing extra change nothing.
            REQUEST_CODE_EDITION -> if (resultCode == RESULT_OK) {
                data?.getSerializableExtra("photo_edit")
                    ?.let { it as? Photo }
                    ?.also { photo ->
                        viewModel.photos[viewModel.updatingPhotoIndex] = photo
                        binding.photoBoothMagnetsRecyclerView.adapter?.apply {
                            notifyDataSetChanged()
                        }
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The layout manager is set here, but the adapter is attached in onCreate or when the
        // download finishes.
        binding.titleTextView.text = viewModel.productContext.productName
        binding.photoBoothMagnetsRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))

        binding.continueButton.isSelected = true
        binding.continueButton.setOnClickListener { goToCart() }
    }

    inner class PhotoBoothMagnetsAdapter :
        RecyclerView.Adapter<PhotoBoothMagnetsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = LayoutInflater.from(this@PhotoBoothMagnetsActivity)
                .inflate(R.layout.cell_photo_booth_magnet, parent, false)
                .let { CellPhotoBoothMagnetBinding.bind(it) }

            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PhotoBoothMagnetsAdapter.ViewHolder, position: Int) {
            holder.bindTo(position)
        }

        /**
         * Integer division gives one row per four photos. For example, 10 photos give 2 rows, so
         * photos 8 and 9 get no cell.
         */
        override fun getItemCount() = viewModel.photos.size / 4

        inner class ViewHolder(private val binding: CellPhotoBoothMagnetBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * The caption update that bindTo last posted. It is kept so that a rebind can cancel
             * it before posting the next one.
             */
            private var captionTask: Runnable? = null

            init {
                val context = this@PhotoBoothMagnetsActivity
                val listener = View.OnClickListener { view ->
                    adapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                        ?.let { row ->
                            // Each row holds four photos; the tapped view's index in its parent selects one
                            val slot = (view.parent as? ConstraintLayout)?.indexOfChild(view) ?: 0
                            // For example, a tap on the third view (slot 2) in row 3 gives index
                            // 3*4+2 = 14. If the parent is not a ConstraintLayout, the slot falls
                            // back to 0, the row's first photo.
                            val photoIndex = row * 4 + slot
                            // Stored before the editor opens, so onActivityResult knows which
                            // photo to replace.
                            context.viewModel.updatingPhotoIndex = photoIndex
                            Navigator.startEditorScreen(
                                context,
                                context.viewModel.productContext,
                                context.viewModel.photos[photoIndex],
                                null,
                                REQUEST_CODE_EDITION
                            )
                        }
                }
                binding.photo1ImageView.setOnClickListener(listener)
                binding.photo2ImageView.setOnClickListener(listener)
                binding.photo3ImageView.setOnClickListener(listener)
                binding.photo4ImageView.setOnClickListener(listener)
                // Every text change, including the setText calls from bindTo and from
                // adjustCaptionText itself, passes through adjustCaptionText.
                binding.captionTextView.addTextChangedListener(
                    afterTextChanged = { text ->
                        adjustCaptionText(text.toString())
                    }
                )
                // Decided once, when the holder is created, from the view model's style.
                if (context.viewModel.photoBoothMagnetStyle == PhotoBoothMagnetStyle.PHOTOS_ONLY) {
                    binding.captionTextView.visibility = View.GONE
                }
            }

            fun bindTo(position: Int) {
                val photos = viewModel.photos
                // Row position uses photos position*4 through position*4+3. For example, row 1
                // shows photos 4 to 7.
                val index = position * 4
                binding.photo1ImageView.setPhoto(photos[index])
                binding.photo2ImageView.setPhoto(photos[index + 1])
                binding.photo3ImageView.setPhoto(photos[index + 2])
                binding.photo4ImageView.setPhoto(photos[index + 3])
                // Removes any caption update still pending from an earlier bind, so a recycled
                // holder does not show another row's caption.
                captionTask?.let { binding.captionTextView.removeCallbacks(it) }
                // The caption is the title of the row's first photo, the same field that
                // adjustCaptionText writes.
                val task = Runnable {
                    val text = viewModel.photos[position * 4].title
                    binding.captionTextView.setText(text)
                }
                captionTask = task
                binding.captionTextView.post(task)
            }

            private fun ImageView.setPhoto(photo: Photo) {
                // Clears the old bitmap and tags the view with the new photo. A load that finishes
                // after the view was rebound to another photo then fails the tag check and is
                // dropped.
                setImageBitmap(null)
                tag = photo
                post {
                    var photoFile: File? = null
                    // The edited file is chosen only when it exists and photo.isEdited is true.
                    // Otherwise the scaled file is used without an existence check. With neither
                    // name set, nothing is loaded.
                    photo.editedFileName?.also { imagePath ->
                        File(filesDir, imagePath).takeIf { file ->
                            file.exists() && photo.isEdited
                        }
                            ?.also { file -> photoFile = file }
                    }
                    if (photoFile == null) {
                        photo.scaledFileName?.also { imagePath ->
                            photoFile = File(filesDir, imagePath)
                        }
                    }
                    // Glide's blocking get runs in the view model's background step, sized to the
                    // view's current width and height. Using the file's modification time as the
                    // signature makes a rewritten file load as a new image. Any exception gives
                    // null, and only a Bitmap reaches a view that still holds the same photo tag.
                    photoFile?.also { imageFile ->
                        viewModel.dispatchBackgroundProcess(
                            {
                                try {
                                    Glide.with(this@PhotoBoothMagnetsActivity)
                                        .asBitmap()
                                        .load(imageFile)
                                        .signature(ObjectKey(imageFile.lastModified().toString()))
                                        .submit(
                                            width,
                                            height
                                        )
                                        .get()
                                } catch (e: Exception) {
                                    null
                                }
                            },
                            { result: Any? ->
                                result?.let { it as? Bitmap }
                                    ?.also { bitmap ->
                                        if (tag === photo) setImageBitmap(bitmap)
                                    }
                            })
                    }
                }
            }

            // Keeps the caption within two lines by dropping the last typed character
            fun adjustCaptionText(captionText: String) {
                // The text is measured with the caption view's own paint and current width, so the
                // line count matches what the view would draw.
                val textPaint: TextPaint = binding.captionTextView.paint
                val width: Int = binding.captionTextView.width

                @Suppress("DEPRECATION")
                val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StaticLayout.Builder
                        .obtain(captionText, 0, captionText.length, textPaint, width)
                        .build()
                } else {
                    StaticLayout(
                        captionText, textPaint, width,
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
                    )
                }
                // Calling setText here triggers the text listener again, so a long paste is
                // trimmed one character per pass until it fits in two lines. Text of one character
                // is never trimmed, whatever its width.
                if (staticLayout.lineCount > 2 && captionText.length > 1) {
                    val text = captionText.substring(0, captionText.length - 1)
                    binding.captionTextView.setText(text)
                    binding.captionTextView.setSelection(text.length)
                } else {
                    // Text that fits becomes the title of the row's first photo. If the holder is
                    // not bound to a position, the text is not stored.
                    adapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                        ?.also { position ->
                            viewModel.photos[position * 4].title = captionText
                        }
                }
            }
        }
    }

    /**
     * Shows the loader without a title while preparePhotos runs. Its callback reports success, or
     * failure with an optional photo index.
     */
    private fun goToCart() {
        binding.downloadingView.setTitle(null)
        binding.downloadingView.setLoading(true)

        viewModel.preparePhotos { success: Boolean, index: Int? ->
            if (success) {
                // With no cart item, a new product is added, tracked, and the app returns to the
                // main screen on the cart. With an existing item, the item is updated and
                // RESULT_OK goes back to the caller.
                if (viewModel.cartItem == null) {
                    val item = viewModel.addProductToCart()

                    analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                    EcommerceTracker(this)
                        .trackAddToCart(item)
                    finishToMain(BaseActivity.Destination.CART)
                } else {
                    viewModel.updateCartProduct()

                    analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)

                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                // On failure the loader is hidden. When an index is given, it is formatted into
                // the error_photo message; with a null index, no dialog appears.
                binding.downloadingView.setLoading(false)
                index?.also { position: Int ->
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.error_photo, position))
                        .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }
                        .show()
                }
            }
        }
    }
}
