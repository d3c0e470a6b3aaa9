/*
 * Shows a photo book's pages in a horizontal pager where each page's photo slots and texts can be
 * edited, with a row of design buttons that switch the current page's layout. All data lives in
 * the view model: pages, pagePhotos as the working photo list of the current page, and contentView
 * with the full page size and the designs. Tapping a slot opens a photo picker or editor through
 * Navigator, and onActivityResult writes the result back into pagePhotos and rebinds the pager.
 * The pager and each page are sized in one-shot pre-draw listeners, so the pager adapter is only
 * attached once the pager's width is known. The done button saves the page photos and returns the
 * pages to the caller.
 */
package de.galratix.modules.product.studio.photobook

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.views.DesignButton
import de.galratix.common.views.PhotosLayout
import de.galratix.databinding.ActivityPhotoBookCarouselBinding
import de.galratix.databinding.CellPhotoBookPageBinding
import de.galratix.model.ContainerDesign
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.Size
import kotlin.math.roundToInt

class PhotoBookCarouselActivity : BaseActivity<ActivityPhotoBookCarouselBinding, PhotoBookCarouselViewModel>(),
    PhotosLayout.Listener {

    companion object {
        /**
         * Request codes tell picker results apart from editor results in onActivityResult;
         * EDIT_CAROUSEL_TYPE is the value returned under KEY_RETURN.
         */
        private const val REQUEST_CODE_PHOTO_SELECTION = 0
        private const val REQUEST_CODE_PHOTO_EDITION = 1
        const val EDIT_CAROUSEL_TYPE = 4

        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PAGES = "pages"
        const val KEY_INDEX_PHOTO = "index_photo_context"
        const val KEY_RETURN = "return_context"

        /**
         * Packs the product context, the page list and a photo index under the keys above; pages
         * is an ArrayList so it can go into the intent as a serializable extra.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            pages: ArrayList<ProductPage>,
            indexPhoto: Int
        ): Intent {
            val intent = Intent(context, PhotoBookCarouselActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PAGES, pages)
            intent.putExtra(KEY_INDEX_PHOTO, indexPhoto)
            return intent
        }
    }

    /**
     * Ratio of pager width to page width in pixels, set on the first pre-draw and 1f before that;
     * with a 1080 px pager and a 540-wide page it becomes 2, so a 400-high page gives an 800 px
     * pager.
     */
    var proportion = 1f

    override val bindingInflater: () -> ActivityPhotoBookCarouselBinding =
        { ActivityPhotoBookCarouselBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // True hides the loading view and rebinds all pages with the downloaded photo; false shows
        // a dialog whose OK button also closes the activity.
        viewModel.photosDownloaded.observe(this, { state ->
            when (state) {
                true -> {
                    // success
                    binding.downloadingView.setLoading(false)
                    binding.viewPager.adapter?.notifyDataSetChanged()
                }
                false -> {
                    // failure
                    AlertDialog.Builder(this)
                        .setMessage(R.string.error_download)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        })
    }

    override fun onStop() {
        // Runs on every stop, which includes leaving for the picker or editor screens, so the
        // unfinished product is stored before the activity may be killed.
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_PHOTO_SELECTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The safe cast yields null when the extra is missing or of another type, and
                    // then nothing happens; of the selected photos only the first one is used.
                    val photos = data?.getSerializableExtra("selected_photos") as? ArrayList<Photo>
                    photos?.let {
                        if (it.isNotEmpty()) {
                            it[0].let { photo ->
                                // start photo downloading
                                binding.downloadingView.setTitle(getString(R.string.download_please_wait))
                                binding.downloadingView.setLoading(true)
                                viewModel.addPhoto(photo)
                                // Called after addPhoto so paging and the done button stay
                                // disabled until every slot of the current page has a photo.
                                checkPhotosSet()
                            }
                        }
                    }

                }
            }
            REQUEST_CODE_PHOTO_EDITION -> {
                if (resultCode == Activity.RESULT_OK) {
                    val photo = data?.getSerializableExtra("photo_edit") as? Photo
                    photo?.let {
                        // updatingPhotoIndex was set in onImageClick before the editor was opened,
                        // so the edited photo replaces the slot that was tapped.
                        viewModel.pagePhotos[viewModel.updatingPhotoIndex] = it
                        binding.viewPager.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        // Page numbers shown to the user are 1-based while pager positions are 0-based.
        binding.numberTextView.text = (viewModel.currentPageIndex + 1).toString()
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the view model's current page in step with swipes and with the arrow
                // buttons.
                viewModel.pageChanged(position)
                binding.numberTextView.text = (position + 1).toString()
            }
        })
        // Scale the pager height to the page aspect ratio once its width is known
        binding.viewPager.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val fullSize = viewModel.contentView.fullSize
                proportion = binding.viewPager.width.toFloat() / fullSize.width
                // The page keeps its aspect ratio: its full height is scaled by the same factor as
                // its width.
                val viewPagerHeight = fullSize.height * proportion
                val lps = binding.viewPager.layoutParams as ConstraintLayout.LayoutParams
                lps.height = viewPagerHeight.roundToInt()
                binding.viewPager.layoutParams = lps
                // Posted so the new height is applied before the adapter binds pages; the jump to
                // currentPageIndex has no animation so the saved page shows at once.
                binding.viewPager.post {
                    binding.viewPager.adapter = PhotoPageAdapter()
                    binding.viewPager.setCurrentItem(viewModel.currentPageIndex, false)
                }
                // Removed so the sizing runs only once; returning false cancels this draw pass,
                // and the next pass uses the new height.
                binding.viewPager.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
        binding.leftPageButton.setOnClickListener {
            // Does nothing on the first page.
            if (binding.viewPager.currentItem != 0) {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1)
            }
        }
        binding.rightPageButton.setOnClickListener {
            if (binding.viewPager.currentItem != viewModel.pages.size) {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
            }
        }

        binding.designsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.designsRecyclerView.adapter = DesignsAdapter()

        binding.fertigButton.setOnClickListener {
            // Called before the pages are put into the result, so the result is read after the
            // view model has saved the page photos.
            viewModel.savePagePhotos()
            val data = Intent()
            data.putExtra(KEY_RETURN, EDIT_CAROUSEL_TYPE)
            data.putExtra(KEY_PAGES, viewModel.pages)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        if (!viewModel.showTutorial) {
            // INVISIBLE keeps the tutorial's space in the layout.
            binding.tutorialLayout.visibility = View.INVISIBLE
        }
        binding.acceptButton.setOnClickListener {
            // Accept only fades the tutorial out for now, while the hide button below also clears
            // showTutorial.
            ObjectAnimator.ofFloat(binding.tutorialLayout, View.ALPHA, 0f)
                .setDuration(300)
                .start()
        }
        binding.hideButton.setOnClickListener {
            ObjectAnimator.ofFloat(binding.tutorialLayout, View.ALPHA, 0f)
                .setDuration(300)
                .start()
            viewModel.showTutorial = false
        }
    }

    /**
     * A filled slot opens the editor with the slot's size taken from the current design's metrics,
     * rounded to pixels; an empty slot opens the photo picker.
     */
    override fun onImageClick(index: Int) {
        viewModel.updatingPhotoIndex = index
        val photo = viewModel.pagePhotos[index]
        if (photo != null) {
            val page = viewModel.pages[binding.viewPager.currentItem]
            val metrics = page.design.photosMetrics[index]
            val size = Size(metrics.width.roundToInt(), metrics.height.roundToInt())
            Navigator.startEditorScreen(this, viewModel.productContext, photo, size, REQUEST_CODE_PHOTO_EDITION)
        } else {
            Navigator.startPhotoPickerScreen(this, REQUEST_CODE_PHOTO_SELECTION)
        }
    }

    override fun onPhotosSwapped(first: Int, second: Int) {
        // The pager is rebound after the swap so the page shows the new order.
        viewModel.swapPhotos(first, second)
        binding.viewPager.adapter?.notifyDataSetChanged()
    }

    override fun onTextChanged(index: Int, text: String) {
        // Text edits go straight into the current page, not into a working copy like the photos.
        viewModel.pages[binding.viewPager.currentItem].setText(index, text)
    }

    /**
     * True only when every entry of pagePhotos is non-null, and also when the list is empty; while
     * false the user cannot swipe, use the arrows or finish.
     */
    private fun checkPhotosSet() {
        val set = viewModel.pagePhotos.all { it != null }
        binding.fertigButton.isEnabled = set
        binding.leftPageButton.isEnabled = set
        binding.rightPageButton.isEnabled = set
        binding.viewPager.isUserInputEnabled = set
    }

    /**
     * Binds one page cell per entry in viewModel.pages.
     */
    inner class PhotoPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root = LayoutInflater.from(this@PhotoBookCarouselActivity)
                .inflate(R.layout.cell_photo_book_page, parent, false)
            val binding = CellPhotoBookPageBinding.bind(root)
            return PageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PageViewHolder) {
                holder.bindItem(position)
            }
        }

        override fun getItemCount() = viewModel.pages.size

        inner class PageViewHolder(val binding: CellPhotoBookPageBinding) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Each page is editable, and its photo, swap and text events go to the activity.
             */
            init {
                binding.photosLayout.setEditable(true)
                binding.photosLayout.setTextEditable(true)
                binding.photosLayout.setListener(this@PhotoBookCarouselActivity)
            }

            fun bindItem(position: Int) {
                // Layout waits for the first pre-draw so the cell has its size before setViews;
                // the listener removes itself, so it runs once per bind.
                itemView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val fullSize = viewModel.contentView.fullSize
                        val page = viewModel.pages[position]
                        binding.photosLayout.setViews(
                            fullSize.width,
                            fullSize.height,
                            page.design.photosMetrics,
                            page.design.textsMetrics
                        )
                        // The current page shows the working pagePhotos, which hold unsaved picks
                        // and edits, while other pages show their stored photos.
                        binding.photosLayout.post {
                            binding.photosLayout.updatePhotos(
                                if (position == this@PhotoBookCarouselActivity.binding.viewPager.currentItem)
                                    viewModel.pagePhotos
                                else page.photos
                            )
                            binding.photosLayout.updateTexts(page.texts)
                        }
                        itemView.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            }
        }
    }

    /**
     * Shows one design button per design in contentView; the button of the current page's design
     * is marked as selected.
     */
    inner class DesignsAdapter : RecyclerView.Adapter<DesignsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val designView = DesignButton(this@PhotoBookCarouselActivity)
            return ViewHolder(designView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(viewModel.contentView.designs[position])
        }

        override fun getItemCount() = viewModel.contentView.designs.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            init {
                // Each button is a 48 dp square with 6 dp margins on both sides; at a density of 2
                // that is 96 px with 12 px margins.
                val px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48f,
                    resources.displayMetrics
                ).roundToInt()
                val lps = RecyclerView.LayoutParams(px, px)
                lps.marginStart = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    resources.displayMetrics
                ).roundToInt()
                lps.marginEnd = lps.marginStart
                itemView.layoutParams = lps
                itemView.background = null
                itemView.setOnClickListener {
                    // adapterPosition is NO_POSITION while the holder is not bound, and then no
                    // design is chosen.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        // Applies the design to the current page, rebinds the pager and checks the
                        // slots again, since the new design may have a different number of photo
                        // slots.
                        viewModel.selectDesign(binding.viewPager.currentItem, position)
                        binding.viewPager.adapter?.notifyDataSetChanged()
                        checkPhotosSet()
                    }
                    // Rebinds all design buttons so the selected state moves to the tapped one.
                    notifyDataSetChanged()
                }
            }

            fun bindItem(design: ContainerDesign) {
                // Selected when the design equals the current page's design.
                itemView.isSelected = (design == viewModel.pages[binding.viewPager.currentItem].design)
                // setDesign is posted so it runs after the button has been laid out.
                itemView.post {
                    (itemView as DesignButton).setDesign(
                        viewModel.contentView.fullSize, design.photosMetrics, design.textsMetrics
                    )
                }
            }
        }
    }
}
