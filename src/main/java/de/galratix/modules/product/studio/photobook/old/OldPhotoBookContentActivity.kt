/*
 * Shows the pages of a photo book as a vertical list of double pages and turns the shown photos
 * into a cart product. The activity reads its state from the view model: contentPhotos feeds the
 * list, productContext and contentView size the pages, and cartItem decides whether the continue
 * button adds a new product or updates an existing one. A sort cell at the top and taps on each
 * photo open other screens. The photo lists those screens return replace contentPhotos in
 * onActivityResult and redraw the list. Going back returns contentPhotos to the caller, and onStop
 * asks the view model to store the unfinished product.
 */
package de.galratix.modules.product.studio.photobook.old

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityOldPhotoBookContentBinding
import de.galratix.databinding.CellOldPhotobookDoublePageBinding
import de.galratix.databinding.CellSortBinding
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import java.io.File
import kotlin.math.roundToInt

class OldPhotoBookContentActivity : BaseActivity<ActivityOldPhotoBookContentBinding, OldPhotoBookContentViewModel>() {

    companion object {

        /**
         * Extra keys shared by the creating intents and by the results this screen sends and
         * reads; KEY_PHOTOS carries an ArrayList<Photo> in both directions.
         */
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_RETURN = "return_context"
        const val KEY_PHOTOS = "photos"
        const val KEY_PHOTOS_EDIT = "photos_edit"
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_CART_ITEM_UPDATED = "cart_item_updated"

        //region Request Codes
        const val REQUEST_CODE_EDITION = 4

        //endregion
        const val SORT_VIEW_TYPE = 0
        /**
         * REORDER_TYPE has the same value 0 as SORT_VIEW_TYPE but a separate role: it is passed to
         * the reorder screen and compared with the KEY_RETURN int in onActivityResult, while
         * SORT_VIEW_TYPE is a RecyclerView view type.
         */
        const val REORDER_TYPE = 0
        /**
         * View type for every row after position 0; see getItemViewType.
         */
        const val DOUBLE_PHOTO_VIEW_TYPE = 1

        /**
         * Used for a book built from a photo list; no cart item is put in this intent.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>): Intent {
            val intent = Intent(context, OldPhotoBookContentActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTOS, photos)
            return intent
        }
        /**
         * Used when editing a product already in the cart; only the cart item is put in this
         * intent, no photo list.
         */
        fun createIntent(context: Context, productContext: ProductContext, cartItem: CartItem): Intent {
            val intent = Intent(context, OldPhotoBookContentActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_CART_ITEM, cartItem)
            return intent
        }
    }

    override val bindingInflater: () -> ActivityOldPhotoBookContentBinding
        get() = { ActivityOldPhotoBookContentBinding.inflate(layoutInflater) }

    //region Lifecycle
    override fun onStop() {
        // Runs before super.onStop, so the view model stores the unfinished product each time the
        // screen stops, whether through back, continue or leaving the app.
        viewModel.storeUnfinishedProduct()
        super.onStop()
    }
    //endregion

    //region UI Setup & Actions
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like back, so it also hands contentPhotos back
            // through onBackPressed.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The branch is chosen from the KEY_RETURN int inside the result, not from requestCode.
        // returnType is null only when data or its extras are missing, and Bundle.getInt yields 0
        // for an absent key, which equals REORDER_TYPE.
        val returnType = data?.extras?.getInt(KEY_RETURN)
        // Reorder and edition results are handled the same way: the whole photo list is replaced
        // and every row is redrawn. A cancelled result leaves contentPhotos unchanged.
        if (resultCode == Activity.RESULT_OK && returnType != null && returnType == REORDER_TYPE) {
            viewModel.contentPhotos = data!!.getSerializableExtra(KEY_PHOTOS) as ArrayList<Photo>
            binding.photosRecyclerView.adapter?.notifyDataSetChanged()
        } else if (resultCode == Activity.RESULT_OK && returnType != null && returnType == REQUEST_CODE_EDITION) {
            viewModel.contentPhotos = data!!.getSerializableExtra(KEY_PHOTOS) as ArrayList<Photo>
            binding.photosRecyclerView.adapter?.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back always reports RESULT_OK with the current photo list, so the caller gets reordered
        // or edited photos even when continue was never pressed.
        val photosIntent = Intent()
        photosIntent.putExtra(KEY_PHOTOS, viewModel.contentPhotos)
        setResult(Activity.RESULT_OK, photosIntent)
        super.onBackPressed()
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val materialName = viewModel.productContext.material.localizedName
        binding.titleTextView.text = materialName

        // Starts with the loading overlay hidden; the continue handler shows it and hides it again
        // only on failure.
        binding.loadingView.setLoading(false)

        binding.photosRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The row count follows contentPhotos.size, so any change to that list must be followed by
        // a notify call, as onActivityResult does.
        val adapter = ContentPhotoAdapter()
        binding.photosRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        // When pressing the continue button, the photos are prepared
        // and the product is added to or updated in the cart.
        binding.continueButton.isEnabled = true
        binding.continueButton.isSelected = true
        binding.continueButton.setOnClickListener {
            // Photos are merged before preparation starts. The loading view stays up on success
            // because the screen then finishes.
            viewModel.mergeTotalPhotos()
            binding.loadingView.setLoading(true)

            viewModel.preparePhotos { isSuccess: Boolean, failedIndex: Int? ->
                if (isSuccess) {

                    // A null cartItem means the book is not in the cart yet: it is added, tracked
                    // as add-to-cart, and the app goes to the cart. Otherwise the existing item is
                    // updated and this screen finishes with KEY_CART_ITEM_UPDATED set for its
                    // caller.
                    if (viewModel.cartItem == null) {
                        val cartItem = viewModel.addProductToCart()
                        analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)

                        val eCommerceTracker = EcommerceTracker(this)
                        eCommerceTracker.trackAddToCart(cartItem)

                        finishToMain(BaseActivity.Destination.CART)
                    } else {
                        viewModel.updateCartProduct()

                        analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)

                        val intent = Intent()
                        intent.putExtra(KEY_CART_ITEM_UPDATED, true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                } else {
                    binding.loadingView.setLoading(false)

                    // failedIndex is formatted into the error_photo string; a failure without an
                    // index only hides the loading view and shows no dialog.
                    if (failedIndex != null) {
                        AlertDialog.Builder(this).setMessage(getString(R.string.error_photo, failedIndex)).setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }.show()
                    }
                }
            }
        }
    }
    //endregion

    //region Private Views
    inner class ContentPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        //region Adapter Methods
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Position 0 gets the sort cell and every other position gets a double page.
            return if (viewType == SORT_VIEW_TYPE) {
                val sortView = LayoutInflater.from(this@OldPhotoBookContentActivity).inflate(R.layout.cell_sort, parent, false)
                SortViewHolder(CellSortBinding.bind(sortView))
            } else {
                val view = LayoutInflater.from(this@OldPhotoBookContentActivity).inflate(R.layout.cell_old_photobook_double_page, parent, false)
                val doublePageBinding = CellOldPhotobookDoublePageBinding.bind(view)
                DoublePageHolder(doublePageBinding)
            }
        }

        /**
         * Only double pages bind per position; the sort cell sets its click listener once, in its
         * init block.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OldPhotoBookContentActivity.ContentPhotoAdapter.DoublePageHolder) {
                holder.bindItem(position)
            }
        }

        override fun getItemCount(): Int {
            // One sort row, one row for photo 1 alone, the paired pages, and one row for the last
            // photo alone. For 24 photos that is 24 / 2 + 2 = 14 rows: position 0 sorts, 1 shows
            // photo 1, 2 to 12 show photos 2 to 23 in pairs, and 13 shows photo 24.
            return viewModel.contentPhotos.size / 2 + 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                SORT_VIEW_TYPE
            } else {
                DOUBLE_PHOTO_VIEW_TYPE
            }
        }
        //endregion

        inner class DoublePageHolder(private val binding: CellOldPhotobookDoublePageBinding) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Pixels per unit of the product's page size; set once in init and reused by setPhoto
             * to scale each photo frame.
             */
            var proportion = 1f

            init {
                //Calculate aspect ratio percentage and the height of the cell
                val fullSize = viewModel.contentView.fullSize
                val paramsLeftPage = binding.leftPageLayout.layoutParams as ConstraintLayout.LayoutParams
                val paramsRightPage = binding.rightPageLayout.layoutParams as ConstraintLayout.LayoutParams
                val width = resources.displayMetrics.widthPixels - paramsLeftPage.marginStart - paramsLeftPage.marginEnd - paramsRightPage.marginStart - paramsRightPage.marginEnd
                val singleWidth = width / 2f

                proportion = singleWidth / fullSize.width
                val height = fullSize.height * proportion

                val leftParams = binding.leftPageBackgroundImageView.layoutParams as ConstraintLayout.LayoutParams
                leftParams.height = height.roundToInt()
                binding.leftPageBackgroundImageView.layoutParams = leftParams

                val rightParams = binding.rightPageBackgroundImageView.layoutParams as ConstraintLayout.LayoutParams
                rightParams.height = height.roundToInt()
                binding.rightPageBackgroundImageView.layoutParams = rightParams

                //Image Clicks
                binding.photoLeftImageView.setOnClickListener { adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { navigateToCarouselView((it - 1) * 2 - 1) } }
                // A tapped photo maps to a zero-based photo index: at position p the right side
                // opens (p - 1) * 2 and the left side opens (p - 1) * 2 - 1. Position 2 opens 2
                // and 1, matching the photos bindItem shows there. Taps are ignored while the
                // holder has NO_POSITION.
                binding.photoRightImageView.setOnClickListener { adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { navigateToCarouselView((it - 1) * 2) } }
                binding.editButton1.setOnClickListener { adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { navigateToCarouselView((it - 1) * 2 - 1) } }
                binding.editButton2.setOnClickListener { adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { navigateToCarouselView((it - 1) * 2) } }

                // For the 20 cm products with 24, 36 or 48 pages, both title text views get a
                // vertical bias of 0.96, which places them near the bottom of their constraints;
                // every other product keeps the layout's bias.
                when (PhotoBookProductID.fromValue(viewModel.productContext.productId)) {
                    PhotoBookProductID.PHOTO_BOOK_20CM_24S, PhotoBookProductID.PHOTO_BOOK_20CM_48S, PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                        //Adjust text view offset
                        val leftTextLayoutParams = binding.leftTextView.layoutParams as ConstraintLayout.LayoutParams
                        leftTextLayoutParams.verticalBias = 0.96f
                        binding.leftTextView.layoutParams = leftTextLayoutParams

                        val rightTextLayoutParams = binding.rightTextView.layoutParams as ConstraintLayout.LayoutParams
                        rightTextLayoutParams.verticalBias = 0.96f
                        binding.rightTextView.layoutParams = rightTextLayoutParams
                    }
                    else -> {
                    }
                }
            }

            fun bindItem(position: Int) {
                // Holders are recycled, so all four views are made visible again before the first
                // or last page hides one side.
                binding.photoLeftImageView.visibility = View.VISIBLE
                binding.photoRightImageView.visibility = View.VISIBLE
                binding.editButton1.visibility = View.VISIBLE
                binding.editButton2.visibility = View.VISIBLE

                // There are three cases by row. The first double page shows only photo 1, on the
                // right. The last row (position - 1 equal to itemCount - 2) shows only the last
                // photo, on the left. Any other row p shows pages 2(p - 1) and 2(p - 1) + 1; row
                // 3, for example, shows pages 4 and 5.
                when (position - 1) {
                    0 -> {
                        binding.numberRightTextView.text = (position).toString()
                        binding.numberLeftTextView.text = ""
                        binding.photoLeftImageView.visibility = View.INVISIBLE
                        binding.leftTextView.visibility = View.INVISIBLE
                        binding.editButton1.visibility = View.INVISIBLE

                        setPhoto(binding.photoRightImageView, binding.rightTextView, viewModel.contentPhotos.first())
                    }
                    itemCount - 2 -> {
                        binding.numberLeftTextView.text = viewModel.contentPhotos.size.toString()
                        binding.numberRightTextView.text = ""
                        binding.photoRightImageView.visibility = View.INVISIBLE
                        binding.rightTextView.visibility = View.INVISIBLE
                        binding.editButton2.visibility = View.INVISIBLE

                        setPhoto(binding.photoLeftImageView, binding.leftTextView, viewModel.contentPhotos.last())
                    }
                    else -> {
                        val left = (position - 1) * 2
                        val right = left + 1

                        binding.numberLeftTextView.text = left.toString()
                        binding.numberRightTextView.text = right.toString()

                        // Page numbers are one-based, so each list index is one less: pages 4 and
                        // 5 read contentPhotos[3] and contentPhotos[4].
                        setPhoto(binding.photoLeftImageView, binding.leftTextView, viewModel.contentPhotos[left - 1])
                        setPhoto(binding.photoRightImageView, binding.rightTextView, viewModel.contentPhotos[right - 1])
                    }
                }
            }

            private fun setPhoto(imageView: ImageView, textView: TextView, photo: Photo) {
                // The frame uses the photo's size on the product, scaled by the same proportion as
                // the page background, so photo and page share one scale.
                val size = viewModel.getPhotoProductSize(photo)
                val width = size.width * proportion
                val height = size.height * proportion

                val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = width.roundToInt()
                layoutParams.height = height.roundToInt()
                imageView.layoutParams = layoutParams

                // The image load is posted to the view's queue and runs after the new layout
                // params have been applied.
                imageView.post {

                    // Prefer an existing edited file, otherwise fall back to the scaled file
                    val imageFile = photo.editedFileName?.let { File(filesDir, it) }?.takeIf { it.exists() }
                        ?: photo.scaledFileName?.let {
                            File(filesDir, it)
                        }

                    // No load request is made when neither file name is set.
                    imageFile?.let {
                        // The signature adds the file's modification time to Glide's cache key, so
                        // a file rewritten under the same name loads fresh instead of from cache.
                        Glide.with(this@OldPhotoBookContentActivity).load(imageFile)
                            .signature(ObjectKey(imageFile.lastModified().toString()))
                            .into(imageView)
                    }
                }

                // A null or empty title hides the text view; a present title is shown in black.
                if (photo.title.isNullOrEmpty()) {
                    textView.visibility = View.INVISIBLE
                    textView.setTextColor(resources.getColor(R.color.lighter_gray))
                } else {
                    textView.text = photo.title
                    textView.visibility = View.VISIBLE
                    textView.setTextColor(resources.getColor(R.color.black))
                }
            }

            private fun navigateToCarouselView(index: Int) {
                // When editing an existing cart item, that item is passed to the carousel; for a
                // new book, viewModel.photos is passed. Both use REQUEST_CODE_EDITION, and
                // onActivityResult takes the returned list when its KEY_RETURN equals that value.
                val cartItem = viewModel.cartItem
                if (cartItem != null) {
                    Navigator.startOldPhotoBookCarouselActivity(this@OldPhotoBookContentActivity, viewModel.productContext, cartItem, index, REQUEST_CODE_EDITION)
                } else {
                    Navigator.startOldPhotoBookCarouselActivity(this@OldPhotoBookContentActivity, viewModel.productContext, viewModel.photos, index, REQUEST_CODE_EDITION)
                }
            }
        }

        inner class SortViewHolder(private val binding: CellSortBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.sortButton.setOnClickListener {
                    // The reorder screen gets a copy of contentPhotos, so changes made there reach
                    // this list only through the result handled in onActivityResult.
                    Navigator.startReorderScreen(this@OldPhotoBookContentActivity, viewModel.productContext, ArrayList(viewModel.contentPhotos), REORDER_TYPE)
                }
            }
        }
    }
    //endregion
}
