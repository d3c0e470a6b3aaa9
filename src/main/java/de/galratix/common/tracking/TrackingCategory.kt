package de.galratix.common.tracking

/**
 * Event categories; value is the label written with the event.
 */
enum class TrackingCategory(val value: String) {
    EDIT("Edit"),
    HELP_CENTER("Service"),
    PAYMENT("Payment"),
    UPLOAD("Upload");
}
