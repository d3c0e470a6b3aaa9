package de.galratix.studios

import android.app.Activity
import android.view.View
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.MaterialType
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.modules.product.studio.single.SinglePhotoActivity
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.studios.StudioDriver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class SinglePhotoStudioTest {

    @Before fun start() = StudioDriver.start()
    @After fun stop() = ShopServer.stop()

    private fun Activity.view(id: Int): View = findViewById(id)

    @Test
    fun canvasFromThePickerToTheCart() {
        val canvas = StudioDriver.productContext(18001, MaterialType.CANVAS)
        // 400 x 300 px is below 40 dpi for 300 x 200 mm; 1200 x 800 px is above it
        StudioDriver.putDevicePhotos(400 to 300, 1200 to 800)

        val studio = StudioDriver.openStudio(canvas)
        assertTrue(studio is SinglePhotoActivity)
        StudioDriver.waitForPhoto(studio)
        assertEquals(View.VISIBLE, studio.view(R.id.alertButton).visibility)

        // effects: the photo editor returns the edited image
        studio.view(R.id.effectsButton).performClick()
        val (editor, editorCode) = StudioDriver.nextForResult(studio)
        StudioDriver.returnResult(editor, studio, editorCode)

        // change photo: the better one; the low-quality alert goes
        studio.view(R.id.changePhotoButton).performClick()
        StudioDriver.choosePhoto(studio, 1)
        StudioDriver.waitForPhoto(studio)
        idleUntil("the alert to go") { studio.view(R.id.alertButton).visibility != View.VISIBLE }

        // rotate the crop to portrait, turn the photo
        studio.view(R.id.rotateCanvasButton).performClick()
        StudioDriver.idle(500)
        studio.view(R.id.rotatePhotoButton).performClick()
        val cropLayout = studio.view(R.id.cropLayout)
        assertTrue(cropLayout.height > cropLayout.width)

        StudioDriver.continueStudio(studio)

        StudioDriver.assertBackToTheCart(studio)
        val item = SharedPreferencesManager(AppDriver.app).cartItems.single()
        assertEquals(18001, item.productContext.productId)
        assertEquals(MaterialType.CANVAS, item.productContext.material)
        assertEquals(mmToPx(200) to mmToPx(300), StudioDriver.editedSize(item.photos[0]))
        assertNull(SharedPreferencesManager(AppDriver.app).unfinishedProduct)
    }
}
