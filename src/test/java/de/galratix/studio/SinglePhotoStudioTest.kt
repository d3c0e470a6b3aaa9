/*
 * Robolectric tests that take the single-photo studio from the photo picker to the cart, with a
 * shop server started before and stopped after each test. StudioDriver builds the product context,
 * puts photos of given pixel sizes on the device and opens the studio through the picker; the test
 * then works the studio's buttons and PhotoView and presses Continue. The result is read back from
 * SharedPreferencesManager: the single cart item, the pixel size of its edited file, and the
 * PhotoView transform stored on its photo. The second test reopens that item from CartActivity and
 * checks that it is updated in place.
 */
package de.galratix.studio

import android.app.Activity
import android.view.View
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.views.PhotoView
import de.galratix.model.MaterialType
import de.galratix.modules.cart.CartActivity
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.product.studio.single.SinglePhotoActivity
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.studio.StudioDriver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class SinglePhotoStudioTest {

    @Before fun start() = ShopServer.start(AppDriver.app)
    @After fun stop() = ShopServer.stop()

    /**
     * Fixes findViewById's type to View, so the assertions can read studio.view(id).visibility
     * without a type argument.
     */
    private fun Activity.view(id: Int): View = findViewById(id)

    @Test
    fun canvasFromThePickerToTheCart() {
        // Product 18001 as canvas prints 300 x 200 mm landscape, which sets both the 40 dpi
        // threshold and the edited size checked at the end.
        val canvas = StudioDriver.productContext(18001, MaterialType.CANVAS)
        // 400 x 300 px is below 40 dpi for 300 x 200 mm; 1200 x 800 px is above it
        AppDriver.putDevicePhotosOfSizes(400 to 300, 1200 to 800)

        val studio = StudioDriver.openStudio(canvas)
        assertTrue(studio is SinglePhotoActivity)
        StudioDriver.waitForPhoto(studio)
        // The first photo, 400 x 300 px, is under the 472 x 315 px that 40 dpi needs for 300 x 200
        // mm, so the alert shows.
        assertEquals(View.VISIBLE, studio.view(R.id.alertButton).visibility)

        // effects: the photo editor returns the edited image
        studio.view(R.id.effectsButton).performClick()
        // The editor is started for result and handed back at once, with no edit made in it.
        val editor = AppDriver.nextForResult(studio)
        AppDriver.returnResult(studio, editor)

        // change photo: the better one; the low-quality alert goes
        studio.view(R.id.changePhotoButton).performClick()
        // Index 1 is the second device photo, 1200 x 800, which clears the dpi threshold.
        StudioDriver.choosePhoto(studio, 1)
        StudioDriver.waitForPhoto(studio)
        // Polled rather than asserted once, because the alert changes only after the new photo has
        // been handled; idleUntil fails the test after its default 20 seconds.
        idleUntil("the alert to go") { studio.view(R.id.alertButton).visibility != View.VISIBLE }

        // rotate the crop to portrait, turn the photo
        studio.view(R.id.rotateCanvasButton).performClick()
        // Gives the crop time to turn before the photo is turned and the crop's size is measured.
        AppDriver.idle(500)
        studio.view(R.id.rotatePhotoButton).performClick()
        val cropLayout = studio.view(R.id.cropLayout)
        assertTrue(cropLayout.height > cropLayout.width)
        // zoom and pan
        val photoView = studio.findViewById<PhotoView>(R.id.photoView)
        photoView.scale = photoView.scale * 2
        photoView.setTranslation(photoView.translationX + 20f, photoView.translationY - 10f)
        val transform = listOf(photoView.scale, photoView.rotation, photoView.translationX, photoView.translationY)

        // with effects, leaving asks first
        studio.onBackPressed()
        assertEquals(AppDriver.app.getString(R.string.effects_alert_title), shadowOf(AppDriver.dialog()).title)
        // Dismissing the dialog leaves the studio open, so Continue can still be pressed.
        AppDriver.dialog()!!.dismiss()

        StudioDriver.continueStudio(studio)

        StudioDriver.assertBackToTheCart(studio)
        val item = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(18001, item.productContext.productId)
        assertEquals(MaterialType.CANVAS, item.productContext.material)
        // The turned crop gives a portrait file: 200 mm wide and 300 mm high, in pixels.
        assertEquals(mmToPx(200) to mmToPx(300), StudioDriver.editedSize(item.photos[0]))
        item.photos[0].run { assertEquals(transform, listOf(scaleCrop, rotateCrop, offsetCropX, offsetCropY)) }
        // Once the item is in the cart, no unfinished product is left behind.
        assertNull(SharedPreferencesManager(AppDriver.app).unfinishedProduct)
    }

    @Test
    fun aOnePhotoTileReopensInItsStudioFromTheCartAndIsUpdated() {
        // Product 27029 is a square tile, 200 x 200 mm, as the edited size checked below shows.
        val tile = StudioDriver.productContext(27029, MaterialType.PHOTO_TILES)
        AppDriver.putDevicePhotosOfSizes(1200 to 800)
        StudioDriver.openStudio(tile).also {
            assertTrue(it is SinglePhotoActivity)
            StudioDriver.waitForPhoto(it)
            // square: no crop to turn
            assertEquals(View.GONE, it.view(R.id.rotateCanvasButton).visibility)
            // Zooms so that the stored transform differs from the one the studio starts with.
            it.findViewById<PhotoView>(R.id.photoView).run { scale *= 1.5f }
            StudioDriver.continueStudio(it)
        }
        val added = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(mmToPx(200) to mmToPx(200), StudioDriver.editedSize(added.photos[0]))

        // the cart's row opens the item in its studio, with its transform
        val cart = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        // The row is looked for only after networkUp; findView polls until the photo view is
        // shown.
        AppDriver.networkUp()
        StudioDriver.findView(cart, R.id.photoImageView).performClick()
        val studio = AppDriver.nextForResult(cart)
        assertTrue(studio is SinglePhotoActivity)
        StudioDriver.waitForPhoto(studio)
        // Lets the stored transform reach the PhotoView before it is read.
        AppDriver.idle(300)
        // A studio opened from the cart offers no change of photo.
        assertEquals(View.GONE, studio.view(R.id.changePhotoButton).visibility)
        val photoView = studio.findViewById<PhotoView>(R.id.photoView)
        added.photos[0].run { assertEquals(listOf(scaleCrop, offsetCropX, offsetCropY), listOf(photoView.scale, photoView.translationX, photoView.translationY)) }

        photoView.scale *= 1.2f
        val zoomed = photoView.scale
        StudioDriver.continueStudio(studio)
        // The result code is checked before returnResult hands the studio's result back to the
        // cart.
        assertEquals(Activity.RESULT_OK, shadowOf(studio).resultCode)
        AppDriver.returnResult(cart, studio)

        val updated = SharedPreferencesManager(AppDriver.app).cartItems.single()
        // Same id, and single() still finds exactly one item, so the item was replaced and not
        // added.
        assertEquals(added.id, updated.id)
        assertEquals(27029, updated.productContext.productId)
        // Only the second zoom's scale is compared, since scaleCrop must hold the value at
        // Continue.
        assertEquals(zoomed, updated.photos[0].scaleCrop)
        assertEquals(mmToPx(200) to mmToPx(200), StudioDriver.editedSize(updated.photos[0]))
        assertNull(SharedPreferencesManager(AppDriver.app).unfinishedProduct)
    }
}
