package de.galratix.common.tracking

import android.content.Context

/**
 * Screen views, workflow steps, actions and errors of the screens (BaseActivity.analyticsTracker).
 */
class AnalyticsTracker(private val context: Context) {

    fun trackScreenView(screen: TrackingScreen) {
        TrackingLog.event(context, TAG, "screen_view: ${screen.value}")
    }

    fun trackCategory(category: TrackingCategory, action: TrackingAction) {
        TrackingLog.event(context, TAG, "event: ${category.value} / ${action.value}")
    }

    /** where names the place the error surfaced, e.g. "Cart" or "UploadImage". */
    fun trackError(error: Throwable, where: String) {
        TrackingLog.error(context, TAG, "error in $where: ${error.message}", error)
    }

    /** A product's workflow step, e.g. ("Leinwand", "Edit"). */
    fun trackWorkflowView(productName: String, step: String) {
        TrackingLog.event(context, TAG, "screen_view: $productName / $step")
    }

    fun trackWorkflowAction(action: String, productName: String, category: TrackingCategory) {
        TrackingLog.event(context, TAG, "event: ${category.value} / $action / $productName")
    }

    fun trackEvent(name: String) {
        TrackingLog.event(context, TAG, "event: $name")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
