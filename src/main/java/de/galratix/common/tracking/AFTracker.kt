package de.galratix.common.tracking

import android.content.Context

/**
 * The marketing funnel: restore choices, studio and product views, cart, checkout, payment.
 */
class AFTracker {

    enum class Event(val value: String) {
        RESTORE_CONTINUE("restore_continue"),
        RESTORE_NEW("restore_new"),
        STUDIO("studio"),
        PRODUCT_DETAILS("product_details");
    }

    fun trackEvent(context: Context, event: Event) {
        track(context, event.value)
    }

    fun trackAddToCart(context: Context) {
        track(context, "add_to_cart")
    }

    fun trackCheckout(context: Context) {
        track(context, "initiated_checkout")
    }

    fun trackSelectPaymentMethod(context: Context) {
        track(context, "select_payment_method")
    }

    private fun track(context: Context, name: String) {
        TrackingLog.event(context, TAG, name)
    }

    companion object {
        const val TAG = "AFTracker"
    }
}
