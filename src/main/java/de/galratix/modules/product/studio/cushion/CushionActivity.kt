/*
 * Runs the cushion editor screen, where the user fills a cushion's photo frames, picks a design,
 * edits text and sends the result to the cart. The companion's intents open it for a new product
 * (a product context plus a photo or a page) or for an existing cart item, and CushionViewModel
 * holds the photos, page, design and variant that the views read. setUpViews wires the controls
 * for the variant and registers a one-time pre-draw hook that sizes the photo area to the
 * cushion's aspect ratio before updatePageLayout places the frames. The picker, editor and design
 * screens report back through onActivityResult, which updates the view model, refreshes the layout
 * and re-runs checkPhotosSet to enable or disable the continue buttons. goToCart prepares the
 * photos asynchronously, then either adds a new cart item or updates the existing one.
 */
package de.galratix.modules.product.studio.cushion

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.common.views.PhotosLayout
import de.galratix.databinding.ActivityCushionBinding
import de.galratix.databinding.ViewInputBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.Size
import kotlin.math.roundToInt

/**
 * Implements PhotosLayout.Listener so that taps, swaps and text edits in the photo area call back
 * into this activity.
 */
class CushionActivity : BaseActivity<ActivityCushionBinding, CushionViewModel>(), PhotosLayout.Listener {
    companion object {
        /**
         * Extra keys used by createIntent; KEY_PRODUCT_CONTEXT is also the key read from the
         * design screen's result.
         */
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTO = "photo"
        const val KEY_PAGE = "page"
        const val KEY_CART_ITEM = "cart_item"

        /**
         * Request codes tell onActivityResult which launched screen is returning, so each value
         * must stay distinct.
         */
        private const val REQUEST_CODE_PHOTO_SELECTION = 0
        private const val REQUEST_CODE_PHOTO_EDITION = 1
        private const val REQUEST_CODE_DESIGN = 2

        /**
         * Opens the editor for a new product that starts from a single photo.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            return Intent(context, CushionActivity::class.java).also { intent ->
                intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
                intent.putExtra(KEY_PHOTO, photo)
            }
        }

        /**
         * Opens the editor for a new product that starts from an existing page.
         */
        fun createIntent(context: Context, productContext: ProductContext, page: ProductPage): Intent {
            return Intent(context, CushionActivity::class.java).also { intent ->
                intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
                intent.putExtra(KEY_PAGE, page)
            }
        }

        /**
         * Opens the editor on an existing cart item; only the cart item is passed, with no product
         * context extra.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            return Intent(context, CushionActivity::class.java).also { intent ->
                intent.putExtra(KEY_CART_ITEM, cartItem)
            }
        }
    }

    /**
     * Returns a factory that inflates the screen's binding with this activity's layout inflater.
     */
    override val bindingInflater: () -> ActivityCushionBinding get() {
        return { ActivityCushionBinding.inflate(layoutInflater) }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // The value is tri-state: true hides the loading view and shows the photos, false shows an
        // error whose OK button closes the screen, and null does nothing.
        viewModel.photosDownloaded.observe(this) { isDownloaded ->
            if (isDownloaded == true) {
                binding.downloadingView.setLoading(false)
                binding.photosLayout.updatePhotos(viewModel.photos)
            } else if (isDownloaded == false) {
                AlertDialog.Builder(this)
                        .setMessage(R.string.error_download)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
            }
        }

        // Tracking
        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    override fun onStop() {
        // Unfinished work is stored only for a new product, not while editing an item that is
        // already in the cart; this runs before super.onStop.
        if (viewModel.cartItem == null) {
            viewModel.storeUnfinishedProduct()
        }
        super.onStop()
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) { // toolbar up button
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        if (requestCode == REQUEST_CODE_PHOTO_SELECTION && resultCode == Activity.RESULT_OK) {
            // Only the first selected photo is used, even if the picker returns several; a missing
            // or empty list is ignored.
            val selectedPhotos = data?.getSerializableExtra("selected_photos") as? ArrayList<*>
            if (selectedPhotos != null && selectedPhotos.isNotEmpty()) {
                binding.downloadingView.setTitle(getString(R.string.download_please_wait))
                // The loading view stays visible until the photosDownloaded observer receives
                // true.
                binding.downloadingView.setLoading(true)
                viewModel.addPhoto(selectedPhotos[0] as Photo)
                checkPhotosSet()
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_EDITION && resultCode == Activity.RESULT_OK) {
            val photo = data?.getSerializableExtra("photo_edit") as? Photo
            if (photo != null) {
                // Replaces the photo at the frame index saved in onImageClick, so
                // updatingPhotoIndex must still hold the tapped frame when the result arrives.
                viewModel.photos[viewModel.updatingPhotoIndex] = photo
                binding.photosLayout.updatePhotos(viewModel.photos)
            }
        } else if (requestCode == REQUEST_CODE_DESIGN && resultCode == Activity.RESULT_OK) {
            // Only the styleId of the returned context is used to pick the design; the layout is
            // then rebuilt and the continue buttons are rechecked against the new photo list.
            val productContext = data?.getSerializableExtra(KEY_PRODUCT_CONTEXT) as? ProductContext
            if (productContext != null) {
                viewModel.selectDesign(productContext.styleId)
                updatePageLayout()
                checkPhotosSet()
            }
        }
        // The superclass is called for every result, including canceled results and unknown
        // request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null

        binding.titleTextView.text = viewModel.productContext.productName
        binding.continueButton.setOnClickListener { goToCart() }
        binding.bottomContinueButton.setOnClickListener { goToCart() }

        // The overlay bitmap is handed to the photo layout as a mask drawn over the frames.
        val maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.cushion_overlay)
        binding.photosLayout.setMaskBitmap(maskBitmap)
        binding.photosLayout.setEditable(true)
        binding.photosLayout.setListener(this)

        // In variant A the designs are chosen from an inline horizontal list and text is edited in
        // place. In variant B a separate design screen and a text dialog are used. Any other
        // variant shows neither control.
        if (viewModel.variant == "A") {
            binding.photosLayout.setTextEditable(true)
            binding.designsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            binding.designsRecyclerView.adapter = DesignsAdapter()
            binding.designButton.visibility = View.GONE
            binding.editTitleButton.visibility = View.GONE
        } else if (viewModel.variant == "B") {
            binding.photosLayout.setTextEditable(false)
            binding.designButton.setOnClickListener {
                // The page's first photo is passed along to the design screen.
                Navigator.startDesignScreen(this, viewModel.productContext, viewModel.page.photos[0], REQUEST_CODE_DESIGN)
            }
            binding.editTitleButton.setOnClickListener { showTextInputDialog() }
            binding.designsRecyclerView.visibility = View.GONE
        } else { // any other variant
            binding.designsRecyclerView.visibility = View.GONE
            binding.designButton.visibility = View.GONE
            binding.editTitleButton.visibility = View.GONE
        }

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))

        // The available space has its final size only at the first pre-draw, so the photo layout
        // is sized there.
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw() : Boolean {
                        adjustPhotosLayout()
                        // The listener removes itself so that sizing happens only once.
                        binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                        // Returning false cancels this draw pass, because the layout params have
                        // just changed and the next frame is drawn at the new size.
                        return false
                    }
                }
        )

        // Sets the initial enabled state of the continue buttons from the photos that are already
        // present.
        checkPhotosSet()
    }

    override fun onImageClick(index : Int) {
        // Stored before launching another screen so the editor result can be written back to the
        // same frame.
        viewModel.updatingPhotoIndex = index

        val photo = viewModel.photos[index]
        // An empty frame opens the photo picker. A filled frame opens the editor with that frame's
        // size from the design metrics, rounded; for example, 120.4 × 80.6 becomes 120 × 81.
        if (photo == null) {
            Navigator.startPhotoPickerScreen(this, REQUEST_CODE_PHOTO_SELECTION)
        } else {
            val frameWidth = viewModel.page.design.photosMetrics[index].width.roundToInt()
            val frameHeight = viewModel.page.design.photosMetrics[index].height.roundToInt()
            val frameSize = Size(frameWidth, frameHeight)
            Navigator.startEditorScreen(this, viewModel.productContext, photo, frameSize, REQUEST_CODE_PHOTO_EDITION)
        }
    }

    override fun onPhotosSwapped(first : Int, second : Int) {
        viewModel.swapPhotos(first, second)
        // Redraws after the swap so the frames show the new order.
        binding.photosLayout.updatePhotos(viewModel.photos)
    }

    override fun onTextChanged(index: Int, text: String) {
        // Text edits go straight into the page without relayout, because the text was typed into
        // the frame itself.
        viewModel.page.setText(index, text)
    }

    /**
     * Fits the cushion's aspect ratio inside the available space. Example: for a 50×40 cushion in
     * 1000×1200 px, 1000·40/50 = 800 < 1200, so the width limits: scale 20, giving 1000×800 px.
     * Otherwise the height limits and the width is scaled from it.
     */
    private fun adjustPhotosLayout() {
        var photosWidth = 0f
        var photosHeight = 0f
        val cushionWidth = viewModel.productContent.size.width
        val cushionHeight = viewModel.productContent.size.height

        // The Int product is divided by a Float, so the comparison uses a fractional height rather
        // than integer division.
        if (binding.availableSpace.width * cushionHeight / cushionWidth.toFloat() < binding.availableSpace.height) {
            val scale = binding.availableSpace.width / cushionWidth.toFloat()
            photosWidth = cushionWidth * scale
            photosHeight = binding.availableSpace.width * cushionHeight / cushionWidth.toFloat()
        } else {
            val scale = binding.availableSpace.height / cushionHeight.toFloat()
            photosWidth = cushionWidth * scale
            photosHeight = cushionHeight * scale
        }

        binding.photosLayout.let { view ->
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.width = photosWidth.roundToInt()
            params.height = photosHeight.roundToInt()
            view.layoutParams = params
        }

        binding.photosLayout.let { view ->
            val padding = (photosWidth * 0.02).roundToInt()
            view.setPadding(padding, padding, padding, padding)
        }

        // Posted so the frames are placed after the new size has been applied by layout.
        binding.photosLayout.post { updatePageLayout() }
    }

    /**
     * Rebuilds the frame and text views from the current design's metrics, given in cushion units,
     * and then fills them with content.
     */
    private fun updatePageLayout() {
        val cushionWidth = viewModel.productContent.size.width
        val cushionHeight = viewModel.productContent.size.height
        binding.photosLayout.setViews(cushionWidth, cushionHeight, viewModel.page.design.photosMetrics,
                viewModel.page.design.textsMetrics)
        // Posted so photos and texts are applied on a later pass, after setViews has taken effect.
        binding.photosLayout.post {
            binding.photosLayout.updatePhotos(viewModel.photos)
            binding.photosLayout.updateTexts(viewModel.page.texts)
        }

        // The title button is dimmed and disabled for designs that have no text fields.
        if (viewModel.page.design.textsMetrics.isEmpty()) {
            binding.editTitleButton.alpha = 0.5f
            binding.editTitleButton.isEnabled = false
        } else {
            binding.editTitleButton.alpha = 1f
            binding.editTitleButton.isEnabled = true
        }
    }

    private fun checkPhotosSet() {
        // Continuing requires every frame to hold a photo; an empty photo list counts as complete,
        // because all() is true on an empty list.
        val photosSet = viewModel.photos.all { it != null }
        binding.continueButton.isEnabled = photosSet
        binding.continueButton.isSelected = photosSet
        binding.bottomContinueButton.isEnabled = photosSet
    }

    private fun showTextInputDialog() {
        val input = ViewInputBinding.inflate(layoutInflater)
        // The dialog is pre-filled only when the first text exists and is not empty.
        val text = viewModel.page.texts.firstOrNull()?.takeIf { it.isNotEmpty() }
        text?.let { input.inputEditText.setText(it) }

        AlertDialog.Builder(this)
                .setTitle(R.string.input_title)
                .setView(input.root)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    val newText = input.inputEditText.text.toString()
                    // The dialog edits only text index 0, then relayouts so the new text shows.
                    viewModel.page.setText(0, newText)
                    updatePageLayout()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
                .show()
    }

    private fun goToCart() {
        // The loading view is shown without a title while photos are prepared.
        binding.downloadingView.setTitle(null)
        binding.downloadingView.setLoading(true)

        // On success, a new product is added to the cart, tracked, and the app returns to the main
        // screen on the cart, while an existing cart item is updated and RESULT_OK is returned to
        // the caller. On failure the loading view is hidden, and a dialog naming the failing photo
        // appears only when photoNumber is non-null.
        viewModel.preparePhotos { success, photoNumber ->
            if (success) {
                if (viewModel.cartItem == null) {
                    val cartItem = viewModel.addProductToCart()
                    analyticsTracker.trackEvent("add_to_cart_cushion")
                    analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                    EcommerceTracker(this).trackAddToCart(cartItem)
                    finishToMain(BaseActivity.Destination.CART)
                } else {
                    viewModel.updateCartProduct()
                    analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                binding.downloadingView.setLoading(false)
                if (photoNumber != null) {
                    AlertDialog.Builder(this)
                            .setMessage(getString(R.string.error_photo, photoNumber))
                            .setPositiveButton(R.string.ok, { dialog, _ -> dialog.dismiss() })
                            .show()
                }
            }
        }
    }

    /**
     * Shows one icon button per design in productContent.designs; a tap selects the design whose
     * index equals the adapter position.
     */
    inner class DesignsAdapter : RecyclerView.Adapter<DesignsAdapter.ViewHolder>() {
        inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
            init {
                // Buttons are 58 dp square with 16 dp margins at the start and end; at density 2.0
                // that is 116 px and 32 px.
                val imageSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f,
                        resources.displayMetrics).roundToInt()
                val layoutParams = RecyclerView.LayoutParams(imageSize, imageSize)
                val margins = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                        resources.displayMetrics).roundToInt()
                layoutParams.marginStart = margins
                layoutParams.marginEnd = margins
                itemView.layoutParams = layoutParams

                // The button's default background is removed so only the design icon shows.
                itemView.background = null
                itemView.setOnClickListener {
                    val position = adapterPosition
                    // Guards against taps while the holder has no adapter position, such as during
                    // a pending layout or after removal.
                    if (position != RecyclerView.NO_POSITION) {
                        viewModel.selectDesign(position)
                        updatePageLayout()
                        checkPhotosSet()
                        // The whole list is rebound so the tint moves from the old selection to
                        // the new one.
                        this@DesignsAdapter.notifyDataSetChanged()
                    }
                }
            }

            fun bindItem(position : Int) {
                val imageView = itemView as? ImageView ?: return
                // The selected design is the one equal to the page's current design.
                val selected = viewModel.productContent.designs[position] == viewModel.page.design

                // Design icons are named ic_cushion_design_1, ic_cushion_design_2, ...
                val imageId = resources.getIdentifier("ic_cushion_design_" + (position + 1), "drawable", packageName)
                val drawable = ResourcesCompat.getDrawable(resources, imageId, theme)
                if (selected) {
                    // mutate() keeps the tint from affecting other uses of the same drawable
                    // resource.
                    drawable?.mutate()?.setTint(ResourcesCompat.getColor(resources, R.color.black, theme))
                }
                imageView.setImageDrawable(drawable)
            }
        }

        override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : ViewHolder {
            // Each item is a plain ImageButton created in code; its size and margins are set in
            // the ViewHolder's init.
            val button = ImageButton(this@CushionActivity)

            return ViewHolder(button)
        }

        override fun onBindViewHolder(holder : ViewHolder, position : Int) {
            holder.bindItem(position)
        }

        override fun getItemCount() : Int {
            return viewModel.productContent.designs.size
        }
    }
}
