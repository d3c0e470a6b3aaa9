/*
 * Turns a product id, and for some products a style or orientation, into a drawable resource name
 * and resolves it to a resource id in the app's own package. Each function picks one name pattern
 * per OverlayTarget, so the photo studio and the shopping cart get separate images. The Android
 * lookup yields 0 rather than null when no drawable of that name exists.
 */
package de.galratix.model

import android.content.Context

object OverlayFactory {
    fun caseOverlay(context: Context, target: OverlayTarget, productID: Int): Int? {
        val resourceName = when (target) {
            OverlayTarget.PHOTOSTUDIO -> "@drawable/case_${productID}_studio"
            OverlayTarget.SHOPPINGCART -> "@drawable/case_${productID}_cart"
        }

        return context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    }

    /**
     * Both mini variants share the "adventcalendar_s_l" prefix and the other two share
     * "adventcalendar_xl", and all four take their suffix from
     * AdventCalendarSmallDesign.fromStyle. An unknown productID or styleId leaves the name null,
     * and the elvis operator then throws UninitializedPropertyAccessException instead of
     * returning.
     */
    fun adventCalendarOverlay(context: Context, target: OverlayTarget, productID: Int, styleId: Int): Int? {
        val productEnum = AdventCalendarProductID.fromValue(productID)
        val styleEnum = AdventCalendarStyle.fromValue(styleId)
        val resourceName = when (productEnum) {
            null -> null
            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI,
            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI_GLOSSY -> {
                styleEnum?.let {
                    val smallDesign = AdventCalendarSmallDesign.fromStyle(styleEnum)
                    when (target) {
                        OverlayTarget.PHOTOSTUDIO -> "@drawable/adventcalendar_s_l_studio_${smallDesign.localAssetSuffix}"
                        OverlayTarget.SHOPPINGCART -> "@drawable/adventcalendar_s_l_cart_${smallDesign.localAssetSuffix}"
                    }
                }
            }
            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR,
            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_GLOSSY -> {
                styleEnum?.let {
                    val smallDesign = AdventCalendarSmallDesign.fromStyle(styleEnum)
                    when (target) {
                        OverlayTarget.PHOTOSTUDIO -> "@drawable/adventcalendar_xl_studio_${smallDesign.localAssetSuffix}"
                        OverlayTarget.SHOPPINGCART -> "@drawable/adventcalendar_xl_cart_${smallDesign.localAssetSuffix}"
                    }
                }
            }
        } ?: throw UninitializedPropertyAccessException("lateinit property resourceName has not been initialized")


        return context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    }

    fun puzzleOverlay(context: Context, target: OverlayTarget, productID: Int): Int? {
        val resourceName = when (target) {
            OverlayTarget.PHOTOSTUDIO -> "puzzle_${productID}_tiles_studio"
            OverlayTarget.SHOPPINGCART -> "puzzle_${productID}_tiles_cart"
        }

        return context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    }

    /**
     * The orientation's description is appended after the target part, so each product needs one
     * drawable per target and orientation.
     */
    fun smallFramedPrintOverlay(context: Context, orientation: CropOrientation, target: OverlayTarget, productID: Int): Int? {
        val resourceName = when (target) {
            OverlayTarget.PHOTOSTUDIO -> "small_framed_${productID}_studio_${orientation.description}"
            OverlayTarget.SHOPPINGCART -> "small_framed_${productID}_cart_${orientation.description}"
        }

        return context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    }
}
