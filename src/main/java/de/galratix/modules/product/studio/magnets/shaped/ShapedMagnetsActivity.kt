/*
 * Hosts the studio screen for shaped magnets, where the user reviews downloaded photos, sets how
 * many magnets to print from each, opens the editor or the photo picker, and then adds the product
 * to the cart or updates an existing cart item. The view model holds the shared state: the photo
 * list, the running total numberOfPhotos, the index of the photo being edited and an optional cart
 * item. The activity observes photosDownloaded to hide the loading view and build or refresh the
 * list. ShapedMagnetsAdapter reads viewModel.photos directly and puts one add cell after the photo
 * rows. Every quantity change ends in checkMinPhotos, which recomputes the counter label and which
 * buttons are enabled.
 */
package de.galratix.modules.product.studio.magnets.shaped

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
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
import de.galratix.common.util.ProcessDispatcher
import de.galratix.databinding.ActivityShapedMagnetsBinding
import de.galratix.databinding.CellAddPrintBinding
import de.galratix.databinding.CellShapedMagnetBinding
import de.galratix.model.CartItem
import de.galratix.model.MagnetsProductID
import de.galratix.model.Photo
import de.galratix.model.PhotoSelectionLimit
import de.galratix.model.ProductContext
import java.io.File
import java.util.ArrayList

class ShapedMagnetsActivity : BaseActivity<ActivityShapedMagnetsBinding, ShapedMagnetsViewModel>() {
    companion object {
        /**
         * The request codes tell onActivityResult whether a result came from the editor or from
         * the photo picker.
         */
        private const val REQUEST_CODE_EDITION = 0
        private const val REQUEST_CODE_PHOTOS_SELECTION = 1

        private const val ADD_VIEW_TYPE = 0
        private const val PRINT_VIEW_TYPE = 1

        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTOS = "photos"
        const val KEY_CART_ITEM = "cart_item"

        /**
         * Builds the launch intent for a new product, passing its context and the photos to lay
         * out.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>): Intent {
            val intent = Intent(context, ShapedMagnetsActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTOS, photos)
            return intent
        }

        /**
         * Builds the launch intent for editing a cart entry; only the cart item is passed, and
         * onCreate checks viewModel.cartItem to choose this path.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            val intent = Intent(context, ShapedMagnetsActivity::class.java)
            intent.putExtra(KEY_CART_ITEM, cartItem)
            return intent
        }
    }

    /**
     * Set by AddPhotosViewHolder when the add cell is created, so it stays null until that cell
     * exists; checkMinPhotos skips it while null.
     */
    var addButton: Button? = null


    override val bindingInflater: () -> ActivityShapedMagnetsBinding
        get() = { ActivityShapedMagnetsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An existing cart item already has its photos, so the loader is hidden, both continue
        // buttons are enabled and the list is built at once without waiting for a download.
        if (viewModel.cartItem != null) {
            binding.downloadingView.setLoading(false)
            binding.bottomContinueButton.isEnabled = true
            binding.bottomContinueButton.isSelected = true
            binding.continueButton.isEnabled = true
            binding.continueButton.isSelected = true
            val adapter = ShapedMagnetsAdapter().apply {
                submitList(viewModel.photos)
            }
            binding.magnetsRecyclerView.adapter = adapter
        }
        viewModel.photosDownloaded.observe(this) { success ->
            when (success) {
                true -> {
                    binding.downloadingView.setLoading(false)
                    checkMinPhotos()
                    // For a new product the first successful download creates the adapter; later
                    // ones, such as after addPhoto, only refresh it, because the rows are counted
                    // from viewModel.photos.
                    val adapter = binding.magnetsRecyclerView.adapter
                    if (adapter is ShapedMagnetsAdapter) {
                        adapter.notifyDataSetChanged()
                    } else {
                        binding.magnetsRecyclerView.adapter = ShapedMagnetsAdapter()
                    }
                }
                false -> {
                    AlertDialog.Builder(this@ShapedMagnetsActivity)
                        .setMessage(R.string.error_download)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                            // Without its photos the screen cannot work, so dismissing the error
                            // also closes it.
                            finish()
                        }
                        .show()
                }
                // The null that addPhoto sets while an added photo downloads is no result yet.
                null -> {}
            }
        }
        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // Saves the unfinished product before the activity stops, so work in progress is kept when
        // the user leaves.
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == REQUEST_CODE_EDITION && resultCode == Activity.RESULT_OK -> {
                //we received edited photo
                val updatedPhoto = data?.getSerializableExtra("photo_edit") as? Photo
                // updatingPhotoIndex was set by the tapped row just before the editor opened, so
                // the edited photo replaces that same entry in the list.
                updatedPhoto?.let {
                    viewModel.photos[viewModel.updatingPhotoIndex] = it
                    binding.magnetsRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
            requestCode == REQUEST_CODE_PHOTOS_SELECTION && resultCode == Activity.RESULT_OK -> {
                //we received selected photos, we add them
                val selectedPhotos = data?.getSerializableExtra("selected_photos") as? ArrayList<Photo>
                selectedPhotos?.let {
                    // Only the first selected photo is added; addPhoto sets photosDownloaded to
                    // null, and the observer hides the loader once it becomes true or false.
                    if (it.isNotEmpty()) {
                        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
                        binding.downloadingView.setLoading(true)
                        viewModel.addPhoto(it[0])
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.titleTextView.text = viewModel.productContext.material.localizedName
        binding.magnetsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
        binding.continueButton.setOnClickListener {
            goToCart()
        }
        binding.bottomContinueButton.setOnClickListener {
            goToCart()
        }
        checkMinPhotos()
    }

    private fun goToCart() {
        // A null title shows the loading view as a bare overlay while preparePhotos runs.
        binding.downloadingView.setTitle(null)
        binding.downloadingView.setLoading(true)
        viewModel.preparePhotos { isSuccess, errorId ->
            if (isSuccess) {
                // With no cart item this is a new product: it is added, tracked and the app
                // returns to the cart; otherwise the existing entry is updated and RESULT_OK goes
                // back to the screen that opened this one.
                if (viewModel.cartItem == null) {
                    val cartItem = viewModel.addProductToCart()
                    analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                    EcommerceTracker(this@ShapedMagnetsActivity).trackAddToCart(cartItem)
                    finishToMain(Destination.CART)
                } else {
                    viewModel.updateCartProduct()
                    analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                    this@ShapedMagnetsActivity.setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                binding.downloadingView.setLoading(false)
                // The loader is hidden on every failure, but a dialog appears only when an error
                // id comes back, and that id is put into the message.
                errorId?.let { id ->
                    AlertDialog.Builder(this)
                            .setMessage(getString(R.string.error_photo, id))
                            .setPositiveButton(R.string.ok) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                }
            }
        }
    }


    /**
     * Recomputes the counter label and button states from the view model; call it after any change
     * to the photos or their counts.
     */
    fun checkMinPhotos() {
        val quantity = viewModel.numberOfPhotos.toString()
        // With a REQUIRED limit of 4 and 3 magnets chosen the label reads "3/4"; any other limit
        // type shows just "3".
        val labelTxt = if (viewModel.productContext.numberOfPhotos.type == PhotoSelectionLimit.Type.REQUIRED)
            "$quantity/${viewModel.productContext.numberOfPhotos.number}"
        else quantity

        binding.quantityTitle.text = labelTxt
        binding.continueButton.isSelected = viewModel.canUserContinue()
        binding.continueButton.isEnabled = viewModel.canUserContinue()
        binding.bottomContinueButton.isSelected = viewModel.canUserContinue()
        binding.bottomContinueButton.isEnabled = viewModel.canUserContinue()

        addButton?.let {
            // The add cell's initial state is set only when it is created, so later changes reach
            // it through this block.
            val enabled = viewModel.canUserAddMorePhotos()
            it.isEnabled = enabled
            it.isActivated = enabled
            it.isSelected = enabled
        }
    }


    /**
     * Item count and binding both come from viewModel.photos instead of the submitted list, so
     * changes appear only after notifyDataSetChanged.
     */
    inner class ShapedMagnetsAdapter : ListAdapter<Photo, RecyclerView.ViewHolder>(PhotoDiffCallback()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            ADD_VIEW_TYPE -> {
                val binding = CellAddPrintBinding.bind(LayoutInflater.from(this@ShapedMagnetsActivity).inflate(R.layout.cell_add_print, parent, false))
                AddPhotosViewHolder(binding)
            }
            else -> {
                val binding = CellShapedMagnetBinding.bind(LayoutInflater.from(this@ShapedMagnetsActivity).inflate(R.layout.cell_shaped_magnet, parent, false))
                ShapedMagnetViewHolder(binding)
            }
        }

        /**
         * The add cell needs no binding because its state and listener are set once in its init
         * block.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ShapedMagnetViewHolder -> {
                    holder.bindItem(position)
                }
            }
        }

        override fun getItemCount() = viewModel.photos.size + 1

        /**
         * The last position, index photos.size, is always the add cell; with 3 photos positions 0
         * to 2 are magnets and 3 is the add button.
         */
        override fun getItemViewType(position: Int) = if ((position == itemCount - 1)) {
            ADD_VIEW_TYPE
        } else PRINT_VIEW_TYPE

        /**
         * Saves its button in the activity's addButton so checkMinPhotos can enable or disable it
         * as the total changes.
         */
        inner class AddPhotosViewHolder(private val binding: CellAddPrintBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                addButton = binding.addPrintButton
                binding.addPrintButton.isEnabled = viewModel.canUserAddMorePhotos()
                binding.addPrintButton.isSelected = viewModel.canUserAddMorePhotos()
                binding.addPrintButton.isActivated = viewModel.canUserAddMorePhotos()
                binding.addPrintButton.setOnClickListener {
                    Navigator.startPhotoPickerScreen(this@ShapedMagnetsActivity, REQUEST_CODE_PHOTOS_SELECTION)
                }
            }
        }

        inner class ShapedMagnetViewHolder constructor(private val binding: CellShapedMagnetBinding) : RecyclerView.ViewHolder(binding.root) {
            private var boundPhoto: Photo? = null

            init {
                // Runs once, before the first draw, when the view's width is known, and sets the
                // height to the page's aspect ratio; for example a 600 px wide view with a 2:3
                // page size gets 900 px.
                binding.photoImageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val size = viewModel.productContext.fullPageSize
                        val height = binding.photoImageView.width * size.height / size.width
                        binding.photoImageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            this.height = height
                        }
                        // The listener removes itself so the height is set only once per holder,
                        // and returning false cancels this frame so it is drawn again with the new
                        // height.
                        binding.photoImageView.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }

                })
                // The shape mask depends only on the product, so it is set once per holder; any id
                // other than heart, circle or hexagon sets no drawable, and an id that maps to no
                // value leaves the mask untouched.
                val id = MagnetsProductID.fromValue(viewModel.productContext.productId)
                id?.let { magnetsID ->
                    val drawable = when (magnetsID) {
                        MagnetsProductID.SHAPED_HEART -> {
                            ResourcesCompat.getDrawable(resources, R.drawable.mask_magnet_heart, theme)
                        }
                        MagnetsProductID.SHAPED_CIRCLE -> {
                            ResourcesCompat.getDrawable(resources, R.drawable.mask_magnet_circle, theme)
                        }
                        MagnetsProductID.SHAPED_HEXAGON -> {
                            ResourcesCompat.getDrawable(resources, R.drawable.mask_magnet_hexagon, theme)
                        }
                        else -> null
                    }
                    binding.maskImageView.setImageDrawable(drawable)
                }
            }


            fun bindItem(position: Int) {
                // Each row's position in viewModel.photos is also the index the click listeners
                // below store for the editor.
                val photo = viewModel.photos[position]
                boundPhoto = photo
                // Holders are reused, so the previous photo's bitmap is cleared before the new one
                // loads.
                binding.photoImageView.setImageBitmap(null)
                // Posting waits until the view is laid out, so the size passed to Glide's submit
                // is the measured width and height.
                binding.photoImageView.post {
                    val scaledFile = photo.let { photoNotNull ->
                        photoNotNull.editedFileName?.let {
                            File(filesDir, it).let { editedFile ->
                                if (editedFile.exists() && photoNotNull.isEdited) {
                                    editedFile
                                } else null
                            }
                        } ?: photoNotNull.scaledFileName?.let { File(filesDir, it) }
                    }
                    scaledFile?.let {
                        // The decode runs on a background thread because get() blocks; any failure
                        // becomes null, so the row simply stays blank.
                        ProcessDispatcher.dispatchBackgroundProcess({
                            try {
                                Glide.with(this@ShapedMagnetsActivity)
                                    .asBitmap()
                                    .load(it)
                                    .signature(ObjectKey(it.lastModified().toString()))
                                    .submit(binding.photoImageView.width, binding.photoImageView.height)
                                    .get()
                            } catch (exp: Exception) {
                                null
                            }
                        }, { bitmap ->
                            if (bitmap is Bitmap && boundPhoto === photo) binding.photoImageView.setImageBitmap(bitmap)
                        })
                    }
                }

                binding.quantityText.text = photo.count.toString()
                binding.photoImageView.setOnClickListener {
                    this@ShapedMagnetsActivity.viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(this@ShapedMagnetsActivity,
                            viewModel.productContext,
                            photo,
                            null,
                            REQUEST_CODE_EDITION)
                }
                binding.editButton.setOnClickListener {
                    this@ShapedMagnetsActivity.viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(this@ShapedMagnetsActivity,
                            viewModel.productContext,
                            photo,
                            null,
                            REQUEST_CODE_EDITION)
                }
                binding.plusButton.setOnClickListener {
                    increaseQuantity(photo)
                    checkMinPhotos()
                }
                // Minus is enabled only while the total across all photos is above 1, so the total
                // cannot reach zero from this button.
                binding.minusButton.isActivated = viewModel.numberOfPhotos > 1
                binding.minusButton.isEnabled = viewModel.numberOfPhotos > 1
                binding.minusButton.isSelected = viewModel.numberOfPhotos > 1
                binding.minusButton.setOnClickListener {
                    decreaseQuantity(photo)
                    checkMinPhotos()
                }
            }

            private fun increaseQuantity(photo: Photo) {
                // The step is allowed if the new total stays within either number or max; with
                // number 4 and max 10, going from 9 to 10 passes the second check.
                if (viewModel.numberOfPhotos + 1 <= viewModel.productContext.numberOfPhotos.number ||
                    this@ShapedMagnetsActivity.viewModel.numberOfPhotos + 1 <= this@ShapedMagnetsActivity.viewModel.productContext.numberOfPhotos.max) {
                    // The photo's count and the view model's total change together, because
                    // checkMinPhotos and the minus buttons rely on the total.
                    photo.count += 1
                    this@ShapedMagnetsActivity.viewModel.numberOfPhotos += 1
                    binding.quantityText.text = photo.count.toString()
                    binding.minusButton.isActivated = viewModel.numberOfPhotos > 1
                    binding.minusButton.isEnabled = viewModel.numberOfPhotos > 1
                    binding.minusButton.isSelected = viewModel.numberOfPhotos > 1
                }
            }

            private fun decreaseQuantity(photo: Photo) {
                photo.count -= 1
                this@ShapedMagnetsActivity.viewModel.numberOfPhotos -= 1
                binding.minusButton.isActivated = viewModel.numberOfPhotos > 1
                binding.minusButton.isEnabled = viewModel.numberOfPhotos > 1
                binding.minusButton.isSelected = viewModel.numberOfPhotos > 1
                // A photo whose count reaches zero is removed while others remain, and the whole
                // list redraws so positions and the add cell move up; otherwise only this row's
                // counter changes.
                if ((photo.count == 0) && viewModel.numberOfPhotos != 0) {
                    this@ShapedMagnetsActivity.viewModel.photos.remove(photo)
                    this@ShapedMagnetsAdapter.notifyDataSetChanged()
                } else {
                    binding.quantityText.text = photo.count.toString()
                }
            }
        }
    }

    /**
     * Used only by submitList; rows are refreshed with notifyDataSetChanged.
     */
    private class PhotoDiffCallback : DiffUtil.ItemCallback<Photo>() {
        /**
         * Two photos are the same item when both id and albumId match.
         */
        override fun areItemsTheSame(oldItem: Photo, newItem: Photo): Boolean =
                oldItem.id == newItem.id && oldItem.albumId == newItem.albumId

        /**
         * A row's contents count as unchanged while the remote URL and the count stay the same.
         */
        override fun areContentsTheSame(oldItem: Photo, newItem: Photo): Boolean =
                oldItem.remoteUrl == newItem.remoteUrl
                        && oldItem.count == newItem.count
    }
}
