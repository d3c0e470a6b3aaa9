/*
 * Stores app state in the default SharedPreferences: plain tokens and flags, a timestamp, and
 * model objects encoded as JSON with Gson. Cart items, orders and uploaded images are each kept as
 * a string set of JSON, one string per object. Each cart or order change reads the whole set,
 * edits a list copy and writes the whole set back under the same key. Nothing is cached in the
 * object, so every property access reads preferences again. Writes use apply, which updates the
 * in-memory preferences at once and writes to disk in the background, so a later read in the same
 * process sees the new value.
 */
package de.galratix.repositories

import android.content.Context
import android.webkit.CookieManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import de.galratix.model.CartItem
import de.galratix.model.ImageContainer
import de.galratix.model.Order
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.VoucherService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds only the Context, and every accessor fetches the default preferences again, so two
 * instances built on the same context read and write the same values.
 */
class SharedPreferencesManager(val context: Context) {

    /**
     * Reads null until a token is stored; assigning null passes null to putString, which removes
     * the key.
     */
    var pushToken: String?
        get() = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_PUSH_TOKEN, null)
        set(token) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PUSH_TOKEN, token).apply()
        }

    /**
     * A missing key and a null result both read back as an empty string, so callers cannot tell a
     * token that was never set from one reset by clearSessionData.
     */
    var authToken: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_AUTH_TOKEN, "") ?: ""
        set(authToken) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_AUTH_TOKEN, authToken).apply()
        }

    var instagramAuthToken: String
        get() = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_INSTAGRAM_AUTH_TOKEN, "")?: ""
        set(instagramAuthToken) {
            PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_INSTAGRAM_AUTH_TOKEN, instagramAuthToken)
                .apply()
        }

    var dropboxAuthToken: String
        get() = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_DROPBOX_AUTH_TOKEN, "")?:""
        set(dropboxAuthToken) {
            PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_DROPBOX_AUTH_TOKEN, dropboxAuthToken)
                .apply()
        }

    /**
     * Reads false until explicitly enabled.
     */
    var analyticsEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(KEY_ANALYTICS_ENABLED, false)
        set(enabled) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_ANALYTICS_ENABLED, enabled)
                .apply()
        }

    var lastProductsUpdateTime: Date?
        get() {
            // -1 is the marker for a missing key, so a Date stored as exactly -1 ms would also
            // read back as null.
            val time = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(KEY_LAST_PRODUCTS_UPDATE_TIME, -1)
            return if (time == -1L) {
                null
            } else {
                Date(time)
            }
        }
        set(value) {
            // Removing the key makes the getter fall back to -1 and return null.
            if (value == null) {
                PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .remove(KEY_LAST_PRODUCTS_UPDATE_TIME)
                    .apply()
            } else {
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(KEY_LAST_PRODUCTS_UPDATE_TIME, value.time)
                    .apply()
            }
        }

    var uploadedImages: MutableList<ImageContainer>
        get() {
            // The getter builds a new list on every access, so changing that list stores nothing
            // until the whole list is assigned back. Because a Set is stored, the original list
            // order is not kept.
            return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(KEY_UPLOADED_IMAGES, emptySet())
                ?.map { it -> Gson().fromJson(it, ImageContainer::class.java) }?.toMutableList() ?: mutableListOf()
        }
        set(images) {
            val gson = Gson()
            // Images whose JSON is identical collapse into one entry here, so two equal containers
            // are stored once.
            val imagesSet = images.map { gson.toJson(it, ImageContainer::class.java) }.toSet()
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putStringSet(KEY_UPLOADED_IMAGES, imagesSet)
                .apply()
        }

    var voucherService: VoucherService?
        get() {
           val voucherServiceString =
               PreferenceManager.getDefaultSharedPreferences(context)
                   .getString(KEY_VOUCHER_SERVICE, "")

           // A missing key and an empty string both mean no voucher service.
           return if (voucherServiceString != null && voucherServiceString.isNotEmpty()) {
               Gson().fromJson(voucherServiceString, VoucherService::class.java)
           } else {
               null
           }

        }
        set(voucherService) {
            if (voucherService == null) {
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .remove(KEY_VOUCHER_SERVICE)
                    .apply()

            } else {
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString(KEY_VOUCHER_SERVICE, Gson().toJson(voucherService, VoucherService::class.java))
                    .apply()
            }

        }

    var paymentSessionId: String?
        get() {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PAYMENT_SESSION_ID, null)
        }
        set(paymentSessionId) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_PAYMENT_SESSION_ID, paymentSessionId)
                .apply()
        }

    var appRated: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_APP_RATED, false)
        set(appRated) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_APP_RATED, appRated).apply()
        }

    var onboardingShown: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WALKTHROUGH_SHOWN, false)
        set(shown) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_WALKTHROUGH_SHOWN, shown).apply()
        }

    var showDesignTutorial: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_DESIGN_TUTORIAL, true)
        set(show) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SHOW_DESIGN_TUTORIAL, show).apply()
        }

    /**
     * Holds one CartItem outside the cart set; neither clearCart nor the cart methods touch it.
     */
    var unfinishedProduct: CartItem?
        get() {
            val valueString = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_UNFINISHED_PRODUCT, null)
            return if (valueString != null) {
                Gson().fromJson(valueString, CartItem::class.java)
            } else {
                null
            }
        }
        set(cartItem) {
            // Passing null to putString removes the key, so the getter then returns null.
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_UNFINISHED_PRODUCT, if (cartItem == null) {
                    null
                }
                else {
                    Gson().toJson(cartItem, CartItem::class.java)
                })
                .apply()
        }

    /**
     * Gives the new item the largest existing id plus one, or 1 for an empty cart; for example,
     * ids 3 and 7 give 8. When the largest id is Int.MAX_VALUE, numbering restarts at 1.
     */
    fun addProductToCart(productContext: ProductContext, photos: ArrayList<Photo>): CartItem {
        val products = cartItems.toMutableList()
        val maxId = products.map {
            it.id
        }.maxOrNull()?: 0
        // Restart numbering when the next id would overflow
        val newId = if (maxId == Int.MAX_VALUE) {
            0
        } else {
            maxId
        }
        val cartItem = CartItem(
            id = newId + 1,
            productContext = productContext,
            photos = photos,
        )
        products.add(cartItem)

        // Rewrites the whole cart set, including the new item, under one key.
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putStringSet(KEY_CART_PRODUCTS,
                products.map{
                    Gson().toJson(it, CartItem::class.java)
                }.toSet()).apply()

        return cartItem
    }

    /**
     * Uses the same id scheme and rewrite as addProductToCart, but builds the item from a cover
     * and pages instead of photos.
     */
    fun addPagedProductToCart(productContext: ProductContext, cover: ProductPage?, pages: ArrayList<ProductPage>): CartItem {
        val products = cartItems.toMutableList()
        val maxId = products.map {
            it.id
        }.maxOrNull()?: 0
        // Restart numbering when the next id would overflow
        val newId = if (maxId == Int.MAX_VALUE) {
            0
        } else {
            maxId
        }
        val cartItem = CartItem(
            id = newId + 1,
            productContext = productContext,
            cover = cover,
            pages = pages,
        )
        products.add(cartItem)

        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putStringSet(KEY_CART_PRODUCTS,
                products
                    .map { Gson().toJson(it, CartItem::class.java) }
                    .toSet()
            )
            .apply()
        return cartItem
    }

    /**
     * Sorts by dateAddedString when present, or else by dateAdded formatted as year-month-day
     * hour:minute:second, so comparing the text follows time order. Items from the same second
     * compare equal and keep the order in which the stored set was read.
     */
    val cartItems: List<CartItem>
        get() = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(KEY_CART_PRODUCTS, emptySet<String>())
            ?.map{ Gson().fromJson(it, CartItem::class.java) }
            ?.sortedBy {
                    it.dateAddedString ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(it.dateAdded)
            }

            ?: emptyList()

    /**
     * Acts as an upsert keyed by id: the first item with a matching id is replaced, and an unknown
     * id is appended.
     */
    fun updateCartItem(cartItem: CartItem) {
        val products = cartItems.toMutableList()
        val prod = products.firstOrNull{ it.id == cartItem.id }
        if (prod != null) {
            // indexOf finds the same element that firstOrNull returned, so the item's position in
            // the date-sorted list is kept.
            products[products.indexOf(prod)] = cartItem
        } else {
            products.add(cartItem)
        }

        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putStringSet(KEY_CART_PRODUCTS,
                products.map{
                    Gson().toJson(it, CartItem::class.java)
                }.toSet()).apply()
    }

    /**
     * Removes only the first item with a matching id. The set is written back even when nothing
     * was removed.
     */
    fun deleteCartItem(cartItem: CartItem) {
        val products = cartItems.toMutableList()
        val prod = products.firstOrNull{ it.id == cartItem.id }
        if (prod != null) {
            products.remove(prod)
        }

        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putStringSet(KEY_CART_PRODUCTS,
                products.map{
                    Gson().toJson(it, CartItem::class.java)
                }.toSet()).apply()
    }

    /**
     * Orders are decoded from their JSON strings and sorted by updatedAt, oldest first.
     */
    val orderItems: List<Order>
        get() = PreferenceManager.getDefaultSharedPreferences(this.context).getStringSet(KEY_ORDERS, emptySet())
            ?.map{Gson().fromJson(it, Order::class.java)}
            ?.sortedBy {
                it.updatedAt
            }

            ?: emptyList()

    /**
     * Appends an order stamped with the current time without checking whether the order number is
     * already stored. The whole order set is then written back.
     */
    fun addOrder(orderNumber:String) {
        val orders = PreferenceManager.getDefaultSharedPreferences(this.context).getStringSet(KEY_ORDERS, emptySet())
            ?.map{Gson().fromJson(it, Order::class.java)}
            ?.sortedBy {
                it.updatedAt
            }
            ?.toMutableList()
            ?: ArrayList()
        orders.add(Order(orderNumber, Date()))

        PreferenceManager.getDefaultSharedPreferences(this.context)
            .edit()
            .putStringSet(KEY_ORDERS, orders.map{Gson().toJson(it, Order::class.java)}.toSet())
            .apply()
    }

    /**
     * Drops the cart together with the uploaded images, voucher service and payment session in a
     * single edit. Orders, the unfinished product and all tokens stay stored.
     */
    fun clearCart() {
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .remove(KEY_CART_PRODUCTS)
            .remove(KEY_UPLOADED_IMAGES)
            .remove(KEY_VOUCHER_SERVICE)
            .remove(KEY_PAYMENT_SESSION_ID)
            .apply()
    }

    /**
     * Deletes only files directly in filesDir whose extension is exactly jpeg or jpg. The
     * comparison is case-sensitive, so JPG files stay, and subdirectories are not entered. When
     * listFiles returns null, nothing happens.
     */
    fun clearAllFiles() {
        this.context.filesDir.listFiles()?.forEach {
            if (it.extension == "jpeg" || it.extension == "jpg") {
                it.delete()
            }
        }
    }

    /**
     * Removes the stored token, then replaces the sessionid cookie for instagram.com with a value
     * of two quote characters.
     */
    fun clearInstagramSignInData() {
        PreferenceManager
            .getDefaultSharedPreferences(this.context)
            .edit()
            .remove(KEY_INSTAGRAM_AUTH_TOKEN)
            .apply()
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie("instagram.com", "sessionid=''")
    }

    /**
     * Resets only the main auth token to an empty string. Push, Instagram and Dropbox tokens and
     * all cart data are kept.
     */
    fun clearSessionData() {
        this.authToken = ""
    }

    /**
     * Stored data is found only under these exact strings, so changing any value makes existing
     * stored data unreachable.
     */
    companion object {
        /**
         * Backs onboardingShown even though the key is named for a walkthrough.
         */
        private const val KEY_WALKTHROUGH_SHOWN = "walkthrough_shown"
        private const val KEY_CART_PRODUCTS = "cart_products"
        private const val KEY_ORDERS = "orders"
        private const val KEY_UPLOADED_IMAGES = "uploaded_images"
        private const val KEY_PUSH_TOKEN = "push_token"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_INSTAGRAM_AUTH_TOKEN = "instagram_auth_token"
        private const val KEY_DROPBOX_AUTH_TOKEN = "dropbox_auth_token"
        private const val KEY_ANALYTICS_ENABLED = "analytics_enabled"
        private const val KEY_LAST_PRODUCTS_UPDATE_TIME = "last_products_update_time"
        private const val KEY_VOUCHER_SERVICE = "voucher_service"
        private const val KEY_PAYMENT_SESSION_ID = "payment_session_id"
        /**
         * Uses camel case, unlike the other keys, and must stay this way to keep reading stored
         * values.
         */
        private const val KEY_APP_RATED = "appRated"
        private const val KEY_UNFINISHED_PRODUCT = "unfinished_product"
        private const val KEY_SHOW_DESIGN_TUTORIAL = "show_design_tutorial"
    }
}
