/*
 * Drives a photo mug from one picked 1600 x 800 device photo through its studio to the cart, with
 * the shop server started before and stopped after each test. The single test checks that the
 * picker's product opens MugActivity and that the mug image is drawn. It then checks that Continue
 * returns to the cart and leaves exactly one item with the mug's product and material, and that no
 * unfinished product remains.
 */
package de.galratix.studio

import android.widget.ImageView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.MaterialType
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.product.studio.mug.MugActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class MugStudioTest {

    @Before fun start() = ShopServer.start(AppDriver.app)
    @After fun stop() = ShopServer.stop()

    @Test
    fun mugFromThePickerToTheCart() {
        val mug = StudioDriver.productContext(7347, MaterialType.PHOTO_MUG)
        AppDriver.putDevicePhotosOfSizes(1600 to 800)
        val studio = StudioDriver.openStudio(mug)
        assertEquals(MugActivity::class.java, studio.javaClass)
        StudioDriver.waitForPhoto(studio)
        // the mug drawn around the crop
        assertNotNull(studio.findViewById<ImageView>(R.id.mugImageView).drawable)

        StudioDriver.continueStudio(studio)
        StudioDriver.assertBackToTheCart(studio)
        val item = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(7347, item.productContext.productId)
        assertEquals(MaterialType.PHOTO_MUG, item.productContext.material)
        // The edited photo must come out at the pixel sizes mmToPx gives for 200 and 90 mm,
        // whatever the 1600 x 800 source was.
        assertEquals(mmToPx(200) to mmToPx(90), StudioDriver.editedSize(item.photos[0]))
        assertNull(SharedPreferencesManager(AppDriver.app).unfinishedProduct)
    }
}
