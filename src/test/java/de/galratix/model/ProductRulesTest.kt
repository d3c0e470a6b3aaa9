/*
 * Checks product rules that need no server: which product ids each material accepts, what a
 * ProductContext takes from its product and material, and the conversion from millimetres to
 * pixels.
 */
package de.galratix.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductRulesTest {

    /**
     * Width and height default to 300 x 200; every product built here gets the same values for all
     * the other arguments.
     */
    private fun product(materialId: Int, productId: Int, width: Int = 300, height: Int = 200) =
        Product(productId, "Test", materialId, null, 10.0, 10.0, "A1", 1, 3, 2, "design", width, height)

    @Test
    fun filterAcceptsOnlyKnownProductIdsOfAMaterial() {
        assertTrue(ProductFilter.isValid(MaterialType.POSTER.id, 12345))
        assertTrue(ProductFilter.isValid(MaterialType.PHOTO_MUG.id, PhotoMugClassicProductID.PHOTO_MUG_RED.id))
        assertFalse(ProductFilter.isValid(MaterialType.PHOTO_MUG.id, 1))
        assertFalse(ProductFilter.isValid(-1, 1))
    }

    @Test
    fun contextTakesItsPrintPageAndResolutionFromTheMaterial() {
        val poster = ProductContext.create(product(MaterialType.POSTER.id, 1))
        assertEquals(40, poster.optimalDPI)
        // The image container's width comes from the product itself, here the helper's default of
        // 300.
        assertEquals(300, poster.imageContainerSize.width)
        assertEquals(0, poster.printPage.bleed.radiusAbs)
        assertEquals(NavigationItemNumberOfLines.TWO_LINES, poster.title.numberOfLines)

        val mug = ProductContext.create(product(MaterialType.PHOTO_MUG.id, PhotoMugClassicProductID.PHOTO_MUG_RED.id))
        assertEquals(100, mug.qualityWarningDPI)
        assertEquals(NavigationItemNumberOfLines.SINGLE_LINE, mug.title.numberOfLines)
    }

    @Test
    fun millimetresBecomePixelsAt250Dpi() {
        assertEquals(984, ProductContext.mmToPx(100.0))
        // 100 mm is 100 / 25.4 inch. At 250 dpi that is 984.25, giving 984; at 100 dpi it is
        // 393.7, giving 394, so the result is rounded rather than truncated.
        assertEquals(394, ProductContext.mmToPx(100.0, 100F))
    }
}
