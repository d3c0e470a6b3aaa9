/*
 * Lists the entries of one product category and opens a product details screen when an entry is
 * tapped. The launching screen builds the intent with createIntent, which stores the catalogs,
 * catalog, title and Christmas product ids under the companion keys. The view model exposes the
 * title, product catalog, Christmas ids and a live list of cell models. onCreate observes that
 * list and hands each update to the inner CatalogAdapter, which binds rows through
 * CatalogViewHolder. Row taps go to Navigator together with view-model data.
 */
package de.galratix.modules.category

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityDesignBinding
import de.galratix.databinding.CellProductItemBinding
import de.galratix.model.CatalogItem
import de.galratix.model.CatalogItemCellModel
import de.galratix.model.CatalogItemType
import de.galratix.model.ProductCatalog

class CategoryActivity :
    BaseActivity<ActivityDesignBinding, CategoryViewModel>() {

    override val bindingInflater: () -> ActivityDesignBinding =
        { ActivityDesignBinding.inflate(layoutInflater) }

    /**
     * These keys name the intent extras written by createIntent.
     */
    companion object {
        const val KEY_CATALOG = "catalog"
        const val KEY_CATEGORIES = "catalogs"
        const val KEY_TITLE = "title"
        const val KEY_XMAS_PRODUCTS_IDS = "xmas_products_ids"

        fun createIntent(
            context: Context,
            catalogs: ArrayList<CatalogItem>,
            catalog: ProductCatalog,
            title: String?,
            xmasProductsIds: IntArray
        ): Intent {
            return Intent(context, CategoryActivity::class.java).apply {
                putExtra(KEY_CATEGORIES, catalogs)
                putExtra(KEY_CATALOG, catalog)
                putExtra(KEY_TITLE, title)
                putExtra(KEY_XMAS_PRODUCTS_IDS, xmasProductsIds)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast makes an update a no-op while the recycler view has no CatalogAdapter
        // attached.
        viewModel.catalogs.observe(this) {
            (binding.designRecyclerView.adapter as? CatalogAdapter)?.submitList(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button and reports the event as
            // handled.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.titleTextView.text = viewModel.title

        binding.designRecyclerView.setBackgroundColor(Color.WHITE)
        binding.designRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.designRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every row except the last gets a 4dp bottom gap; with 5 items, positions 0 to 3
                // get the gap and position 4 does not.
                if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.bottom = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        resources.displayMetrics
                    ).toInt()
                }
            }
        })
        binding.designRecyclerView.adapter = CatalogAdapter()
    }

    inner class CatalogAdapter :
        ListAdapter<CatalogItemCellModel, RecyclerView.ViewHolder>(CategoryDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewBinding = CellProductItemBinding.bind(
                LayoutInflater.from(this@CategoryActivity)
                    .inflate(R.layout.cell_product_item, parent, false)
            )

            return CatalogViewHolder(viewBinding)
        }

        /**
         * Only CatalogViewHolder instances are bound; any other holder type is left untouched.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is CatalogViewHolder -> holder.bindProduct(getItem(position))
            }
        }

        inner class CatalogViewHolder(private val binding: CellProductItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bindProduct(catalogItem: CatalogItemCellModel) {
                // The image field is a drawable resource name resolved at runtime; getIdentifier
                // returns 0 when no drawable has that name.
                val id = resources.getIdentifier(catalogItem.image, "drawable", packageName)
                Glide.with(itemView)
                    .load(id)
                    .into(binding.productImageView)
                binding.productTextView.text = catalogItem.title
                binding.subtitleTextView.text = catalogItem.subtitle

                itemView.setOnClickListener { showCatalogItem(catalogItem) }

                // INVISIBLE rather than GONE keeps the badge's space, so row layout stays the same
                // with or without the tag.
                binding.xmasImageView.visibility =
                    if (catalogItem.hasXmasTag) View.VISIBLE else View.INVISIBLE

                catalogItem.label?.let {
                    binding.bestSellerTextView.text = it.text
                    // Color.parseColor throws IllegalArgumentException if the label's color
                    // strings are not valid color formats.
                    binding.bestSellerTextView.setBackgroundColor(Color.parseColor(it.backgroundColor))
                    binding.bestSellerTextView.setTextColor(Color.parseColor(it.textColor))
                }
                // The badge shows only for items that are not sold out and are either top sellers
                // or carry a label; a labelled item that is sold out has its badge hidden.
                binding.bestSellerTextView.visibility =
                    if ((catalogItem.topSeller && !catalogItem.isSoldOut) || (catalogItem.label != null && !catalogItem.isSoldOut)) View.VISIBLE else View.INVISIBLE

                // Both branches set every value because holders are recycled, so a row reused from
                // a sold-out item must be re-enabled and restored to full opacity.
                if (catalogItem.isSoldOut) {
                    itemView.isEnabled = false
                    binding.productImageView.alpha = 0.4f
                    binding.productTextView.alpha = 0.4f
                    binding.subtitleTextView.alpha = 0.4f
                    binding.soldOutTextView.visibility = View.VISIBLE
                } else {
                    itemView.isEnabled = true
                    binding.productImageView.alpha = 1f
                    binding.productTextView.alpha = 1f
                    binding.subtitleTextView.alpha = 1f
                    binding.soldOutTextView.visibility = View.INVISIBLE
                }
            }

            private fun showCatalogItem(catalogItem: CatalogItemCellModel) {
                // A header text is passed only for material-group items; other item types send
                // null.
                val typeTitle =
                    if (catalogItem.type.type == CatalogItemType.Type.MATERIAL_GROUP) catalogItem.type.materialGroup?.headerText else null
                Navigator.startProductDetailsScreen(
                    this@CategoryActivity,
                    catalogItem.type,
                    viewModel.productCatalog,
                    catalogItem.title,
                    typeTitle,
                    viewModel.xmasProductIds
                )
            }
        }
    }

    /**
     * Both checks always return false, so DiffUtil treats every submitted item as new and each
     * list update rebinds all rows.
     */
    private class CategoryDiffCallback : DiffUtil.ItemCallback<CatalogItemCellModel>() {
        override fun areItemsTheSame(
            oldItem: CatalogItemCellModel,
            newItem: CatalogItemCellModel
        ): Boolean {
            return false
        }

        override fun areContentsTheSame(
            oldItem: CatalogItemCellModel,
            newItem: CatalogItemCellModel
        ): Boolean {
            return false
        }
    }
}
