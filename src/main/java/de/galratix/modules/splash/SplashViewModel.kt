/*
 * Runs the splash screen's startup work. A two-second timer sets splashTimeElapsed, while an IO
 * coroutine runs these steps in order: it purges stored products the filter rejects, moves old
 * photo-book cart entries into cover and pages form, deletes JPEG files that no stored photo
 * names, and checks any pending payment session before products load. Results reach observers
 * through loadingResult and paymentError. fetchProducts either loads from the server or counts
 * local products, depending on isNetworkActive, which networkCallback keeps updated. Once
 * fetchingProducts is true, network availability changes start the fetch again.
 */
package de.galratix.modules.splash

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import de.galratix.common.base.BaseViewModel
import de.galratix.model.CartItem
import de.galratix.model.PaymentCountry
import de.galratix.model.PaymentSession
import de.galratix.model.Photo
import de.galratix.model.PhotoBookContent21x21Cover
import de.galratix.model.PhotoBookContent21x21Page
import de.galratix.model.PhotoBookContentA4Cover
import de.galratix.model.PhotoBookContentA4Page
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductFilter
import de.galratix.model.ProductItem
import de.galratix.model.ProductPage
import de.galratix.model.RemoteTeaser
import de.galratix.model.Resource
import de.galratix.model.TeaserSlot
import de.galratix.repositories.CartRepository
import de.galratix.repositories.ProductsRepository
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.TeasersRepository
import de.galratix.repositories.database.DatabaseManager
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Delay in milliseconds before splashTimeElapsed turns true; it runs independently of the
         * loading work.
         */
        private const val SPLASH_TIME: Long = 2000
    }

    var materialTypeId: String? = null
    /**
     * Counts payment status errors other than no-connection and is never reset: errors with values
     * 0, 1 and 2 each post paymentError, and an error that finds the value 3 stops retrying.
     */
    private var paymentCheckTries: Int = 0

    var splashTimeElapsed = MutableLiveData<Boolean>()
    /**
     * Null while a check or load is in progress, otherwise a status code with either the
     * product/teaser pair or no data.
     */
    var loadingResult = MutableLiveData<Resource<Pair<List<ProductItem>, List<RemoteTeaser>>>>()
    var paymentError = MutableLiveData<Boolean>()

    /**
     * Stays null until networkCallback reports; fetchProducts treats null like false and falls
     * back to the local product count.
     */
    var isNetworkActive: Boolean? = null
    /**
     * Set by the first fetchProducts call; from then on networkCallback repeats the fetch when
     * availability is reported.
     */
    var fetchingProducts = false


    init {
        // Handler() uses the constructing thread's looper, and the direct .value assignment needs
        // that to be the main thread.
        Handler().postDelayed({
            splashTimeElapsed.value = true
        }, SPLASH_TIME)

        // Firebase remote config values
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Cached remote config values are reused for up to an hour before fetchAndActivate
            // asks the server again.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Not awaited, so the splash flow continues while new values may activate later.
        remoteConfig.fetchAndActivate()

        viewModelScope.launch {
            // The database and file steps below run sequentially off the main thread, so the
            // payment check starts only after image clean-up has finished.
            withContext(Dispatchers.IO) {

                //Deleting old products
                DatabaseManager.getProducts(context).filter {
                    // Deletes stored products whose material and product id pair the filter no
                    // longer accepts.
                    !ProductFilter.isValid(it.materialId, it.productId)
                }.forEach {
                    DatabaseManager.deleteProduct(context, it)
                }

                migrateOldPhotoBooks()

                cleanUnreferencedImages()

                checkPaymentStatus()
            }
        }
    }

    override fun initData(data: Bundle) {
        super.initData(data)

        // Null when the bundle has no "material" entry.
        materialTypeId = data.getString("material")
    }

    fun checkPaymentStatus() {
        // Posting null clears any earlier error for observers, for example when this is called
        // again after paymentError or a no-connection result.
        loadingResult.postValue(null)
        checkPaymentStatus {
            // after the payment session check, fetch the products
            fetchProducts()
        }
    }

    /**
     * With no stored session id, completion runs at once; otherwise the cart status callback
     * decides whether and when it runs.
     */
    private fun checkPaymentStatus(completion: () -> Unit) {
        val sharedPreferencesManager = SharedPreferencesManager(context)
        val paymentSessionId = sharedPreferencesManager.paymentSessionId

        paymentSessionId?.let {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    CartRepository.getCartStatus(context, PaymentSession(paymentSessionId, PaymentCountry.DE)) {
                        when (it.status) {
                            Resource.Status.SUCCESS -> {
                                // Any successful answer, paid or not, drops the stored session id,
                                // so the same session is not checked again.
                                sharedPreferencesManager.paymentSessionId = null

                                // Only a paid session clears the cart and records the order
                                // number; an unpaid one still moves on to loading products.
                                it.data?.let { paymentStatus ->
                                    if (paymentStatus.isPaid) {
                                        // Payment was done successfully, clear the cart
                                        sharedPreferencesManager.clearCart()
                                        paymentStatus.orderNumber?.let { orderNumber ->
                                            sharedPreferencesManager.addOrder(orderNumber)
                                        }
                                    }
                                }

                                completion()
                            }
                            Resource.Status.ERROR -> {
                                // Completion is not called here, so products load only after
                                // checkPaymentStatus() is called again.
                                if (it.statusCode == Resource.NO_CONNECTION_STATUS_CODE) {
                                    loadingResult.postValue(Resource<Pair<List<ProductItem>, List<RemoteTeaser>>>(Resource.NO_CONNECTION_STATUS_CODE, null, null))
                                } else {
                                    // Example: the first three errors raise paymentError and raise
                                    // the counter to 3; the fourth drops the session and loads
                                    // products anyway.
                                    if (paymentCheckTries == 3) {
                                        sharedPreferencesManager.paymentSessionId = null
                                        completion()
                                    } else {
                                        paymentCheckTries++
                                        paymentError.postValue(true)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        } ?: run {
            completion()
        }
    }

    fun fetchProducts() {
        fetchingProducts = true

        // Only an explicit true takes the remote path; null or false uses the database count.
        if (isNetworkActive == true) {
            ProductsRepository.getRemoteProducts(getApplication()) {
                if (it.status == Resource.Status.SUCCESS) {
                    viewModelScope.launch {
                        withContext(Dispatchers.IO) {
                            val resultProductItems = it.data
                            if (resultProductItems != null) {
                                // The list posted is the one handed back after the database
                                // update, not the raw server result.
                                ProductsRepository.updateProductsDatabase(context, resultProductItems, viewModelScope) { products ->
                                    TeasersRepository.getTeasers(context, listOf(TeaserSlot.START.value)) { resultTeasers ->
                                        if (resultProductItems.isNotEmpty() && resultTeasers != null) {
                                            loadingResult.postValue(Resource(200, null, products to resultTeasers))
                                        } else {
                                            loadingResult.postValue(Resource<Pair<List<ProductItem>, List<RemoteTeaser>>>(400, null, null))
                                        }
                                    }
                                    //Updating last products refresh time
                                    SharedPreferencesManager(context).lastProductsUpdateTime = Date()
                                }
                            }
                        }
                    }
                } else {
                    // A failed remote fetch forwards the repository's status code and message
                    // unchanged.
                    loadingResult.postValue(Resource<Pair<List<ProductItem>, List<RemoteTeaser>>>(it.statusCode, it.errorMessage, null))
                }
            }
        } else {
            // first read the number of available products
            dispatchDataBackgroundProcess({
                // first check number of available products
                DatabaseManager.getProductsCount(context)
            }) {
                // Offline, any stored product counts as success with empty lists; a count of 0
                // posts the no-connection status instead.
                val areProductsAvailable = it > 0
                if (areProductsAvailable) {
                    //Pass empty lists because real products/teasers will be fetched in list screen
                    loadingResult.postValue(Resource(200, null, emptyList<ProductItem>() to emptyList<RemoteTeaser>()))
                } else {
                    loadingResult.postValue(Resource<Pair<List<ProductItem>, List<RemoteTeaser>>>(Resource.NO_CONNECTION_STATUS_CODE, null, null))
                }
            }
        }
    }

    /**
     * Keeps isNetworkActive current and, once a fetch has been requested, re-runs fetchProducts
     * when availability is reported or found missing.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            isNetworkActive = true
            if (fetchingProducts) {
                fetchProducts()
            }
        }

        override fun onUnavailable() {
            isNetworkActive = false
            if (fetchingProducts) {
                fetchProducts()
            }
        }

        // Losing the network only records the state; no new fetch is started.
        override fun onLost(network: Network) {
            isNetworkActive = false
        }
    }

    private fun cleanUnreferencedImages() {
        val sharedPreferencesManager = SharedPreferencesManager(context)
        val cartItems = sharedPreferencesManager.cartItems
        // Gathers the loose photos, cover photos and page photos of every cart item.
        var referencedPhotos = cartItems.flatMap {
            val photoItems: MutableList<Photo> = mutableListOf()
            photoItems.addAll(it.photos)
            // Photo book files
            if (it.cover != null) {
                photoItems.addAll(it.cover!!.photos)
            }
            if (it.pages != null) {
                photoItems.addAll(it.pages!!.flatMap { pages ->
                    pages.photos
                })
            }
            return@flatMap photoItems
        }

        // Photos of the unfinished product are kept as referenced as well
        val unfinishedProductFlow = sharedPreferencesManager.unfinishedProduct
        if (unfinishedProductFlow != null) {
            // Each toMutableList call copies the list before adding, so the unfinished product's
            // photos join the cart photos.
            referencedPhotos = referencedPhotos.toMutableList()
            referencedPhotos.addAll(unfinishedProductFlow.photos)

            // Photo book files
            if (unfinishedProductFlow.cover != null) {
                referencedPhotos = referencedPhotos.toMutableList()
                referencedPhotos.addAll(unfinishedProductFlow.cover!!.photos)
            }
            if (unfinishedProductFlow.pages != null) {
                val pagePhotos = unfinishedProductFlow.pages!!.flatMap { pages ->
                    pages.photos
                }
                referencedPhotos = referencedPhotos.toMutableList()
                referencedPhotos.addAll(pagePhotos)
            }
        }

        val allFiles = context.filesDir.listFiles()
        // listFiles can return null, in which case no file is checked.
        allFiles?.forEach { file ->

            if (file.extension == "jpeg" || file.extension == "jpg") {

                referencedPhotos.firstOrNull { photo ->

                    val fileNameFromOriginalName = photo.originalFileName?.split(".")?.get(0) ?: ""

                    file.name.contains(fileNameFromOriginalName)
                }.apply{
                    // Delete image files no photo refers to
                    this ?: file.delete()
                }
            }
        }
    }

    private fun migrateOldPhotoBooks() {
        val sharedPreferencesManager = SharedPreferencesManager(context)

        val cartItems = sharedPreferencesManager.cartItems
        for (cartItem in cartItems) {
            // Only photo books are migrated, and only a non-null result is written back.
            if (checkCartItemIsPhotoBook(cartItem)) {
                // Migrate
                val migratedItem = migratePhotoBook(cartItem)
                if (migratedItem != null) {
                    sharedPreferencesManager.updateCartItem(migratedItem)
                }
            }
        }

        // The unfinished product goes through the same check and migration as the cart items.
        val unfinishedProductFlow = sharedPreferencesManager.unfinishedProduct
        if (unfinishedProductFlow != null) {
            if (checkCartItemIsPhotoBook(unfinishedProductFlow)) {
                // Migrate
                val migratedItem = migratePhotoBook(unfinishedProductFlow)
                if (migratedItem != null) {
                    sharedPreferencesManager.unfinishedProduct = migratedItem
                }
            }
        }
    }

    private fun checkCartItemIsPhotoBook(cartItem: CartItem): Boolean {
        val productContext = cartItem.productContext
        // Six ids count as photo books: the three 20 cm and the three A4 portrait page counts.
        val productId = PhotoBookProductID.fromValue(productContext.productId)
        return productId == PhotoBookProductID.PHOTO_BOOK_20CM_24S ||
                productId == PhotoBookProductID.PHOTO_BOOK_20CM_36S ||
                productId == PhotoBookProductID.PHOTO_BOOK_20CM_48S ||
                productId == PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S ||
                productId == PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S ||
                productId == PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S
    }

    private fun migratePhotoBook(cartItem: CartItem): CartItem? {
        val photos = cartItem.photos
        // An empty photos list returns null; because migration empties photos, running this again
        // on a migrated item changes nothing.
        if (photos.isNotEmpty()) {

            val productContext = cartItem.productContext
            val productId = PhotoBookProductID.fromValue(productContext.productId)

            var photoBookContentCover: PhotoBookContentStyle
            var photoBookContentPage: PhotoBookContentStyle

            // The 20 cm ids use the 21x21 content; every other id, which after the check can only
            // be A4 portrait, uses the A4 content.
            when (productId) {
                PhotoBookProductID.PHOTO_BOOK_20CM_24S,
                PhotoBookProductID.PHOTO_BOOK_20CM_36S,
                PhotoBookProductID.PHOTO_BOOK_20CM_48S -> {
                    photoBookContentCover = PhotoBookContent21x21Cover()
                    photoBookContentPage = PhotoBookContent21x21Page()
                }
                else -> {
                    photoBookContentCover = PhotoBookContentA4Cover()
                    photoBookContentPage = PhotoBookContentA4Page()
                }
            }

            // The first half of the photos goes to the cover, the rest becomes one page per photo
            cartItem.cover =
                ProductPage(photoBookContentCover.designs[0], ArrayList(cartItem.photos.take(cartItem.photos.size / 2)))
            // Example: 6 photos give a cover with photos 1 to 3 and three pages holding photos 4,
            // 5 and 6 one each; 5 photos give a cover with photos 1 and 2 and pages 3 to 5.
            cartItem.pages = ArrayList(cartItem.photos.drop(cartItem.photos.size / 2).map { photo ->
                ProductPage(photoBookContentPage.designs[0], arrayListOf(photo))
            })
            // Emptying the loose photos marks the item as migrated; the photos now live only in
            // cover and pages.
            cartItem.photos = ArrayList()

            // The passed item is changed in place and the same instance is returned.
            return cartItem
        }
        return null
    }
}
