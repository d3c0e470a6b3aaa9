/*
 * Shows one catalog entry (a single material, a material group or a product group) as a collapsing
 * header with an auto-advancing teaser pager and dot indicator, above a list of product or
 * material-group rows, a shipping note, a details header, HTML detail texts and a production time
 * row. All data comes from the view model: teasers from remoteTeasers plus the catalog teaser's
 * local assets, and rows from products, productGroups, productDetails and categoryTitle.
 * setUpViews wires the toolbar, pager, timer and a first list adapter, and the observers in
 * onCreate swap in new adapters when remote teasers or products arrive. Tapping a row goes through
 * navigateToNextScreen. The list adapter's item count, view type and bind methods must agree on
 * one row layout.
 */
package de.galratix.modules.product.details

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout

import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.util.CustomTypefaceSpan
import de.galratix.databinding.ActivityProductDetailsBinding
import de.galratix.databinding.CellMaterialGroupBinding
import de.galratix.databinding.CellProductDetailBinding
import de.galratix.databinding.CellProductPriceBinding
import de.galratix.databinding.CellProductionTimeBinding
import de.galratix.databinding.CellShippingBinding
import de.galratix.databinding.CellTitleBinding
import de.galratix.model.CatalogItemType
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.PhotoBookProductID
import de.galratix.model.Product
import de.galratix.model.ProductCatalog
import de.galratix.model.ProductContext
import de.galratix.model.ProductDetail
import de.galratix.model.ProductGroup

import java.util.Locale

class ProductDetailsActivity
    : BaseActivity<ActivityProductDetailsBinding, ProductDetailsViewModel>() {

    // Holds the intent extra keys and the row view types used by ProductDetailsAdapter.
    companion object {

        const val KEY_ITEM_TYPE = "item_type"
        const val KEY_CATALOG = "catalog"
        const val KEY_TITLE = "title"
        const val KEY_CATEGORY = "category"
        const val KEY_XMAS_PRODUCTS_IDS = "xmas_products_ids"

        /**
         * These are the values getItemViewType returns. Their numbers do not follow the on-screen
         * order, because the shipping row comes before the details header.
         */
        const val TITLE_VIEW_TYPE = 0
        const val PRODUCT_PRICE_VIEW_TYPE = 1
        const val MATERIAL_GROUP_VIEW_TYPE = 2
        const val DETAILS_HEADER_VIEW_TYPE = 3
        const val DETAIL_VIEW_TYPE = 4
        const val SHIPPING_VIEW_TYPE = 5
        const val PRODUCTION_TIME_VIEW_TYPE = 6

        /**
         * Builds the launch intent. Each argument is stored as an extra under its KEY_ constant,
         * and a null title or category is put in as is.
         */
        fun createIntent(context: Context,
                         itemType: CatalogItemType,
                         catalog: ProductCatalog,
                         title: String?,
                         categoryTitle: String?,
                         xmasProductIds: IntArray):
                Intent {
            val intent = Intent(context, ProductDetailsActivity::class.java)
            intent.putExtra(KEY_ITEM_TYPE, itemType)
            intent.putExtra(KEY_CATALOG, catalog)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_CATEGORY, categoryTitle)
            intent.putExtra(KEY_XMAS_PRODUCTS_IDS, xmasProductIds)
            return intent
        }
    }

    private var activityStopped = false

    override val bindingInflater: () -> ActivityProductDetailsBinding
        get() = { ActivityProductDetailsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Product details event is tracked for single materials and product groups only
        if (viewModel.catalogItemType.type != CatalogItemType.Type.MATERIAL_GROUP) {
            AFTracker().trackEvent(this, AFTracker.Event.PRODUCT_DETAILS)
        }

        // Remote teasers arrive after the first pager is set up. A new adapter is attached so the
        // pager rebuilds its pages from the current remote and local teasers. The dots are redrawn
        // for the new count before the adapter is attached.
        viewModel.remoteTeasers.observe(this) { _ ->
            val pager = binding.topViewPager

            binding.topViewPager.adapter?.notifyDataSetChanged()

            val adapter = TeaserPagerAdapter(this)
            fillPageControl(adapter.itemCount)
            pager.adapter = adapter
        }
        // A fresh adapter once the products are there, so every row (the production time too) is
        // made from them.
        viewModel.productsLoaded.observe(this) { binding.detailsRecyclerView.adapter = ProductDetailsAdapter() }
    }

    // Sends a workflow view event on every resume, with a label that depends on the item type.
    // Nothing is sent for other types, or when the matching member of catalogItemType is null.
    override fun onResume() {
        super.onResume()
        activityStopped = false

        when (viewModel.catalogItemType.type) {
            CatalogItemType.Type.SINGLE_MATERIAL -> {
                viewModel.catalogItemType.singleMaterial?.let {
                    analyticsTracker.trackWorkflowView(it.name, "Productpage")
                }
            }
            CatalogItemType.Type.MATERIAL_GROUP -> {
                viewModel.catalogItemType.materialGroup?.let {
                    analyticsTracker.trackWorkflowView(it.title, "Materialgroup")
                }
            }
            CatalogItemType.Type.PRODUCT_GROUP -> {
                viewModel.catalogItemType.productGroup?.let {
                    analyticsTracker.trackWorkflowView(it.title, "Productgroup")
                }
            }
            else -> {
            }
        }
    }

    override fun onStop() {
        activityStopped = true
        super.onStop()
    }

    // Moves the teaser pager to the next page every 8 seconds, wrapping around at the end
    private val timer = object : CountDownTimer(8000, 100) {

        // Set only from onTick and cleared in onFinish or by the drag handler. The pager callbacks
        // read it to decide whether start() has to be called again.
        var isRunning: Boolean = false

        override fun onTick(millisUntilFinished: Long) {
            if (!isRunning) {
                isRunning = true
            }
        }

        // Advances one page and wraps to the first page at the end. With 3 pages and the current
        // item at 2, nextItem is 3, which equals itemsCount, so page 0 is shown. If the pager has
        // no adapter, itemsCount is null and nextItem is used. The timer then restarts itself,
        // which makes the cycle repeat.
        override fun onFinish() {
            val nextItem = binding.topViewPager.currentItem + 1
            val itemsCount = binding.topViewPager.adapter?.itemCount
            binding.topViewPager.setCurrentItem(if (nextItem == itemsCount) 0 else nextItem, true)
            isRunning = false
            start()
        }
    }

    // Cancels the timer, which would otherwise keep restarting itself from onFinish and touching
    // the binding.
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    // The toolbar's home arrow behaves like the back button. Every other item goes to the base
    // class.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Sets up the toolbar, the collapse behaviour, both titles, the teaser pager with its dots and
    // timer, and the details list with a first adapter built from whatever the view model holds at
    // this point.
    override fun setUpViews() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout.totalScrollRange + verticalOffset == 0) {
                toolbar.setBackgroundColor(Color.WHITE)
                binding.titleTextView.visibility = View.VISIBLE
                binding.nameTextView.visibility = View.INVISIBLE
            } else if (binding.titleTextView.alpha > 0) {
                toolbar.setBackgroundColor(Color.TRANSPARENT)
                binding.titleTextView.visibility = View.INVISIBLE
                binding.nameTextView.visibility = View.VISIBLE
            }
        })

        binding.nameTextView.text = viewModel.title
        binding.titleTextView.text = viewModel.title

        val adapter = TeaserPagerAdapter(this)
        binding.topViewPager.adapter = adapter
        binding.topViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // A user drag cancels the automatic advance, so the timer does not move the page while
            // the user is swiping.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && timer.isRunning) {
                    timer.cancel()
                    timer.isRunning = false
                }
            }

            // Keeps the dots in step with the visible page. It also restarts the timer after a
            // drag has cancelled it, or after onFinish has cleared the flag.
            override fun onPageSelected(position: Int) {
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

        // A vertical list is used. Its adapter is replaced again in onCreate once productsLoaded
        // fires.
        binding.detailsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val detailsAdapter = ProductDetailsAdapter()
        binding.detailsRecyclerView.adapter = detailsAdapter
    }

    // Rebuilds the dot indicator from scratch. With fewer than 2 pages the layout is left empty,
    // so a single teaser shows no dots. Otherwise one ic_page_control image is added per page,
    // with 3dp of margin on each side, and the first dot is selected.
    private fun fillPageControl(pagesCount: Int) {
        binding.topPageControlLayout.removeAllViews()

        if (pagesCount < 2) {
            return
        }

        for (i in 0 until pagesCount) {
            val view = ImageView(this)
            view.setImageResource(R.drawable.ic_page_control)
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3f, resources.displayMetrics).toInt()
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = margin
            layoutParams.marginEnd = margin
            view.layoutParams = layoutParams

            binding.topPageControlLayout.addView(view)
        }
        selectPageControl(0)
    }

    // Marks only the dot at index as selected. An index outside the children leaves every dot
    // unselected, and an empty layout is a no-op.
    private fun selectPageControl(index: Int) {
        val pageCount = binding.topPageControlLayout.childCount
        if (pageCount > 0) {
            for (i in 0 until pageCount) {
                binding.topPageControlLayout.getChildAt(i).isSelected = i == index
            }
        }
    }

    // itemPosition is a row index with the title row already subtracted by the caller. It indexes
    // products or productGroups, depending on the item type.
    private fun navigateToNextScreen(itemPosition: Int) {
        val product = viewModel.products[itemPosition]

        when (viewModel.catalogItemType.type) {
            CatalogItemType.Type.SINGLE_MATERIAL -> {
                val productContext = ProductContext.create(product)
                // Only PHOTOBOX and the two external standard photo materials open the design
                // screen directly. Every other single material starts in the photo picker.
                val startDesign = when (viewModel.catalogItemType.singleMaterial?.material) {
                    MaterialType.PHOTOBOX,
                    MaterialType.PHOTO_STANDARD_MATT_EXTERN,
                    MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN -> true
                    else -> false
                }

                if (startDesign) {
                    Navigator.startDesignScreen(this, productContext)
                } else {
                    Navigator.startPhotoPickerScreen(this, productContext)
                }
            }
            CatalogItemType.Type.MATERIAL_GROUP -> {
                val productGroups = viewModel.productGroups
                val productGroup = productGroups[itemPosition]
                // Looks up the catalog material for the tapped group and opens another details
                // screen for it. The material's short name becomes the title, and the group's
                // detailsHeaderText becomes the category. Nothing happens if either the material
                // or the current materialGroup is null.
                viewModel.productCatalog.material(productGroup.material.id)?.let {
                    viewModel.catalogItemType.materialGroup?.let { group ->
                        val type = CatalogItemType(it)
                        Navigator.startProductDetailsScreen(this, type, viewModel.productCatalog,
                                it.material?.shortName, group.detailsHeaderText,
                                viewModel.xmasProductIds)
                    }
                }
            }
            CatalogItemType.Type.PRODUCT_GROUP -> {
                val productContext = ProductContext.create(product)
                // Within a product group, the four advent calendar materials and the photo booth
                // magnets go to the design screen. Other magnets and all remaining materials go to
                // the photo picker.
                when (productContext.material) {
                    MaterialType.ADVENT_CALENDAR_SCHOKO_L,
                    MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY,
                    MaterialType.ADVENT_CALENDAR_SCHOKO_S,
                    MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY -> {
                        Navigator.startDesignScreen(this, productContext)
                    }
                    MaterialType.MAGNETS -> {
                        val magnetsProductID = MagnetsProductID.fromValue(productContext.productId)
                        when (magnetsProductID) {
                            // A magnets product id that MagnetsProductID does not know leads
                            // nowhere, so the tap is ignored.
                            null -> {
                            }
                            MagnetsProductID.PHOTO_BOOTH_SINGLE,
                            MagnetsProductID.PHOTO_BOOTH_3,
                            MagnetsProductID.PHOTO_BOOTH_5 -> {
                                Navigator.startDesignScreen(this, productContext)
                            }
                            else -> {
                                Navigator.startPhotoPickerScreen(this, productContext)
                            }
                        }
                    }
                    else -> {
                        Navigator.startPhotoPickerScreen(this, productContext)
                    }
                }
            }
            else -> {
            }
        }
    }

    // Rows in order: an optional title (only when categoryTitle is not null), N product or
    // material-group rows, shipping, details header, D detail rows and production time. N is
    // productGroups.size when there are groups, and products.size otherwise.
    inner class ProductDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The category title does not depend on position, so it is set once when the holder is
         * created.
         */
        inner class TitleViewHolder(binding: CellTitleBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                binding.titleTextView.text = this@ProductDetailsActivity.viewModel.categoryTitle
            }
        }


        inner class ProductPriceViewHolder(private val binding: CellProductPriceBinding) :
                RecyclerView.ViewHolder(binding.root) {


            /**
             * The strike-through flag is added once per holder, since every bind reuses the same
             * TextView.
             */
            init {
                binding.slashedPriceTextView.paintFlags = binding.slashedPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.root.setOnClickListener {
                    // adapterPosition is -1 while the holder is not attached to a position, so
                    // such taps are dropped. With a title row, row 1 maps to product 0.
                    val index = adapterPosition
                    if (index >= 0) {
                        navigateToNextScreen(if (viewModel.categoryTitle != null) index - 1 else index)
                    }
                }
            }

            /**
             * Collage and standard hardcover photo book products get a derived name, and all
             * others show productName unchanged. The slashed price stays empty when the regular
             * and special prices are equal, so only a real discount shows a crossed-out price. The
             * xmas badge shows only for ids in xmasProductIds.
             */
            fun bindItem(product: Product) {

                val productName = if (product.materialId == MaterialType.COLLAGE.id) {
                    makeCollageProductName(product.productId, product.productName ?: "")
                } else if (product.materialId == MaterialType.PHOTOBOOK_HARDCOVER_STANDARD.id) {
                    makePhotoBookProductName(product.productId)
                } else {
                    product.productName
                }
                binding.productNameTextView.text = productName

                binding.priceTextView.text = Product.formattedPrice(product.specialPrice)
                binding.slashedPriceTextView.text = if (product.regularPrice == product.specialPrice) {
                    ""
                } else {
                    Product.formattedPrice(product.regularPrice)
                }

                binding.xmasImageView.visibility = if (viewModel.xmasProductIds
                                .contains(product.productId)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            /**
             * The empty third argument is there only to build a ProductContext, whose
             * numberOfPhotos gives the photo count. The result is the name followed by the plural
             * photo text in parentheses.
             */
            private fun makeCollageProductName(productId: Int, productName: String): String {
                val numberOfPhotos = ProductContext(MaterialType.COLLAGE, productId, "").numberOfPhotos.number
                val photos = resources.getQuantityString(R.plurals.photo_picker_photos_number,
                        numberOfPhotos,
                        numberOfPhotos)
                return "$productName ($photos)"
            }

            /**
             * Maps known photo book product ids to fixed German size and page descriptions. The
             * square formats break onto a second line. Any other id gives an empty name.
             */
            private fun makePhotoBookProductName(productId: Int): String {
                return when (PhotoBookProductID.fromValue(productId)) {
                    PhotoBookProductID.PHOTO_BOOK_20CM_24S -> "Quadratisch 21 x 21 cm mit\n24 Seiten"
                    PhotoBookProductID.PHOTO_BOOK_20CM_36S -> "Quadratisch 21 x 21 cm mit\n36 Seiten"
                    PhotoBookProductID.PHOTO_BOOK_20CM_48S -> "Quadratisch 21 x 21 cm mit\n48 Seiten"
                    PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S -> "A4 Hochformat mit 24 Seiten"
                    PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S -> "A4 Hochformat mit 36 Seiten"
                    PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> "A4 Hochformat mit 48 Seiten"
                    else -> ""
                }
            }
        }

        /**
         * Taps map to a product group index the same way as for price rows.
         */
        inner class MaterialGroupViewHolder(
                private val binding: CellMaterialGroupBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                binding.root.setOnClickListener {
                    val index = adapterPosition
                    if (index >= 0) {
                        navigateToNextScreen(if (viewModel.categoryTitle != null) index - 1 else index)
                    }
                }
            }

            fun bindItem(productGroup: ProductGroup) {
                val resources = this@ProductDetailsActivity.resources
                // The group's image name is lowercased with Locale.ROOT so that device locales
                // cannot change the letters. It is then resolved as a drawable resource in this
                // package.
                val imageIdentifier = resources.getIdentifier(productGroup.image.toLowerCase(Locale.ROOT),
                        "drawable", packageName)

                Glide.with(this@ProductDetailsActivity)
                        .load(imageIdentifier)
                        .into(binding.groupImageView)

                binding.groupTitleTextView.text = productGroup.title

                // If either font cannot be loaded, the method returns early and the price text is
                // left untouched.
                val boldTypeface = ResourcesCompat.getFont(this@ProductDetailsActivity, R.font.open_sans_semibold)
                        ?: return
                val lightTypeface = ResourcesCompat.getFont(this@ProductDetailsActivity, R.font.open_sans_light)
                        ?: return

                val prefixText = getString(R.string.ab)
                val priceText = "$prefixText ${productGroup.formattedMinimalPriceString}"

                // The prefix gets the light typeface and everything after it gets the semibold
                // one, including the space and the price. For a 2-character prefix, chars 0–1 are
                // light and chars 2 to the end are bold.
                val prefixLength = prefixText.length

                val stringBuilder = SpannableStringBuilder(priceText)
                stringBuilder.setSpan(CustomTypefaceSpan("", lightTypeface),
                        0, prefixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                stringBuilder.setSpan(CustomTypefaceSpan("", boldTypeface),
                        prefixLength, priceText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                binding.groupPriceTextView.text = stringBuilder

            }
        }

        /**
         * A static header row with nothing to bind.
         */
        inner class ProductDetailsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class DetailViewHolder(private val binding: CellProductDetailBinding) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Parses the detail HTML and replaces every URL span with a clickable span that opens
             * the in-app web screen. LinkMovementMethod is what makes those spans react to taps.
             */
            fun bindItem(productDetail: ProductDetail) {
                val textHtml = Html.fromHtml(productDetail.text)
                val stringBuilder = SpannableStringBuilder(textHtml)
                val urls = stringBuilder.getSpans(0, stringBuilder.length, URLSpan::class.java)
                for (span in urls) {
                    makeLinkClickeable(stringBuilder, span)
                }

                binding.productDetailTextView.text = stringBuilder
                binding.productDetailTextView.setLinkTextColor(Color.BLACK)
                binding.productDetailTextView.setLinksClickable(true)
                binding.productDetailTextView.movementMethod = LinkMovementMethod.getInstance()


            }

            /**
             * The replacement span keeps the original start, end and flags, so styling ranges stay
             * the same. The URLSpan is then removed, which stops the default link handling from
             * also firing.
             */
            private fun makeLinkClickeable(stringBuilder: SpannableStringBuilder, urlSpan: URLSpan) {
                val start = stringBuilder.getSpanStart(urlSpan)
                val end = stringBuilder.getSpanEnd(urlSpan)
                val flags = stringBuilder.getSpanFlags(urlSpan)
                val updatedClickableSpan = object : ClickableSpan() {

                    // Starts empty and is filled only when the URL contains "open-sheet:". Links
                    // without that marker therefore do nothing when tapped. Once set, the value
                    // stays for later taps on the same span.
                    var title = ""

                    override fun onClick(view: View) {

                        if (urlSpan.url.contains("open-sheet:")) {
                            title = viewModel.title
                        }

                        if (title != "") {
                            Navigator.startWebScreen(this@ProductDetailsActivity, title, urlSpan.url)
                        }
                    }
                }
                stringBuilder.setSpan(updatedClickableSpan, start, end, flags)
                stringBuilder.removeSpan(urlSpan)
            }

        }


        /**
         * Colours and underlines the last shippingLink.length characters of the tax text, which
         * assumes the link text ends that string. For a 40-character text and a 10-character link,
         * characters 30–39 are styled. A tap anywhere on the text opens the web screen, with the
         * link text as the title and "shipping" as the target.
         */
        inner class ShippingViewHolder(binding: CellShippingBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                val text = getString(R.string.tax_and_shipping)
                val shippingLink = getString(R.string.shipping_link)

                val stringBuilder = SpannableString(text)
                stringBuilder.setSpan(ForegroundColorSpan(
                        ResourcesCompat.getColor(
                                this@ProductDetailsActivity.resources,
                                R.color.colorAccent,
                                theme)),
                        text.length - shippingLink.length,
                        text.length,
                        0)
                stringBuilder.setSpan(UnderlineSpan(),
                        text.length - shippingLink.length,
                        text.length,
                        0)

                binding.shippingTextView.text = stringBuilder
                binding.shippingTextView.setOnClickListener {
                    Navigator.startWebScreen(this@ProductDetailsActivity,
                            getString(R.string.shipping_link),
                            "shipping")
                }
            }
        }

        /**
         * The text is computed once when the holder is created, from the view model state at that
         * moment.
         */
        inner class ProductionTimeViewHolder(binding: CellProductionTimeBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                binding.productionTimeTextView.text = viewModel.createProductionTimeText()
            }
        }

        /**
         * Inflates the layout for each view type against parent without attaching it. The else
         * branch covers PRODUCTION_TIME_VIEW_TYPE and any other value.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                TITLE_VIEW_TYPE -> {
                    val titleLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_title, parent, false)
                    val binding = CellTitleBinding.bind(titleLayoutView)
                    return TitleViewHolder(binding)
                }
                PRODUCT_PRICE_VIEW_TYPE -> {
                    val priceLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_product_price, parent, false)
                    val binding = CellProductPriceBinding.bind(priceLayoutView)
                    return ProductPriceViewHolder(binding)
                }
                MATERIAL_GROUP_VIEW_TYPE -> {
                    val groupLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_material_group, parent, false)
                    val binding = CellMaterialGroupBinding.bind(groupLayoutView)
                    return MaterialGroupViewHolder(binding)
                }
                DETAILS_HEADER_VIEW_TYPE -> {
                    val headerLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_product_details_header, parent, false)

                    return ProductDetailsHeaderViewHolder(headerLayoutView)
                }
                DETAIL_VIEW_TYPE -> {
                    val detailLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_product_detail, parent, false)
                    val binding = CellProductDetailBinding.bind(detailLayoutView)
                    return DetailViewHolder(binding)
                }
                SHIPPING_VIEW_TYPE -> {
                    val shippingLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_shipping, parent, false)
                    val binding = CellShippingBinding.bind(shippingLayoutView)
                    return ShippingViewHolder(binding)
                }
                else -> {
                    val productionTimeLayoutView = LayoutInflater.from(this@ProductDetailsActivity)
                            .inflate(R.layout.cell_production_time, parent, false)
                    val binding = CellProductionTimeBinding.bind(productionTimeLayoutView)
                    return ProductionTimeViewHolder(binding)
                }
            }

        }

        /**
         * Adds 4 fixed rows with a title, or 3 without one (title, shipping, header and production
         * time), to N and D. For example, with a title, 3 products and 2 details, the total is 4 +
         * 3 + 2 = 9.
         */
        override fun getItemCount(): Int {
            return (if (viewModel.categoryTitle != null) 4 else 3) +
                    (if (viewModel.productGroups.isEmpty()) {
                        viewModel.products.size
                    } else {
                        viewModel.productGroups.size
                    }) + viewModel.productDetails.size
        }

        /**
         * First subtracts the title row from the position. Only product, group and detail holders
         * need binding, because the other holders fill themselves in their init blocks.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var index = position
            if (viewModel.categoryTitle != null) {
                --index
            }

            if (index < 0) {
                return
            }

            if (holder is ProductPriceViewHolder) {
                if (index >= 0) {
                    val product = viewModel.products[index]
                    holder.bindItem(product)
                }
            } else if (holder is MaterialGroupViewHolder) {
                if (index >= 0) {
                    val productGroup = viewModel.productGroups[index]
                    holder.bindItem(productGroup)
                }
            } else if (holder is DetailViewHolder) {
                // Skips the shipping and header rows. With a title, N = 3 and D = 2, the first
                // detail sits at position 6. That gives index 5, then 3, then detailIndex 0.
                index -= 2
                if (index >= 0) {
                    val productGroupsCount = (if (viewModel.productGroups.isEmpty()) {
                        viewModel.products.size
                    } else {
                        viewModel.productGroups.size
                    })
                    val detailIndex = index - productGroupsCount
                    if (detailIndex in 0 until viewModel.productDetails.size) {
                        val productDetail = viewModel.productDetails[detailIndex]
                        holder.bindItem(productDetail)
                    }
                }
            }
        }

        /**
         * The branches run in order, so each one only sees positions that passed the earlier
         * checks. With a title, N = 3 and D = 2: 0 is the title, 1–3 are products, 4 is shipping,
         * 5 is the header, 6–7 are details and 8 is production time.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 && viewModel.categoryTitle != null -> TITLE_VIEW_TYPE
                position < (if (viewModel.productGroups.isEmpty()) {
                    viewModel.products.size
                } else {
                    viewModel.productGroups.size
                }) + (if (viewModel.categoryTitle != null) 1 else 0) -> if (viewModel.productGroups.isEmpty()) {
                    PRODUCT_PRICE_VIEW_TYPE
                } else {
                    MATERIAL_GROUP_VIEW_TYPE
                }
                position == (if (viewModel.productGroups.isEmpty()) {
                    viewModel.products.size
                } else {
                    viewModel.productGroups.size
                }) + (if (viewModel.categoryTitle != null) 1 else 0) -> SHIPPING_VIEW_TYPE
                position == (if (viewModel.productGroups.isEmpty()) {
                    viewModel.products.size
                } else {
                    viewModel.productGroups.size
                }) + (if (viewModel.categoryTitle != null) 1 else 0) + 1 -> DETAILS_HEADER_VIEW_TYPE
                position <= (if (viewModel.productGroups.isEmpty()) {
                    viewModel.products.size
                } else {
                    viewModel.productGroups.size
                }) + (if (viewModel.categoryTitle != null) 1 else 0) + 1 + viewModel.productDetails.size -> DETAIL_VIEW_TYPE
                else -> PRODUCTION_TIME_VIEW_TYPE
            }
        }
    }

    // Remote teasers come first, followed by the catalog teaser's local assets. A missing list
    // counts as empty.
    inner class TeaserPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {


        override fun getItemCount(): Int {
            val remoteTeasersCount = viewModel.remoteTeasers.value?.count() ?: 0
            val localAssetTeasersCount = viewModel.catalogTeaser?.localAssets?.count() ?: 0
            return remoteTeasersCount + localAssetTeasersCount
        }

        override fun createFragment(position: Int): Fragment {
            val remoteTeasers = viewModel.remoteTeasers.value ?: listOf()
            val teasers = viewModel.catalogTeaser?.localAssets ?: listOf()

            // With 2 remote teasers and 3 local ones, positions 0–1 use remote teasers and
            // positions 2–4 use local assets 0–2.
            return if (position < remoteTeasers.size) {
                TeaserFragment.newInstance(remoteTeasers[position])
            } else {
                TeaserFragment.newInstance(teasers[position - remoteTeasers.size])
            }

        }
    }
}
