/*
 * Drives the editing screen for a prints or tiles order, listing one card per chosen photo plus a
 * trailing add card, and keeps the counter and continue buttons in step with the view model. The
 * view model holds all shared state: the photo list, the running total, the product context, the
 * index of the photo being edited and the add button. The adapter reads that list directly. Card
 * clicks open the editor or photo picker, and onActivityResult writes their results back into the
 * view model before the list is redrawn. Continue runs preparePhotos, then either adds a new cart
 * item or updates the existing one.
 */
package de.galratix.modules.product.studio.prints

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import de.galratix.common.util.KeyboardUtils
import de.galratix.databinding.ActivityPrintsBinding
import de.galratix.databinding.CellAddPrintBinding
import de.galratix.databinding.CellPrintFrameBinding
import de.galratix.databinding.CellPrintFullBinding
import de.galratix.databinding.CellPrintPolaroidBinding
import de.galratix.databinding.CellPrintRetroBinding
import de.galratix.databinding.CellTileHexagonBinding
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoBoxProductID
import de.galratix.model.PhotoBoxStyle
import de.galratix.model.PhotoPrintsDesign
import de.galratix.model.PhotoSelectionLimit
import de.galratix.model.ProductContext
import de.galratix.model.TilesProductID
import de.galratix.modules.photo.picker.PhotosAdapter
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Works in two modes chosen by the launching intent: a new product built from a ProductContext and
 * photos, or an existing CartItem being changed. Only the cart-item mode attaches an adapter in
 * setUpViews; the other waits for photosDownloaded.
 */
class PrintsActivity : BaseActivity<ActivityPrintsBinding, PrintsViewModel>() {
    companion object {

        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTOS = "photos"
        const val KEY_CART_ITEM = "cart_item"
        /**
         * Read from the extras of a result intent to tell an editor result apart from a picker
         * result; see onActivityResult.
         */
        const val KEY_RETURN = "return_context"

        /**
         * Passed to the photo picker. onActivityResult never checks it and relies on the
         * KEY_RETURN value instead.
         */
        private const val REQUEST_CODE_PHOTOS_SELECTION = 1

        /**
         * Shared between the adapter's view types and the picker's return code, so a result
         * carrying 0 under KEY_RETURN is handled as added photos.
         */
        const val ADD_VIEW_TYPE = 0
        const val PRINT_VIEW_TYPE = 1
        const val RETRO_PRINT_VIEW_TYPE = 2
        /**
         * Matched only against the KEY_RETURN value of an editor result, never against a view
         * type, even though its number equals RETRO_PRINT_VIEW_TYPE.
         */
        private const val EDIT_TYPE = 2

        /**
         * Intent for a fresh product; the photos list goes in as a serializable extra under
         * KEY_PHOTOS.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>): Intent {
            return Intent(context, PrintsActivity::class.java).apply {
                putExtra(KEY_PRODUCT_CONTEXT, productContext)
                putExtra(KEY_PHOTOS, photos)
            }
        }

        /**
         * Intent for changing an item already in the cart; the product context and photos then
         * come from the cart item rather than from separate extras.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            return Intent(context, PrintsActivity::class.java).apply {
                putExtra(KEY_CART_ITEM, cartItem)
            }
        }
    }

    override val bindingInflater: () -> ActivityPrintsBinding
        get() = { ActivityPrintsBinding.inflate(layoutInflater) }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // true and false are handled separately and null does nothing, so the screen shows nothing
        // until the download state has been set.
        viewModel.photosDownloaded.observe(this) { downloaded ->

            if (downloaded == true) {
                binding.downloadingView.setLoading(false)
                checkMinPhotos()
                // Each successful download attaches a new adapter without submitList. That works
                // because getItemCount and onBindViewHolder read viewModel.photos directly, not
                // the ListAdapter's own list.
                binding.collectionRecyclerView.adapter = PrintsAdapter()

            } else if (downloaded == false) {
                // A failed download cannot be retried here; confirming the dialog closes the
                // screen.
                AlertDialog.Builder(this)
                    .setMessage(R.string.error_download)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }
        }

        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // Called before super.onStop so the current state is saved whenever the screen leaves the
        // foreground, including on the way to the editor or picker.
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }

    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Null when the result has no data or no extras. It then matches neither branch, so a
        // cancelled or empty result changes nothing.
        val returnCode = data?.extras?.getInt(KEY_RETURN)

        if (resultCode == Activity.RESULT_OK && returnCode == EDIT_TYPE) {

            // Overwrites the slot saved by the click that opened the editor. If the list had
            // shrunk since then, this index would no longer point to the same photo.
            viewModel.photos[viewModel.updatingPhotoIndex] = data!!.getSerializableExtra("photo_edit") as Photo
            binding.collectionRecyclerView.adapter?.notifyDataSetChanged()

        } else if (resultCode == Activity.RESULT_OK && returnCode == ADD_VIEW_TYPE) {

            // Only the first returned photo is used. The loading view stays visible until
            // photosDownloaded fires again, which in turn hides it, refreshes the counter and
            // attaches a new adapter.
            val photos = data!!.getSerializableExtra("selected_photos")
                    as? ArrayList<Photo>
            if (photos != null && photos.isNotEmpty()) {

                binding.downloadingView.setTitle(getString(R.string.download_please_wait))
                binding.downloadingView.setLoading(true)

                viewModel.addPhotoToPhotos(photos.get(0))
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The heading shows the material's localized name rather than an activity title, which is
        // why the toolbar's own title is hidden.
        binding.titleTextView.setText(viewModel.productContext.material.localizedName)

        binding.collectionRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.downloadingView.setTitle(getString(R.string.download_please_wait))

        // Runs before any adapter exists, so viewModel.addButton may still be null here;
        // checkMinPhotos then leaves the add button alone.
        checkMinPhotos()

        // A cart item's photos are assumed to be ready already. The loader is hidden and both
        // continue buttons are enabled without asking canUserContinue; checkMinPhotos above may
        // have just disabled them.
        if (viewModel.cartItem != null) {
            binding.downloadingView.setLoading(false)
            binding.bottomContinueButton.isEnabled = true
            binding.bottomContinueButton.isSelected = true
            binding.continueButton.isEnabled = true
            binding.continueButton.isSelected = true

            // In this path submitList is called, unlike the adapter built in the photosDownloaded
            // observer.
            val adapter = PrintsAdapter()
            adapter.submitList(viewModel.photos)
            binding.collectionRecyclerView.adapter = adapter
        }

        binding.continueButton.setOnClickListener { goToCart() }
        binding.bottomContinueButton.setOnClickListener { goToCart() }
    }

    /**
     * Shows the loader with no title while preparePhotos works, then leaves the screen once it
     * succeeds.
     */
    private fun goToCart() {
        binding.downloadingView.setTitle(null)
        binding.downloadingView.setLoading(true)

        // The callback gets a success flag and, on failure, maybe the name of the photo that
        // failed, which is put into the error message.
        viewModel.preparePhotos { success, errorPhoto ->
            if (success) {
                // No cart item means the product is new: it is added to the cart, tracked as an
                // add, and the user is taken to the cart.
                if (viewModel.cartItem == null) {
                    val cartItem = viewModel.addProductToCart()

                    analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)

                    EcommerceTracker(this).trackAddToCart(cartItem)
                    finishToMain(BaseActivity.Destination.CART)

                } else {
                    viewModel.updateCartProduct()

                    analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)

                    // When editing a cart entry the caller gets RESULT_OK instead of a move to the
                    // cart.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            } else {
                binding.downloadingView.setLoading(false)
                // Without a named photo the loader is simply hidden and no message is shown, so
                // the user can press continue again.
                if (errorPhoto != null) {
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.error_photo, errorPhoto))
                        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun checkMinPhotos() {
        // Builds the counter. With a REQUIRED limit of 10 and 7 photos chosen it reads "7/10"; for
        // other limit types it is just "7".
        var title = viewModel.numberOfPhotos.toString()

        if (viewModel.productContext.numberOfPhotos.type == PhotoSelectionLimit.Type.REQUIRED) {
            title += "/" + viewModel.productContext.numberOfPhotos.number
        }
        binding.quantityTitle.text = title

        // Both continue buttons use the same flag for the selected and enabled state, so their
        // look and whether they can be pressed always agree.
        binding.continueButton.isSelected = viewModel.canUserContinue()
        binding.continueButton.isEnabled = viewModel.canUserContinue()
        binding.bottomContinueButton.isSelected = viewModel.canUserContinue()
        binding.bottomContinueButton.isEnabled = viewModel.canUserContinue()

        // addButton is set by AddPrintViewHolder; until the add card has been created this block
        // is skipped.
        viewModel.addButton?.let { button ->
            button.isEnabled = viewModel.canUserAddMorePhotos()
            button.isActivated = viewModel.canUserAddMorePhotos()
            button.isSelected = viewModel.canUserAddMorePhotos()
        }
    }

    /**
     * Position n is the add card, where n is the size of viewModel.photos; every position before
     * it is a photo card. The diff callback only counts when submitList is used.
     */
    inner class PrintsAdapter : ListAdapter<Photo, RecyclerView.ViewHolder>(PhotosAdapter.PhotoDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                RETRO_PRINT_VIEW_TYPE -> {
                    // Only reached for photo positions whose PhotoBoxStyle is RETRO or
                    // RETRO_TEXTS; see getItemViewType.
                    val binding = CellPrintRetroBinding.bind(LayoutInflater.from(this@PrintsActivity)
                            .inflate(R.layout.cell_print_retro, parent, false))
                    RetroPrintViewHolder(binding)
                }

                PRINT_VIEW_TYPE -> {
                    var view: View
                    // Picks the card layout from the product context, which is the same for every
                    // item, so all photo cards of one adapter look alike. Only the polaroid layout
                    // has a title field; every other branch passes null for it.
                    when (viewModel.productContext.material) {
                        // In a photo box, POLAROID and FRAME have their own layouts. Any other
                        // style, or a style id that PhotoBoxStyle does not know, falls back to the
                        // full-bleed layout.
                        MaterialType.PHOTOBOX -> when (PhotoBoxStyle.fromValue(viewModel.productContext.styleId)) {
                            PhotoBoxStyle.POLAROID -> {
                                view = LayoutInflater.from(this@PrintsActivity).inflate(R.layout.cell_print_polaroid, parent, false)
                                val binding = CellPrintPolaroidBinding.bind(view)
                                PrintViewHolder(view, binding.pageLayout, binding.photoImageView, binding.titleEditText,
                                        binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton)
                            }

                            PhotoBoxStyle.FRAME -> {
                                view = LayoutInflater.from(this@PrintsActivity).inflate(R.layout.cell_print_frame, parent, false)
                                val binding = CellPrintFrameBinding.bind(view)
                                PrintViewHolder(view, binding.pageLayout, binding.photoImageView, null,
                                        binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton)
                            }

                            else -> {
                                view = LayoutInflater.from(this@PrintsActivity).inflate(R.layout.cell_print_full, parent, false)
                                val binding = CellPrintFullBinding.bind(view)
                                PrintViewHolder(view, binding.pageLayout, binding.photoImageView, null,
                                        binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton)
                            }
                        }

                        else -> {
                            // Other materials check for a hexagonal tile product first. A product
                            // id that TilesProductID does not know yields null and goes on to the
                            // print design check.
                            val productId = TilesProductID.fromValue(viewModel.productContext.productId)
                            if (productId?.isHexagonal == true) {
                                view = LayoutInflater.from(this@PrintsActivity).inflate(R.layout.cell_tile_hexagon, parent, false)
                                val binding = CellTileHexagonBinding.bind(view)
                                PrintViewHolder(view, binding.pageLayout, binding.photoImageView, null,
                                        binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton)

                            } else {

                                // Among plain prints and square tiles, only the FRAME design gets
                                // a border layout; every other design uses the full layout.
                                val style = PhotoPrintsDesign.fromValue(viewModel.productContext.styleId)
                                if (style == PhotoPrintsDesign.FRAME) {
                                    view = LayoutInflater.from(this@PrintsActivity).inflate(R.layout.cell_print_frame, parent, false)
                                    val binding = CellPrintFrameBinding.bind(view)
                                    PrintViewHolder(view, binding.pageLayout, binding.photoImageView, null,
                                            binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton)

                                } else {
                                    view = LayoutInflater.from(this@PrintsActivity).inflate(R.layout.cell_print_full, parent, false)
                                    val binding = CellPrintFullBinding.bind(view)
                                    PrintViewHolder(view, binding.pageLayout, binding.photoImageView, null,
                                            binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton)
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Every view type other than the two print types gets the add card, so in
                    // practice this is ADD_VIEW_TYPE.
                    val addBinding = CellAddPrintBinding.bind(LayoutInflater.from(this@PrintsActivity)
                            .inflate(R.layout.cell_add_print, parent, false))
                    AddPrintViewHolder(addBinding)
                }
            }
        }

        /**
         * The retro check must come first: RetroPrintViewHolder is a subclass of PrintViewHolder
         * and would otherwise get the position-based bindItem. The add card needs no binding
         * because its state is set in its init block and by checkMinPhotos.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is RetroPrintViewHolder -> holder.bindItem(viewModel.photos[position])
                is PrintViewHolder -> holder.bindItem(position)
                else -> {
                }
            }
        }

        /**
         * The extra item is the add card, so an empty photo list still shows one card.
         */
        override fun getItemCount(): Int {
            return viewModel.photos.size + 1
        }

        /**
         * Checks only the PhotoBoxStyle value of the style id, whatever the material, so a
         * non-photo-box product whose style id maps to RETRO would also get retro cards.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                ADD_VIEW_TYPE
            } else {
                if (PhotoBoxStyle.fromValue(viewModel.productContext.styleId) == PhotoBoxStyle.RETRO
                        || PhotoBoxStyle.fromValue(viewModel.productContext.styleId) == PhotoBoxStyle.RETRO_TEXTS) {
                    RETRO_PRINT_VIEW_TYPE

                } else {
                    PRINT_VIEW_TYPE
                }
            }
        }

        /**
         * Wraps the card widgets shared by every layout so a single bind routine can serve them
         * all. A null titleEditText means the layout has no title field.
         */
        open inner class PrintViewHolder(rootView: View,
                                         private val pageLayout: ViewGroup,
                                         val photoImageView: ImageView,
                                         private val titleEditText: EditText?,
                                         private val editButton: Button,
                                         private val minusButton: ImageButton,
                                         private val quantityText: TextView,
                                         private val plusButton: ImageButton) : RecyclerView.ViewHolder(rootView) {

            /**
             * Kept so the watcher from an earlier bind can be removed before a new one is added.
             * Otherwise a recycled card would still write titles into the photo it showed before.
             */
            private var titleWatcher: TextWatcher? = null

            @SuppressLint("SetTextI18n")
            fun bindItem(position: Int) {
                // Uses the position passed at bind time. The click listeners below keep that same
                // position rather than reading adapterPosition when clicked.
                val photo = viewModel.photos[position]

                /*
                 *  Set layout size
                 */
                var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205F, resources.displayMetrics).roundToInt()
                // Starts from a 205 x 305 dp box and then fits it to the page aspect ratio with
                // integer math. For example, with fullPageSize 1000 x 1500 and a box of 205 x 305
                // px: 1000 * 305 / 1500 = 203, which is not above 205, so width becomes 203 and
                // height stays 305.
                var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 305F, resources.displayMetrics).roundToInt()

                // Tiles are fitted to the page aspect ratio and never rotated.
                if (TilesProductID.fromValue(viewModel.productContext.productId) != null) {
                    val fullPageSize = viewModel.productContext.fullPageSize
                    if (fullPageSize.width * height / fullPageSize.height > width) {
                        height = fullPageSize.height * width / fullPageSize.width
                    } else {
                        width = fullPageSize.width * height / fullPageSize.height
                    }
                    pageLayout.layoutParams = (pageLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.width = width
                        this.height = height
                    }
                    
                } else if (PhotoBoxProductID.fromValue(viewModel.productContext.productId) == null
                        || PhotoBoxStyle.fromValue(viewModel.productContext.styleId) != PhotoBoxStyle.POLAROID) {
                    // Prints and non-polaroid photo boxes use the same fit, then turn the box to
                    // match the crop. A 203 x 305 fit becomes 305 wide and 203 high for a
                    // LANDSCAPE photo and stays 203 x 305 otherwise. Polaroid photo boxes skip all
                    // of this and keep their layout's own size.
                    val fullPageSize = viewModel.productContext.fullPageSize

                    if (fullPageSize.width * height / fullPageSize.height > width) {
                        height = fullPageSize.height * width / fullPageSize.width

                    } else {
                        width = fullPageSize.width * height / fullPageSize.height
                    }

                    if (photo.orientation == CropOrientation.LANDSCAPE) {
                        pageLayout.layoutParams = (pageLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                            this.width = max(width, height)
                            this.height = min(width, height)
                        }
                    } else {
                        pageLayout.layoutParams = (pageLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                            this.width = min(width, height)
                            this.height = max(width, height)
                        }
                    }
                }

                /* Clear the previous bitmap before loading the new one */
                photoImageView.setImageBitmap(null)
                // The photo object itself is the tag. The background load compares it by identity
                // to see whether this card still shows the same photo when the bitmap arrives.
                photoImageView.tag = photo
                /* Load the image after the layout has been measured */
                pageLayout.post {
                    // An edited copy is used only if its file exists and the photo is flagged as
                    // edited; otherwise the scaled copy is loaded. With neither file name set,
                    // nothing loads and the image stays blank.
                    val editedPath = photo.editedFileName
                    val editedFile: File? =
                            if (editedPath != null) {
                                File(filesDir, editedPath).takeIf {
                                    it.exists() && photo.isEdited
                                }
                            } else null

                    val file: File? = editedFile ?: photo.scaledFileName?.let { File(filesDir, it) }
                    if (file != null) {
                        // Glide's get() blocks, so it runs inside work, and the bitmap is applied
                        // in post. Any load error becomes null, which post ignores.
                        viewModel.dispatchBackgroundProcess(
                                work = {
                                    try {
                                        // The file's modification time is the cache signature, so
                                        // after the editor rewrites a file at the same path Glide
                                        // loads it again instead of serving the old cached bitmap.
                                        // The target size is the measured image view, which is why
                                        // this runs inside post.
                                        Glide.with(this@PrintsActivity)
                                                .asBitmap()
                                                .load(file)
                                                .signature(ObjectKey(file.lastModified().toString()))
                                                .submit(photoImageView.width, photoImageView.height)
                                                .get()
                                    } catch (ignored: Exception) {
                                        null
                                    }
                                },
                                post = { result ->
                                    if (result is Bitmap && photoImageView.tag === photo) {
                                        // If the card was rebound to another photo while loading,
                                        // the tags differ and the late bitmap is dropped.
                                        photoImageView.setImageBitmap(result)
                                    }
                                }
                        )
                    }
                }

                // Shows this photo's own count; the counter at the top shows the total over all
                // photos.
                quantityText.text = photo.count.toString()

                // Both the image and the edit button open the editor. The saved index is where
                // onActivityResult later puts the edited photo.
                photoImageView.setOnClickListener {
                    viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(this@PrintsActivity, viewModel.productContext, photo, null)
                }

                editButton.setOnClickListener {
                    viewModel.updatingPhotoIndex = position
                    Navigator.startEditorScreen(this@PrintsActivity, viewModel.productContext, photo, null)
                }

                // After the quantity changes, checkMinPhotos is called so the counter, continue
                // buttons and add card reflect the new total.
                plusButton.setOnClickListener {
                    increaseQuantity(photo)
                    checkMinPhotos()
                }

                // Minus is disabled while the total is 1 or less, which stops the last copy from
                // being removed through this card.
                minusButton.isActivated = viewModel.numberOfPhotos > 1
                minusButton.isEnabled = viewModel.numberOfPhotos > 1
                minusButton.isSelected = viewModel.numberOfPhotos > 1

                minusButton.setOnClickListener {
                    decreaseQuantity(photo)
                    checkMinPhotos()
                }

                titleEditText?.let { titleEditText ->
                    titleWatcher?.let { titleEditText.removeTextChangedListener(it) }
                    if (photo.title != null || photo.title != "") {
                        titleEditText.setText(photo.title)
                    }
                    titleEditText.setOnEditorActionListener { v, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // The title is saved only when the keyboard's done action fires; an
                            // empty field saves null. The keyboard is hidden for any action and
                            // the event is always consumed.
                            if (v.text.toString() != "") photo.title = v.text.toString()
                            else photo.title = null
                        }

                        val inputMethodManager = viewModel.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        true
                    }


                    // Keeps the title inside the field: text wider than the field minus 60 pixels
                    // loses its last character.
                    val watcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            val text = titleEditText.text.toString()
                            val textBounds = Rect()
                            titleEditText.paint.getTextBounds(text, 0, text.length, textBounds)

                            if (textBounds.width() > titleEditText.width - 60) {
                                if (text.length > 1) {
                                    val editableText = text.substring(0, text.length - 1)
                                    // setText runs this same watcher again, so characters are
                                    // dropped one at a time until the text fits or only one is
                                    // left. Each dropped character is also written to photo.title
                                    // and closes the keyboard.
                                    titleEditText.setText(editableText)
                                    photo.title = editableText
                                    val inputMethodManager = viewModel.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                                    inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                                }
                            }
                        }
                    }
                    // Stored so the next bind can detach it.
                    titleWatcher = watcher
                    titleEditText.addTextChangedListener(watcher)
                }
            }

            /**
             * Passes when the new total stays within either the required number or the max. With
             * number 10, max 20 and 19 photos, 20 is allowed; at 20, a total of 21 exceeds both
             * and nothing changes.
             */
            protected fun increaseQuantity(photo: Photo) {
                if (viewModel.numberOfPhotos + 1 <= viewModel.productContext.numberOfPhotos.number ||
                        viewModel.numberOfPhotos + 1 <= viewModel.productContext.numberOfPhotos.max) {
                    photo.count++
                    viewModel.numberOfPhotos++
                    quantityText.text = photo.count.toString()
                    minusButton.isActivated = viewModel.numberOfPhotos > 1
                    minusButton.isEnabled = viewModel.numberOfPhotos > 1
                    minusButton.isSelected = viewModel.numberOfPhotos > 1
                }
            }

            /**
             * Has no lower bound of its own; the disabled minus button at a total of 1 stops the
             * total from reaching zero.
             */
            protected fun decreaseQuantity(photo: Photo) {
                photo.count--
                viewModel.numberOfPhotos--
                minusButton.isActivated = viewModel.numberOfPhotos > 1
                minusButton.isEnabled = viewModel.numberOfPhotos > 1
                minusButton.isSelected = viewModel.numberOfPhotos > 1

                when {
                    // A photo whose count hits zero is removed from the list and the whole list is
                    // redrawn. Its position shifts every later card, which then binds with its new
                    // position.
                    photo.count == 0 && viewModel.numberOfPhotos != 0 -> {
                        viewModel.photos.remove(photo)
                        notifyDataSetChanged()
                    }

                    else -> {
                        quantityText.text = photo.count.toString()
                    }
                }
            }
        }

        /**
         * Retro cards bind their listeners once in init and look up the photo through
         * adapterPosition at click time, so they never act on a stale position.
         */
        inner class RetroPrintViewHolder(val binding: CellPrintRetroBinding) : PrintViewHolder(binding.root, binding.pageLayout,
                binding.photoImageView, null, binding.editButton, binding.minusButton, binding.quantityText, binding.plusButton) {
            init {
                // Only RETRO_TEXTS uses the top and bottom caption fields; plain RETRO hides them
                // but keeps their space in the layout.
                if (PhotoBoxStyle.fromValue(viewModel.productContext.styleId) == PhotoBoxStyle.RETRO_TEXTS) {
                    val listener = TextView.OnEditorActionListener { v, actionId, _ ->
                        when (actionId) {
                            EditorInfo.IME_ACTION_DONE -> {
                                KeyboardUtils.hideKeyboard(this@PrintsActivity, v)
                                return@OnEditorActionListener true
                            }

                            else -> return@OnEditorActionListener false
                        }
                    }

                    // One listener serves both fields: done hides the keyboard and is consumed,
                    // any other action is passed on.
                    binding.topEditText.setOnEditorActionListener(listener)
                    binding.topEditText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            adjustText(s.toString(), binding.topEditText)
                        }
                    })

                    binding.bottomEditText.setOnEditorActionListener(listener)
                    binding.bottomEditText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            adjustText(s.toString(), binding.bottomEditText)
                        }
                    })
                } else {
                    binding.topEditText.visibility = View.INVISIBLE
                    binding.bottomEditText.visibility = View.INVISIBLE
                }

                binding.photoImageView.setOnClickListener { editPhoto() }
                binding.editButton.setOnClickListener { editPhoto() }

                // Clicks while the card is being removed or re-laid out have no adapter position
                // and are ignored.
                binding.plusButton.setOnClickListener {
                    val adapterPosition = adapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        val photo = viewModel.photos[adapterPosition]
                        increaseQuantity(photo)
                        checkMinPhotos()
                    }
                }

                binding.minusButton.setOnClickListener {
                    val adapterPosition = adapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        val photo = viewModel.photos[adapterPosition]
                        decreaseQuantity(photo)
                        checkMinPhotos()
                    }
                }
            }

            /**
             * Overloads the parent's bindItem(position) with one that takes the photo; image
             * loading works the same way, using the retro card's own views.
             */
            fun bindItem(photo: Photo) {

                binding.photoImageView.setImageBitmap(null)
                binding.photoImageView.tag = photo

                // Posted so the image view has been measured before its width and height are
                // passed to Glide.
                binding.pageLayout.post {

                    val editedPath = photo.editedFileName
                    val editedFile: File? =
                            if (editedPath != null) {
                                File(filesDir, editedPath).takeIf {
                                    it.exists() && photo.isEdited
                                }
                            } else null

                    // Uses the edited file when it exists and is flagged, else the scaled file, as
                    // in PrintViewHolder.
                    val file: File? = editedFile ?: photo.scaledFileName?.let { File(filesDir, it) }
                    if (file != null) {
                        viewModel.dispatchBackgroundProcess(
                                work = {
                                    try {
                                        Glide.with(this@PrintsActivity)
                                                .asBitmap()
                                                .load(file)
                                                .signature(ObjectKey(file.lastModified().toString()))
                                                .submit(binding.photoImageView.width, binding.photoImageView.height)
                                                .get()
                                    } catch (ignored: Exception) {
                                        null
                                    }
                                },

                                post = { result ->
                                    if (result is Bitmap && binding.photoImageView.tag === photo) {
                                        binding.photoImageView.setImageBitmap(result)
                                    }
                                }
                        )
                    }
                }

                // setText is posted so the fields have their measured width when the text watcher
                // calls adjustText. A missing caption leaves the field's current text unchanged.
                binding.topEditText.post(Runnable { photo.texts.getOrNull(0)?.let { binding.topEditText.setText(it) } })
                binding.bottomEditText.post(Runnable { photo.texts.getOrNull(1)?.let { binding.bottomEditText.setText(it) } })

                binding.quantityText.text = photo.count.toString()
                // Mirrors the minus-button rule in PrintViewHolder: disabled while the total is 1
                // or less.
                binding.minusButton.isActivated = viewModel.numberOfPhotos > 1
                binding.minusButton.isEnabled = viewModel.numberOfPhotos > 1
                binding.minusButton.isSelected = viewModel.numberOfPhotos > 1
            }

            /**
             * Stores the index for onActivityResult and opens the editor for the photo now at that
             * position.
             */
            private fun editPhoto() {
                val adapterPosition = adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    viewModel.updatingPhotoIndex = adapterPosition
                    val productContext = viewModel.productContext
                    val photo = viewModel.photos[adapterPosition]
                    Navigator.startEditorScreen(this@PrintsActivity, productContext, photo, null)
                }
            }

            /**
             * Limits a caption to one line at the field's width, measured with the field's own
             * paint.
             */
            fun adjustText(text: String, editText: EditText) {

                // StaticLayout.Builder exists from API 23; older devices use the deprecated
                // constructor with normal alignment and no extra spacing.
                val staticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StaticLayout.Builder.obtain(text, 0, text.length, editText.paint, editText.width)
                            .build()
                } else {
                    @Suppress("DEPRECATION")
                    StaticLayout(text, editText.paint, editText.width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                }

                // When the text wraps, the last character is dropped. setText runs the watcher
                // again, which trims once more until the text fits on one line or is a single
                // character.
                if (staticLayout.lineCount > 1 && text.length > 1) {
                    val result = text.substring(0, text.length - 1)
                    // Moves the cursor to the end, since setText would otherwise put it at the
                    // start.
                    editText.setText(result)
                    editText.setSelection(result.length)

                } else {
                    val adapterPosition = adapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) {

                        // The top field maps to index 0 and any other field to 1.
                        val index = if (editText == binding.topEditText) 0 else 1
                        val photo = viewModel.photos[adapterPosition]
                        // Pads the list so the index exists. With empty texts and the bottom
                        // field, two empty strings are added, then slot 1 is set, giving an empty
                        // top caption followed by the new text.
                        while (photo.texts.size <= index) {
                            photo.texts.add("")
                        }
                        photo.texts[index] = text
                    }
                }
            }
        }

        /**
         * Creating this card is what makes the add button available to checkMinPhotos through
         * viewModel.addButton.
         */
        inner class AddPrintViewHolder(addPrintBinding: CellAddPrintBinding) : RecyclerView.ViewHolder(addPrintBinding.root) {
            init {
                // Overwritten each time an add card holder is created, so the view model always
                // holds the newest one.
                viewModel.addButton = addPrintBinding.addPrintButton
                addPrintBinding.addPrintButton.isEnabled = viewModel.canUserAddMorePhotos()
                addPrintBinding.addPrintButton.isSelected = viewModel.canUserAddMorePhotos()
                addPrintBinding.addPrintButton.isActivated = viewModel.canUserAddMorePhotos()
                // Opens the picker. Its result comes back through onActivityResult as the
                // ADD_VIEW_TYPE return code, and only the first picked photo is added.
                addPrintBinding.addPrintButton.setOnClickListener {
                    Navigator.startPhotoPickerScreen(this@PrintsActivity, REQUEST_CODE_PHOTOS_SELECTION)
                }
            }
        }
    }
}
