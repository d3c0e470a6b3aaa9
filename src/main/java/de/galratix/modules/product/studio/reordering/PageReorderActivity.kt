/*
 * A screen that lets the user drag photo book pages into a new order and hands the reordered list
 * back to the caller. Pages come from the view model and are shown in a two-column grid that reads
 * like open book spreads, with an empty cell before the first page and after the last. Dragging a
 * page swaps entries in the view model's page list and moves the matching grid cells. Lifting the
 * finger rebinds every cell so page numbers and left or right styling fit the new order.
 * Confirming returns the view model's pages to the caller.
 */
package de.galratix.modules.product.studio.reordering

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.views.PhotosLayout
import de.galratix.databinding.ActivityReorderBinding
import de.galratix.databinding.CellPhotoBookPageSingleBinding
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import kotlin.math.roundToInt

class PageReorderActivity :
        BaseActivity<ActivityReorderBinding, PageReorderViewModel>() {

    override val bindingInflater: () -> ActivityReorderBinding = { ActivityReorderBinding.inflate(layoutInflater) }

    /**
     * Built in setUpViews and attached to the grid; it drives all drag handling for page cells.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar's up arrow acts like back and returns no result; the confirm item ends the
     * screen with RESULT_OK.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        item.itemId == android.R.id.home ->
            run {
                onBackPressed()
                true
            }
        item.itemId == R.id.confirmItem ->
            run {
                // Returns the list as it stands in the view model at this moment, so every swap
                // made while dragging is included.
                val intent = Intent().apply {
                    putExtra(
                            KEY_PAGES,
                            viewModel.pages
                    )
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
                true
            }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Lays out the grid, fills it from the view model and sets up dragging; setting up dragging
     * needs the adapter and the view model's pages to be in place.
     */
    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.infoMessage.root.visibility = View.GONE
        // Converts 16dp to pixels for the grid's top and bottom padding; for example, a density of
        // 2.0 gives 32 pixels.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        binding.photosRecyclerView.setPadding(0, padding, 0, padding)
        binding.photosRecyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = 0
        }
        // Two columns, so each row holds a left page at an even position and a right page at an
        // odd position, as bindItem expects.
        binding.photosRecyclerView.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        val adapter = PagesAdapter()
        binding.photosRecyclerView.adapter = adapter

        adapter.submitList(viewModel.pages)

        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // The filler cells at position 0 and at pages.size + 1 get no movement flags, so they
            // can't be dragged. Page cells can move up, down, left or right, and swiping is turned
            // off.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
                    if (viewHolder.adapterPosition == 0 || viewHolder.adapterPosition == viewModel.pages.size + 1) 0
                    else makeMovementFlags(
                            ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT, 0
                    )

            // The dragged cell's page number is cleared because it stops being correct as the cell
            // moves; clearView brings it back.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                (viewHolder as? PagesAdapter.ViewHolder)?.let {
                    it.binding.numberLeftTextView.text = ""
                    it.binding.numberRightTextView.text = ""
                }
            }

            // Adapter positions are one higher than page indexes because of the leading filler
            // cell. For example, dragging position 3 onto position 4 swaps pages 2 and 3 in the
            // view model.
            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {
                val dragPosition = viewHolder.adapterPosition
                val dropPosition = target.adapterPosition

                // A drag from or onto either filler cell leaves the model and the grid unchanged.
                if (dragPosition == 0 || dragPosition == viewModel.pages.size + 1 || dropPosition == 0 || dropPosition == viewModel.pages.size + 1) {
                    // no-op
                } else {
                    viewModel.swapPages(
                            dragPosition - 1,
                            dropPosition - 1
                    )
                    // Only the two cells move here; their numbers and page sides aren't updated
                    // until the drag ends.
                    binding.photosRecyclerView.adapter?.notifyItemMoved(
                            dragPosition,
                            dropPosition
                    )
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // no-op
            }

            // Rebinds every cell once the drag ends, so numbers, margins and left or right
            // backgrounds again match each cell's position.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                binding.photosRecyclerView.adapter?.notifyDataSetChanged()
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.photosRecyclerView)
    }

    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PAGES = "pages"
        /**
         * Passes both the product context and the starting page list; the result comes back under
         * KEY_PAGES.
         */
        fun createIntent(
                context: Context,
                productContext: ProductContext,
                pages: java.util.ArrayList<ProductPage>
        ): Intent =
                Intent(
                        context,
                        PageReorderActivity::class.java
                ).apply {
                    putExtra(
                            KEY_PRODUCT_CONTEXT,
                            productContext
                    )
                    putExtra(
                            KEY_PAGES,
                            pages
                    )
                }
    }


    /**
     * Binds cells from the view model's page list rather than from the submitted list items, so
     * cells show swaps in the view model as soon as they are rebound.
     */
    private inner class PagesAdapter :
            ListAdapter<ProductPage, PagesAdapter.ViewHolder>(
                    PageDiffCallback()
            ) {

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): ViewHolder =
                LayoutInflater.from(this@PageReorderActivity)
                        .inflate(
                                R.layout.cell_photo_book_page_single,
                                parent,
                                false
                        ).run {
                            CellPhotoBookPageSingleBinding.bind(this)
                        }.let {
                            ViewHolder(it)
                        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(position)
        }

        // One extra cell before and after the pages
        override fun getItemCount(): Int {
            viewModel.pages.size
            // For example, 10 submitted pages give 12 cells: a filler at 0, pages at 1 to 10 and a
            // filler at 11.
            return super.getItemCount() + 2
        }

        inner class ViewHolder(val binding: CellPhotoBookPageSingleBinding) :
                RecyclerView.ViewHolder(binding.root) {

            /**
             * Sets the page image height once per holder, because the height depends only on
             * screen width and page size, not on which page is bound.
             */
            init {
                binding.pageBackgroundImageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = calculatePageHeight().roundToInt()
                }
            }

            /**
             * Adapter position decides the cell's look. Even positions are left pages with the
             * outer margin at the start, and odd positions are right pages with the outer margin
             * at the end. The number shown is the adapter position, so the page at index i is
             * shown as i + 1.
             */
            fun bindItem(position: Int) {
                if (position % 2 == 0) {
                    binding.pageLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = resources.getDimension(R.dimen.photo_book_page_outer_margin).toInt()
                        marginEnd = resources.getDimension(R.dimen.photo_book_page_inner_margin).toInt()
                    }
                    binding.pageBackgroundImageView.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.photobookleftpagebackground,
                                    theme
                            )
                    )
                    binding.numberLeftTextView.text = "$position"
                    binding.numberRightTextView.text = ""
                } else {
                    binding.pageLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = resources.getDimension(R.dimen.photo_book_page_inner_margin).toInt()
                        marginEnd = resources.getDimension(R.dimen.photo_book_page_outer_margin).toInt()
                    }
                    binding.pageBackgroundImageView.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.photobookrightpagebackground,
                                    theme
                            )
                    )
                    binding.numberLeftTextView.text = ""
                    binding.numberRightTextView.text = "$position"
                }
                // The filler cells at the first and last positions keep their page background but
                // show no photos and no number.
                if (position == 0 || position == itemCount - 1) {
                    binding.photosLayout.visibility = View.INVISIBLE
                    binding.numberLeftTextView.text = ""
                    binding.numberRightTextView.text = ""
                } else {
                    binding.photosLayout.visibility = View.VISIBLE
                    // Subtracts one to skip the leading filler cell, so adapter position 1 shows
                    // pages[0].
                    val page = viewModel.pages[position - 1]
                    setPhotos(
                            binding.photosLayout,
                            page
                    )
                }
            }

            /**
             * Works out how tall a page cell must be to keep the page's aspect ratio at half the
             * usable screen width.
             */
            private fun calculatePageHeight(): Float {
                val pageSize = viewModel.contentStyle.fullSize
                val width = resources.displayMetrics.widthPixels
                // Takes two outer and two inner margins from the screen width and splits the rest
                // between two columns. For example, width 1080, outer 16 and inner 4 leave 1040,
                // so each column is 520; with a page width of 200 the scale is 2.6, and a page
                // height of 300 gives 780.
                val scale =
                        (width.toFloat() - (2 * resources.getDimension(R.dimen.photo_book_page_outer_margin)) - (2 * resources.getDimension(
                                R.dimen.photo_book_page_inner_margin
                        ))) / 2 / pageSize.width
                return scale * pageSize.height
            }

            private fun setPhotos(
                    photosLayout: PhotosLayout,
                    page: ProductPage
            ) {
                // Waits until the layout has been measured before placing photo and text slots,
                // which are sized from the page design and the full page size.
                photosLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val pageSize = viewModel.contentStyle.fullSize
                        photosLayout.setViews(
                                pageSize.width,
                                pageSize.height,
                                page.design.photosMetrics,
                                page.design.textsMetrics
                        )
                        // Photos and texts are set on a later pass of the main thread, after
                        // setViews has created their slots.
                        photosLayout.post {
                            photosLayout.updatePhotos(page.photos)
                            photosLayout.updateTexts(page.texts)
                        }
                        // Removes itself so the slots are set once per bind. Returning false
                        // cancels this draw pass, so the frame is drawn again with the new slots.
                        itemView.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            }

        }
    }

    /**
     * Both checks always return false, so the differ treats every item of a newly submitted list
     * as new and changed.
     */
    private class PageDiffCallback : DiffUtil.ItemCallback<ProductPage>() {
        override fun areItemsTheSame(
                oldItem: ProductPage,
                newItem: ProductPage
        ): Boolean {
            return false
        }

        override fun areContentsTheSame(
                oldItem: ProductPage,
                newItem: ProductPage
        ): Boolean {
            return false
        }

    }

}
