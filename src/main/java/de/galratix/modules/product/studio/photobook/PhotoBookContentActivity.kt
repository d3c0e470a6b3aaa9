/*
 * Shows a photo book's contents as a vertical list: the cover, a sort row, and then the pages in
 * spreads of two, all read from the view model. The list adapter is attached only after the view
 * model reports that the photos are downloaded. Cover, sorting and page edits open other screens
 * through Navigator, each under a request code; onActivityResult writes the returned photos or
 * pages back into the view model and redraws the whole list. The continue button prepares the
 * photos and then adds a new product to the cart, or updates the cart item being edited and
 * returns to the caller.
 */
package de.galratix.modules.product.studio.photobook

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.common.util.TextUtils
import de.galratix.common.views.PhotosLayout
import de.galratix.databinding.ActivityPhotoBookContentBinding
import de.galratix.databinding.CellLmbCoverBinding
import de.galratix.databinding.CellPhotobookCoverBinding
import de.galratix.databinding.CellPhotobookDoublePageBinding
import de.galratix.databinding.CellSortBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.PhotoBookCoverStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.modules.product.studio.photobook.design.PhotoBookDesignActivity
import kotlin.math.roundToInt

class PhotoBookContentActivity :
    BaseActivity<ActivityPhotoBookContentBinding, PhotoBookContentViewModel>() {

    /**
     * Request codes 1, 2 and 4 match the result branches in onActivityResult. The view type values
     * are what getItemViewType returns and onCreateViewHolder switches on.
     */
    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_COVER = "cover"
        const val KEY_PAGES = "pages"
        const val KEY_PHOTOS = "photos"
        const val KEY_PHOTOS_EDIT = "photos_edit"
        const val KEY_RETURN = "return_context"
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_CART_ITEM_UPDATED = "cart_item_updated"
        const val REQUEST_CODE_COVER = 1
        private const val REQUEST_CODE_REORDER = 2
        const val REQUEST_CODE_EDITION = 4
        const val REORDER_TYPE = 0
        private const val SORT_VIEW_TYPE = 0
        private const val COVER_VIEW_TYPE = 1
        private const val DOUBLE_PHOTO_VIEW_TYPE = 2

        /**
         * Starts the screen for a book built from a flat photo list.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            photos: ArrayList<Photo>
        ) = Intent(
            context,
            PhotoBookContentActivity::class.java
        ).apply {
            putExtra(KEY_PRODUCT_CONTEXT, productContext)
            putExtra(KEY_PHOTOS, photos)
        }

        /**
         * Starts the screen for a book whose cover and pages already exist.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            cover: ProductPage,
            pages: ArrayList<ProductPage>
        ) = Intent(
            context,
            PhotoBookContentActivity::class.java
        ).apply {
            putExtra(KEY_PRODUCT_CONTEXT, productContext)
            putExtra(KEY_COVER, cover)
            putExtra(KEY_PAGES, pages)
        }

        /**
         * Starts the screen to edit a product already in the cart; the product context is taken
         * from the cart item, so all three variants carry KEY_PRODUCT_CONTEXT.
         */
        fun createIntent(context: Context, cartItem: CartItem) = Intent(
            context,
            PhotoBookContentActivity::class.java
        ).apply {
            putExtra(KEY_PRODUCT_CONTEXT, cartItem.productContext)
            putExtra(KEY_CART_ITEM, cartItem)
        }
    }

    override val bindingInflater: () -> ActivityPhotoBookContentBinding get() {
        return { ActivityPhotoBookContentBinding.inflate(layoutInflater) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each true value builds a new adapter, so the list stays empty until the download
        // finishes and is rebuilt if the value turns true again. A false value only shows the
        // download overlay.
        viewModel.photosDownloaded.observe(this) { downloaded ->
            if (downloaded) {
                binding.downloadingView.setLoading(false)
                binding.continueButton.isEnabled = true
                binding.continueButton.isSelected = true
                binding.photosRecyclerView.adapter = ContentPhotoAdapter()
            } else
                binding.downloadingView.setLoading(true)
        }
        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    /**
     * Runs on every stop, including when a child screen such as cover edit or reorder opens.
     * Progress is stored only for a book that is not yet in the cart; a cart item is changed only
     * through the continue button.
     */
    override fun onStop() {
        if (viewModel.cartItem == null)
            viewModel.storeUnfinishedProduct()
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled like the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Each branch replaces data in the view model and then calls notifyDataSetChanged, because a
     * new cover or page list can change the spread count as well as every cell.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_COVER && resultCode == Activity.RESULT_OK) {
            // Results that are missing, not OK, or neither a photo list (classic cover screen) nor
            // a page (LMB page design screen) are ignored.
            val photos = data?.getSerializableExtra(KEY_PHOTOS) as? List<Photo>
            val page = data?.getSerializableExtra(PhotoBookDesignActivity.KEY_PAGE) as? ProductPage
            if (photos != null) {
                viewModel.updateCover(photos)
                binding.photosRecyclerView.adapter?.notifyDataSetChanged()
            } else if (page != null) {
                viewModel.cover = page
                binding.photosRecyclerView.adapter?.notifyDataSetChanged()
            }
        } else if ((requestCode == REQUEST_CODE_REORDER || requestCode == REQUEST_CODE_EDITION) && resultCode == Activity.RESULT_OK) {
            // Classic books come back as photos (one per page), LMB books as pages.
            val photos = data?.getSerializableExtra(KEY_PHOTOS) as? List<Photo>
            val pages = data?.getSerializableExtra(KEY_PAGES) as? ArrayList<ProductPage>
            if (photos != null) {
                viewModel.updatePages(photos)
                binding.photosRecyclerView.adapter?.notifyDataSetChanged()
            } else if (pages != null) {
                viewModel.pages = pages
                binding.photosRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
        // The superclass is called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The toolbar shows the material's localized name and not the activity title, so the
        // default title is turned off.
        val material = viewModel.productContext.material
        binding.titleTextView.text = material.localizedName
        binding.loadingView.setLoading(false)
        binding.photosRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.continueButton.isEnabled = true
        binding.continueButton.isSelected = true
        // mergeTotalPhotos runs before preparePhotos, so the preparation works on the merged photo
        // set. The loading overlay blocks the screen until the callback answers.
        binding.continueButton.setOnClickListener {
            viewModel.mergeTotalPhotos()
            binding.loadingView.setLoading(true)
            viewModel.preparePhotos { success, errorCode ->
                if (success) {
                    // A null cart item means a new product: it is added to the cart and the screen
                    // finishes toward the cart. Otherwise the cart entry is updated in place and
                    // the caller gets RESULT_OK with KEY_CART_ITEM_UPDATED set.
                    if (viewModel.cartItem == null) {
                        viewModel.addProductToCart()
                        analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                        AFTracker().trackAddToCart(this)
                        finishToMain(BaseActivity.Destination.CART)
                    } else {
                        viewModel.updateCartProduct()
                        analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                        val returnIntent = Intent().apply {
                            putExtra(KEY_CART_ITEM_UPDATED, true)
                        }
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                } else {
                    // On failure the overlay is removed so the user can try again. The error
                    // dialog appears only when an error code is given; a failure without a code
                    // fails silently.
                    binding.loadingView.setLoading(false)
                    if (errorCode != null) {
                        AlertDialog.Builder(this@PhotoBookContentActivity)
                            .setMessage(getString(R.string.error_photo, errorCode))
                            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                            .show()
                    }
                }
            }
        }
        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
    }

    /**
     * Lays the book out as cover, then sort row, then one double-page row per spread. Each holder
     * reads the view model when it binds or is clicked, so it always shows the current cover and
     * pages.
     */
    inner class ContentPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The cover row uses the LMB layout or the classic layout, depending on the view
            // model's isLmb flag.
            return when (viewType) {
                SORT_VIEW_TYPE -> {
                    val view = CellSortBinding.bind(
                        LayoutInflater.from(this@PhotoBookContentActivity)
                            .inflate(R.layout.cell_sort, parent, false)
                    )

                    SortViewHolder(view)
                }
                COVER_VIEW_TYPE -> {
                    if (viewModel.isLmb) {
                        val binding = CellLmbCoverBinding.bind(
                            LayoutInflater.from(this@PhotoBookContentActivity)
                                .inflate(R.layout.cell_lmb_cover, parent, false)
                        )
                        return LMBCoverViewHolder(binding)
                    } else {
                        val binding = CellPhotobookCoverBinding.bind(
                            LayoutInflater.from(this@PhotoBookContentActivity)
                                .inflate(R.layout.cell_photobook_cover, parent, false)
                        )
                        return CoverViewHolder(binding)
                    }
                }
                else -> {
                    val view = CellPhotobookDoublePageBinding.bind(
                        LayoutInflater.from(this@PhotoBookContentActivity)
                            .inflate(R.layout.cell_photobook_double_page, parent, false)
                    )

                    return DoublePageHolder(view)
                }
            }
        }

        /**
         * The sort row has no per-position data, so it needs no binding.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is CoverViewHolder -> holder.bindTo(viewModel.cover)
                is DoublePageHolder -> holder.bindItem(position)
                is LMBCoverViewHolder -> holder.bindTo(viewModel.cover)
            }
        }

        /**
         * Example: 24 pages give 24 / 2 + 3 = 15 rows, which are the cover, the sort row and 13
         * spreads: page 1 alone, then 11 pairs from pages 2-3 to 22-23, then page 24 alone.
         */
        override fun getItemCount(): Int {
            // cover + sort row + (pages.size / 2 + 1) spreads, first and last page stand alone
            return viewModel.pages.size / 2 + 3
        }

        /**
         * Fits two pages side by side across the screen and returns the page height at the content
         * aspect ratio. Example: 1080 px screen, 16 px outer and 8 px inner margins give (1080 -
         * 32 - 16) / 2 = 516 px per page; for 400 x 300 content the scale is 1.29 and the height
         * 387 px.
         */
        private fun calculatePageHeight(): Float {
            val contentSize = viewModel.contentStyle.fullSize
            val screenWidth = resources.displayMetrics.widthPixels
            val totalMargin = resources.getDimension(R.dimen.photo_book_page_outer_margin) * 2
            val inner = resources.getDimension(R.dimen.photo_book_page_inner_margin) * 2
            val pageWidth = (screenWidth - totalMargin - inner) / 2F
            val scaleFactor = pageWidth / contentSize.width
            return contentSize.height * scaleFactor
        }

        /**
         * The fixed positions match getItemCount: position 0 is the cover, position 1 is the sort
         * row, and every later position is a spread.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> COVER_VIEW_TYPE
                1 -> SORT_VIEW_TYPE
                else -> DOUBLE_PHOTO_VIEW_TYPE
            }
        }

        inner class SortViewHolder(private val binding: CellSortBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                // Reads the pages when the button is clicked, not when the holder is created, so
                // the reorder screen gets the current order.
                binding.sortButton.setOnClickListener {
                    // Classic books sort their photos, flattened in page order; LMB pages carry
                    // several photos, a design and texts, so they are sorted as pages. The result
                    // comes back under REQUEST_CODE_REORDER.
                    if (viewModel.isLmb) {
                        Navigator.startPageReorderScreen(
                            this@PhotoBookContentActivity,
                            viewModel.productContext,
                            viewModel.pages,
                            REQUEST_CODE_REORDER
                        )
                    } else Navigator.startReorderScreen(
                        this@PhotoBookContentActivity,
                        viewModel.productContext,
                        viewModel.pages.map { it.photos }.flatten().let { ArrayList(it) },
                        REQUEST_CODE_REORDER
                    )
                }
            }
        }

        /**
         * Sizes the classic cover so that its height equals one content page and its width keeps
         * the cover's aspect ratio. Example: a 387 px page height and an 800 x 400 cover give 387
         * px by 774 px. Tapping a photo or the edit button opens the classic cover editor.
         */
        inner class CoverViewHolder(val binding: CellPhotobookCoverBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                val contentSize = viewModel.coverStyle.fullSize
                val pageHeight = calculatePageHeight()
                binding.photosLayout.run {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width =
                            ((contentSize.width * pageHeight) / contentSize.height).roundToInt()
                        height = pageHeight.roundToInt()
                    }
                }
                binding.photosLayout.setListener(object : PhotosLayout.Listener {
                    override fun onImageClick(index: Int) {
                        editCover()
                    }

                    // Swaps and text edits are not handled on the list; cover changes come back
                    // only through the cover editor.
                    override fun onPhotosSwapped(index1: Int, index2: Int) {
                    }

                    override fun onTextChanged(index: Int, text: String) {
                    }
                })
                binding.editButton.setOnClickListener {
                    editCover()
                }
            }

            /**
             * Layout work waits for the pre-draw callback so that the sizes set in init have been
             * applied. The listener removes itself after the first call, and returning false skips
             * that one frame so the filled layout draws on the next pass.
             */
            fun bindTo(cover: ProductPage) {
                binding.photosLayout.viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {

                    override fun onPreDraw(): Boolean {
                        val contentSize = viewModel.coverStyle.fullSize
                        // An empty title uses only the photo slots. Otherwise the design's text
                        // slots are added and the title fills the first of them.
                        when (cover.title.isEmpty()) {
                            true -> {
                                binding.photosLayout.setViews(
                                    contentSize.width,
                                    contentSize.height,
                                    cover.design.photosMetrics
                                )
                                // The photos and texts are posted, so they are set after the views
                                // that setViews creates.
                                binding.photosLayout.post {
                                    binding.photosLayout.updatePhotos(
                                        cover.photos
                                    )
                                }
                            }
                            false -> {
                                binding.photosLayout.setViews(
                                    contentSize.width,
                                    contentSize.height,
                                    cover.design.photosMetrics, cover.design.textsMetrics
                                )
                                binding.photosLayout.post {
                                    binding.photosLayout.updatePhotos(cover.photos)
                                    binding.photosLayout.updateTexts(listOf(cover.title))
                                }
                            }
                        }
                        binding.photosLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            }

            /**
             * Sends the cover photos, and the editor returns a photo list under KEY_PHOTOS, which
             * onActivityResult passes to updateCover.
             */
            fun editCover() {
                Navigator.startOldPhotoBookCoverActivity(
                    this@PhotoBookContentActivity,
                    viewModel.productContext,
                    viewModel.cover.photos,
                    REQUEST_CODE_COVER
                )
            }
        }

        /**
         * Draws the LMB cover as front plus spine, using the same scale as the pages. The spine
         * title is fitted to the spine's title area and turned upright.
         */
        inner class LMBCoverViewHolder(val binding: CellLmbCoverBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                itemView.setOnClickListener {
                    editCover()
                }
                binding.titleTextView.setTextColor(Color.parseColor("#333333"))
                val contentSize = viewModel.coverStyle.fullSize
                val pageHeight = calculatePageHeight()
                // One factor scales the front, the spine and the spine title alike, so their
                // proportions match the cover style.
                val photosScaleFactor = pageHeight / contentSize.height
                binding.photosLayout.run {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = (contentSize.width * photosScaleFactor).roundToInt()
                        height = pageHeight.roundToInt()
                    }
                }

                // Spine and title sizing applies only when the cover style is a
                // PhotoBookCoverStyle; otherwise coverLayout, spineView and titleTextView keep
                // their layout sizes.
                val coverStyle = viewModel.coverStyle as? PhotoBookCoverStyle
                if (coverStyle != null) {
                    // The cover area is the front width plus the spine width. Example: a 2000 unit
                    // front plus a 100 unit spine at factor 0.2 gives 420 px, of which 20 px is
                    // spine.
                    val coverWidth = coverStyle.fullSize.width + coverStyle.spineWidth
                    binding.coverLayout.run {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = (coverWidth * photosScaleFactor).roundToInt()
                        }
                    }
                    val totalSpineWidth = coverStyle.spineWidth * photosScaleFactor
                    binding.spineView.run {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = totalSpineWidth.roundToInt()
                        }
                    }
                    // The scaled height of the title area is converted to dp by dividing by the
                    // density, and getMaxTextSize picks a text size from it and the view's paint,
                    // which is then set in SP.
                    val totalHeight = coverStyle.spineTitleMetrics.height * photosScaleFactor
                    binding.titleTextView.run {
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            TextUtils.getMaxTextSize(
                                totalHeight / this@PhotoBookContentActivity.resources.displayMetrics.density,
                                binding.titleTextView.paint
                            )
                        )
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = (coverStyle.spineTitleMetrics.width * photosScaleFactor).roundToInt()
                            height = totalHeight.roundToInt()
                        }
                        // The title box is sized with the title area's width and height, then
                        // rotated a quarter turn counterclockwise in a post so that it runs after
                        // the current layout and reads along the spine.
                        post { rotation = -90F }
                    }
                }
                binding.editButton.setOnClickListener {
                    editCover()
                }
            }

            /**
             * A blank title shows the placeholder string at half opacity so that it reads as a
             * prompt; a real title is fully opaque. Both cases reset alpha, because recycled
             * holders can carry either state.
             */
            fun bindTo(cover: ProductPage) {
                if (cover.title.isBlank()) {
                    binding.titleTextView.alpha = 0.5F
                    binding.titleTextView.text = getString(R.string.input_title)
                } else {
                    binding.titleTextView.alpha = 1F
                    binding.titleTextView.text = cover.title
                }
                binding.photosLayout.viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    // Unlike the classic cover, the LMB cover always sets up text slots and fills
                    // them from the cover's own text list, not from its title.
                    override fun onPreDraw(): Boolean {
                        val contentSize = viewModel.coverStyle.fullSize
                        binding.photosLayout.setViews(
                            contentSize.width, contentSize.height, cover.design.photosMetrics,
                            cover.design.textsMetrics
                        )
                        binding.photosLayout.post {
                            binding.photosLayout.updatePhotos(
                                cover.photos
                            )
                            binding.photosLayout.updateTexts(cover.texts)
                        }
                        binding.photosLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            }

            /**
             * Opens the page design screen with the whole cover page; the result comes back under
             * PhotoBookDesignActivity.KEY_PAGE and replaces viewModel.cover.
             */
            private fun editCover() {
                Navigator.startPageDesignScreen(
                    this@PhotoBookContentActivity,
                    viewModel.productContext,
                    viewModel.cover,
                    null,
                    REQUEST_CODE_COVER,
                )
            }
        }

        /**
         * Shows one spread: for spread k = position - 2, the left side is pages[2k - 1] and the
         * right side is pages[2k]. Page numbers and click targets are worked out from the holder's
         * position.
         */
        inner class DoublePageHolder(private val binding: CellPhotobookDoublePageBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                // page background heights:
                val pageHeight = calculatePageHeight()
                binding.leftPageBackgroundImageView.run {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        height = pageHeight.roundToInt()
                    }
                }
                binding.rightPageBackgroundImageView.run {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        height = pageHeight.roundToInt()
                    }
                }
                // handle clicks for the view carousel
                binding.leftPhotosLayout.setOnClickListener {
                    // adapterPosition is read when the user clicks, not when the holder binds, so
                    // a holder reused for another spread opens the right page. NO_POSITION means
                    // the holder is leaving the list and the click is ignored. Example: position 5
                    // gives k = 3; the left side opens index 5, the right side index 6.
                    val positionIndex = adapterPosition
                    if (positionIndex != RecyclerView.NO_POSITION) {
                        navigateToCarouselView((positionIndex - 2) * 2 - 1)
                    }
                }
                binding.rightPhotosLayout.setOnClickListener {
                    val positionIndex = adapterPosition
                    if (positionIndex != RecyclerView.NO_POSITION)
                        navigateToCarouselView((positionIndex - 2) * 2)
                }
                binding.editButton1.setOnClickListener {
                    val positionIndex = adapterPosition
                    if (positionIndex != RecyclerView.NO_POSITION) {
                        navigateToCarouselView((positionIndex - 2) * 2 - 1)
                    }
                }
                binding.editButton2.setOnClickListener {
                    val positionIndex = adapterPosition
                    if (positionIndex != RecyclerView.NO_POSITION) {
                        navigateToCarouselView((positionIndex - 2) * 2)
                    }
                }
                // For the three 20 cm product IDs, both text views are moved to a vertical bias of
                // 0.96 within their constraints. All other products keep the bias from the layout.
                when (PhotoBookProductID.fromValue(viewModel.productContext.productId)) {
                    PhotoBookProductID.PHOTO_BOOK_20CM_24S,
                    PhotoBookProductID.PHOTO_BOOK_20CM_48S,
                    PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                       binding.leftTextView.layoutParams = (binding.leftTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
                           verticalBias = 0.96f
                       }
                        binding.rightTextView.layoutParams = (binding.rightTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            verticalBias = 0.96f
                        }
                    }
                    else -> {}
                }
            }

            fun bindItem(position: Int) {
                // Recycled holders may come from the first or last spread, which hide one side.
                // The photo layouts, text views and edit buttons are therefore made visible again
                // before the branch decides what to hide.
                binding.leftPhotosLayout.visibility = View.VISIBLE
                binding.rightPhotosLayout.visibility = View.VISIBLE
                binding.leftTextView.visibility = View.VISIBLE
                binding.rightTextView.visibility = View.VISIBLE
                binding.editButton1.visibility = View.VISIBLE
                binding.editButton2.visibility = View.VISIBLE
                when (position - 2) {
                    // >>> first:
                    0 -> {
                        binding.numberRightTextView.text = (position - 1).toString()
                        binding.numberLeftTextView.text = ""
                        binding.leftPhotosLayout.visibility = View.INVISIBLE
                        binding.leftTextView.visibility = View.INVISIBLE
                        binding.editButton1.visibility = View.INVISIBLE
                        setPhotos(binding.rightPhotosLayout, viewModel.pages.first())
                    }
                    // >>> last:
                    itemCount - 3 -> {
                        binding.numberLeftTextView.text = viewModel.pages.size.toString()
                        binding.numberRightTextView.text = ""
                        binding.rightPhotosLayout.visibility = View.INVISIBLE
                        binding.rightTextView.visibility = View.INVISIBLE
                        binding.editButton2.visibility = View.INVISIBLE
                        setPhotos(binding.leftPhotosLayout, viewModel.pages.last())
                    }
                    // >>> rest:
                    else -> {
                        // Middle spreads number the left page 2k and the right page 2k + 1, which
                        // is one higher than their indices. Example: k = 3 shows pages[5] as page
                        // 6 and pages[6] as page 7.
                        binding.numberLeftTextView.text = ((position - 2) * 2).toString()
                        binding.numberRightTextView.text = ((position - 2) * 2 + 1).toString()
                        setPhotos(
                            binding.leftPhotosLayout,
                            viewModel.pages[((position - 2) * 2) - 1]
                        )
                        setPhotos(
                            binding.rightPhotosLayout,
                            viewModel.pages[(position - 2) * 2]
                        )
                    }

                }
            }

            /**
             * Fills one side of the spread at the next pre-draw and then detaches the listener.
             * The first photo's title decides whether the design's text slots are added and that
             * title is shown.
             */
            private fun setPhotos(photosLayout: PhotosLayout, page: ProductPage) {
                photosLayout.viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val contentSize = viewModel.contentStyle.fullSize
                        val title = page.photos[0].title
                        if (title.isNullOrEmpty()) {
                            photosLayout.setViews(
                                contentSize.width,
                                contentSize.height,
                                page.design.photosMetrics
                            )
                            photosLayout.post {
                                photosLayout.updatePhotos(page.photos)
                            }
                        } else {
                            photosLayout.setViews(
                                contentSize.width,
                                contentSize.height,
                                page.design.photosMetrics,
                                page.design.textsMetrics
                            )
                            photosLayout.post {
                                photosLayout.updatePhotos(page.photos)
                                photosLayout.updateTexts(arrayListOf(title))
                            }
                        }
                        itemView.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })

            }

            /**
             * The index is the page index worked out by the click listeners. Edits from both
             * carousels come back under REQUEST_CODE_EDITION; LMB books return pages and classic
             * books return photos.
             */
            private fun navigateToCarouselView(index: Int) {
                // LMB books open the page carousel, which handles their geometry and designs.
                if (viewModel.isLmb) {
                    Navigator.startPhotoBookCarouselActivity(
                        this@PhotoBookContentActivity,
                        viewModel.productContext,
                        viewModel.pages,
                        index,
                        REQUEST_CODE_EDITION
                    )
                    return
                }
                // The classic carousel list starts with the cover photos, followed by each page's
                // photos in page order.
                val allPhotos = ArrayList(viewModel.cover.photos).apply {
                    addAll(viewModel.pages.map { it.photos }.flatten())
                }
                Navigator.startOldPhotoBookCarouselActivity(
                    this@PhotoBookContentActivity,
                    viewModel.productContext,
                    allPhotos,
                    index,
                    REQUEST_CODE_EDITION
                )
            }
        }
    }
}
