/*
 * Lists the photos of a calendar product in a vertical list, with a reorder row on top and
 * thirteen month rows below, each showing photos[0..12] on a page sized for the calendar format.
 * The reorder and editor screens report back through onActivityResult, which writes into
 * viewModel.photos and redraws the whole list. updatingPhotoIndex, set just before the editor
 * opens, tells that method which photo to replace. With no cart item, the list and continue button
 * stay off until photosDownloaded emits true. Continue calls preparePhotos and then either adds a
 * new cart product and goes to the cart, or updates the existing one and returns RESULT_OK.
 */
package de.galratix.modules.product.studio.calendar

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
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
import de.galratix.databinding.ActivityCalendarBinding
import de.galratix.databinding.CellCalendarBinding
import de.galratix.databinding.CellSortBinding
import de.galratix.model.CalendarProductID
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import java.io.File
import kotlin.math.roundToInt

class CalendarActivity : BaseActivity<ActivityCalendarBinding, CalendarViewModel>() {
    override val bindingInflater = { ActivityCalendarBinding.inflate(layoutInflater) }

    companion object {

        /**
         * Intent extra keys; KEY_RETURN is read from result intents to tell a reorder result from
         * an edit result.
         */
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_CART_ITEM = "cart_item"
        const val KEY_PHOTOS = "photos"
        const val KEY_PHOTO_EDIT = "photo_edit"
        const val KEY_RETURN = "return_context"

        /**
         * The view types and the return types share the value 0 but are compared in separate
         * places, so they never clash.
         */
        const val SORT_VIEW_TYPE = 0
        const val MONTH_VIEW_TYPE = 1
        const val REORDER_TYPE = 0
        const val EDIT_TYPE = 2

        /**
         * Builds the intent for a new product: the product context and the photo list travel as
         * extras.
         */
        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>): Intent {
            val intent = Intent(context, CalendarActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTOS, photos)
            return intent
        }

        /**
         * Builds the intent for changing an existing cart entry; only the cart item is passed.
         */
        fun createIntent(context: Context, cartItem: CartItem): Intent {
            val intent = Intent(context, CalendarActivity::class.java)
            intent.putExtra(KEY_CART_ITEM, cartItem)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AFTracker().trackEvent(this, AFTracker.Event.STUDIO)
    }

    /**
     * Runs on every stop, including the one that follows finish() after the continue button, so
     * storeUnfinishedProduct is called before super.onStop().
     */
    override fun onStop() {
        viewModel.storeUnfinishedProduct()

        super.onStop()
    }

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
     * Bundle.getInt yields 0 for a missing KEY_RETURN, so a RESULT_OK result whose extras lack
     * that key is handled as a reorder. A result with null data skips both branches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val returnType = data?.extras?.getInt(KEY_RETURN)
        if (resultCode == RESULT_OK && returnType == REORDER_TYPE) {
            // The reordered list replaces the whole photo list, so every row is redrawn rather
            // than one item moved.
            viewModel.photos = data!!.getSerializableExtra(KEY_PHOTOS) as ArrayList<Photo>
            binding.calendarRecyclerView.adapter?.notifyDataSetChanged()
        } else if (resultCode == RESULT_OK && returnType == EDIT_TYPE) {
            val photo = data!!.getSerializableExtra(KEY_PHOTO_EDIT) as Photo
            // Replaces the photo in place at the index that MonthViewHolder stored when it opened
            // the editor.
            viewModel.photos[viewModel.updatingPhotoIndex] = photo
            binding.calendarRecyclerView.adapter?.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.titleTextView.text = viewModel.productContext.material.localizedName

        binding.calendarRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
        // Without a cart item, the UI waits for the download state. With one, the list is shown at
        // once.
        if (viewModel.cartItem == null) {
            // Each true value hides the loading view, enables the continue button and attaches a
            // fresh adapter. A false value keeps the loading view shown.
            viewModel.photosDownloaded.observe(this) {
                binding.downloadingView.setLoading(true)
                if (it) {
                    binding.downloadingView.setLoading(false)
                    binding.continueButton.isEnabled = true
                    binding.continueButton.isSelected = true
                    binding.calendarRecyclerView.adapter = CalendarAdapter()
                } else {
                    binding.downloadingView.setLoading(true)
                }
            }
        } else {
            binding.downloadingView.setLoading(false)
            binding.continueButton.isEnabled = true
            binding.continueButton.isSelected = true
            binding.calendarRecyclerView.adapter = CalendarAdapter()
        }

        // Shows the loading view for the whole preparePhotos call. It stays visible on success,
        // since the activity then finishes.
        binding.continueButton.setOnClickListener {
            binding.loadingView.setLoading(true)
            viewModel.preparePhotos { success, error ->
                if (success) {
                    // A null cart item means this is a new product, so it is added and the app
                    // moves to the cart. Otherwise the existing cart entry is updated and the
                    // caller gets RESULT_OK.
                    if (viewModel.cartItem == null) {
                        val cartItem = viewModel.addProductToCart()
                        analyticsTracker.trackScreenView(TrackingScreen.ADD_TO_CART)
                        EcommerceTracker(this).trackAddToCart(cartItem)

                        //Go to cart
                        finishToMain(Destination.CART)
                    } else {
                        viewModel.updateCartProduct()
                        analyticsTracker.trackScreenView(TrackingScreen.MODIFY_IN_CART)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    binding.loadingView.setLoading(false)
                    // When the callback reports failure with a null error, the loading view is
                    // hidden and no dialog is shown.
                    error?.let {
                        AlertDialog.Builder(this)
                                .setMessage(getString(R.string.error_photo, error))
                                .setPositiveButton(R.string.ok) { localDialog, _ -> localDialog.dismiss() }
                                .show()
                    }
                }
            }
        }
        binding.downloadingView.setTitle(getString(R.string.download_please_wait))
    }

    /**
     * Row 0 is the reorder cell. Rows 1 to 13 are month pages, and each reads
     * viewModel.photos[position - 1].
     */
    inner class CalendarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == SORT_VIEW_TYPE) {
                SortViewHolder(CellSortBinding.bind(LayoutInflater.from(this@CalendarActivity).inflate(R.layout.cell_sort, parent, false)))
            } else {
                MonthViewHolder(CellCalendarBinding.bind(LayoutInflater.from(this@CalendarActivity).inflate(R.layout.cell_calendar, parent, false)))
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MonthViewHolder) {
                holder.bindItem(position)
            }
        }

        /**
         * There are 14 rows: one reorder row plus 13 month rows. bindItem therefore needs
         * viewModel.photos to hold at least 13 entries.
         */
        override fun getItemCount() = 14
        override fun getItemViewType(position: Int): Int =
            if (position == 0) SORT_VIEW_TYPE else MONTH_VIEW_TYPE

        /**
         * Has no per-position data, so onBindViewHolder leaves it alone; the click listener is set
         * once, at creation.
         */
        inner class SortViewHolder(private val binding: CellSortBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.sortButton.setOnClickListener {
                    Navigator.startReorderScreen(this@CalendarActivity, viewModel.productContext, viewModel.photos, REORDER_TYPE)
                }
            }
        }

        inner class MonthViewHolder(private val binding: CellCalendarBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                // The spiral drawable follows the container aspect. For example, width 300 and
                // height 200 picks spirale_landscape, and equal sides pick portrait.
                val size = viewModel.productContext.imageContainerSize
                binding.spiraleImageView.setImageDrawable(
                    if (size.width > size.height) {
                        resources.getDrawable(R.drawable.spirale_landscape, theme)
                    } else {
                        resources.getDrawable(R.drawable.spirale_portrait, theme)
                    }
                )

                // Page and photo sizes in dp for each calendar format, unpacked through the list's
                // component1 to component4. A product id outside the four listed formats gives 0
                // for all four, so the page and the photo get zero width and height.
                val (pageWidth, pageHeight, imageWidth, imageHeight) = when (CalendarProductID.fromValue(viewModel.productContext.productId)) {
                    CalendarProductID.CALENDAR_A4_LANDSCAPE -> {
                        listOf(304f, 220f, 276f, 152f)
                    }
                    CalendarProductID.CALENDAR_A4_PORTRAIT -> {
                        listOf(284f, 400f, 262f, 262f)
                    }
                    CalendarProductID.CALENDAR_A3_LANDSCAPE -> {
                        listOf(304f, 220f, 280f, 158f)
                    }
                    CalendarProductID.CALENDAR_A3_PORTRAIT -> {
                        listOf(284f, 400f, 264f, 264f)
                    }
                    else -> {
                        listOf(0f, 0f, 0f, 0f)
                    }
                }

                binding.pageLayout.apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.apply {
                        // Converts dp to pixels with the display density. For example, 304 dp at
                        // density 2.0 becomes 608 px after rounding.
                        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageWidth, this@CalendarActivity.resources.displayMetrics).roundToInt()
                        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageHeight, this@CalendarActivity.resources.displayMetrics).roundToInt()
                    }
                    layoutParams = params
                }

                binding.photoImageView.apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.apply {
                        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth, this@CalendarActivity.resources.displayMetrics).roundToInt()
                        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, this@CalendarActivity.resources.displayMetrics).roundToInt()
                    }
                    layoutParams = params
                }
            }

            fun bindItem(position: Int) {
                // Position 1 maps to photo index 0, skipping the reorder row.
                val item = viewModel.photos[position - 1]

                // picture
                val localEdit = item.editedFileName?.let { File(filesDir, it).run { if (exists()) this else null } }
                val localFile: File? = localEdit ?: item.scaledFileName?.let { File(filesDir, it) }
                localFile?.let { file ->
                    Glide.with(this@CalendarActivity)
                            .load(file)
                            .signature(ObjectKey(file.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                }

                // month image
                val drawable = "image_month_${if (viewModel.cropOrientation == CropOrientation.LANDSCAPE) "landscape" else "portrait"}_${position - 1}"
                // getIdentifier returns 0 when no drawable has that name.
                val id = resources.getIdentifier(drawable, "drawable", packageName)
                binding.monthImageView.setImageResource(id)

                // Both the photo and the edit button store the index before opening the editor, so
                // onActivityResult writes the edited photo back to this row.
                binding.photoImageView.setOnClickListener {
                    viewModel.updatingPhotoIndex = position - 1
                    Navigator.startEditorScreen(this@CalendarActivity, viewModel.productContext, item, null)
                }

                binding.editButton.setOnClickListener {
                    viewModel.updatingPhotoIndex = position - 1
                    Navigator.startEditorScreen(this@CalendarActivity, viewModel.productContext, item, null)
                }
            }
        }
    }
}
