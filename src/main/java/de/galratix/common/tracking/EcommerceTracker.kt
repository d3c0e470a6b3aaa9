package de.galratix.common.tracking

import android.content.Context
import de.galratix.common.util.OrderNumberAnonymizer
import de.galratix.model.CartItem
import de.galratix.model.ExternalProduct

/**
 * Cart and purchase events of the shop.
 */
class EcommerceTracker(private val context: Context) {

    fun trackAddToCart(cartItem: CartItem) {
        val product = cartItem.productContext
        track("add_to_cart: ${product.productName} (material ${product.material.id}, product ${product.productId})" +
                " x ${cartItem.count}")
    }

    fun trackRemoveFromCart(product: ExternalProduct) {
        track("remove_from_cart: product ${product.productId} x ${product.quantity}, ${product.price.total}")
    }

    /**
     * The order number is written anonymised. tax may be null when the shop gives none.
     */
    fun trackPurchase(affiliation: String, orderNumber: String, tax: Double?, cart: EcommerceCart) {
        val items = cart.products.joinToString { "${it.article} ${it.productName} (${it.materialName}) x ${it.quantity}, ${it.price.total}" }
        track("purchase: ${OrderNumberAnonymizer.anonymize(orderNumber)} at $affiliation," +
                " total ${cart.summary.total} ${cart.currency}, shipping ${cart.summary.shipping}, tax ${tax ?: 0.0}," +
                " voucher ${cart.voucher?.code ?: "-"}; $items")
    }

    private fun track(message: String) {
        TrackingLog.event(context, TAG, message)
    }

    companion object {
        const val TAG = "Ecommerce"
    }
}
