/*
 * CartViewModel holds the cart screen's state: a local list of cart items from shared preferences,
 * a LiveData of the priced cart, the network flag and voucher error text. On creation it builds a
 * preliminary cart from prices in the local database, grouped by delivery group. calculateCart
 * then sends the stored items and any voucher code to CartRepository and posts the result. It runs
 * when a network becomes available and after every count change, edit or deletion. Each change is
 * written to SharedPreferencesManager first, and cartItems is then reloaded from it.
 */
package de.galratix.modules.cart

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.model.CartItem
import de.galratix.model.DeliveryGroup
import de.galratix.model.ExternalCart
import de.galratix.model.ExternalPrice
import de.galratix.model.ExternalProduct
import de.galratix.model.InternalCart
import de.galratix.model.InternalProduct
import de.galratix.model.InternalVoucher
import de.galratix.model.MaterialType
import de.galratix.model.PhotoMugClassicProductID
import de.galratix.model.PhotoMugPanoramaProductID
import de.galratix.model.Product
import de.galratix.model.Resource
import de.galratix.model.VoucherService
import de.galratix.repositories.CartRepository
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.database.DatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CartViewModel(application: Application) : BaseViewModel(application) {
    private val _isNetworkActive = MutableLiveData<Boolean>()
    private val _cartResource = MutableLiveData<Resource<ExternalCart>>()
    private val _error = MutableLiveData<String>()
    /**
     * This is a copy of the stored items taken at construction. The mutators refill it from
     * storage after each write, and init removes entries whose product is missing from the
     * database.
     */
    val cartItems = ArrayList(SharedPreferencesManager(context).cartItems)
    /**
     * Filled from the IO thread during init with each database product that was found; nothing in
     * this class clears it.
     */
    val products = ArrayList<Product>()

    val isNetworkActive: LiveData<Boolean>
        get() = _isNetworkActive

    val cartResource: LiveData<Resource<ExternalCart>>
        get() = _cartResource

    val error: LiveData<String>
        get() = _error

    /**
     * This is the stored voucher state, or a fresh one when none is stored. calculateCart persists
     * it only when the server reports the code valid, and removes the stored copy otherwise.
     */
    val voucherService = SharedPreferencesManager(context).voucherService ?: VoucherService()

    /**
     * When a network becomes available, the cart is recalculated before true is posted. Losing the
     * network, or none being available, only posts false and leaves the last cart data untouched.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            calculateCart()
            _isNetworkActive.postValue(true)
        }

        override fun onLost(network: Network) {
            _isNetworkActive.postValue(false)
        }

        override fun onUnavailable() {
            _isNetworkActive.postValue(false)
        }
    }

    init {
        // Build a preliminary cart from locally stored prices; items without a known product are dropped
        viewModelScope.launch {
            // Runs on the IO dispatcher because both the preference store and the database are
            // read in this block.
            withContext(Dispatchers.IO) {
                val deliveryGroups = HashMap<Int, DeliveryGroup>()
                val cartItems = SharedPreferencesManager(context).cartItems
                for (cartItem in cartItems) {
                    val materialTypeId = cartItem.productContext.material.id
                    val productId = cartItem.productContext.productId
                    val count = cartItem.count
                    val dbProduct = DatabaseManager.getProduct(context, productId, materialTypeId)
                    if (dbProduct != null) {
                        // Only the third value is multiplied by the count: a special price of 4.99
                        // with count 3 gives 14.97, while the regular and special unit prices pass
                        // through unchanged.
                        val prices =
                            ExternalPrice(
                                dbProduct.regularPrice,
                                dbProduct.specialPrice,
                                dbProduct.specialPrice * count
                            )
                        val product = ExternalProduct(
                            cartItem.id,
                            productId,
                            count,
                            prices
                        )
                        val deliveryGroupId = dbProduct.deliveryGroup
                        // Items sharing a deliveryGroup id are appended to one group. The first
                        // item with that id creates the group with a one-element list.
                        if (deliveryGroups.get(deliveryGroupId) != null) {
                            deliveryGroups.get(deliveryGroupId)?.products?.add(product)
                        } else {
                            deliveryGroups.put(
                                deliveryGroupId,
                                DeliveryGroup(deliveryGroupId, arrayListOf(product))
                            )
                        }
                        products.add(dbProduct)
                    } else {
                        // The item is removed from storage and from the visible list. The list
                        // change is switched to Main because cartItems is a plain ArrayList that
                        // the UI-thread methods also modify.
                        SharedPreferencesManager(context).deleteCartItem(cartItem)
                        withContext(Dispatchers.Main) {
                            this@CartViewModel.cartItems.removeAll { it.id == cartItem.id }
                        }
                    }
                }
                val externalCart = ExternalCart()
                externalCart.deliveryGroups = ArrayList(deliveryGroups.values)
                // postValue is used because this runs off the main thread. The current status code
                // is kept, or 0 if none exists, and no error message is posted.
                _cartResource.postValue(
                    Resource(
                        _cartResource.value?.statusCode ?: 0,
                        null,
                        externalCart
                    )
                )
            }
        }
    }

    /**
     * A panorama mug id maps to the classic mug id of the same colour, so panorama red yields the
     * classic red id. Any id that is not a panorama mug is returned unchanged.
     */
    fun getMugImageId(cartItem: CartItem): Int {
        val panoramaProductID = PhotoMugPanoramaProductID.fromValue(cartItem.productContext.productId)
        return when(panoramaProductID) {
            null -> cartItem.productContext.productId
            PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_WHITE -> PhotoMugClassicProductID.PHOTO_MUG_WHITE.id
            PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_RED -> PhotoMugClassicProductID.PHOTO_MUG_RED.id
            PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_BLUE -> PhotoMugClassicProductID.PHOTO_MUG_BLUE.id
            PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_GREEN -> PhotoMugClassicProductID.PHOTO_MUG_GREEN.id
            PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_ROSE -> PhotoMugClassicProductID.PHOTO_MUG_ROSE.id
        }
    }

    /**
     * The caller sets this before an item is edited. cartItemUpdated reads it and then clears it.
     */
    var updatingCartItem: CartItem? = null

    /**
     * True only when the latest calculation returned data; an empty cart or a failed request sets
     * it to false.
     */
    private var isCalculated = false

    fun calculateCart(completion: ((ExternalCart) -> Unit)? = null) {
        // Posts the loading status but keeps the last cart data, so the old prices stay visible
        // while the request runs.
        _cartResource.postValue(Resource(Resource.LOADING_STATUS_CODE, null, _cartResource.value?.data))
        val internalCart = createInternalCart()
        // An empty cart skips the request and posts status 200 with no data.
        if (internalCart.products.isEmpty()) {
            _cartResource.postValue(Resource(200, null, null))
            isCalculated = false
            return
        }
        // When the callback carries data, voucher validity decides what is stored. Without data,
        // the status and error are posted but the previous cart data is kept.
        CartRepository.calculateCart(context, internalCart) {
            if (it.data != null) {
                // A missing voucher or validation counts as invalid, so a cart without a code also
                // clears hasValidCode and the stored voucher service. An error text is posted only
                // when the validation has a code.
                if (it.data!!.voucher?.validation?.isValid == true) {
                    voucherService.hasValidCode = true
                    SharedPreferencesManager(context).voucherService = voucherService
                    _error.postValue(null)
                } else {
                    voucherService.hasValidCode = false
                    SharedPreferencesManager(context).voucherService = null
                    it.data!!.voucher?.validation?.code?.let {
                        _error.postValue(getLocalizedMessage(it))
                    }
                }
                _cartResource.postValue(it)
                isCalculated = true
            } else {
                _cartResource.postValue(
                    Resource(
                        statusCode = it.statusCode,
                        errorMessage = it.errorMessage,
                        data = _cartResource.value?.data ?: null
                    )
                )
                isCalculated = false
            }
            // completion runs only when data arrived; failed requests never call it.
            it.data?.let { completion?.invoke(it) }
        }
    }

    /**
     * Reads the items from storage rather than from cartItems. Each item sends its id as a string,
     * its product id, its count and its subquantity. The voucher is attached only when the code is
     * neither null nor empty.
     */
    private fun createInternalCart(): InternalCart {
        val products = arrayListOf<InternalProduct>()
        for (cartItem in SharedPreferencesManager(context).cartItems) {
            products.add(
                InternalProduct(
                    cartItem.id.toString(),
                    cartItem.productContext.productId,
                    cartItem.count,
                    getSubquantity(cartItem)
                )
            )
        }
        val cart = InternalCart(products)
        val voucherCode = voucherService.code
        if (voucherCode.isNullOrEmpty().not()) {
            cart.voucher = InternalVoucher(voucherCode!!)
        }
        return cart
    }

    /**
     * For the two external standard photo materials with photos, this returns the sum of the photo
     * counts with a minimum of 1: counts 2 and 3 give 5, and all zeros give 1. Every other item
     * gives 1.
     */
    fun getSubquantity(cartItem: CartItem): Int {
        return if ((cartItem.productContext.material.id == MaterialType.PHOTO_STANDARD_MATT_EXTERN.id || cartItem.productContext.material.id == MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN.id) && cartItem.photos.isNotEmpty()) {
            maxOf(1, cartItem.photos.sumOf { it.count })
        } else {
            1
        }
    }

    fun cartItemUpdated() {
        // Does nothing unless an item was marked for update. The mark is cleared even when the
        // item is no longer stored. The edited item is recalculated like every other change.
        if (updatingCartItem == null) return
        // Re-reads the edited item from storage by id and replaces it at the same index, so the
        // list order is kept. If the item is gone from storage or from the list, the list is
        // unchanged.
        val cartItem = SharedPreferencesManager(context).cartItems.firstOrNull { it.id == updatingCartItem!!.id }
        if (cartItem != null) {
            val itemIndex = cartItems.indexOfFirst { it.id == cartItem.id }
            if (itemIndex != -1) {
                cartItems.set(itemIndex, cartItem)
            }
        }
        updatingCartItem = null
        calculateCart()
    }

    /**
     * No lower bound is checked here, so a count of 1 is stored as 0 and then recalculated.
     */
    fun decreaseItemCount(cartItem: CartItem) {
        cartItem.count = cartItem.count - 1
        SharedPreferencesManager(context).updateCartItem(cartItem)
        // Reloading from storage after the write keeps the list's contents and order identical to
        // what is stored.
        cartItems.clear()
        cartItems.addAll(SharedPreferencesManager(context).cartItems)
        calculateCart()
    }

    fun increaseItemCount(cartItem: CartItem) {
        cartItem.count = cartItem.count + 1
        SharedPreferencesManager(context).updateCartItem(cartItem)
        cartItems.clear()
        cartItems.addAll(SharedPreferencesManager(context).cartItems)
        calculateCart()
    }

    /**
     * Does nothing when there is no cart data. Otherwise it removes the product by uniqueId from
     * every delivery group, leaving emptied groups in place, and deletes the cart item whose id
     * equals that uniqueId. The trimmed cart is set synchronously, so the call must be on the main
     * thread. This lets the row disappear before the recalculation.
     */
    fun deleteProduct(externalProduct: ExternalProduct) {
        val externalCart = _cartResource.value?.data ?: return
        for (deliveryGroup in externalCart.deliveryGroups) {
            deliveryGroup.products.firstOrNull { it.uniqueId == externalProduct.uniqueId }
                ?.let { product ->
                    deliveryGroup.products.remove(product)
                }
        }
        val cartItem = cartItems.firstOrNull { it.id == externalProduct.uniqueId }
        cartItem?.let {
            SharedPreferencesManager(context).deleteCartItem(cartItem)
            cartItems.clear()
            cartItems.addAll(SharedPreferencesManager(context).cartItems)
        }
        _cartResource.value = Resource(200, null, externalCart)
        calculateCart()
    }

    /**
     * The code is kept only in memory and is used on the next calculateCart. It is persisted only
     * after the server confirms it valid.
     */
    fun voucherCodeChanged(voucherCode: String) {
        voucherService.code = voucherCode
    }

    /**
     * Clears the code and removes the voucher from the displayed cart object in place without
     * posting, so observers see the change only on the next post. Without cart data, only the code
     * is cleared.
     */
    fun clearVoucherData() {
        voucherService.code = null
        val externalCart = _cartResource.value?.data ?: return
        externalCart.voucher = null
    }

    /**
     * Maps server validation codes to German user messages. Unknown codes share the same text as
     * 30100 and 30101.
     */
    private fun getLocalizedMessage(voucherCode: Int): String {
        return when (voucherCode) {
            30001 -> "Leider ist dein Gutschein für diese Aktion nicht anrechenbar"
            30002 -> "Dein bereits eingegebener Gutschein ist nicht mit anderen Gutscheinen kombinierbar"
            30003 -> "Dein Gutschein ist leider nicht mit anderen Gutscheinen kombinierbar"
            30004 -> "Jeder Gutschein ist nur einmal pro Warenkorb einlösbar"
            30005 -> "Der für deinen Gutschein nötige Mindestwarenwert wurde nicht erreicht!"
            30006 -> "Der für deinen Gutschein zulässige maximale Warenwert wurde überschritten!"
            30007 -> "Die Voraussetzungen für diesen Gutschein wurden leider nicht erfüllt"
            30008 -> "Dein Gutschein kann auf keine der im Warenkorb liegenden Produkte angewendet werden"
            30009 -> "Bitte legen Sie zunächst Ihre gewünschten Produkte in den Warenkorb"
            30100, 30101 -> "Der Gutscheincode ist leider ungültig oder bereits abgelaufen!"
            else -> "Der Gutscheincode ist leider ungültig oder bereits abgelaufen!"
        }
    }

}
