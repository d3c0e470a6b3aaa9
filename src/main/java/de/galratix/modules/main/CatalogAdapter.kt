/*
 * Feeds a RecyclerView whose first row is a teaser carousel and whose other rows are product
 * cells, offset by one against catalogItems. The carousel row hosts a ViewPager2 of TeaserFragment
 * pages built from listener.teasers, a row of page dots, and an 8-second CountDownTimer that
 * advances the pager and restarts itself. The timer is handed to the listener so the host can
 * control it. Product cells show image, texts, badge and sold-out state, and report taps through
 * listener.showCatalogItem.
 */
package de.galratix.modules.main

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import de.galratix.R
import de.galratix.databinding.CellCarrouselBinding
import de.galratix.databinding.CellProductItemBinding
import de.galratix.model.CatalogItemCellModel
import de.galratix.model.RemoteTeaser
import de.galratix.model.TeaserType
import de.galratix.modules.product.details.TeaserFragment

class CatalogAdapter(val context: Context, val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Host callbacks and data: teaser content and clickability, the stopped state checked before
     * the carousel is built, and receipt of the carousel timer.
     */
    interface Listener {
        fun showCatalogItem(catalogItem: CatalogItemCellModel)
        fun timerUpdated(timer: CountDownTimer)
        fun teaserClick(position: Int)

        fun isTeaserClickable(position: Int): Boolean

        val teasers: List<Any>

        val isActivityStopped: Boolean
    }

    /**
     * Position 0 gets TYPE_TEASER. Every other position gets TYPE_CATALOG, which creates a
     * product cell.
     */
    private val TYPE_TEASER = 0
    private val TYPE_CATALOG = 1

    var catalogItems: List<CatalogItemCellModel> = ArrayList()
        set(catalogItems) {
            field = catalogItems
            // Every assignment rebinds the whole list; assigning an empty list drops the row count
            // to zero.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TEASER) {
            TeaserViewHolder(CellCarrouselBinding.bind(LayoutInflater.from(context)
                    .inflate(R.layout.cell_carrousel, parent, false)))
        } else {
            CatalogViewHolder(CellProductItemBinding.bind(LayoutInflater.from(context)
                    .inflate(R.layout.cell_product_item, parent, false)))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Shifts past the carousel row, so adapter position 3 reads catalogItems[2]. The teaser
        // holder needs nothing here because it sets itself up in its init block.
        val viewPosition = position - 1

        if (holder is CatalogViewHolder) {
            val catalogItem = catalogItems[viewPosition]
            holder.bindProduct(catalogItem)
        }
    }

    override fun getItemCount(): Int {
        // Adds one row for the carousel when there are products, e.g. 5 items give 6 rows; an
        // empty list gives 0, so the carousel is hidden too.
        return catalogItems
                .takeIf { it.isNotEmpty() }
                ?.let { it.size + 1 } ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_TEASER else TYPE_CATALOG
    }

    inner class CatalogViewHolder(private val binding: CellProductItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The badge's text, background and text colours are captured from the freshly inflated
         * layout so that a recycled cell can be reset when an item has no label.
         */
        private val defaultBadgeText = binding.bestSellerTextView.text
        private val defaultBadgeBackgroundState = binding.bestSellerTextView.background?.constantState
        private val defaultBadgeTextColors = binding.bestSellerTextView.textColors
        fun bindProduct(catalogItem: CatalogItemCellModel) {
            // Resolve image
            val res = context.resources
            // Looks the image up by name as a drawable resource in this package; getIdentifier
            // returns 0 when no resource matches.
            val drawableID = res.getIdentifier(catalogItem.image, "drawable", context.packageName)

            Glide.with(binding.root)
                    .load(drawableID)
                    .into(binding.productImageView)


            binding.productTextView.text = catalogItem.title
            binding.subtitleTextView.text = catalogItem.subtitle

            // Show hide chrismas decoration
            binding.xmasImageView.visibility = if (catalogItem.hasXmasTag) View.VISIBLE else View.INVISIBLE

            // Show hide sold out views
            binding.soldOutTextView.visibility = if (catalogItem.isSoldOut) {
                // Sold-out items are dimmed and their root is disabled, so taps fire no click
                // listener left over from an earlier binding; the text then reads sold_out.
                disableViews()
                binding.soldOutTextView.text = context.getString(R.string.sold_out)
                View.VISIBLE
            } else {
                enableViews()
                binding.root.setOnClickListener {
                    try {
                        // Reads the item at tap time from the holder's current adapter position
                        // minus one; any exception from the lookup or the listener is printed
                        // rather than thrown.
                        listener.showCatalogItem(catalogItems[adapterPosition - 1])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                View.INVISIBLE
            }

            // Show hide best seller view
            catalogItem.label?.let {
                // A label overrides the badge text and colours; Color.parseColor throws
                // IllegalArgumentException for strings it cannot parse.
                binding.bestSellerTextView.text = it.text
                binding.bestSellerTextView.setBackgroundColor(Color.parseColor(it.backgroundColor))
                binding.bestSellerTextView.setTextColor(Color.parseColor(it.textColor))
            } ?: run {
                binding.bestSellerTextView.text = defaultBadgeText
                // Without a label the captured defaults come back; newDrawable gives this view its
                // own drawable built from the saved state.
                binding.bestSellerTextView.background = defaultBadgeBackgroundState?.newDrawable()
                binding.bestSellerTextView.setTextColor(defaultBadgeTextColors)
            }

            // The badge shows for top sellers or labelled items, but never for sold-out ones.
            binding.bestSellerTextView.visibility = if ((catalogItem.topSeller && !catalogItem.isSoldOut) ||
                    (catalogItem.label != null && !catalogItem.isSoldOut)
            ) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        private fun enableViews() {
            binding.root.isEnabled = true
            binding.productImageView.alpha = 1.0f
            binding.productTextView.alpha = 1.0f
            binding.subtitleTextView.alpha = 1.0f
            binding.soldOutTextView.text = context.getString(R.string.sold_out)
        }

        private fun disableViews() {
            binding.root.isEnabled = false
            binding.soldOutTextView.text = context.getString(R.string.coming_soon)
            binding.productImageView.alpha = 0.4f
            binding.productTextView.alpha = 0.4f
            binding.subtitleTextView.alpha = 0.4f
            binding.soldOutTextView.visibility = View.VISIBLE
        }
    }

    inner class TeaserViewHolder(val binding: CellCarrouselBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Counts down 8 seconds in 100 ms ticks; isRunning becomes true on the first tick and
         * false when the countdown ends or a drag cancels it.
         */
        private val timer = object : CountDownTimer(8000, 100) {
            var isRunning = false
            override fun onTick(millisUntilFinished: Long) {

                if (!isRunning) {
                    isRunning = true
                }
            }

            override fun onFinish() {
                // Advances one page and wraps: with 3 teasers on page 2 the index becomes 3, which
                // equals itemCount, so it returns to 0. The timer then starts itself again, so
                // rotation never ends on its own.
                var index = binding.pager.currentItem + 1

                if (index == binding.pager.adapter?.itemCount) {
                    index = 0
                }

                binding.pager.setCurrentItem(index, true)
                isRunning = false
                this.start()
            }
        }

        /**
         * Adds one dot per teaser with 3 dp margins on each side, then marks the first dot as
         * selected; one page or none gets no dots.
         */
        private fun fillPageControl(pagesCount: Int) {
            if (pagesCount < 2) {
                return
            }

            if (pagesCount > 0) {
                var i = 0
                do {
                    i++
                    val page = ImageView(context)
                    page.setImageResource(R.drawable.ic_page_control)
                    val sizeInPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                            context.resources.displayMetrics)

                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)

                    layoutParams.marginStart = sizeInPX.toInt()
                    layoutParams.marginEnd = sizeInPX.toInt()

                    page.layoutParams = layoutParams

                    binding.pageControlLayout.addView(page)
                } while (i < pagesCount)

            }

            selectPageControl(0)
        }

        /**
         * Selects only the dot whose child index equals index, e.g. index 2 of 4 dots selects the
         * third; an out-of-range index leaves every dot unselected.
         */
        fun selectPageControl(index: Int) {
            val childrenCount = binding.pageControlLayout.childCount

            if (childrenCount > 0) {
                var i = 0
                do {
                    i++
                    val child = binding.pageControlLayout.getChildAt(i - 1)
                    child.isSelected = i - 1 == index

                } while (i < childrenCount)
            }
        }

        init {
            val params = binding.pager.layoutParams as ConstraintLayout.LayoutParams
            // With the w prefix, ConstraintLayout derives the pager's width from its height at
            // 450:1200.
            params.dimensionRatio = "w,450:1200"

            binding.pager.layoutParams = params

            // The timer goes to the listener even when the carousel is not built below.
            listener.timerUpdated(timer)

            // FragmentStateAdapter needs a FragmentActivity, and the pager is only set up while
            // the host is not stopped.
            if (!listener.isActivityStopped && context is FragmentActivity) {

                val adapter = TeaserPagerAdapter(context)

                binding.pager.adapter = adapter
                binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrollStateChanged(state: Int) {
                        // A user drag stops auto-rotation; the next page selection starts a fresh
                        // 8-second countdown.
                        if (state == ViewPager2.SCROLL_STATE_DRAGGING && timer.isRunning) {
                            timer.cancel()
                            timer.isRunning = false
                        }
                    }

                    override fun onPageSelected(position: Int) {
                        // Keeps the dots in step with the pager and starts the timer when it is
                        // not counting.
                        selectPageControl(position)
                        if (!timer.isRunning) {
                            timer.start()
                        }
                    }
                })

                fillPageControl(adapter.itemCount)

                if (!timer.isRunning) {
                    timer.start()
                }
            }
        }
    }

    inner class TeaserPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            // Reads the listener's list on each call, so the page count follows its current size.
            return listener.teasers.size
        }

        override fun createFragment(position: Int): Fragment {
            // RemoteTeaser elements use their own factory; every other element is cast to
            // TeaserType, so the list must hold only these two kinds or the cast throws.
            return when (val teaser = listener.teasers[position]) {
                is RemoteTeaser -> {
                    TeaserFragment.newInstance(teaser)
                }
                else -> {
                    TeaserFragment.newInstance(teaser as TeaserType)
                }
            }
        }

        override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)

            // Clickability is queried on each bind, and the handler, which captures the bound
            // position, is only attached when the teaser is clickable.
            holder.itemView.isClickable = listener.isTeaserClickable(position)

            if (listener.isTeaserClickable(position)) {
                holder.itemView.setOnClickListener { listener.teaserClick(position) }
            }
        }
    }
}
