/*
 * Runs the home screen. It shows the catalog and teasers in a RecyclerView fed by the view model's
 * catalogItems LiveData, a navigation drawer with help, legal pages, orders and rating, and a cart
 * badge. onCreate subscribes to catalog updates, which may open product details for a pending
 * material type id, and offers to restore an unfinished product. onResume refreshes the tracking,
 * the cart count, the products and the push token. CatalogAdapter calls back through its Listener
 * for item taps, teaser data, teaser clickability and teaser timers. A returned order result shows
 * an animated notice and may open the rating dialog.
 */
package de.galratix.modules.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityMainBinding
import de.galratix.model.CartItem
import de.galratix.model.CatalogItemCellModel
import de.galratix.model.CatalogItemType
import de.galratix.model.MaterialType
import de.galratix.model.ProductItem
import de.galratix.model.RemoteTeaser
import de.galratix.model.TeaserType
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.ZendeskRepository

class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>(), CatalogAdapter.Listener {

    /**
     * Set true in onStop and false in onResume, and read by the adapter through isActivityStopped.
     */
    private var activityStopped = false

    companion object {
        const val KEY_PRODUCTS = "products"
        const val KEY_TEASERS = "teasers"
        const val KEY_MATERIAL_TYPE_ID = "material"

        const val TEASER_VIEW_TYPE = 0
        const val CATALOG_VIEW_TYPE = 1

        /**
         * Stores the three values under the companion keys; materialTypeId may be null.
         */
        fun createIntent(context: Context, productItems: ArrayList<ProductItem>,
                         teasers: ArrayList<RemoteTeaser>, materialTypeId: String?) : Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_PRODUCTS, productItems)
            intent.putExtra(KEY_TEASERS, teasers)
            intent.putExtra(KEY_MATERIAL_TYPE_ID, materialTypeId)
            return intent
        }
    }

    /**
     * Holds at most one teaser countdown at a time, always replaced through setTeaserTimer.
     */
    private var teaserTimer: CountDownTimer? = null

    override val bindingInflater: () -> ActivityMainBinding
        get() = { ActivityMainBinding.inflate(layoutInflater) }

    /**
     * Cancels the previous timer before storing the new one, so only the latest teaser countdown
     * runs; passing null just stops the current one.
     */
    private fun setTeaserTimer(value: CountDownTimer?) {
        teaserTimer?.cancel()
        teaserTimer = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each emission replaces the adapter's whole list; the cast relies on setUpViews having
        // installed a CatalogAdapter.
        viewModel.catalogItems.observe(this) {
            (binding.productsRecyclerView.adapter as CatalogAdapter).catalogItems = it

            // A null id becomes 0 and skips the lookup; for example "12" becomes 12 and is
            // resolved through MaterialType.fromValue(12).
            val materialTypeId = viewModel.materialTypeId?.toInt() ?: 0
            if (materialTypeId > 0) {
                val materialType = MaterialType.fromValue(materialTypeId)
                val item = it.findByMaterialType(materialType)
                if (item != null) {
                    // The id is cleared only once a matching item is found, so the screen opens
                    // once; an emission without the item leaves it pending for a later one.
                    viewModel.materialTypeId = null
                    Navigator.startProductDetailsScreen(this, viewModel.productCatalog, item, viewModel.xmasProductIds.toIntArray())
                }
            }
        }

        // The dialog cannot be cancelled, so the user must either continue or discard the stored
        // product.
        val unfinishedProduct = viewModel.getUnfinishedProduct()
        if (unfinishedProduct != null) {
            AlertDialog.Builder(this)
                .setTitle(R.string.unfinished_product_title)
                .setMessage(R.string.unfinished_product_message)
                .setCancelable(false)
                .setPositiveButton(R.string.unfinished_product_continue) { dialog, _ ->
                    this.continueUnfinishedProduct(unfinishedProduct)
                    dialog.dismiss()
                    AFTracker().trackEvent(this, AFTracker.Event.RESTORE_CONTINUE)
                }
                .setNegativeButton(R.string.unfinished_product_new) { dialog, _ ->
                    viewModel.discardUnfinishedProduct()
                    dialog.cancel()
                    AFTracker().trackEvent(this, AFTracker.Event.RESTORE_NEW)
                }
                .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Marks the activity as active again for the adapter after onStop set the flag.
        activityStopped = false

        analyticsTracker.trackScreenView(TrackingScreen.HOME)
        updateCartCount()
        viewModel.updateProductsIfNeeded()
        viewModel.checkPushToken()
    }

    override fun onStop() {
        activityStopped = true
        super.onStop()
    }

    override fun onDestroy() {
        // Stops any running teaser countdown so it does not tick after the activity is gone.
        teaserTimer?.cancel()
        setTeaserTimer(null)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When data is null or the extra is missing, the check compares null or false with true
        // and fails, so only a successful order return shows the notice.
        if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra("order_sent", false) == true) {
            showNotice()

            val preferencesManager = SharedPreferencesManager(application)
            // The rating dialog keeps appearing after each order until the user picks rateUs,
            // which sets appRated.
            if (!preferencesManager.appRated) {
                rateApp()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The cart item comes from R.menu.main; any other item goes to the default handling.
        if (item.itemId == R.id.shoppingCartItem) {
            Navigator.startCartScreen(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // The toggle listens to drawer movement to animate the toolbar icon; syncState sets its
        // initial state.
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.drawerLayout.addDrawerListener(object: DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                analyticsTracker.trackScreenView(TrackingScreen.MENU)
            }
        })

        binding.homeButton.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }

        binding.rateAppButton.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            rateApp()
        }

        // Each drawer action goes through drawerButtonClick, so the new screen starts only after
        // the drawer has finished closing.
        binding.helpButton.setOnClickListener { drawerButtonClick { Navigator.startHelpScreen(this) } }
        binding.imprintButton.setOnClickListener {
            drawerButtonClick {
                analyticsTracker.trackScreenView(TrackingScreen.IMPRINT)
                val title = getString(R.string.imprint)
                Navigator.startWebScreen(this, title, "imprint")
            }
        }

        binding.agbButton.setOnClickListener {
            drawerButtonClick {
                analyticsTracker.trackScreenView(TrackingScreen.AGB)
                val title = getString(R.string.agb)
                Navigator.startWebScreen(this, title, "general-business-conditions")
            }
        }

        binding.privacyPolicyButton.setOnClickListener {
            drawerButtonClick {
                analyticsTracker.trackScreenView(TrackingScreen.PRIVACY_POLICY)
                val title = getString(R.string.privacy_policy)
                Navigator.startWebScreen(this, title, "privacy-policy", true)
            }
        }

        binding.customerInfoButton.setOnClickListener {
            drawerButtonClick {
                analyticsTracker.trackScreenView(TrackingScreen.CUSTOMER_INFORMATION)
                val title = getString(R.string.customer_info)
                Navigator.startWebScreen(this, title, "customer-information")
            }
        }

        binding.myOrdersButton.setOnClickListener { drawerButtonClick { Navigator.startOrderScreen(this) } }

        binding.versionTextView.text = "1.7.1 (39)"

        binding.productsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.productsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)

                // Every row except the last gets a 4dp bottom gap. With 5 items, positions 0 to 3
                // get the gap and 4 does not; at density 2.0 this is 8px. Without an adapter the
                // count is 0, so -1 is compared, which is also RecyclerView.NO_POSITION.
                if (position != (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.bottom = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f, resources.displayMetrics
                    ).toInt()
                }
            }
        })
        binding.productsRecyclerView.adapter = CatalogAdapter(this, this)
    }

    /**
     * The adapter hands over each new teaser timer; storing it here cancels the one before.
     */
    override fun timerUpdated(timer: CountDownTimer) {
        setTeaserTimer(timer)
    }

    override val isActivityStopped: Boolean get() {
        return activityStopped
    }

    // CatalogAdapter.Listener

    override fun showCatalogItem(catalogItem: CatalogItemCellModel) {
        // Taps on sold-out items are ignored without any feedback.
        if (!catalogItem.isSoldOut) {
            // Without available space, nothing opens and only a message dialog appears.
            if (viewModel.isThereAvailableSpace()) {
                var headerText: String? = null
                // Only material groups have a header text; every other type passes null.
                if (catalogItem.type.type == CatalogItemType.Type.MATERIAL_GROUP) {
                    headerText = catalogItem.type.materialGroup?.headerText
                }

                // Every type except CATEGORY opens product details directly with the view model's
                // catalog and xmas ids.
                if (catalogItem.type.type != CatalogItemType.Type.CATEGORY) {
                    Navigator.startProductDetailsScreen(
                        this,
                        catalogItem.type,
                        viewModel.productCatalog,
                        catalogItem.title,
                        headerText,
                        viewModel.xmasProductIds.toIntArray()
                    )
                } else {
                    // Categories open their own screen listing the contained items.
                    catalogItem.type.category?.also { category ->
                        Navigator.startCategoryScreen(
                            this,
                            category.items as ArrayList,
                            viewModel.productCatalog,
                            category.title,
                            viewModel.xmasProductIds.toIntArray()
                        )
                    }
                }
            } else {
                AlertDialog.Builder(this).setMessage(R.string.no_space_available).show()
            }
        }
    }

    override val teasers: List<Any> get() {
        return viewModel.teasers
    }

    override fun isTeaserClickable(position: Int): Boolean {
        // The position indexes viewModel.teasers directly; entries that are not RemoteTeaser are
        // never clickable.
        val teaser = viewModel.teasers[position]

        val remoteTeaser = teaser as? RemoteTeaser ?: return false

        val type = TeaserType.Type.fromValue(remoteTeaser.type)
        if (type == TeaserType.Type.IMAGE || type == TeaserType.Type.IMAGE_URL) {
            val materialType = remoteTeaser.product?.let { product -> MaterialType.fromValue(product.id) }
            val item = viewModel.catalogItems.value.orEmpty().findByMaterialType(materialType)

            // && binds tighter than ||, so this is true when a catalog item and a product both
            // exist, or when an app link exists; these are the same two cases teaserClick acts on.
            if (item != null && remoteTeaser.product != null || remoteTeaser.appLink != null) {
                return true
            }
        }

        return false
    }

    override fun teaserClick(position: Int) {
        val teaser = viewModel.teasers[position]

        val remoteTeaser = teaser as? RemoteTeaser ?: return
        // materialType stays null for teasers without a product, and findByMaterialType is then
        // called with null.
        val materialType = remoteTeaser.product?.let { product -> MaterialType.fromValue(product.id) }

        when(TeaserType.Type.fromValue(remoteTeaser.type)) {
            TeaserType.Type.IMAGE, TeaserType.Type.IMAGE_URL -> {
                val item = viewModel.catalogItems.value.orEmpty().findByMaterialType(materialType)
                if (item != null && remoteTeaser.product != null) {
                    Navigator.startProductDetailsScreen(this, viewModel.productCatalog, item, viewModel.xmasProductIds.toIntArray())
                }
                else if (remoteTeaser.appLink != null) {
                    // The view model resolves the app link and reports through the callback; a
                    // null result does nothing, and a found item goes through showCatalogItem, so
                    // the sold-out and space checks still apply.
                    viewModel.searchByAppLink(remoteTeaser.appLink) {catalogItem ->
                            catalogItem?.apply { showCatalogItem(catalogItem) }
                    }
                }
            }
            else -> { }
        }
    }

  // Helpers

    private fun drawerButtonClick(event: () -> Unit) {
        // A one-shot listener: it runs the action when the drawer reports closed and then removes
        // itself, so later closes do not repeat it.
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                event()
                binding.drawerLayout.removeDrawerListener(this)
            }
        })
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    private fun rateApp() {
        val dialog = RatingDialog(this)
        dialog.listener = (object : RatingDialog.Listener {
            override fun rateUs() {
                // The flag is set as soon as the user chooses to rate, before the store is opened.
                val preferencesManager = SharedPreferencesManager(application)
                preferencesManager.appRated = true

                // Tries the market URL first and, if no app can handle it, opens the web store URL
                // instead.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url))))
                } catch (ex: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url))))
                }
            }

            override fun giveFeedback() {
                // Feedback opens the Zendesk request screen instead of the store.
                ZendeskRepository.requestActivity(this@MainActivity)
            }
        })
        dialog.show()
    }

    /**
     * Scans in order and returns the first match, or null. Single materials compare their
     * material, material groups compare their first material, and all other types compare their
     * first product's materialId with materialType's id. For example, with an id of 7, a product
     * group whose first product has materialId 7 matches.
     */
    private fun List<CatalogItemCellModel>.findByMaterialType(materialType: MaterialType?): CatalogItemCellModel? {
        this.forEach {
            val value = when (it.type.type) {
                CatalogItemType.Type.SINGLE_MATERIAL -> it.type.singleMaterial?.material == materialType
                CatalogItemType.Type.MATERIAL_GROUP -> it.type.materialGroup?.materials?.first() == materialType
                else -> {
                    it.type.productGroup?.products?.first()?.materialId == materialType?.id
                }
            }

            if (value) {
                return it
            }
        }

        return null
    }

    private fun updateCartCount() {
        val count = viewModel.getCartCount()

        // INVISIBLE hides the badge for an empty cart but keeps its space in the layout.
        if (count == 0) {
            binding.cartCountTextView.visibility = View.INVISIBLE
        } else {
            binding.cartCountTextView.apply {
                text = count.toString()
                visibility = View.VISIBLE
            }
        }
    }

    private fun showNotice() {
        // Slides the notice from its current offset to translationY 0 in 200ms; when that ends, it
        // waits 4s and slides it up by its own height to hide it again.
        ObjectAnimator.ofFloat(binding.noticeTextView, View.TRANSLATION_Y, 0f).apply {
            duration = 200L

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ObjectAnimator.ofFloat(binding.noticeTextView, View.TRANSLATION_Y, -binding.noticeTextView.height.toFloat()).apply {
                        duration = 200L
                        startDelay = 4000L
                        start()
                    }
                }
            })

            start()
        }
    }

    private fun continueUnfinishedProduct(unfinishedProduct: CartItem) {
        // A product without pages is resumed from its photos; otherwise it is resumed from its
        // cover and pages.
        if (unfinishedProduct.pages.isEmpty()) {
            Navigator.navigateToProductScreen(
                this,
                unfinishedProduct.productContext,
                ArrayList(unfinishedProduct.photos)
            )
        } else {
            Navigator.navigateToProductScreen(
                this,
                unfinishedProduct.productContext,
                unfinishedProduct.cover,
                ArrayList(unfinishedProduct.pages)
            )
        }
    }
}
