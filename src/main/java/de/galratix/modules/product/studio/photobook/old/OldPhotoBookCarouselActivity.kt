/*
 * Shows a photo book's photos as pages in a horizontal ViewPager2, where the user can step through
 * pages, open the photo editor for a page and set a title for each page. The pager's height and
 * the proportion used to scale every page's photo view are computed once, before the first draw,
 * from the content view's full page size. Edits come back two ways: through onActivityResult,
 * where the edited photo replaces the entry at updatingPhotoIndex, or through the title dialog via
 * viewModel.updateText. Each is followed by an adapter refresh. The done control hands the whole
 * photo list back to the caller, and onStop stores an unfinished product through the view model.
 */
package de.galratix.modules.product.studio.photobook.old

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityOldPhotoBookCarouselBinding
import de.galratix.databinding.CellOldPhotoBookPageBinding
import de.galratix.databinding.ViewInputBinding
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.PhotoBookConstants
import de.galratix.model.PhotoBookContent21x21Page
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.Size
import java.io.File
import kotlin.math.roundToInt

/**
 * Screen that holds the carousel. Its page data lives in the view model's photos list, which the
 * adapter, the edit paths and the returned result all read directly.
 */
class OldPhotoBookCarouselActivity :
    BaseActivity<ActivityOldPhotoBookCarouselBinding, OldPhotoBookCarouselViewModel>() {

    companion object {

        const val KEY_PHOTOS = "photos"
        /**
         * EDIT_TYPE is the KEY_RETURN value that onActivityResult accepts as an edited photo
         * coming back. EDIT_CAROUSEL_TYPE is the value this screen writes into its own result.
         */
        const val EDIT_TYPE = 2
        const val EDIT_CAROUSEL_TYPE = 4
        const val KEY_PHOTO_EDIT = "photo_edit"
        const val KEY_RETURN = "return_context"
        const val KEY_INDEX_PHOTO = "index_photo_context"
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_CART_ITEM = "cart_item"

        /**
         * Builds the launch intent from a photo list, putting the product context, the photos and
         * the start page index under the KEY_* extras.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            photos: ArrayList<Photo>,
            indexPhoto: Int
        ): Intent {
            return Intent(context, OldPhotoBookCarouselActivity::class.java).apply {
                putExtra(
                    KEY_PRODUCT_CONTEXT,
                    productContext
                )
                putExtra(
                    KEY_PHOTOS,
                    photos
                )
                putExtra(
                    KEY_INDEX_PHOTO,
                    indexPhoto
                )
            }
        }

        /**
         * Same as the list variant, but carries a cart item under KEY_CART_ITEM instead of a photo
         * list.
         */
        fun createIntent(
            context: Context,
            productContext: ProductContext,
            cartItem: CartItem,
            indexPhoto: Int
        ): Intent {
            return Intent(context, OldPhotoBookCarouselActivity::class.java).apply {
                putExtra(
                    KEY_PRODUCT_CONTEXT,
                    productContext
                )
                putExtra(
                    KEY_CART_ITEM,
                    cartItem
                )
                putExtra(
                    KEY_INDEX_PHOTO,
                    indexPhoto
                )
            }
        }
    }

    // Scale factor from page size to the on-screen view pager width
    var proportion = 1f

    override val bindingInflater: () -> ActivityOldPhotoBookCarouselBinding
        get() = { ActivityOldPhotoBookCarouselBinding.inflate(layoutInflater) }

    /**
     * Stores the unfinished product before super.onStop, so the state is saved every time the
     * screen leaves the foreground.
     */
    override fun onStop() {
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a RESULT_OK result whose KEY_RETURN equals EDIT_TYPE is applied here. Every other
        // result is passed on to super unchanged.
        if (resultCode != Activity.RESULT_OK ||
            data?.extras?.getInt(KEY_RETURN) != EDIT_TYPE
        ) {
            super.onActivityResult(
                requestCode,
                resultCode,
                data
            )
            return
        }

        val photo = data.getSerializableExtra(KEY_PHOTO_EDIT) as Photo
        // updatingPhotoIndex was set just before the editor was launched, so the returned photo
        // replaces the page that was edited rather than whatever page is current now.
        viewModel.photos[viewModel.updatingPhotoIndex] = photo
        binding.viewPager.adapter?.notifyDataSetChanged()

        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun setUpViews() {
        // Page numbers are shown 1-based: indexPhoto 0 shows "1".
        binding.numberTextView.text = (viewModel.indexPhoto + 1).toString()
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.numberTextView.text = (position + 1).toString()
            }
        })
        // The pager's width is only known once it has been laid out, so the sizing runs just
        // before the first draw. Example: a pager 1000 px wide and a 2000x2800 page give
        // proportion 0.5 and a pager height of 1400.
        binding.viewPager.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val pageSize = viewModel.contentView.fullSize
                proportion = binding.viewPager.width.toFloat() / pageSize.width
                val pageHeight = proportion * pageSize.height
                binding.viewPager.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = pageHeight.roundToInt()
                }
                // The adapter is attached only after proportion is known, because bindItem scales
                // every photo view by it. setCurrentItem with false jumps to the start page
                // without animation.
                binding.viewPager.post {
                    binding.viewPager.adapter = PhotoPageAdapter()
                    binding.viewPager.setCurrentItem(
                        viewModel.indexPhoto,
                        false
                    )
                }
                // Removing the listener makes the sizing run once. Returning false cancels this
                // draw pass, so the next frame is drawn with the new height.
                binding.viewPager.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })

        binding.leftPageButton.setOnClickListener {
            // Stops at the first page instead of moving to index -1.
            if (binding.viewPager.currentItem != 0) {
                binding.viewPager.currentItem = binding.viewPager.currentItem - 1
            }

        }

        binding.rightPageButton.setOnClickListener {
            if (binding.viewPager.currentItem != viewModel.photos.size) {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
        }

        binding.editButton.setOnClickListener {
            // The index is recorded before the editor opens so that onActivityResult knows which
            // entry to replace.
            val currentItem = binding.viewPager.currentItem
            viewModel.updatingPhotoIndex = currentItem
            editPhoto(viewModel.photos[currentItem])
        }

        binding.editTitleButton.setOnClickListener {
            showTextInputDialog()
        }

        binding.fertigTextView.setOnClickListener {
            // The result carries EDIT_CAROUSEL_TYPE and the full list, including any photos edited
            // and titles set on this screen.
            val intent = Intent().apply {
                putExtra(
                    KEY_RETURN,
                    EDIT_CAROUSEL_TYPE
                )
                putExtra(
                    KEY_PHOTOS,
                    viewModel.photos
                )
            }

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Picks the container size the editor crops into. A 21x21 page uses the content view's
     * imageSize. Any other content uses the first photo slot of the first A4 page design that
     * matches the photo's orientation, rounded to whole pixels, so 190.6 becomes 191.
     */
    private fun editPhoto(photo: Photo) {
        val contentView = viewModel.contentView
        val imageSize = if (contentView is PhotoBookContent21x21Page) {
            contentView.imageSize
        } else {
            val pageDesign = when (photo.orientation) {
                CropOrientation.LANDSCAPE -> PhotoBookConstants.photoBookA4LandscapePageDesigns[0]
                CropOrientation.PORTRAIT -> PhotoBookConstants.photoBookA4PortraitPageDesigns[0]
                CropOrientation.SQUARE -> PhotoBookConstants.photoBookA4SquarePageDesigns[0]
            }
            val photoMetrics = pageDesign.photosMetrics[0]
            Size(
                photoMetrics.width.roundToInt(),
                photoMetrics.height.roundToInt()
            )
        }

        Navigator.startEditorScreen(
            activity = this,
            productContext = viewModel.productContext,
            photo = photo,
            containerSize = imageSize
        )
    }

    /**
     * Prefills the field only when the current page already has a non-empty title. On OK, the page
     * index is read at that moment, the text is stored through updateText, and only that page is
     * rebound with notifyItemChanged.
     */
    private fun showTextInputDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialogBinding = ViewInputBinding.inflate(layoutInflater)
        val oldTitle = viewModel.photos[binding.viewPager.currentItem].title.takeIf {
            !it.isNullOrEmpty()
        }
        oldTitle?.let {
            dialogBinding.inputEditText.setText(it)
        }
        builder.apply {
            setTitle(R.string.input_title)
            setView(dialogBinding.root)
            setPositiveButton(R.string.ok) { dialog, which ->
                val title = dialogBinding.inputEditText.text.toString()
                val index = binding.viewPager.currentItem
                viewModel.updateText(
                    title,
                    index
                )
                binding.viewPager.adapter?.notifyItemChanged(index)
                dialog.dismiss()
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.cancel()
            }
        }.show()
    }

    /**
     * Renders one page per entry in viewModel.photos and reads proportion, which was computed
     * before the adapter was attached.
     */
    inner class PhotoPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class PageViewHolder(private val binding: CellOldPhotoBookPageBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * Listeners are set once per holder. Because holders are recycled, the position is
             * read at click time, and taps on a holder with no position are ignored.
             */
            init {
                binding.photoImageView.setOnClickListener {
                    val index = adapterPosition
                    if (index != RecyclerView.NO_POSITION) {
                        viewModel.updatingPhotoIndex = index
                        editPhoto(viewModel.photos[index])
                    }
                }

                binding.textButton.setOnClickListener {
                    showTextInputDialog()
                }

                // For the three 20CM product ids, the title button is moved near the bottom of the
                // page with a vertical bias of 0.96. All other products keep the layout default.
                when (PhotoBookProductID.fromValue(viewModel.productContext.productId)) {
                    PhotoBookProductID.PHOTO_BOOK_20CM_24S,
                    PhotoBookProductID.PHOTO_BOOK_20CM_48S,
                    PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                        binding.textButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            verticalBias = .96f
                        }
                        binding.textButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            verticalBias = .96f
                        }
                    }
                    else -> {
                    }
                }
            }

            fun bindItem(position: Int) {
                val photo = viewModel.photos[position]
                // The photo's product size is scaled by proportion: with proportion 0.5, a
                // 1800x1200 photo view becomes 900x600 px.
                val size = viewModel.getPhotoProductSize(photo)
                val width = proportion * size.width
                val height = proportion * size.height
                binding.photoImageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.width = width.roundToInt()
                    this.height = height.roundToInt()
                }
                // Prefers the edited file, but only if it exists on disk. Otherwise it falls back
                // to the scaled file. If the photo has neither name, nothing is loaded.
                var file = photo.editedFileName?.let {
                    File(filesDir, it).takeIf { it.exists() }
                }
                if (file == null) {
                    file = photo.scaledFileName?.let {
                        File(filesDir, it)
                    }
                }
                file?.let {
                    Glide.with(this@OldPhotoBookCarouselActivity)
                        .load(it)
                        .signature(ObjectKey(it.lastModified().toString()))
                        .into(binding.photoImageView)
                }

                // A null or empty title shows the grey add-title placeholder. A real title is
                // shown in black.
                if (photo.title.isNullOrEmpty()) {
                    binding.textButton.text = getString(R.string.add_title)
                    binding.textButton.setTextColor(resources.getColor(R.color.lighter_gray))
                } else {
                    binding.textButton.text = photo.title
                    binding.textButton.setTextColor(resources.getColor(R.color.black))
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Inflated without attaching to the parent, since RecyclerView adds the view itself.
            val itemView = LayoutInflater.from(this@OldPhotoBookCarouselActivity).inflate(
                R.layout.cell_old_photo_book_page,
                parent,
                false
            )
            val binding = CellOldPhotoBookPageBinding.bind(itemView)

            return PageViewHolder(binding)
        }

        /**
         * onCreateViewHolder only creates PageViewHolder, so in practice every holder is bound
         * here.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as? PageViewHolder)?.bindItem(position)
        }

        override fun getItemCount(): Int {
            // The count follows viewModel.photos directly, so changes to that list only show after
            // a notify call such as the ones used in onActivityResult and the title dialog.
            return viewModel.photos.size
        }
    }
}
