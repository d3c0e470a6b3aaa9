/*
 * Shows the cart and keeps its list, totals, checkout button and a status banner in step with the
 * view model's LiveData for network state, cart resource and errors. The activity also acts as the
 * adapter's listener, so every row action goes through it to the view model. Editing a row stores
 * the item in the view model and opens the editor chosen by the item's material; a RESULT_OK from
 * that editor refreshes the list. A network callback is registered in setUpViews only when the
 * cart has items, and onDestroy removes it.
 */
package de.galratix.modules.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingScreen
import de.galratix.common.util.SizeAnimator
import de.galratix.databinding.ActivityCartBinding
import de.galratix.model.CartItem
import de.galratix.model.ExternalCart
import de.galratix.model.ExternalProduct
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.Product
import de.galratix.model.Resource
import de.galratix.model.Summary
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Reads like cart, cartItems and products go straight to the view model, so the adapter always
 * sees the view model's current state, not a copy held here.
 */
class CartActivity : BaseActivity<ActivityCartBinding, CartViewModel>(), CartAdapter.Listener {

    companion object {
        /**
         * Every editor launch uses this one code, so onActivityResult cannot tell editors apart;
         * it only checks that an item edit is pending.
         */
        private const val STUDIO_REQUEST_CODE = 0

        fun createIntent(context: Context): Intent {
            return Intent(context, CartActivity::class.java)
        }
    }

    /**
     * The getter returns a new lambda on each read; each call of it inflates a new binding with
     * the activity's layoutInflater.
     */
    override val bindingInflater: () -> ActivityCartBinding get() {
        return { ActivityCartBinding.inflate(layoutInflater) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers are bound to this activity's lifecycle, so they get updates only while it is
        // started and are removed when it is destroyed.
        viewModel.isNetworkActive.observe(this, Observer { isNetworkActive -> updateViewsOnNetworkAvailability(isNetworkActive) })
        viewModel.cartResource.observe(this, Observer { resource -> onCreateResourceChanged(resource) })
        // The error is tracked first and then shown in the banner; a null error collapses the
        // banner.
        viewModel.error.observe(this, Observer { error ->
            analyticsTracker.trackError(Error(error), "Cart")
            showErrorMessage(error)
        })
    }

    private fun onCreateResourceChanged(cartResource: Resource<ExternalCart>) {
        // An empty cart is checked before the status, so while it is empty the status is ignored
        // and the loading view is left as it is.
        if (viewModel.cartItems.isEmpty()) {
            binding.noItemsLayout.visibility = View.VISIBLE
            return
        }

        when (cartResource.status) {
            Resource.Status.LOADING -> {
                binding.loadingView.setLoading(true)
                // Rows are rebound on LOADING as well, so quantity changes already in the view
                // model appear before the new totals arrive.
                binding.cartRecyclerView.adapter?.notifyDataSetChanged()
            }
            Resource.Status.SUCCESS -> {
                binding.loadingView.setLoading(false)
                binding.cartRecyclerView.adapter?.notifyDataSetChanged()

                // Totals change only when both data and summary are present; otherwise the labels
                // keep their previous values.
                cartResource.data?.summary?.let { summary ->
                    updateSummary(summary)
                }
            }
            Resource.Status.ERROR -> {
                binding.loadingView.setLoading(false)

                // This goes through showError, not the banner animation in showErrorMessage.
                cartResource.errorMessage?.let { errorMessage ->
                    showError(errorMessage)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        analyticsTracker.trackScreenView(TrackingScreen.SHOPPING_CART)
    }

    override fun onDestroy() {
        // The callback is registered only when the cart had items in setUpViews; unregistering a
        // callback that was never registered throws IllegalArgumentException, which this catch
        // absorbs.
        try {
            (getSystemService(Context.CONNECTIVITY_SERVICE)  as ConnectivityManager)
                .unregisterNetworkCallback(viewModel.networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both checks are needed: a cancelled editor, or a result with no pending edit, leaves the
        // list untouched.
        if (requestCode == STUDIO_REQUEST_CODE
            && resultCode == Activity.RESULT_OK
            && viewModel.updatingCartItem != null
        ) {
            // The view model handles the edit before the adapter is told to rebind.
            viewModel.cartItemUpdated()
            binding.cartRecyclerView.adapter?.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.cartRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The activity is passed as both the context and the CartAdapter.Listener.
        binding.cartRecyclerView.adapter = CartAdapter(this, this)
        binding.checkoutButton.setOnClickListener {
            // Navigation and the checkout event happen only inside the completion, that is, only
            // when the view model calls it with the computed cart.
            viewModel.calculateCart {
                Navigator.startUploadScreen(this, it) //Open the uploading page
                AFTracker().trackCheckout(this) // checkout analytics event
            }
        }

        binding.continueShoppingButton.setOnClickListener { onBackPressed() }
        binding.addProductButton.setOnClickListener { onBackPressed() }

        // The request comes from the builder's defaults, so callbacks follow general network
        // changes and feed isNetworkActive through viewModel.networkCallback.
        if (viewModel.cartItems.isEmpty()) {
            binding.noItemsLayout.visibility = View.VISIBLE
        } else {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), viewModel.networkCallback)
        }
    }

    //Interface  methods
    override val cart: ExternalCart? get() {
        // Null until the resource holds data, for example while the first load is still running.
        return viewModel.cartResource.value?.data
    }

    override val cartItems: List<CartItem> get() {
        return viewModel.cartItems
    }

    override val products: List<Product> get() {
        return viewModel.products
    }

    override fun getSubquantity(cartItem: CartItem): Int {
        return viewModel.getSubquantity(cartItem)
    }

    /**
     * These listener methods only forward to the view model; the LiveData observers above handle
     * any UI update.
     */
    override fun increaseItemCount(cartItem: CartItem) {
        viewModel.increaseItemCount(cartItem)
    }

    override fun decreaseItemCount(cartItem: CartItem) {
        viewModel.decreaseItemCount(cartItem)
    }

    override fun deleteProduct(externalProduct: ExternalProduct) {
        viewModel.deleteProduct(externalProduct)

        // The removal is tracked after the view model has deleted the product.
        val ecommerceTracker = EcommerceTracker(this)
        ecommerceTracker.trackRemoveFromCart(externalProduct)
    }

    override val voucherCode: String? get() {
        return viewModel.voucherService.code
    }

    override fun voucherCodeChanged(code: String) {
        viewModel.voucherCodeChanged(code)
    }

    override fun clearVoucherData() {
        return viewModel.clearVoucherData()
    }

    override fun editItem(cartItem: CartItem) {
        // This must be set before the editor opens, because onActivityResult only refreshes while
        // updatingCartItem is non-null.
        viewModel.updatingCartItem = cartItem
        navigateToStudioScreen(cartItem)
    }

    /**
     * A null completion is passed on as is.
     */
    override fun calculateCart(completion: ((ExternalCart) -> Unit)?) {
        viewModel.calculateCart(completion)
    }

    private fun updateViewsOnNetworkAvailability(isNetworkAvailable: Boolean) {
        // Accent color when online and light gray when offline, applied to the separator and the
        // discount labels.
        val color = if (isNetworkAvailable) {
            resources.getColor(R.color.colorAccent)
        } else {
            resources.getColor(R.color.light_gray)
        }

        binding.cartSeparatorView.setBackgroundColor(color)
        binding.totalDiscountTitleTextView.setTextColor(color)
        binding.totalDiscountTextView.setTextColor(color)
        binding.checkoutButton.isEnabled = isNetworkAvailable
        // The no-connection text is set even when online; there the banner is animated to height
        // 0, so the text is not shown.
        binding.errorTextView.text = getString(R.string.cart_no_connection)

        val height: Int
        if (isNetworkAvailable) {
            height = 0
        } else {
            binding.errorTextView.setBackgroundColor(resources.getColor(R.color.lighter_gray))
            // 46 dp converted to pixels and truncated; at a display density of 3.0 this gives 138
            // px.
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, resources.displayMetrics).toInt()
        }

        // The animation runs for 200 ms from the current measured height. The banner is shared
        // with showErrorMessage, so whichever call runs last sets its text, color and height.
        SizeAnimator.ofInt(binding.errorTextView, SizeAnimator.HEIGHT, binding.errorTextView.height, height).setDuration(200).start()
    }

    private fun showErrorMessage(errorMessage: String?) {
        val height: Int

        // A null message only collapses the banner; its text and red background stay until the
        // next message.
        if (errorMessage == null) {
            height = 0
        } else {
            binding.errorTextView.text = errorMessage
            binding.errorTextView.setBackgroundColor(resources.getColor(R.color.special_red))
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, resources.displayMetrics).toInt()
        }

        val animator = SizeAnimator.ofInt(binding.errorTextView, SizeAnimator.HEIGHT, binding.errorTextView.height, height)
        animator.setDuration(200).start()
    }

    private fun updateSummary(summary: Summary) {
        // Total and discount both use Product.formattedPrice, so they share one price format.
        binding.totalPriceTextView.text = Product.formattedPrice(summary.total)
        binding.totalDiscountTextView.text = Product.formattedPrice(summary.discount)
    }

    private fun navigateToStudioScreen(cartItem: CartItem) {
        // Materials are compared with === (reference identity). A material that no branch lists
        // opens nothing, but updatingCartItem stays set.
        if (cartItem.productContext.material === MaterialType.ACRYL
            || cartItem.productContext.material === MaterialType.CANVAS
            || cartItem.productContext.material === MaterialType.POSTER
            || cartItem.productContext.material === MaterialType.POSTER_LAMINATE_MATT
            || cartItem.productContext.material === MaterialType.POSTER_LAMINATE_BRILLIANT) {
            Navigator.startSinglePhotoScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.GALLERY_BOX_WHITE
            || cartItem.productContext.material === MaterialType.GALLERY_BOX_CREAM_WHITE
            || cartItem.productContext.material === MaterialType.GALLERY_BOX_NATURAL
            || cartItem.productContext.material === MaterialType.GALLERY_BOX_BROWN
            || cartItem.productContext.material === MaterialType.GALLERY_BOX_BLACK) {
            Navigator.startGalleryBoxScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.COLLAGE) {
            Navigator.startCollageScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.PHOTO_MUG) {
            Navigator.startMugScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.PHOTOBOX
            || cartItem.productContext.material === MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN
            || cartItem.productContext.material === MaterialType.PHOTO_STANDARD_MATT_EXTERN) {
            Navigator.startPrintsActivity(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.MAGNETS
            || cartItem.productContext.material === MaterialType.MAGNET_COLLAGE) {
            // Both magnet materials are routed by product id. Shaped and photo booth ids get their
            // own editors, and every other id, the magnet collage's too (no MagnetsProductID), uses
            // the general magnets editor, as Navigator.navigateToMagnetsScreen routes them.
            when (MagnetsProductID.fromValue(cartItem.productContext.productId)) {
                MagnetsProductID.SHAPED_HEART, MagnetsProductID.SHAPED_CIRCLE, MagnetsProductID.SHAPED_HEXAGON ->
                    Navigator.startShapedMagnetsActivity(this, cartItem, STUDIO_REQUEST_CODE)
                MagnetsProductID.PHOTO_BOOTH_SINGLE, MagnetsProductID.PHOTO_BOOTH_3, MagnetsProductID.PHOTO_BOOTH_5 ->
                    Navigator.startPhotoBoothMagnetsActivity(this, cartItem, STUDIO_REQUEST_CODE)
                else ->
                    Navigator.startMagnetsActivity(this, cartItem, STUDIO_REQUEST_CODE)
            }
        } else if (cartItem.productContext.material === MaterialType.SMARTPHONE_CASE) {
            Navigator.startSmartphoneCaseScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.PHOTO_CALENDAR) {
            Navigator.startCalendarScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY
            || cartItem.productContext.material === MaterialType.ADVENT_CALENDAR_SCHOKO_S
            || cartItem.productContext.material === MaterialType.ADVENT_CALENDAR_SCHOKO_L
            || cartItem.productContext.material === MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY) {
            Navigator.startAdventCalendarScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.PHOTOBOOK_HARDCOVER_STANDARD) {
            Navigator.startPhotoBookContentActivity(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.PHOTO_TILES) {
            // Photo tiles with exactly one photo use the single-photo editor; any other count,
            // such as 4, opens the prints editor.
            if (cartItem.productContext.numberOfPhotos.number == 1) {
                Navigator.startSinglePhotoScreen(this, cartItem, STUDIO_REQUEST_CODE)
            } else {
                Navigator.startPrintsActivity(this, cartItem, STUDIO_REQUEST_CODE)
            }
        } else if (cartItem.productContext.material === MaterialType.PHOTOBLOCK) {
            Navigator.startPhotoBlockScreen(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.SMALL_PRINT_FRAMED) {
            Navigator.startSmallFramedPrintActivity(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.PUZZLE_RAVENSBURGER) {
            Navigator.startPuzzleActivity(this, cartItem, STUDIO_REQUEST_CODE)
        } else if (cartItem.productContext.material === MaterialType.CUSHION) {
            Navigator.startCushionActivity(this, cartItem, STUDIO_REQUEST_CODE)
        }
    }
}
