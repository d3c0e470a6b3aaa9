package de.galratix.model

/**
 * the different targets for the overlays
 */
enum class OverlayTarget {
    /**
     * the overlay for the photo studio
     */
    PHOTOSTUDIO,

    /**
     * the overlay for the shopping cart
     */
    SHOPPINGCART
}
